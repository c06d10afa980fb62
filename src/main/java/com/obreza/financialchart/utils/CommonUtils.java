package com.obreza.financialchart.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.util.TypedValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式(每个线程一份)与字号换算
 */
public class CommonUtils {
	/** 行情时间 yyyyMMddHHmmss */
	public static final ThreadLocal<SimpleDateFormat> COMPRESSED_FORMAT = format("yyyyMMddHHmmss");
	/** 带分隔符的时间 */
	public static final ThreadLocal<SimpleDateFormat> HASDOT_FORMAT = format("yyyy-MM-dd HH:mm:ss");
	/** 请求时间 */
	public static final ThreadLocal<SimpleDateFormat> RESP_DATE_FORMAT_FORMAT = format("yyyy-MM-dd HH:mm:ss");
	/** 界面显示的时间 */
	public static final ThreadLocal<SimpleDateFormat> VL_READABLE_TIME_FORMAT = format("HH:mm:ss");
	/** 交易时间段的时刻 */
	public static final ThreadLocal<SimpleDateFormat> FORMAT_PATTERN_FORMAT = format("HH:mm");

	/**
	 * SimpleDateFormat is not thread-safe. Each thread gets its own instance, so the shared
	 * constants can be used off the UI thread.
	 */
	private static ThreadLocal<SimpleDateFormat> format(final String pattern) {
		return new ThreadLocal<SimpleDateFormat>() {
			@Override
			protected SimpleDateFormat initialValue() {
				// Uses the device's default locale and time zone.
				return new SimpleDateFormat(pattern);
			}
		};
	}

	/** 时间未解析(null)时返回"" */
	public static String converDateToString(Date date, String pattern) {
		// A new instance on each call works from any thread, at the cost of an allocation.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** 分钟数(自1970年起)转为日期文字 */
	public static String convertMinsToDateString(int mins, String pattern) {
		// MINUTE_IN_MILLIS is a long, so the product cannot overflow int. Example: 60 gives
		// 3,600,000 ms, shown in the local zone.
		return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern).format(new Date(mins * DateUtils.MINUTE_IN_MILLIS));
	}

	/** 换格式; 无法解析时原样返回 */
	public static String reformatDateString(String date, DateFormat from, DateFormat to) {
		try {
			return to.format(from.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** sp 转为像素 */
	public static int setTextSizeInSp(int sp, Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
	}

	/** 横轴标题的高度: 一行文字 */
	public static float getXTitleHeight(int sp, Context context) {
		Paint paint = new Paint();
		paint.setTextSize(setTextSizeInSp(sp, context));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so this gives the full line height.
		return metrics.descent - metrics.ascent;
	}

	/** 纵轴标题的宽度: 放得下 sample */
	public static float getYTitleWidth(int sp, String sample, Context context) {
		Paint paint = new Paint();
		paint.setTextSize(setTextSizeInSp(sp, context));
		// Adds half the text size as padding. Example: 12 sp at density 2 is 24 px plus 12 px.
		return paint.measureText(sample) + setTextSizeInSp(sp, context) / 2f;
	}
}
