/*
 * Pairs a list of RpNotice with one RpNoticePage, both null until set; getList hands back the
 * stored list itself, not a copy.
 */
package com.galvano.android.app.bean.notice;

import java.util.List;

/**
 * 公告列表返回
 */
public class RpNoticeResult {
   List<RpNotice> list;
   RpNoticePage pageInfo;

public RpNoticePage getPageInfo() {
	return pageInfo;
}

public void setPageInfo(RpNoticePage pageInfo) {
	this.pageInfo = pageInfo;
}

public List<RpNotice> getList() {
	return list;
}

public void setList(List<RpNotice> list) {
	this.list = list;
}
   
}
