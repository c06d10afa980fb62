/*
 * Gathers the values of one order request in private fields behind getters and setters: ids and
 * flags as ints, prices, quantities and point as doubles, plus the String rttime. Nothing is
 * checked or derived. The same class is used for both cases that ortype and ocflag mark, and each
 * setter simply stores its value, so callers must fill the fields their case needs.
 */
package com.galvano.android.app.bean.order;

/**
 * 委托请求
 */
public class RqOrder {

	/**
	 * 品种代码 fid
	 */
	private int fid;
	/**
	 * 用户代码 ctid
	 */
	private int ctid;
	/**
	 * 交易公司FID cfid
	 */
	private int cfid;
	/**
	 * 成交报单号
	 */
	private int hdorid;
	/**
	 * 委托类型 ortype 1建仓，2平仓
	 */
	private int ortype;
	/**
	 * 开平标识 ocflag 1开仓,2平仓
	 */
	private int ocflag;
	/**
	 * 买卖标志 bsflag
	 */
	private int bsflag;
	/**
	 * 市价标识 mtprice
	 */
	private double mtprice;
	/**
	 * 委托价格 orprice
	 */
	private double orprice;
	/**
	 * 止损价格
	 */
	private double slprice;
	/**
	 * 止盈价格
	 */
	private double spprice;
	/**
	 * 数量 qty
	 */
	private double qty;
	/**
	 * 点差 point
	 */
	private double point;
	/**
	 * 比回数量 bhqty
	 */
	private double bhqty;
	/**
	 * rttime has no comment; it is a String and stays null unless setRttime is called.
	 */
	private String rttime;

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

	public int getCtid() {
		return ctid;
	}

	public void setCtid(int ctid) {
		this.ctid = ctid;
	}

	public int getOrtype() {
		return ortype;
	}

	public void setOrtype(int ortype) {
		this.ortype = ortype;
	}

	public int getOcflag() {
		return ocflag;
	}

	public void setOcflag(int ocflag) {
		this.ocflag = ocflag;
	}

	public int getBsflag() {
		return bsflag;
	}

	public void setBsflag(int bsflag) {
		this.bsflag = bsflag;
	}

	/**
	 * mtprice is typed as a double and kept as given; it is 0.0 until set.
	 */
	public double getMtprice() {
		return mtprice;
	}

	public void setMtprice(double mtprice) {
		this.mtprice = mtprice;
	}

	public double getOrprice() {
		return orprice;
	}

	public void setOrprice(double orprice) {
		this.orprice = orprice;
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

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	/**
	 * hdorid stays 0 in any request where setHdorid is never called.
	 */
	public int getHdorid() {
		return hdorid;
	}

	public void setHdorid(int hdorid) {
		this.hdorid = hdorid;
	}

	/**
	 * bhqty is a double held separately from qty, and neither is derived from the other.
	 */
	public double getBhqty() {
		return bhqty;
	}

	public void setBhqty(double bhqty) {
		this.bhqty = bhqty;
	}

	public String getRttime() {
		return rttime;
	}

	public void setRttime(String rttime) {
		this.rttime = rttime;
	}
}
