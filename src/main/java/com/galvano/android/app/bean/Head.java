package com.galvano.android.app.bean;

/**
 * Common header fields; the field names pi, si and sq are the short keys that go in the message,
 * so renaming them changes the format.
 */
public class Head {
	
	/**
	 * 协议号
	 */
	int pi;
	/**
	 * 会话id
	 */
	String si;
	
	/**
	 * 请求递增数
	 */
	int sq;
	
	/**
	 * The accessors use full names (protocol id, session id, sequence) while the fields keep the
	 * short names.
	 */
	public int getPi() {
		return pi;
	}
	public void setPi(int protocolId) {
		this.pi = protocolId;
	}
	public String getSi() {
		return si;
	}
	public void setSi(String sessionId) {
		this.si = sessionId;
	}
	public int getSq() {
		return sq;
	}
	public void setSq(int sequence) {
		this.sq = sequence;
	}

	
}
