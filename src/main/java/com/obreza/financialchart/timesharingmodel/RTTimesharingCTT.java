package com.obreza.financialchart.timesharingmodel;

/**
 * 合约的交易时间段: id|开始时间|结束时间
 */
public class RTTimesharingCTT {
	private int id;
	/**
	 * The start and end times are kept as text; nothing here checks their format or order.
	 */
	private String bntime;
	private String edtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBntime() {
		return bntime;
	}

	public void setBntime(String bntime) {
		this.bntime = bntime;
	}

	public String getEdtime() {
		return edtime;
	}

	public void setEdtime(String edtime) {
		this.edtime = edtime;
	}
}
