/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * MACD chart: MACD sticks from 0 (positive/negative colours) and the DEA and DIFF lines.
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.MACDEntity;

public class MACDChart extends SlipStickChart {
	int deaLineColor = Color.YELLOW, diffLineColor = Color.BLUE, macdLineColor = Color.CYAN, macdDisplayType;
	int positiveStickColor = Color.RED, negativeStickColor = Color.GREEN;

	public MACDChart(Context context) {
		super(context);
	}

	@Override
	protected void drawSticks(Canvas canvas) {
		if (stickData == null) {
			return;
		}
		Paint paint = new Paint();
		float half = slotWidth() / 2;
		for (int i = Math.max(0, displayFrom); i < displayFrom + displayNumber && i < stickData.size(); i++) {
			IStickEntity e = stickData.get(i);
			paint.setColor(e.getClose() >= 0 ? positiveStickColor : negativeStickColor);
			drawStick(canvas, i, e.getClose(), 0, paint);
			if (i > displayFrom && e instanceof MACDEntity && stickData.get(i - 1) instanceof MACDEntity) {
				MACDEntity now = (MACDEntity) e, before = (MACDEntity) stickData.get(i - 1);
				paint.setColor(deaLineColor);
				canvas.drawLine(slotX(i - 1) + half, valueY(before.getDea()), slotX(i) + half, valueY(now.getDea()), paint);
				paint.setColor(diffLineColor);
				canvas.drawLine(slotX(i - 1) + half, valueY(before.getDiff()), slotX(i) + half, valueY(now.getDiff()), paint);
			}
		}
	}

	public void setDeaLineColor(int color) {
		deaLineColor = color;
	}

	public void setDiffLineColor(int color) {
		diffLineColor = color;
	}

	public void setMacdLineColor(int color) {
		macdLineColor = color;
	}

	/**
	 * This stub stores the type and macdLineColor but never reads either, so it always draws the
	 * MACD as sticks; the library's MACDChart uses the type to show the MACD as sticks, as a line
	 * or as both.
	 */
	public void setMacdDisplayType(int type) {
		macdDisplayType = type;
	}

	public void setPositiveStickColor(int color) {
		positiveStickColor = color;
	}

	public void setNegativeStickColor(int color) {
		negativeStickColor = color;
	}
}
