/*
 * Wraps a single String, tl, which is null until setTl stores a value.
 */
package com.galvano.android.app.bean.login;

public class RpCfInfoOut {
   private String tl;

public String getTl() {
	return tl;
}

public void setTl(String tl) {
	this.tl = tl;
}
   
}
