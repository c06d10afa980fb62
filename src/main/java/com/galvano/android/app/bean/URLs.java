/*
 * Keeps the formal and simulation server address arrays and the active server setup derived from
 * one of them. That setup is a Server list plus a WeightedRoundRobinScheduling instance. init and
 * switch2Formal rebuild both together from the chosen array, so they always describe the same
 * addresses. Both arrays start as null and are read only when those methods are called.
 */
package com.galvano.android.app.bean;

import com.galvano.android.app.common.Server;
import com.galvano.android.app.common.WeightedRoundRobinScheduling;

import java.net.URLEncoder;
import java.util.List;

/**
 * URL接口类
 */
public class URLs {

    public static boolean hasDebt = false;
	
	/**服务器接入地址*/
	public static List<Server> serverList;
	public static WeightedRoundRobinScheduling serverWeightUtil;
	/**正式地址数组*/
	public static String [] formalUrl = null;
	/**模拟环境地址数组*/
	public static String [] simulateUrl = null;
	
	
	/**
	 * 开始加载服务器地址配置
	 */
	public static void init(){
		// The list and the scheduler are built from the same array so they stay consistent with
		// each other.
		serverList = WeightedRoundRobinScheduling.convert2Servers(formalUrl);
		serverWeightUtil = WeightedRoundRobinScheduling.getInstance(formalUrl);
	}
	
	/**
	 * 切换正式交易服务器
	 * @param formal true 正式地址 false  模拟地址
	 */
	public static void switch2Formal(boolean formal){
		// true selects formalUrl and false selects simulateUrl. Each call replaces both static
		// fields, and the new values are visible to every later reader.
		if(formal){
			serverList = WeightedRoundRobinScheduling.convert2Servers(formalUrl);
			serverWeightUtil = WeightedRoundRobinScheduling.getInstance(formalUrl);
		}else{
			serverList = WeightedRoundRobinScheduling.convert2Servers(simulateUrl);
			serverWeightUtil = WeightedRoundRobinScheduling.getInstance(simulateUrl);
		}
	}
	
	/**默认配置服务器根路径*/
    public static final String HOST = "";	

	public static final String HTTP = "http://";
	
	public static final String HTTPS = "https://";
	public static final String tradeServletPath = "/tradeweb/tradeHttpServlet";
	
	// API类接口地址
	private static final String URL_API_HOST = HTTP + HOST + "/";
	
	/**用户通知*/
	public static final String USER_NOTICE = URL_API_HOST+"action/api/user_notice";
	
	private static final String URL_SPLITTER = "/";

	private static final String formatURL(String url){
		if(url.startsWith(HTTP) || url.startsWith(HTTPS)){
			return url;
		}
		//转义
		return HTTP + URLEncoder.encode(url);
	}
}
