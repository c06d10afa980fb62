/*
 * Single-field response bean; nothing here parses hr, so the caller turns that text into order
 * objects.
 */
package com.galvano.android.app.bean.order;

/**
 * 持仓列表/下单返回
 */
public class RpOrderOut {
	/**
	 * 持仓数组的 JSON 文本
	 */
	private String hr;

	public String getHr() {
		return hr;
	}
	public void setHr(String hr) {
		this.hr = hr;
	}
}
