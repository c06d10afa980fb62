/*
 * Request body for the contract list carrying only fid, which is 0 until set.
 */
package com.galvano.android.app.bean.quotation;

/**
 * 合约列表请求
 */
public class RqContract {
	private int fid;

	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
}
