// Stand-in for the trade server: the protocol's encodings as the trade server applies them.
// MD5 = lowercase hex of the UTF-8 bytes; body encryption = AES/ECB/PKCS5Padding with the 16 MD5
// bytes of the key string as key, standard Base64 text; compression = gzip (UTF-8) then Base64.
package tradeserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Codec {

	private Codec() {
	}

	static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5Hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : md5(s)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(md5(key), "AES"));
		return c;
	}

	static String encrypt(String plain, String key) {
		try {
			return Base64.getEncoder().encodeToString(
					cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** null when the text is no cipher text of this key */
	static String decrypt(String b64, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(b64.trim())),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String gzipBase64(String text) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
				gz.write(text.getBytes(StandardCharsets.UTF_8));
			}
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
