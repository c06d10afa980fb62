/*
 * Carries one int, fid, that starts at 6, so an instance on which setFid is never called reports
 * 6.
 */
package com.galvano.android.app.bean.login;

/**
 * 可用公司信息
 */
public class RqCfInfo {
	/**
     * 1机构信息，2密码重置/忘记密码，3发送用户反馈，4关于我们，5在线交易，6安全设置，8追加保证金
	 */
	int fid = 6;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
