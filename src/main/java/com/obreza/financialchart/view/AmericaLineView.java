/*
 * Chart view that reuses MASlipCandleStickChart's layout and scaling fields but draws each visible
 * entry as an OHLC bar: a vertical line from high to low, a left tick at the open and a right tick
 * at the close. Bars whose open is below the close use the positive colour; all others, including
 * open equal to close, use the negative colour. drawSticks reads displayFrom, displayNumber,
 * stickSpacing, minValue, maxValue and dataQuadrant without changing them.
 */
package com.obreza.financialchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.view.MASlipCandleStickChart;

public class AmericaLineView extends MASlipCandleStickChart
{

	public AmericaLineView(Context context)
	{
		super(context);

	}

	public AmericaLineView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public AmericaLineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void drawSticks(Canvas canvas)
	{
		// Null or empty data draws nothing.
		if (stickData == null || stickData.size() <= 0)
		{
			return;
		}
		float stickWidth;
		float startX;
		float closeY;
		// Number of bars this pass draws; reduced only in the left-end case.
		int stickNumber = this.displayNumber;
		// Left-end case: bars start after getMoveLeftDistance and share only the width left over.
		// With padding width 300, distance 60, displayNumber 24 and spacing 1, each bar is (300 -
		// 60) / 24 - 1 = 9 units wide instead of 300 / 24 - 1 = 11.5.
		if (this.isMoveToLetfEnd())
		{
			startX = this.dataQuadrant
			                .getQuadrantPaddingStartX()
			                + this.getMoveLeftDistance();
			stickWidth = (this.dataQuadrant
			                .getQuadrantPaddingWidth() - this
			                .getMoveLeftDistance())
			                / this.displayNumber
			                - stickSpacing;
			// The blank takes its sticks from this draw only; displayNumber stays as it is.
			stickNumber = this.displayNumber
			                - (this.getSubDisplayNum());
		} else
		{
			/*
			 * 数据柱宽度（包含边的宽度）
			 */
			stickWidth = this.dataQuadrant
			                .getQuadrantPaddingWidth()
			                / this.displayNumber
			                - stickSpacing;
			// 数据柱起点坐标
			startX = this.dataQuadrant
			                .getQuadrantPaddingStartX();
		}


		// 上涨数据柱画刷
		Paint mPaintPositive = new Paint();
		mPaintPositive.setColor(this.positiveStickFillColor);
		// A stroke width of one density unit gives lines about 1dp thick on any screen.
		mPaintPositive.setStrokeWidth(this.getResources()
		                .getDisplayMetrics().density);

		// 下降数据柱画刷
		Paint mPaintNegative = new Paint();
		mPaintNegative.setColor(this.negativeStickFillColor);
		// Style has no effect on drawLine, the only call that uses the positive and negative
		// paints here.
		mPaintNegative.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintNegative.setStrokeWidth(this.getResources()
		                .getDisplayMetrics().density);

		// 交差星画刷
		Paint mPaintCross = new Paint();
		mPaintNegative.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintCross.setColor(this.crossStarColor);

		// 开盘、最高、最低价对应的纵坐标
		float openY;
		float lowY;
		float highY;


		/**
		 * <pre>
		 * 用于绘制的IStickEntity实现类。
		 * 一般为CandleEntity或OHLCEntity。
		 * @see cn.limc.androidcharts.entity.CandleEntity
		 * @see cn.limc.androidcharts.entity.OHLCEntity
		 * </pre>
		 */
		IStickEntity ohlc;
		// Draws at most stickNumber bars from displayFrom, stopping at the end of stickData. The i
		// >= 0 test is part of the continue condition, so a negative displayFrom ends the loop at
		// once and draws nothing.
		for (int i = this.displayFrom; i < this.displayFrom
		                + stickNumber
		                && i < stickData.size() && i >= 0; i++)
		{
			// Each price maps linearly to y = startY + (1 - (price - minValue) / (maxValue -
			// minValue)) * height, putting maxValue at the top edge and minValue at the bottom.
			// With min 10, max 20, height 200 and startY 0, a price of 15 gives y 100. If maxValue
			// equals minValue, the division gives infinite or NaN coordinates.
			ohlc = stickData.get(i);

			// 开盘价
			openY = (float) (
			                                (1 -
						                                (ohlc.getOpen() - minValue)
						                                                / (maxValue - minValue))
						                                * dataQuadrant.getQuadrantPaddingHeight()
						                                + dataQuadrant.getQuadrantPaddingStartY()
			);
			// 最高价
			highY = (float) (
			                                (1 -
						                                (ohlc.getHigh() - minValue)
						                                                / (maxValue - minValue))
						                                * dataQuadrant.getQuadrantPaddingHeight()
						                                + dataQuadrant.getQuadrantPaddingStartY()
			);
			// 最低价
			lowY = (float) (
			                                (1 -
						                                (ohlc.getLow() - minValue)
						                                                / (maxValue - minValue))
						                                * dataQuadrant.getQuadrantPaddingHeight()
						                                + dataQuadrant.getQuadrantPaddingStartY()
			);

				// 收盘价
				closeY = (float) (
				                (1 -
				                        (ohlc.getClose() - minValue) / (maxValue - minValue))
				                        * dataQuadrant.getQuadrantPaddingHeight()
				                        + dataQuadrant.getQuadrantPaddingStartY()
				);

			// 判定数据阴、阳
			if (ohlc.getOpen() < ohlc.getClose())
			{
				//根据每个柱的实际宽度绘制。柱宽为1个像素时不绘制两侧横线。
				if (stickWidth >= 2)
				{
					// 左侧开盘价横线
					canvas.drawLine(startX,
					                openY,
					                startX + stickWidth / 2,
					                openY,
					                mPaintPositive);

					// 右侧收盘价横线
					canvas.drawLine(startX + stickWidth / 2,
					                closeY,
					                startX + stickWidth,
					                closeY,
					                mPaintPositive);
				}


				// 最高价到最低价的竖线
				canvas.drawLine(startX + stickWidth / 2,
				                highY,
				                startX + stickWidth / 2,
				                lowY,
				                mPaintPositive);

			} else
			{
				//根据每个柱的实际宽度绘制。柱宽为1个像素时不绘制两侧横线。
				if (stickWidth >= 2)
				{
					// 左侧开盘价横线
					canvas.drawLine(startX,
					                openY,
					                startX + stickWidth / 2,
					                openY,
					                mPaintNegative);

					// 右侧收盘价横线
					canvas.drawLine(startX + stickWidth / 2,
					                closeY,
					                startX + stickWidth,
					                closeY,
					                mPaintNegative
					);
				}

				// 最高价到最低价的竖线
				canvas.drawLine(startX + stickWidth / 2,
				                highY,
				                startX + stickWidth / 2,
				                lowY,
				                mPaintNegative
				);
			}

			// Advances by the full slot, bar width plus spacing, so with width 11.5 and spacing 1
			// each bar starts 12.5 units after the last.
			startX = startX + stickWidth + stickSpacing;
		}
	}
}
