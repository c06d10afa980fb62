/*
 * Holds one notice record as an int nsid and five Strings, each read and written through a plain
 * getter and setter.
 */
package com.galvano.android.app.bean.notice;

import java.io.Serializable;

/**
 * 公告请求返回
 */
public class RpNotice  implements Serializable{
    /**
     * The class implements Serializable and its fields are only an int and Strings, so a whole
     * record can be written and read back with Java object serialization.
     */
    int nsid;
    String  sname;
    String  nstitle;
    String  nscontent;
    String  cedate;
    String  vddate;
    
	public int getNsid() {
		return nsid;
	}
	public void setNsid(int nsid) {
		this.nsid = nsid;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getNstitle() {
		return nstitle;
	}
	public void setNstitle(String nstitle) {
		this.nstitle = nstitle;
	}
	public String getNscontent() {
		return nscontent;
	}
	public void setNscontent(String nscontent) {
		this.nscontent = nscontent;
	}
	public String getCedate() {
		return cedate;
	}
	public void setCedate(String cedate) {
		this.cedate = cedate;
	}
	public String getVddate() {
		return vddate;
	}
	public void setVddate(String vddate) {
		this.vddate = vddate;
	}
    
}
