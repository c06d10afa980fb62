/*
 * Two-string bean for the captcha reply that does no decoding. Whatever uses img must
 * Base64-decode the text itself.
 */
package com.galvano.android.app.bean.login;

/**
 * 验证码返回：id 与 Base64 图片
 */
public class RpYzm {
	private String id;
	private String img;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
