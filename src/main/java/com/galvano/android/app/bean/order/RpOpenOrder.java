/*
 * Holds one record with int ids and direction, quantity, price and two fees as doubles, a time
 * String and the int oetype. Each setter stores exactly what it is given and each getter returns
 * it; no field is computed here.
 */
package com.galvano.android.app.bean.order;

import java.io.Serializable;

/**
 * 开仓返回
 */
public class RpOpenOrder implements Serializable {
	/**
	 * 品种代码
	 */
	int fid;
	/**
	 * 交易商代码
	 */
	int cfid;
	/**
	 * 持仓号
	 */
	int hdorid;
	/**
	 * 开仓报单号
	 */
	int onorid;
	/**
	 * 客户代码
	 */
	int ctid;
	/**
	 * 买卖标识
	 */
	int bsflag;
	/**
	 * 数量
	 */
	double qty;
	/**
	 * 开仓价格
	 */
	double opprice;
	/**
	 * 开仓手续费
	 */
	double charge;
	/**
	 * 开仓印花税
	 */
	double sptax;
	/**
	 * 交易时间
	 */
	String ontime;
	/**
	 * 散仓1拆仓2
	 */
	int oetype;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getCfid() {
		return cfid;
	}

	public void setCfid(int cfid) {
		this.cfid = cfid;
	}

	public int getHdorid() {
		return hdorid;
	}

	public void setHdorid(int hdorid) {
		this.hdorid = hdorid;
	}

	/**
	 * onorid is the only id here with no field of the same name in RpHoldOrder or RpCloseOrder;
	 * the other ids share their names.
	 */
	public int getOnorid() {
		return onorid;
	}

	public void setOnorid(int onorid) {
		this.onorid = onorid;
	}

	public int getCtid() {
		return ctid;
	}

	public void setCtid(int ctid) {
		this.ctid = ctid;
	}

	public int getBsflag() {
		return bsflag;
	}

	public void setBsflag(int bsflag) {
		this.bsflag = bsflag;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getOpprice() {
		return opprice;
	}

	public void setOpprice(double opprice) {
		this.opprice = opprice;
	}

	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	public String getOntime() {
		return ontime;
	}

	public void setOntime(String ontime) {
		this.ontime = ontime;
	}

	/**
	 * oetype is returned unchecked, so any int passes through; it reads 0 until set.
	 */
	public int getOetype() {
		return oetype;
	}

	public void setOetype(int oetype) {
		this.oetype = oetype;
	}

	public double getSptax() {
		return sptax;
	}

	public void setSptax(double sptax) {
		this.sptax = sptax;
	}
}
