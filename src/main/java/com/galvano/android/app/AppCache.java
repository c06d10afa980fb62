/*
 * Keeps market data in static fields shared across the process: the contract list, plus two maps
 * keyed by contract id that hold the latest and the previous quotation. setCurQuotation moves each
 * incoming quote's predecessor into the previous map and stamps the new quote's rise direction.
 * getPreQuotation falls back to the current quote, and getCurQuotation falls back to a blank quote
 * when the contract is known.
 */
package com.galvano.android.app;

import com.galvano.android.app.bean.quotation.RpContract;
import com.galvano.android.app.bean.quotation.RpQuotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存：合约列表和每个合约的最新、上一笔行情（按合约代码）
 */
public class AppCache {

	/**
	 * volatile so a list swapped in by setContractList is visible to other threads; each reader
	 * iterates whichever list reference it read.
	 */
	private static volatile List<RpContract> contractList = new ArrayList<RpContract>();
	private static final Map<Integer, RpQuotation> curQuotations = new ConcurrentHashMap<Integer, RpQuotation>();
	private static final Map<Integer, RpQuotation> preQuotations = new ConcurrentHashMap<Integer, RpQuotation>();

	public static List<RpContract> getContractList() {
		return contractList;
	}

	public static void setContractList(List<RpContract> list) {
		contractList = list;
	}

	/**
	 * Linear scan by id; returns null when no contract matches, including when the list is empty.
	 */
	public static RpContract getContract(int ctId) {
		for (RpContract ct : contractList) {
			if (ct.getId() == ctId) {
				return ct;
			}
		}
		return null;
	}

	/**
	 * 合约的最新行情；已缓存的合约还没有行情时为一条空行情
	 */
	public static RpQuotation getCurQuotation(int ctId) {
		RpQuotation q = curQuotations.get(ctId);
		// An unknown contract id still returns null, and the blank quote is never stored, so each
		// call builds a new one.
		if (q == null && getContract(ctId) != null) {
			q = new RpQuotation();
			q.setCtId(ctId);
		}
		return q;
	}

	/**
	 * 合约的上一笔行情；还没有上一笔时为最新行情
	 */
	public static RpQuotation getPreQuotation(int ctId) {
		RpQuotation pre = preQuotations.get(ctId);
		return pre != null ? pre : getCurQuotation(ctId);
	}

	/**
	 * 存入新行情，原行情成为上一笔；rise 为最新价相对上一笔的涨跌方向
	 */
	public static synchronized void setCurQuotation(List<RpQuotation> list) {
		for (RpQuotation q : list) {
			RpQuotation pre = curQuotations.get(q.getCtId());
			if (pre != null) {
				preQuotations.put(q.getCtId(), pre);
				// Example: previous 10.5 and new 10.8 give signum(0.3) = 1; an equal price gives 0
				// and a drop gives -1. The first quote for a contract keeps whatever rise value it
				// arrived with.
				q.setRise((int) Math.signum(q.getCurPrice() - pre.getCurPrice()));
			}
			// synchronized keeps two batches from interleaving the move-to-previous and put steps
			// for the same contract.
			curQuotations.put(q.getCtId(), q);
		}
	}
}
