/*
 * Stand-in for the outside chart library cn.limc.androidcharts (no registry serves it): the
 * common base of the chart views (the name is free). A plain renderer: it keeps the data and
 * settings it is given, draws a grid, the sticks (through drawSticks) and the lines of the shown
 * window between minValue and maxValue, and handles the gestures the fragments listen to:
 * slide, pinch zoom (cursor listeners, and displayNumber == -1 when the gesture ends; touchToLoadMore
 * when dragged past the left end) and the long-press cross (OnCrossDisplayListener).
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.limc.androidcharts.common.IDataCursor;
import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.DotInfo;
import cn.limc.androidcharts.entity.IChartData;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.event.IDisplayCursorListener;
import cn.limc.androidcharts.event.OnCrossDisplayListener;

public class SlipChart extends View implements IDataCursor {

	/** The area the data is drawn in, inside the title quadrants and the paddings. */
	public static class Quadrant {
		float startX, startY, width, height;

		public float getQuadrantPaddingStartX() {
			return startX;
		}

		public float getQuadrantPaddingStartY() {
			return startY;
		}

		public float getQuadrantPaddingWidth() {
			return width;
		}

		public float getQuadrantPaddingHeight() {
			return height;
		}
	}

	protected final Quadrant dataQuadrant = new Quadrant();
	protected IChartData<IStickEntity> stickData;
	protected List<LineEntity<DateValueEntity>> linesData;
	protected int displayFrom;
	protected int displayNumber;
	protected int minDisplayNumber = 1;
	protected double maxValue;
	protected double minValue;
	protected float stickSpacing = 1;

	/**
	 * axisXColor and axisYColor are stored but no axis line is drawn in this stub, which draws
	 * only the border and grid; the library's grid charts draw the X and Y axes in these colours.
	 */
	int axisXColor = Color.GRAY, axisYColor = Color.GRAY, borderColor = Color.GRAY;
	int axisXPosition, axisYPosition, zoomBaseLine;
	float axisXTitleQuadrantHeight, axisYTitleQuadrantWidth;
	boolean displayBorder = true, displayLatitude, displayLatitudeTitle, displayLongitude, displayLongitudeTitle;
	boolean dashLatitude, dashLongitude, hasTitlesBothSides, drawLastDataLine;
	int latitudeColor = Color.LTGRAY, latitudeFontColor = Color.GRAY, latitudeFontSize = 12, latitudeNum = 4;
	int longitudeColor = Color.LTGRAY, longitudeFontColor = Color.GRAY, longitudeFontSize = 12, longitudeNum = 4;
	float latitudeWidth = 1, longitudeWidth = 1;
	float paddingTop, paddingBottom, paddingLeft, paddingRight;
	int crossLinesColor = Color.BLACK, crossLinesFontColor = Color.RED;
	boolean displayCrossLongPressed, displayCrossXOnTouch = true, displayCrossYOnTouch = true;
	boolean unclickable, disableZoomGesture;

	private final Map<String, IDisplayCursorListener> cursorListeners = new LinkedHashMap<String, IDisplayCursorListener>();
	private OnCrossDisplayListener crossDisplayListener;
	SlipStickChart.SelectSectionOnTouchMoveListener sectionListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX;
	private float zoomDistance;
	private int touchFrom, touchNumber;
	private boolean moved, hitLeftEnd;
	private int crossIndex = -1;
	private final Runnable longPress = new Runnable() {
		public void run() {
			showCross(touchX);
		}
	};

	public SlipChart(Context context) {
		super(context);
	}

	public SlipChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		dataQuadrant.startX = axisYTitleQuadrantWidth + paddingLeft;
		dataQuadrant.startY = paddingTop;
		dataQuadrant.width = Math.max(1, getWidth() - axisYTitleQuadrantWidth - paddingLeft - paddingRight);
		dataQuadrant.height = Math.max(1, getHeight() - axisXTitleQuadrantHeight - paddingTop - paddingBottom);
		drawGrid(canvas);
		if (displayNumber > 0) {
			drawSticks(canvas);
			drawLines(canvas);
			// Only a vertical line with no value label marks the cross here, and
			// displayCrossXOnTouch, displayCrossYOnTouch and crossLinesFontColor are never read;
			// the library's grid charts can also draw the horizontal cross line and label the
			// touched values in crossLinesFontColor.
			if (crossIndex >= 0) {
				paint.setColor(crossLinesColor);
				paint.setStrokeWidth(1);
				float x = slotX(crossIndex) + slotWidth() / 2;
				canvas.drawLine(x, dataQuadrant.startY, x, dataQuadrant.startY + dataQuadrant.height, paint);
			}
		}
	}

	private void drawGrid(Canvas canvas) {
		Quadrant q = dataQuadrant;
		paint.setStyle(Paint.Style.STROKE);
		if (displayBorder) {
			paint.setColor(borderColor);
			paint.setStrokeWidth(1);
			canvas.drawRect(q.startX, q.startY, q.startX + q.width, q.startY + q.height, paint);
		}
		if (displayLatitude && latitudeNum > 0) {
			paint.setColor(latitudeColor);
			paint.setStrokeWidth(latitudeWidth);
			paint.setPathEffect(dashLatitude ? new DashPathEffect(new float[] { 4, 4 }, 0) : null);
			for (int i = 0; i <= latitudeNum; i++) {
				float y = q.startY + q.height * i / latitudeNum;
				canvas.drawLine(q.startX, y, q.startX + q.width, y, paint);
			}
		}
		if (displayLongitude && longitudeNum > 0) {
			paint.setColor(longitudeColor);
			paint.setStrokeWidth(longitudeWidth);
			paint.setPathEffect(dashLongitude ? new DashPathEffect(new float[] { 4, 4 }, 0) : null);
			for (int i = 0; i <= longitudeNum; i++) {
				float x = q.startX + q.width * i / longitudeNum;
				canvas.drawLine(x, q.startY, x, q.startY + q.height, paint);
			}
		}
		paint.setPathEffect(null);
		// Only latitude titles are written, at the left edge, and displayLongitudeTitle is never
		// read; the library's grid charts also write longitude titles under the data area when
		// that flag is set.
		if (displayLatitudeTitle && axisYTitleQuadrantWidth > 0 && latitudeNum > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(latitudeFontColor);
			paint.setTextSize(latitudeFontSize);
			for (int i = 0; i <= latitudeNum; i++) {
				double value = maxValue - (maxValue - minValue) * i / latitudeNum;
				canvas.drawText(String.format("%.2f", value), 0, q.startY + q.height * i / latitudeNum + latitudeFontSize / 2f, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
	}

	/** Draws the sticks of the shown window; the stick charts override it. */
	protected void drawSticks(Canvas canvas) {
	}

	private void drawLines(Canvas canvas) {
		if (linesData == null) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		for (LineEntity<DateValueEntity> line : linesData) {
			List<DateValueEntity> data = line == null ? null : line.getLineData();
			if (data == null) {
				continue;
			}
			Path path = new Path();
			boolean first = true;
			for (int i = Math.max(0, displayFrom); i < displayFrom + displayNumber && i < data.size(); i++) {
				float x = slotX(i) + slotWidth() / 2;
				float y = valueY(data.get(i).getValue());
				if (first) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				first = false;
			}
			paint.setColor(line.getLineColor());
			paint.setStrokeWidth(line.getLineWidth());
			canvas.drawPath(path, paint);
		}
	}

	/** Draws one stick of the window from value a to value b. */
	void drawStick(Canvas canvas, int index, double a, double b, Paint stickPaint) {
		float x = slotX(index);
		float top = valueY(Math.max(a, b));
		float bottom = Math.max(valueY(Math.min(a, b)), top + 1);
		canvas.drawRect(x, top, x + Math.max(1, slotWidth() - stickSpacing), bottom, stickPaint);
	}

	float slotWidth() {
		return dataQuadrant.width / Math.max(1, displayNumber);
	}

	float slotX(int index) {
		return dataQuadrant.startX + (index - displayFrom) * slotWidth();
	}

	float valueY(double value) {
		double range = maxValue - minValue;
		double ratio = range == 0 ? 0.5 : (value - minValue) / range;
		return (float) (dataQuadrant.startY + (1 - ratio) * dataQuadrant.height);
	}

	int dataSize() {
		if (stickData != null) {
			return stickData.size();
		}
		int size = 0;
		if (linesData != null) {
			for (LineEntity<DateValueEntity> line : linesData) {
				if (line != null && line.getLineData() != null) {
					size = Math.max(size, line.getLineData().size());
				}
			}
		}
		return size;
	}

	// ---- gestures ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (unclickable) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchFrom = displayFrom;
			touchNumber = displayNumber;
			moved = false;
			hitLeftEnd = false;
			if (displayCrossLongPressed) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			removeCallbacks(longPress);
			if (event.getPointerCount() == 2 && !disableZoomGesture) {
				zoomDistance = Math.abs(event.getX(0) - event.getX(1));
				touchFrom = displayFrom;
				touchNumber = displayNumber;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (crossIndex >= 0) {
				showCross(event.getX());
			} else if (event.getPointerCount() >= 2 && zoomDistance > 0) {
				zoom(Math.abs(event.getX(0) - event.getX(1)));
			} else if (zoomDistance == 0 && Math.abs(event.getX() - touchX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				removeCallbacks(longPress);
				moved = true;
				slide(event.getX() - touchX);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			zoomDistance = 0;
			if (crossIndex >= 0) {
				crossIndex = -1;
				invalidate();
				if (crossDisplayListener != null) {
					crossDisplayListener.crossDisplay(false, null);
				}
			} else if (moved) {
				fireCursor(-1);
				if (hitLeftEnd && sectionListener != null) {
					sectionListener.touchToLoadMore(0, null);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void slide(float dx) {
		int from = touchFrom - Math.round(dx / slotWidth());
		if (from < 0) {
			hitLeftEnd = true;
			from = 0;
		}
		from = Math.min(from, Math.max(0, dataSize() - displayNumber));
		if (from != displayFrom) {
			displayFrom = from;
			fireCursor(displayNumber);
			if (sectionListener != null) {
				sectionListener.touchMove(displayFrom, displayNumber);
			}
			invalidate();
		}
	}

	private void zoom(float distance) {
		int size = dataSize();
		if (distance <= 0 || size < minDisplayNumber) {
			return;
		}
		int number = Math.max(minDisplayNumber, Math.min(size, Math.round(touchNumber * zoomDistance / distance)));
		if (number != displayNumber) {
			moved = true;
			// The stub keeps the window's right end where it was when the second finger went down
			// and never reads zoomBaseLine; the library's slip charts use zoomBaseLine to choose
			// whether the centre, the left end or the right end stays fixed while zooming.
			displayFrom = Math.max(0, Math.min(touchFrom + touchNumber, size) - number);
			displayNumber = number;
			fireCursor(displayNumber);
			if (sectionListener != null) {
				sectionListener.touchZoom(displayFrom, displayNumber);
			}
			invalidate();
		}
	}

	private void fireCursor(int number) {
		for (IDisplayCursorListener listener : cursorListeners.values()) {
			listener.onCursorChanged(this, displayFrom, number);
		}
	}

	private void showCross(float x) {
		int end = Math.min(displayFrom + displayNumber, dataSize()) - 1;
		if (end < displayFrom) {
			return;
		}
		int index = Math.max(displayFrom, Math.min(end, displayFrom + (int) ((x - dataQuadrant.startX) / slotWidth())));
		crossIndex = index;
		invalidate();
		if (crossDisplayListener != null) {
			crossDisplayListener.crossDisplay(true, dotAt(index));
		}
	}

	private DotInfo dotAt(int index) {
		IStickEntity stick = stickData != null && index < stickData.size() ? stickData.get(index) : null;
		double price = lineValue(0, index);
		int time = stick != null ? stick.getDate() : lineDate(index);
		double position = (index - displayFrom + 0.5) / Math.max(1, displayNumber);
		return stick != null
				? new DotInfo(time, stick.getOpen(), stick.getHigh(), stick.getLow(), stick.getClose(), price, lineValue(1, index), position)
				: new DotInfo(time, price, price, price, price, price, lineValue(1, index), position);
	}

	private double lineValue(int line, int index) {
		List<DateValueEntity> data = linesData == null || linesData.size() <= line ? null : linesData.get(line).getLineData();
		return data == null || data.size() <= index ? 0 : data.get(index).getValue();
	}

	private int lineDate(int index) {
		List<DateValueEntity> data = linesData == null || linesData.isEmpty() ? null : linesData.get(0).getLineData();
		return data == null || data.size() <= index ? 0 : data.get(index).getDate();
	}

	// ---- settings ----

	public void addOnDisplayCursorListener(String key, IDisplayCursorListener listener) {
		cursorListeners.put(key, listener);
	}

	public void setOnCrossDisplayListener(OnCrossDisplayListener listener) {
		crossDisplayListener = listener;
	}

	public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
		this.linesData = linesData;
	}

	public void setDisplayFrom(int displayFrom) {
		this.displayFrom = displayFrom;
	}

	public void setDisplayNumber(int displayNumber) {
		this.displayNumber = displayNumber;
	}

	public void setMinDisplayNumber(int minDisplayNumber) {
		this.minDisplayNumber = minDisplayNumber;
	}

	public void setZoomBaseLine(int zoomBaseLine) {
		this.zoomBaseLine = zoomBaseLine;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setDrawLastDataLine(boolean drawLastDataLine) {
		this.drawLastDataLine = drawLastDataLine;
	}

	public void setAxisXColor(int color) {
		axisXColor = color;
	}

	public void setAxisYColor(int color) {
		axisYColor = color;
	}

	public void setAxisXPosition(int position) {
		axisXPosition = position;
	}

	public void setAxisYPosition(int position) {
		axisYPosition = position;
	}

	public void setAxisXTitleQuadrantHeight(float height) {
		axisXTitleQuadrantHeight = height;
	}

	public void setAxisYTitleQuadrantWidth(float width) {
		axisYTitleQuadrantWidth = width;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setDisplayBorder(boolean display) {
		displayBorder = display;
	}

	public void setDisplayLatitude(boolean display) {
		displayLatitude = display;
	}

	public void setDisplayLatitudeTitle(boolean display) {
		displayLatitudeTitle = display;
	}

	public void setDisplayLongitude(boolean display) {
		displayLongitude = display;
	}

	public void setDisplayLongitudeTitle(boolean display) {
		displayLongitudeTitle = display;
	}

	public void setDashLatitude(boolean dash) {
		dashLatitude = dash;
	}

	public void setDashLongitude(boolean dash) {
		dashLongitude = dash;
	}

	public void setHasTitlesBothSides(boolean both) {
		hasTitlesBothSides = both;
	}

	public void setLatitudeColor(int color) {
		latitudeColor = color;
	}

	public void setLatitudeFontColor(int color) {
		latitudeFontColor = color;
	}

	public void setLatitudeFontSize(int size) {
		latitudeFontSize = size;
	}

	public void setLatitudeNum(int num) {
		latitudeNum = num;
	}

	public void setLatitudeWidth(float width) {
		latitudeWidth = width;
	}

	public void setLongitudeColor(int color) {
		longitudeColor = color;
	}

	public void setLongitudeFontColor(int color) {
		longitudeFontColor = color;
	}

	public void setLongitudeFontSize(int size) {
		longitudeFontSize = size;
	}

	public void setLongitudeNum(int num) {
		longitudeNum = num;
	}

	public void setLongitudeWidth(float width) {
		longitudeWidth = width;
	}

	public void setDataQuadrantPaddingTop(float padding) {
		paddingTop = padding;
	}

	public void setDataQuadrantPaddingBottom(float padding) {
		paddingBottom = padding;
	}

	public void setDataQuadrantPaddingLeft(float padding) {
		paddingLeft = padding;
	}

	public void setDataQuadrantPaddingRight(float padding) {
		paddingRight = padding;
	}

	public void setCrossLinesColor(int color) {
		crossLinesColor = color;
	}

	public void setCrossLinesFontColor(int color) {
		crossLinesFontColor = color;
	}

	public void setDisplayCrossLongPressed(boolean display) {
		displayCrossLongPressed = display;
	}

	public void setDisplayCrossXOnTouch(boolean display) {
		displayCrossXOnTouch = display;
	}

	public void setDisplayCrossYOnTouch(boolean display) {
		displayCrossYOnTouch = display;
	}
}
