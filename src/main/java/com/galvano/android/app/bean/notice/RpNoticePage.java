/*
 * Holds three paging ints, page, pecount and tlcount, each 0 until set; nothing here derives one
 * from the others or checks their range.
 */
package com.galvano.android.app.bean.notice;

/**
 * 公告的分页
 */
public class RpNoticePage {
    int page;
    int pecount;
    int tlcount ;
  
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
	public int getTlcount() {
		return tlcount;
	}
	public void setTlcount(int tlcount) {
		this.tlcount = tlcount;
	}
}
