/*
 * Holds the logged-in user's account, password and session fields, copied from the login response
 * along with its response head, and derives the password hash sent at login. Only `result` is
 * transient, so serializing a User keeps every other field and drops the response head.
 */
package com.galvano.android.app.bean;

import com.galvano.android.app.bean.base.ResponseHead;
import com.galvano.android.app.common.StringUtils;

import java.io.Serializable;

/**
 * 登录用户信息
 */
@SuppressWarnings("serial")
public class User implements Serializable {

	private String account;
	private String pwd;
	private boolean rememberMe;
	/** 会话id */
	private String si;
	/** 资金账号 */
	private int fid;
	/** 票据 */
	private String ct;
	private String st;
	private String ud;
	/** 1 表示有新版本 */
	private int uflag;
	/** 新版本下载地址 */
	private String uurl;
	/** 登录响应的包头 */
	private transient ResponseHead result;

	/**
	 * 登录时提交的密码：md5(md5(账号_密码) + 登录时间)
	 */
	public static String encodePwd(String account, String pwd, long loginTime) {
		// The hash runs twice through StringUtils.pwdMd5. For account "a", password "p" and time
		// 100, the inner input is "a_p"; its 32-character lowercase hex digest then gets "100"
		// appended before the outer hash.
		return StringUtils.pwdMd5(StringUtils.pwdMd5(account + "_" + pwd) + loginTime);
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public boolean isRememberMe() {
		return rememberMe;
	}
	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}
	public String getSi() {
		return si;
	}
	public void setSi(String si) {
		this.si = si;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public void setSt(String st) {
		this.st = st;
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
	public ResponseHead getResult() {
		return result;
	}
	public void setResult(ResponseHead result) {
		this.result = result;
	}
}
