/*
 * Generic request envelope pairing a RequestHead with a body of type T, stored as hd and bd.
 */
package com.galvano.android.app.bean.base;

/**
 * 请求报文
 * @param <T> 包体类型
 */
public class Request<T> {
	
	// 包头，请求和响应的公共的包头
	RequestHead hd;
	
	// 包体
	T bd;
	
	public RequestHead getHd() {
		return hd;
	}
	public T getBd(){
		return bd;
	}
	
	public void setBd(T body) {
		this.bd = body;
	}
	public void setHd(RequestHead head) {
		this.hd = head;
	}
}
