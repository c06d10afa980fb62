/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): what
 * the long-press cross touches. tradeVolume is the touched position as a fraction (0..1) of the
 * shown window.
 */
package cn.limc.androidcharts.entity;

public class DotInfo {
	private final int time;
	private final double open, high, low, close, price, avgPrice, tradeVolume;

	public DotInfo(int time, double open, double high, double low, double close, double price, double avgPrice,
			double tradeVolume) {
		this.time = time;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.price = price;
		this.avgPrice = avgPrice;
		this.tradeVolume = tradeVolume;
	}

	public int getTime() {
		return time;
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

	public double getPrice() {
		return price;
	}

	public double getAvgPrice() {
		return avgPrice;
	}

	public double getTradeVolume() {
		return tradeVolume;
	}
}
