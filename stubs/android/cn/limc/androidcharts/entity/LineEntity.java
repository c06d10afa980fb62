/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): one
 * line of a chart: title, colour, width and its points (one per stick index).
 */
package cn.limc.androidcharts.entity;

import java.util.List;

public class LineEntity<T extends DateValueEntity> {
	private String title;
	private int lineColor;
	private float lineWidth = 1;
	private List<T> lineData;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineData(List<T> lineData) {
		this.lineData = lineData;
	}

	public List<T> getLineData() {
		return lineData;
	}
}
