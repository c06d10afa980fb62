package com.obreza.financialchart.model;

/**
 * K线请求: 合约id, K线类型, 起始时间, 条数, 方向
 */
public class RTQuotationRqst {
	/**
	 * Unset fields keep Java defaults: id and c are 0, and kt, b and d are null.
	 */
	private int id;
	private String kt;
	private String b;
	private int c;
	private String d;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKt() {
		return kt;
	}

	public void setKt(String kt) {
		this.kt = kt;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}
}
