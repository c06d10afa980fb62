/*
 * Wraps a single String, lr, which stays null until setLr stores a value.
 */
package com.galvano.android.app.bean.order;

public class RpLimitOrderOut {
  private String lr;

public String getLr() {
	return lr;
}

public void setLr(String lr) {
	this.lr = lr;
}
  
}
