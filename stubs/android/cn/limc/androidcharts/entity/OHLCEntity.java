/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): a
 * candle (open, high, low, close) at a date in epoch minutes.
 */
package cn.limc.androidcharts.entity;

public class OHLCEntity implements IStickEntity {
	private final double open;
	private final double high;
	private final double low;
	private final double close;
	private final int date;

	public OHLCEntity(double open, double high, double low, double close, int date) {
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.date = date;
	}

	public double getOpen() {
		return open;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public double getClose() {
		return close;
	}

	public int getDate() {
		return date;
	}
}
