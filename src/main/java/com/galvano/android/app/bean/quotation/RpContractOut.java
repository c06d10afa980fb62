/*
 * Contract-list response whose ct field carries JSON text; this class does no parsing.
 */
package com.galvano.android.app.bean.quotation;

/**
 * 合约列表返回
 */
public class RpContractOut {
	/**
	 * 合约数组的 JSON 文本
	 */
	private String ct;

	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
}
