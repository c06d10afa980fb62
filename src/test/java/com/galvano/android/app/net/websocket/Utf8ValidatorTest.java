/*
 * Checks Utf8Validator as a streaming UTF-8 checker: bytes may arrive in chunks, an invalid
 * sequence sticks until reset, and isValid is true only when no character is left unfinished.
 */
package com.galvano.android.app.net.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Utf8ValidatorTest {

	@Test
	public void acceptsValidTextAndCountsItsBytes() {
		Utf8Validator v = new Utf8Validator();
		// Mixes three-byte CJK characters, ASCII and the three-byte euro sign; position must end
		// at the total byte count.
		byte[] text = "行情 ok €".getBytes(StandardCharsets.UTF_8);
		assertTrue(v.validate(text));
		assertTrue(v.isValid());
		assertEquals(text.length, v.position());
	}

	@Test
	public void rejectsInvalidBytesUntilReset() {
		Utf8Validator v = new Utf8Validator();
		// 0xC0 0xAF is an overlong two-byte encoding, which UTF-8 forbids.
		assertFalse(v.validate(new byte[] { 'a', (byte) 0xC0, (byte) 0xAF }));
		assertFalse(v.isValid());
		// Once invalid, even plain ASCII is rejected until reset.
		assertFalse(v.validate("a".getBytes(StandardCharsets.UTF_8)));
		v.reset();
		assertTrue(v.validate("a".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void checksACharacterSplitAcrossTwoChunks() {
		byte[] euro = "€".getBytes(StandardCharsets.UTF_8);
		Utf8Validator v = new Utf8Validator();
		// The euro sign is three bytes: the first two pass validate but leave isValid false, and
		// the third completes the character.
		assertTrue(v.validate(euro, 0, 2));
		assertFalse(v.isValid());
		assertTrue(v.validate(euro, 2, 1));
		assertTrue(v.isValid());

		v.reset();
		assertTrue(v.validate(euro, 0, 2));
		// An ASCII byte cannot continue a started multi-byte character, so validation fails.
		assertFalse(v.validate(new byte[] { 'x' }));
	}
}
