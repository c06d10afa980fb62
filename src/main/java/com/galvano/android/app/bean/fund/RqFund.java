/*
 * Carries one int field, fid, that reads 0 until setFid is called.
 */
package com.galvano.android.app.bean.fund;

/**
 * fid品种代码
 */
public class RqFund {
  int fid;

public int getFid() {
	return fid;
}

public void setFid(int fid) {
	this.fid = fid;
}
  
}
