/*
 * Wraps two Strings, ns and pg, each null until its setter runs, with no link between them.
 */
package com.galvano.android.app.bean.notice;

public class RpNoticeOut {
  private String ns;
  private String pg;

public String getNs() {
	return ns;
}

public void setNs(String ns) {
	this.ns = ns;
}

public String getPg() {
	return pg;
}

public void setPg(String pg) {
	this.pg = pg;
}
  
}
