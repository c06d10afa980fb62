/*
 * Serializable contract definition holding its id, name, price scale and the point distances for
 * limit, stop-loss and take-profit prices. The point fields count smallest price units.
 * CalculateUtils.calPoint2Price turns them into prices using scale, so scale 2 and slpoint 30 give
 * an offset of 0.3.
 */
package com.galvano.android.app.bean.quotation;

import java.io.Serializable;

/**
 * 合约
 */
@SuppressWarnings("serial")
public class RpContract implements Serializable {
	/** 合约代码 */
	private int id;
	/** 合约名称 */
	private String name;
	/** 价格小数位数 */
	private int scale;
	/** 指价单偏离点数 */
	private double ltpoint;
	/** 止损点数 */
	private double slpoint;
	/** 止盈点数 */
	private double sppoint;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getScale() {
		return scale;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public double getLtpoint() {
		return ltpoint;
	}
	public void setLtpoint(double ltpoint) {
		this.ltpoint = ltpoint;
	}
	public double getSlpoint() {
		return slpoint;
	}
	public void setSlpoint(double slpoint) {
		this.slpoint = slpoint;
	}
	public double getSppoint() {
		return sppoint;
	}
	public void setSppoint(double sppoint) {
		this.sppoint = sppoint;
	}
}
