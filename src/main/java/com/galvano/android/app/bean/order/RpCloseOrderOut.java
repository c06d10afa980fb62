/*
 * Wraps a single String, cr, which stays null until setCr stores a value.
 */
package com.galvano.android.app.bean.order;

public class RpCloseOrderOut {
  private String cr;

public String getCr() {
	return cr;
}

public void setCr(String cr) {
	this.cr = cr;
}
  
}
