/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): one
 * MACD point: DEA and DIFF lines and the MACD stick (drawn from 0).
 */
package cn.limc.androidcharts.entity;

public class MACDEntity extends OHLCEntity {
	private final double dea;
	private final double diff;

	public MACDEntity(double dea, double diff, double macd, int date) {
		super(0, Math.max(macd, 0), Math.min(macd, 0), macd, date);
		this.dea = dea;
		this.diff = diff;
	}

	public double getDea() {
		return dea;
	}

	public double getDiff() {
		return diff;
	}
}
