/*
 * Cancel-order request body with five int fields, each sent as set. type picks the order kind
 * listed in the class comment, but no field is range-checked, and each stays 0 until set. cfid is
 * where a counterparty's RpCfInfo fid goes, per that class's comment.
 */
package com.galvano.android.app.bean.order;

/**
 * 撤单请求：type 1止损 2止盈 3指价单
 */
public class RqCancelOrder {
	private int cfid;
	private int ctid;
	private int fid;
	private int orid;
	private int type;

	public int getCfid() {
		return cfid;
	}
	public void setCfid(int cfid) {
		this.cfid = cfid;
	}
	public int getCtid() {
		return ctid;
	}
	public void setCtid(int ctid) {
		this.ctid = ctid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getOrid() {
		return orid;
	}
	public void setOrid(int orid) {
		this.orid = orid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
