/*
 * Helpers for live quotes: one parses a '|'-separated record into an RTQuotation, the other
 * compares a drawn stick with a quote.
 */
package com.obreza.financialchart.utils;

import cn.limc.androidcharts.entity.IStickEntity;

import com.obreza.financialchart.model.RTQuotation;

import java.util.regex.Pattern;

public class QuotationUtils
{
	/**
	 * Matches a literal '|' written as a Unicode escape.
	 */
	protected static Pattern pattern = Pattern.compile("\\u007C");

	/**
	 * True as soon as any one of the four comparisons holds, e.g. equal close and N but a stick
	 * date below getMins() still returns true.
	 */
	public static boolean isMinKlineDataChanged(IStickEntity kline, RTQuotation q)
	{
		return kline.getClose() != q.getN() || kline.getHigh() < q.getN() || kline.getLow() > q.getL()
		                || kline.getDate() < q.getMins();
	}

	/**
	 * Null gives null; otherwise eight fields are read by position, and fewer throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static RTQuotation parseResponseString(String body)
	{
		if (body == null)
			return null;
		String[] data = pattern.split(body);
		RTQuotation quotation = new RTQuotation();
		quotation.setId(Integer.parseInt(data[0]));
		quotation.setH(Double.parseDouble(data[1]));
		quotation.setL(Double.parseDouble(data[2]));
		quotation.setN(Double.parseDouble(data[3]));
		quotation.setQt(data[4]);
		quotation.setV(Double.parseDouble(data[5]));
		quotation.setTr(Double.parseDouble(data[6]));
		quotation.setHv(Double.parseDouble(data[7]));
		return quotation;
	}

}
