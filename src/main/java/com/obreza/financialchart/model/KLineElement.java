/*
 * Holds one price bar's numeric fields and its time, set through plain accessors. setQt parses the
 * time string once and caches a Date, a Calendar and a whole-minute count, so getQtDateTime,
 * getCal and getMins return null or 0 until setQt has parsed successfully. setQt1 stores only the
 * string.
 */
package com.obreza.financialchart.model;

import android.text.format.DateUtils;

import com.obreza.financialchart.utils.CommonUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class KLineElement {

	int id;
	Calendar cal;
	Date qtDateTime;
	int mins;
	double o;
	double h;
	double l;
	double c;
	private String qt;
	double v;// 成交量
	double tr;// 成交额
	double hv;// 持仓量
	double ycp;// 昨收盘价
	double yrp;// 昨结算价
	private String kt;

	public Date getQtDateTime() {
		return qtDateTime;
	}

	public void setQt(String qt) {
		this.qt = qt;
		// qt is already stored, so a string that fails to parse is still returned by getQt while
		// the cached Date, Calendar and minutes keep their earlier values.
		try {
			qtDateTime = CommonUtils.COMPRESSED_FORMAT.get().parse(qt);
			Calendar cal = Calendar.getInstance();
			cal.setTime(qtDateTime);
			this.cal = cal;
			// Integer division yields whole minutes since the epoch, dropping seconds: 125,000 ms
			// and 150,000 ms both give 2, so two times in the same minute share one value.
			this.mins = (int) (this.cal.getTimeInMillis() / DateUtils.MINUTE_IN_MILLIS);
		} catch (ParseException e) {
			// A parse failure is only printed, not rethrown, so callers get no signal that the
			// cached time fields were left unchanged.
			e.printStackTrace();
		}
	}

	public int getMins() {
		return mins;
	}

	public Calendar getCal() {
		return cal;
	}

	public double getHv() {
		return hv;
	}

	public void setHv(double hv) {
		this.hv = hv;
	}

	public String getKt() {
		return kt;
	}

	public void setKt(String kt) {
		this.kt = kt;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getO() {
		return o;
	}

	public void setO(double o) {
		this.o = o;
	}

	public double getH() {
		return h;
	}

	public void setH(double h) {
		this.h = h;
	}

	public double getL() {
		return l;
	}

	public void setL(double l) {
		this.l = l;
	}

	public double getC() {
		return c;
	}

	public void setC(double c) {
		this.c = c;
	}

	public String getQt() {
		return qt;
	}

	/**
	 * Stores the raw string without parsing, so qtDateTime, cal and mins are not updated and can
	 * disagree with getQt afterwards.
	 */
	public void setQt1(String qt) {
		this.qt = qt;
	}

	public double getV() {
		return v;
	}

	public void setV(double v) {
		this.v = v;
	}

	public double getTr() {
		return tr;
	}

	public void setTr(double tr) {
		this.tr = tr;
	}

	public double getYcp() {
		return ycp;
	}

	public void setYcp(double ycp) {
		this.ycp = ycp;
	}

	public double getYrp() {
		return yrp;
	}

	public void setYrp(double yrp) {
		this.yrp = yrp;
	}



	@Override
	public String toString() {
		return "RTQuotation [id=" + id + ", o=" + o + ", h=" + h
				+ ", l=" + l + ", c=" + c + ", qt=" + qt + ", v="
				+ v + ", tr=" + tr + ", ycp=" + ycp
				+ ", yrp=" + yrp + ", kt=" + kt + "]";
	}

}
