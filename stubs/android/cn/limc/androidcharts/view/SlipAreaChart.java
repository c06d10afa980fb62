/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * time-sharing chart: the line chart with a centre latitude at the closing price.
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

public class SlipAreaChart extends SlipLineChart {
	float axisWidth = 1;
	int centerLatitudeLineColor = Color.BLACK;
	boolean centerLatitudeDash, onlyMaxAndMinValue;

	public SlipAreaChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (closingPrice > minValue && closingPrice < maxValue) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(centerLatitudeLineColor);
			paint.setPathEffect(centerLatitudeDash ? new DashPathEffect(new float[] { 6, 4 }, 0) : null);
			float y = valueY(closingPrice);
			canvas.drawLine(dataQuadrant.startX, y, dataQuadrant.startX + dataQuadrant.width, y, paint);
		}
	}

	public void setAxisWidth(float axisWidth) {
		this.axisWidth = axisWidth;
	}

	public void setCenterLatitudeLineColor(int color) {
		centerLatitudeLineColor = color;
	}

	public void setCenterLatitudeNeddDashEffect(boolean dash) {
		centerLatitudeDash = dash;
	}

	public void setDisableZoomGesture(boolean disable) {
		disableZoomGesture = disable;
	}

	public void setOnlyMaxAndMinValue(boolean only) {
		onlyMaxAndMinValue = only;
	}
}
