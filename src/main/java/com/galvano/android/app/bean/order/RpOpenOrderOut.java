/*
 * Wraps a single String, or, which stays null until setOr stores a value.
 */
package com.galvano.android.app.bean.order;

public class RpOpenOrderOut {
   private String or;

public String getOr() {
	return or;
}

public void setOr(String or) {
	this.or = or;
}
}
