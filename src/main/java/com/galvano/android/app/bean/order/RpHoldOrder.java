/*
 * Holds one position record with ids, direction, quantity, prices and timing set from outside,
 * plus fpl, which setFpl or initfpl fill. Plain setters store values unchanged. initfpl passes the
 * whole object to CalculateUtils.calFplWithOutNewQuotation and keeps the result in fpl. The helper
 * sees the object as it is at that moment, so a later change to any other field does not alter the
 * stored fpl until initfpl runs again.
 */
package com.galvano.android.app.bean.order;

import com.galvano.android.app.common.CalculateUtils;

import java.io.Serializable;

/**
 * 持仓请求返回 fid, cfid, hdorid, ctid, bsflag, qty, opprice, hdprice,slprice,
 * spprice, hdmg,
 */
public class RpHoldOrder implements Serializable {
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
	 * 01客户代码
	 */
	int ctid;
	/**
	 * 01买涨02买跌
	 */
	int bsflag;
	/**
	 * 数量
	 */
	double qty;
	/**
	 * 申报价格
	 */
	double opprice;
	/**
	 * 持仓价格
	 */
	double hdprice;
	/**
	 * 止损价格
	 */
	double slprice;
	/**
	 * 止盈价格
	 */
	double spprice;
	/**
	 * 预占保证金
	 */
	double hdmg;
	/**
	 * 开仓时间
	 */
	String ontime;
	/**
	 * 委托
	 */
	int oruid;
	/**
	 * rnfactor and onrnfactor have no comment; both are doubles stored and returned as given, 0.0
	 * until set.
	 */
	double rnfactor;
	double onrnfactor;
	/**
	 * 浮动盈亏
	 */
	double fpl; // 是计算得来的，不是返回值

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public double getFpl() {
		return fpl;
	}

	/**
	 * setFpl stores a value directly, and the next initfpl call replaces it.
	 */
	public void setFpl(double fpl) {
		this.fpl = fpl;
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

	public double getHdprice() {
		return hdprice;
	}

	public void setHdprice(double hdprice) {
		this.hdprice = hdprice;
	}

	public double getSlprice() {
		return slprice;
	}

	public void setSlprice(double slprice) {
		this.slprice = slprice;
	}

	public double getSpprice() {
		return spprice;
	}

	public void setSpprice(double spprice) {
		this.spprice = spprice;
	}

	public double getHdmg() {
		return hdmg;
	}

	public void setHdmg(double hdmg) {
		this.hdmg = hdmg;
	}

	public String getOntime() {
		return ontime;
	}

	public void setOntime(String ontime) {
		this.ontime = ontime;
	}

	public int getOruid() {
		return oruid;
	}

	public void setOruid(int oruid) {
		this.oruid = oruid;
	}

	public double getRnfactor() {
		return rnfactor;
	}

	public void setRnfactor(double rnfactor) {
		this.rnfactor = rnfactor;
	}

	public double getOnrnfactor() {
		return onrnfactor;
	}

	public void setOnrnfactor(double onrnfactor) {
		this.onrnfactor = onrnfactor;
	}

	/**
	 * Overwrites fpl, including any value put there by setFpl, with the helper's result for this
	 * object.
	 */
	public void initfpl() {
		this.fpl = CalculateUtils.calFplWithOutNewQuotation(this);
	}
}
