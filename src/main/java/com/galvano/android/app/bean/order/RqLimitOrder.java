/*
 * Carries one int field, fid, left at 0 unless setFid is called.
 */
package com.galvano.android.app.bean.order;

public class RqLimitOrder {
    int fid;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
