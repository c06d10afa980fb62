/*
 * Checks that TouchEventManager keeps one event in static state: a second put replaces the first,
 * and reading leaves that event in place.
 */
package com.obreza.financialchart.utils;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TouchEventManagerTest {

	@Test
	public void keepsOnlyTheLatestEvent() {
		TouchEvent<String> first = new TouchEvent<String>();
		TouchEvent<String> second = new TouchEvent<String>();
		TouchEventManager.putEvent(first);
		TouchEventManager.putEvent(second);
		assertSame(second, TouchEventManager.getEvent());
		assertSame(second, TouchEventManager.getEvent());
	}
}
