/*
 * Holds one real-time quote record of price, volume, turnover and prior-day fields, set through
 * plain accessors. setQt keeps the time string and also parses it into a cached Date, Calendar and
 * minute count, picking the parser by the string's shape. getQtDateTime, getCal and getMins only
 * read those cached values, so they stay null or 0 until a parse succeeds.
 */
package com.obreza.financialchart.model;

import android.text.format.DateUtils;

import com.obreza.financialchart.utils.CommonUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class RTQuotation {
    int id;
    double hv;
    //开盘价
    double o;
    //最高
    double h;
    //最低
    double l;
    //最新价
    double n;
    //当前时间
    String qt;
    double v;
    double tr;//turnover
    Date qtDateTime;
    int mins;
    Calendar cal;
    double ycp;// 昨收盘价
    double yrp;// 昨结算价
	public double getHv() {
		return hv;
	}
	public void setHv(double hv) {
		this.hv = hv;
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
	public double getN() {
		return n;
	}
	public void setN(double n) {
		this.n = n;
	}
	public String getQt() {
		return qt;
	}
	public void setQt(String qt) {
		this.qt = qt;
		try {
			// A string containing a hyphen goes to HASDOT_FORMAT and any other goes to
			// COMPRESSED_FORMAT; qt must be non-null, or contains throws NullPointerException
			// after qt is stored.
			if (qt.contains("-")) {
				qtDateTime = CommonUtils.HASDOT_FORMAT.get().parse(qt);
			} else {
				qtDateTime = CommonUtils.COMPRESSED_FORMAT.get().parse(qt);
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(qtDateTime);
			this.cal = cal;
			// Minutes since the epoch, truncated: 90,000 ms gives 1, so quotes within the same
			// minute get the same value.
			this.mins = (int) (this.cal.getTimeInMillis()/DateUtils.MINUTE_IN_MILLIS);
		} catch (ParseException e) {
			// Only printed; qt keeps the new string while qtDateTime, cal and mins keep their
			// previous values.
			e.printStackTrace();
		}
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
	public Date getQtDateTime() {
		return qtDateTime;
	}
	public int getMins() {
		return mins;
	}
	public Calendar getCal() {
		return cal;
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
		return "KLineElement [id=" + id + ", o=" + o + ", h=" + h + ", l=" + l
				+ ", n=" + n + ", qt=" + qt + ", v=" + v + ", tr=" + tr
				 + "]";
	}

	
}
