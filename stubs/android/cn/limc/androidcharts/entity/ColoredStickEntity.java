/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): a
 * stick from low to high drawn in its own colour (the volume sticks).
 */
package cn.limc.androidcharts.entity;

public class ColoredStickEntity extends OHLCEntity {
	private final int color;

	public ColoredStickEntity(double high, double low, int date, int color) {
		super(low, high, low, high, date);
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
