/*
 * Generic response envelope that pairs a ResponseHead with a body of type T, stored as hd and bd.
 */
package com.galvano.android.app.bean.base;

/**
 * 所有响应的基类
 */
public class Response<T> {
	
	/** 响应的包头	 */
	ResponseHead hd;

	/** 响应报文的包体	 */
	T bd;

	public ResponseHead getHd() {
		return hd;
	}

	public void setHd(ResponseHead hd) {
		this.hd = hd;
	}

	public T getBd() {
		return bd;
	}

	public void setBd(T bd) {
		this.bd = bd;
	}
}
