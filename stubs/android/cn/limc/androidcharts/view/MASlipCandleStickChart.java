/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * candle chart with moving-average lines (the lines are drawn by the base).
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

public class MASlipCandleStickChart extends SlipCandleStickChart {
	public MASlipCandleStickChart(Context context) {
		super(context);
	}

	public MASlipCandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MASlipCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
