/*
 * Serializable quote for one contract: open, high, low and latest prices, the quote time and a
 * rise direction. CalculateUtils reads getSprice for buy holds and getBprice for sell holds when
 * computing floating profit. Because both return curPrice, a buy hold and a sell hold at the same
 * price show profits of equal size and opposite sign.
 */
package com.galvano.android.app.bean.quotation;

import java.io.Serializable;

/**
 * 行情。行情记录不带点差，买价和卖价都取最新价；
 * rise 为相对该合约上一笔行情的涨跌方向（AppCache.setCurQuotation 填入）。
 */
@SuppressWarnings("serial")
public class RpQuotation implements Serializable {
	private int ctId;
	/** 开盘价 */
	private double oprice;
	/** 最高价 */
	private double hprice;
	/** 最低价 */
	private double lprice;
	/** 最新价 */
	private double curPrice;
	/** 行情时间 */
	private String qTime;
	/** >0 涨，<0 跌，0 平 */
	private int rise;

	public int getCtId() {
		return ctId;
	}
	public void setCtId(int ctId) {
		this.ctId = ctId;
	}
	public double getOprice() {
		return oprice;
	}
	public void setOprice(double oprice) {
		this.oprice = oprice;
	}
	public double getHprice() {
		return hprice;
	}
	public void setHprice(double hprice) {
		this.hprice = hprice;
	}
	public double getLprice() {
		return lprice;
	}
	public void setLprice(double lprice) {
		this.lprice = lprice;
	}
	public double getCurPrice() {
		return curPrice;
	}
	public void setCurPrice(double curPrice) {
		this.curPrice = curPrice;
	}
	public String getqTime() {
		return qTime;
	}
	public void setqTime(String qTime) {
		this.qTime = qTime;
	}
	/** 买价 */
	public double getBprice() {
		return curPrice;
	}
	/** 卖价 */
	public double getSprice() {
		return curPrice;
	}
	/**
	 * Despite the "is" prefix, this returns an int, so callers test its sign rather than a truth
	 * value.
	 */
	public int isRise() {
		return rise;
	}
	public void setRise(int rise) {
		this.rise = rise;
	}
}
