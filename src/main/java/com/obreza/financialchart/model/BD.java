package com.obreza.financialchart.model;

import java.util.ArrayList;

/**
 * 请求体: 合约id列表(分时图); K线请求时不设置
 */
public class BD {
	private ArrayList<Integer> id;

	public ArrayList<Integer> getId() {
		return id;
	}

	/**
	 * The list is stored as given, not copied, so later changes reach the request.
	 */
	public void setId(ArrayList<Integer> id) {
		this.id = id;
	}
}
