/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): a
 * slidable stick chart; draws each shown stick as a bar from its low to its high.
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.IChartData;
import cn.limc.androidcharts.entity.IStickEntity;

public class SlipStickChart extends SlipChart {

	/** Told of slides and zooms (the results are not used), and asked for more data at the left end. */
	public interface SelectSectionOnTouchMoveListener {
		float[] touchMove(int displayFrom, int displayNumber);

		float[] touchZoom(int displayFrom, int displayNumber);

		void touchToLoadMore(int touchToMoveAction, String moveToFormat);
	}

	boolean displayKLine, displayKlineDetail, moveRightIsForbidden, moveToLetfEnd;

	public SlipStickChart(Context context) {
		super(context);
	}

	public SlipStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawSticks(Canvas canvas) {
		if (stickData == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		for (int i = Math.max(0, displayFrom); i < displayFrom + displayNumber && i < stickData.size(); i++) {
			drawStick(canvas, i, stickData.get(i).getHigh(), stickData.get(i).getLow(), paint);
		}
	}

	public void setStickData(IChartData<IStickEntity> stickData) {
		this.stickData = stickData;
	}

	public void setStickSpacing(int stickSpacing) {
		this.stickSpacing = stickSpacing;
	}

	public void setDisplayKLine(boolean display) {
		displayKLine = display;
	}

	public void setDisplayKlineDetail(boolean display) {
		displayKlineDetail = display;
	}

	public void setMoveRightIsForbidden(boolean forbidden) {
		moveRightIsForbidden = forbidden;
	}

	public void setMoveToLetfEnd(boolean moveToLetfEnd) {
		this.moveToLetfEnd = moveToLetfEnd;
	}

	public boolean isMoveToLetfEnd() {
		return moveToLetfEnd;
	}

	/** The blank space left of the first stick when moved to the left end: none here. */
	public float getMoveLeftDistance() {
		return 0;
	}

	/** How many sticks the left-end blank takes from the window: none here. */
	public int getSubDisplayNum() {
		return 0;
	}

	public void setSlipStickChartUnclickable(boolean unclickable) {
		this.unclickable = unclickable;
	}

	public void setOnSelectSectionOnTouchMoveListener(SelectSectionOnTouchMoveListener listener) {
		sectionListener = listener;
	}
}
