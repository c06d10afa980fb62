/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): one
 * point of a line: a value at a date in epoch minutes.
 */
package cn.limc.androidcharts.entity;

public class DateValueEntity {
	private final float value;
	private final int date;

	public DateValueEntity(float value, int date) {
		this.value = value;
		this.date = date;
	}

	public float getValue() {
		return value;
	}

	public int getDate() {
		return date;
	}
}
