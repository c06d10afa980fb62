package com.obreza.financialchart.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obreza.financialchart.model.KLineElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The indicator math of the K-line charts, on small series worked out by hand. */
public class DataResolveTest {
	/**
	 * JUnit 4 makes a new test instance for each test method, so no range or maximum left by one
	 * test carries into another.
	 */
	private final DataResolve dataResolve = new DataResolve();

	@Test
	public void macdRangeOfFallingWindowIsItsOwn() {
		// All four values are negative, and the expected maximum of -1.5 shows the range is not
		// widened to take in zero.
		dataResolve.calMACDMaxAndMinValue(new double[] { -3, -1.5 }, new double[] { -2, -4 }, 0, 2);
		assertEquals(-1.5, dataResolve.getmMaxMACDValue(), 0);
		assertEquals(-4, dataResolve.getmMinMACDValue(), 0);
	}

	@Test
	public void volumeMaximumFollowsTheShownWindow() {
		ArrayList<KLineElement> bars = new ArrayList<KLineElement>();
		for (double volume : new double[] { 900, 5, 7 }) {
			KLineElement bar = new KLineElement();
			bar.setV(volume);
			bars.add(bar);
		}
		// The volume maximum is read from the loaded bars, so they are resolved before the range
		// is asked for.
		dataResolve.resolveKLineData(bars, "d", 0, bars.size());
		dataResolve.calMaxAndMinNumInVolume(0, 3);
		assertEquals(900, dataResolve.getMaxTradeNum(), 0);
		// The expected 7 shows bar 2 is inside this window and the 900 of bar 0 is not.
		dataResolve.calMaxAndMinNumInVolume(1, 2);
		assertEquals(7, dataResolve.getMaxTradeNum(), 0);
	}

	@Test
	public void bollingerDeviationOverNDays() {
		ArrayList<Double> mas = new ArrayList<Double>(Arrays.asList(0.0, 0.0, 0.0));
		// With every mean 0 the deviations are the values themselves: at index 2 the last two are
		// 2 and 3, giving sqrt(13 / 2).
		ArrayList<Double> md = dataResolve.calBollMD(new double[] { 1, 2, 3 }, mas, 2);
		// from n on: the root mean square of the last n deviations
		assertEquals(Math.sqrt((9 + 4) / 2.0), md.get(2), 1e-9);
	}

	@Test
	public void dmiOfPlusAndMinusMovesAndOfOneBar() {
		double[] plus = dataResolve.calDMIDMValues(new double[] { 10, 12 }, null, true);
		// the low falls by 1 while the high rises by 2: no minus move
		assertArrayEquals(new double[] { 0, 0 }, dataResolve.calDMIDMValues(new double[] { 10, 9 }, plus, false), 0);
		// Here the low falls by 4, more than the high's rise of 2, so the minus move is 4, and the
		// first bar takes the same value.
		assertArrayEquals(new double[] { 4, 4 }, dataResolve.calDMIDMValues(new double[] { 10, 6 }, plus, false), 0);
		// ADX from n on: the mean of the last n values |DI+ - DI-| / (DI+ + DI-), here all 1
		double[] adx = dataResolve.calDMIADXValues(new double[] { 1, 1, 1 }, new double[] { 0, 0, 0 }, 2);
		assertEquals(1, adx[2], 1e-9);
		// A single bar has no earlier bar to move from, so its move is 0.
		assertArrayEquals(new double[] { 0 }, dataResolve.calDMIDMValues(new double[] { 10 }, null, true), 0);
	}
}
