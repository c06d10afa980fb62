/*
 * Request body for one page of notices, holding fid, page number and page size as plain ints.
 * Nothing here checks that page or pecount are positive, and all three stay 0 until set.
 */
package com.galvano.android.app.bean.notice;

/**
 * 公告分页请求
 */
public class RqNotice {
	private int fid;
	/** 页码 */
	private int page;
	/** 每页条数 */
	private int pecount;

	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPecount() {
		return pecount;
	}
	public void setPecount(int pecount) {
		this.pecount = pecount;
	}
}
