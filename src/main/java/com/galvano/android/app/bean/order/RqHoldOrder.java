/*
 * Carries one int, fid, that reads 0 until setFid is called.
 */
package com.galvano.android.app.bean.order;

public class RqHoldOrder {
	/**
	 * 品种代码
	 */
	int fid;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
