/*
 * Request header whose every instance takes the next number from one shared counter as sq, and
 * copies default si and pi values at construction.
 */
package com.obreza.financialchart.model;

import com.galvano.android.app.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

public class HD {

	public static int REAL_QUOTAION_PI = 10110;//行情
	public static int COMPRESSED_KLINE_PI = 10118;//K线图
	public static int FENSHI_PI =10121;//分时图
	public static String SI = AppContext.getInstance().getSid();
	/**
	 * Atomic, so constructions on different threads still get distinct numbers: the first HD gets
	 * sq 1, the next 2, and so on.
	 */
	private static AtomicInteger sqbuilder = new AtomicInteger(1);
	int sq = 1;
	/**
	 * Reads the static SI when each HD is built, so a later change to SI only affects headers
	 * created afterwards.
	 */
	String si = SI;
	int pi = REAL_QUOTAION_PI;

	public HD() {
		sq = sqbuilder.getAndIncrement();
	}

	public int getPi() {
		return pi;
	}

	public String getSi() {
		return si;
	}

	public void setPi(int pi) {
		this.pi = pi;
	}

	public void setSi(String si) {
		this.si = si;
	}

	public int getSq() {
		return sq;
	}

	public void setSq(int sq) {
		this.sq = sq;
	}
}
