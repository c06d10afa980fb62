/*
 * EditText that draws a blue line along its bottom edge on top of its normal drawing.
 */
package com.galvano.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	/**
	 * 复写EditText类的onDraw函数(通过mPaint.setColor(0x...);可以修改下划线的颜色)
	 */
	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLUE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so the line sits over the text; height - 1 is the last pixel
		// row inside the view.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, mPaint);
	}
}
