/*
 * Holds six settable values, five Strings and one long. It also holds two ints, ls and tt, that
 * start at 6 and 4 and have getters but no setters, so every instance reports those two values
 * unchanged.
 */
package com.galvano.android.app.bean.login;

/**
 * 账号密码登录
 */
public class RqLogin {
	/**
	 *2说明旧密码重置登入充值
	 */
	int ls = 6;
	/**
	 * 4说明移动端
	 */
	int tt = 4;
	/**
	 * 用户帐号
	 */
	String an;
	/**
	 * 用户密码
	 */
	String cd;
	/**
	 * 最后修改时间
	 */
	long lt;
	/**
	 * 手机唯一标识
	 */
	String vi;
	/**
	 * 版本号
	 */
	String vc;
	/**
	 * 版本名称 App名称
	 */
	String vn;
	
	public int getLs() {
		return ls;
	}
	public String getCd() {
		return cd;
	}
	public void setCd(String cd) {
		this.cd = cd;
	}
	/**
	 * lt is a long that reads 0 until setLt is called.
	 */
	public long getLt() {
		return lt;
	}
	public void setLt(long lt) {
		this.lt = lt;
	}
	public String getAn() {
		return an;
	}
	public void setAn(String an) {
		this.an = an;
	}
	public int getTt() {
		return tt;
	}
	public String getVi() {
		return vi;
	}
	public void setVi(String vi) {
		this.vi = vi;
	}
	public String getVc() {
		return vc;
	}
	public void setVc(String vc) {
		this.vc = vc;
	}
	public String getVn() {
		return vn;
	}
	public void setVn(String vn) {
		this.vn = vn;
	}
}
