/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * candle chart with the Bollinger lines (middle, lower, upper; drawn by the base).
 */
package cn.limc.androidcharts.view;

import android.content.Context;

public class BOLLMASlipCandleStickChart extends MASlipCandleStickChart {
	public BOLLMASlipCandleStickChart(Context context) {
		super(context);
	}
}
