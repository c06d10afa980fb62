/*
 * Single-field bean carrying a counterparty's fid through plain accessors.
 */
package com.galvano.android.app.bean.login;

/**
 * 交易对手信息
 */
public class RpCfInfo {
	/** 交易对手代码，下单时作为 cfid */
	private int fid;

	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
}
