/*
 * Holder for one server entry: the HTTP base address, its weight and the push WebSocket address.
 * All three are set once in the constructor and have no setters, so they are only read afterwards.
 */
package com.galvano.android.app.common;

/**
 * 服务器接入地址：配置项格式 http基地址|权重|推送ws地址
 */
public class Server {
	/** http 基地址，如 http://127.0.0.1:18080 */
	private String url;
	/** 权重 */
	private int weight;
	/** 行情推送 WebSocket 地址 */
	private String pushUrl;

	public Server(String url, int weight, String pushUrl) {
		this.url = url;
		this.weight = weight;
		this.pushUrl = pushUrl;
	}

	public String getUrl() {
		return url;
	}
	public int getWeight() {
		return weight;
	}
	public String getPushUrl() {
		return pushUrl;
	}
}
