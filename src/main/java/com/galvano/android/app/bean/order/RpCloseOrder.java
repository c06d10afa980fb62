/*
 * Holds one record of int ids and direction, with quantity, prices, pl and two fees as doubles,
 * two time Strings and the int oetype. The class only stores values: each setter keeps what it is
 * given and each getter returns it, and nothing is computed from other fields.
 */
package com.galvano.android.app.bean.order;

import java.io.Serializable;

/**
 * 平仓请求返回 clearedOrderList
 */
public class RpCloseOrder implements Serializable {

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
	 * 平仓号
	 */
	int ceorid;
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
	 * 持仓价格
	 */
	double hdprice;
	/**
	 * 平仓价格
	 */
	double ceprice;
	/**
	 * 盈亏
	 */
	double pl;
	/**
	 * 平仓手续费
	 */
	double charge;
	/**
	 * 平仓印花税
	 */
	double sptax;
	/**
	 * 交易时间
	 */
	String ontime;
	/**
	 * 平仓时间
	 */
	String cetime;
	/**
	 * 平仓类型 1客户平仓2系统强平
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

	public int getCeorid() {
		return ceorid;
	}

	public void setCeorid(int ceorid) {
		this.ceorid = ceorid;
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

	/**
	 * qty is a double, so fractional quantities are stored as given, with no rounding here.
	 */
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

	public double getCeprice() {
		return ceprice;
	}

	public void setCeprice(double ceprice) {
		this.ceprice = ceprice;
	}

	/**
	 * pl is returned as stored and is never recomputed from the open, hold and close prices or
	 * from qty.
	 */
	public double getPl() {
		return pl;
	}

	public void setPl(double pl) {
		this.pl = pl;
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

	public String getCetime() {
		return cetime;
	}

	public void setCetime(String cetime) {
		this.cetime = cetime;
	}

	/**
	 * oetype is returned as set, so values other than the two listed on the field pass through
	 * unchecked; it reads 0 until set.
	 */
	public int getOetype() {
		return oetype;
	}

	public void setOetype(int oetype) {
		this.oetype = oetype;
	}

	/**
	 * sptax is kept apart from charge, and this class never sums the two fees.
	 */
	public double getSptax() {
		return sptax;
	}

	public void setSptax(double sptax) {
		this.sptax = sptax;
	}
}
