/*
 * Holds one record of ids, direction, quantity, three price levels, two amounts and a time String,
 * all in private fields reached only through getters and setters. Setters store values as given
 * and nothing is derived here. Ints start at 0, doubles at 0.0 and ontime at null. Because the
 * record implements Serializable and holds only primitives and a String, an instance can go
 * through Java serialization whole.
 */
package com.galvano.android.app.bean.order;

import java.io.Serializable;

/**
 * 委托请求返回LimitOrderList
 */
public class RpLimitOrder implements Serializable {

	/**
	 * 品种代码
	 */
	private int fid;
	/**
	 * 交易商代码
	 */
	private int cfid;
	/**
	 * 委托交易号
	 */
	private int ltorid;
	/**
	 * 持仓号
	 */
	private int hdorid;
	/**
	 * 客户代码
	 */
	private int ctid;
	/**
	 * 买卖标识1做多2做空
	 */
	private int bsflag;
	/**
	 * 委托数量
	 */
	private double qty;
	/**
	 * 委托价格
	 */
	private double ltprice;
	/**
	 * 止损价格
	 */
	private double slprice;
	/**
	 * 止盈价格
	 */
	private double spprice;
	/**
	 * 委托预占保证金
	 */
	private double fzmg;
	/**
	 * fzce has no comment of its own; like fzmg, it is a double kept exactly as given.
	 */
	private double fzce;
	/**
	 * 委托时间
	 */
	private String ontime;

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

	public int getLtorid() {
		return ltorid;
	}

	public void setLtorid(int ltorid) {
		this.ltorid = ltorid;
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

	/**
	 * ltprice is held apart from slprice and spprice, and nothing here checks how the three relate
	 * to one another.
	 */
	public double getLtprice() {
		return ltprice;
	}

	public void setLtprice(double ltprice) {
		this.ltprice = ltprice;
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

	public int getHdorid() {
		return hdorid;
	}

	public void setHdorid(int hdorid) {
		this.hdorid = hdorid;
	}

	public double getFzmg() {
		return fzmg;
	}

	public void setFzmg(double fzmg) {
		this.fzmg = fzmg;
	}

	public double getFzce() {
		return fzce;
	}

	public void setFzce(double fzce) {
		this.fzce = fzce;
	}

	public String getOntime() {
		return ontime;
	}

	public void setOntime(String ontime) {
		this.ontime = ontime;
	}
}
