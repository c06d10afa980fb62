/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): a
 * slidable line chart (its lines are drawn by the base) with a reference (closing) price.
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

public class SlipLineChart extends SlipChart {
	double closingPrice;
	float maxChangPrice;

	public SlipLineChart(Context context) {
		super(context);
	}

	public SlipLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A click-proof chart does not take touches, so its container's click listener gets them. */
	public void setClickProof(boolean clickProof) {
		unclickable = clickProof;
	}

	public void setClosingPrice(double closingPrice) {
		this.closingPrice = closingPrice;
	}

	public void setMaxChangPrice(float maxChangPrice) {
		this.maxChangPrice = maxChangPrice;
	}
}
