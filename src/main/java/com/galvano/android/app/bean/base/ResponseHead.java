/*
 * Extends Head with the return code and message of a response. The fields are package-private, so
 * classes in this package can also set them directly without the setters.
 */
package com.galvano.android.app.bean.base;

import com.galvano.android.app.bean.Head;

/**
 * 响应报文的包头：rid >= 0 成功，否则 rmsg 为服务器给出的原因
 */
public class ResponseHead extends Head {

	/** 返回码 */
	int rid;
	/** 返回信息 */
	String rmsg;

	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public String getRmsg() {
		return rmsg;
	}
	public void setRmsg(String rmsg) {
		this.rmsg = rmsg;
	}
}
