/*
 * Pairs two ints, fid and nsid, each 0 until set; RpNotice has a field with the same name, nsid.
 */
package com.galvano.android.app.bean.notice;

/**
 * 公告请求Id
 */
public class RpNoticeId {
	
	int fid;
	int nsid;
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getNsid() {
		return nsid;
	}
	public void setNsid(int nsid) {
		this.nsid = nsid;
	}

}
