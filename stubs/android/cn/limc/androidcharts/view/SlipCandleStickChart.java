/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): a
 * candle chart: a wick from low to high and a body from open to close, rising in the positive
 * colour, falling in the negative one, unchanged (cross star) in crossStarColor. With the closing
 * flag set the closing line (one of its lines) stands in for the candles.
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.IStickEntity;

public class SlipCandleStickChart extends SlipStickChart {
	protected int positiveStickFillColor = Color.RED;
	protected int negativeStickFillColor = Color.GREEN;
	protected int crossStarColor = Color.BLACK;
	String axisXDateTargetFormat;
	boolean closingFlag, displayAxisX;

	public SlipCandleStickChart(Context context) {
		super(context);
	}

	public SlipCandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawSticks(Canvas canvas) {
		if (stickData == null || closingFlag) {
			return;
		}
		Paint paint = new Paint();
		for (int i = Math.max(0, displayFrom); i < displayFrom + displayNumber && i < stickData.size(); i++) {
			IStickEntity e = stickData.get(i);
			paint.setColor(e.getOpen() < e.getClose() ? positiveStickFillColor
					: e.getOpen() > e.getClose() ? negativeStickFillColor : crossStarColor);
			float x = slotX(i) + Math.max(1, slotWidth() - stickSpacing) / 2;
			canvas.drawLine(x, valueY(e.getHigh()), x, valueY(e.getLow()), paint);
			drawStick(canvas, i, e.getOpen(), e.getClose(), paint);
		}
	}

	public void setAxisXDateTargetFormat(String format) {
		axisXDateTargetFormat = format;
	}

	public void setClosingFlag(boolean closingFlag) {
		this.closingFlag = closingFlag;
	}

	public void setCrossStarColor(int color) {
		crossStarColor = color;
	}

	public void setDisplayAxisX(boolean display) {
		displayAxisX = display;
	}

	public void setPositiveStickFillColor(int color) {
		positiveStickFillColor = color;
	}

	public void setNegativeStickFillColor(int color) {
		negativeStickFillColor = color;
	}
}
