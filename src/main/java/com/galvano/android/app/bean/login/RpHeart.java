/*
 * Holds the two String stamps and the int mtstatus of one heartbeat reply. The stamps stay null
 * and mtstatus stays 0 until set, and nothing here parses or checks them.
 */
package com.galvano.android.app.bean.login;

/**
 * 心跳
 */
public class RpHeart {
	/**
	 * 交易所时间(时分秒)用于显示和判断
	 */
    String tetime;
    /**
     * 交易所日期(年月日)用于显示和判断
     */
    String tedate;
    /**
     * 市场开闭市状态，用于判断市场开闭市状态
     */
    int mtstatus;
	public String getTetime() {
		return tetime;
	}
	public void setTetime(String tetime) {
		this.tetime = tetime;
	}
	public String getTedate() {
		return tedate;
	}
	public void setTedate(String tedate) {
		this.tedate = tedate;
	}
	public int getMtstatus() {
		return mtstatus;
	}
	public void setMtstatus(int mtstatus) {
		this.mtstatus = mtstatus;
	}
}
