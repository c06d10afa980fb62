/*
 * Plain bean for the login response body, with one getter and setter per field and no logic. Its
 * fields mirror User, which has matching setters for ct, fid, si, st, ud, uflag and uurl; em has
 * no counterpart there. The int fields start at 0 and the strings at null until set.
 */
package com.galvano.android.app.bean.login;

/**
 * 登录返回
 */
public class RpLogin {
	/** 票据，用 md5(账号_密码) 解出会话密钥 */
	private String ct;
	/** 0 不加密，其他加密 */
	private int em;
	/** 资金账号 */
	private int fid;
	/** 会话id */
	private String si;
	private String st;
	private String ud;
	/** 版本更新标识，1 表示有新版本（下载地址 uurl） */
	private int uflag;
	/** 新版本下载地址 */
	private String uurl;

	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public int getEm() {
		return em;
	}
	public void setEm(int em) {
		this.em = em;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getSi() {
		return si;
	}
	public void setSi(String si) {
		this.si = si;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getUd() {
		return ud;
	}
	public void setUd(String ud) {
		this.ud = ud;
	}
	public int getUflag() {
		return uflag;
	}
	public void setUflag(int uflag) {
		this.uflag = uflag;
	}
	public String getUurl() {
		return uurl;
	}
	public void setUurl(String uurl) {
		this.uurl = uurl;
	}
}
