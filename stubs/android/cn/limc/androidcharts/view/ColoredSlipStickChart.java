/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * volume chart: each stick from its low to its high in the stick's own colour.
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.ColoredStickEntity;
import cn.limc.androidcharts.entity.IStickEntity;

public class ColoredSlipStickChart extends SlipStickChart {
	boolean autoCalcValueRange = true, displayTradeVolume;
	int displayDataSize;

	public ColoredSlipStickChart(Context context) {
		super(context);
	}

	public ColoredSlipStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawSticks(Canvas canvas) {
		if (stickData == null) {
			return;
		}
		Paint paint = new Paint();
		for (int i = Math.max(0, displayFrom); i < displayFrom + displayNumber && i < stickData.size(); i++) {
			IStickEntity e = stickData.get(i);
			paint.setColor(e instanceof ColoredStickEntity ? ((ColoredStickEntity) e).getColor() : Color.GRAY);
			drawStick(canvas, i, e.getHigh(), e.getLow(), paint);
		}
	}


	public void setAutoCalcValueRange(boolean auto) {
		autoCalcValueRange = auto;
	}

	public void setDisplayDataSize(int size) {
		displayDataSize = size;
	}

	public void setDisplayTradeVolume(boolean display) {
		displayTradeVolume = display;
	}
}
