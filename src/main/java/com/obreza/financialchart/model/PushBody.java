package com.obreza.financialchart.model;

/**
 * 推送消息 {"body":"q;q;..."}
 */
public class PushBody {
	/**
	 * Holds several quotations joined by ';', and readers must split it.
	 */
	private String body;

	public String getBody() {
		return body;
	}
}
