/*
 * Client-wide constants for the trading app: fixed limits, server error codes, and integer codes
 * for open/close, buy/sell, market status, limit-order type, operation source and order type. The
 * codes are paired with display text. OPERATE_MAPPING maps each operation code to its label, and
 * SYSTEM_STATUS lines up by index with the MARKET_STATUS codes, so code 3 (MARKET_STATUS_TRADE)
 * reads "交易中". Index 0 of SYSTEM_STATUS is empty because no status code is 0.
 */
package com.galvano.android.app.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户配置类
 */
public class Constants {

	private static final long serialVersionUID = -4220713997552056938L;
	/**
	 * Not final and has no initializer, so it holds whatever is assigned at runtime; FOLDER_NAME
	 * below reads it only once.
	 */
	public static String APK_FILE_KEYWORD;
	
    public static final int PRICE_POINT = 50;
	public static final double MAX_PRICE = 1000000;
	public static final double MAX_QTY = 10000;
    /**
     * 错误码
     */
	public static final int SESSION_TIME_OUT = -260001;

	public static final int SESSION_KICKED = -260006;
    public static final int USER_OFFLINE_TYPE_ADMIN_KICKED = -260007;

    /**
     * 开平类型
     */
    public static final int 
    OPEN = 1,
    CLOSE = 2;
    
	/**
	 * Display strings that pair with the BUY and SELL codes declared just below.
	 */
	public static final String
	BUY_STR="买",
	SELL_STR="卖";
	/**
	 *买卖类型
	 */
	public static final int
	BUY = 1,
	SELL = 2;
	
	public static String app_version = "-模拟";
	public static final int QUOTATION_UPDATE_TIME = 2200;
	public static final String defaultMoney = "--";
	/**
	 * Format pattern that gives two decimal places, so 2456.9 is shown as "2456.90".
	 */
	public static final String defaultMoneyFormat = "%.2f";
	public static final int NOTICE_PAGE_SIZE = 20;
	public static final int NOTICE_REQUEST_TIME = 60000;
	/** 系统初始化情况	 */
	public static final int 
	MARKET_STATUS_INITING = 1,
	MARKET_STATUS_INIT_FINISH = 2,
	MARKET_STATUS_TRADE = 3,
	MARKET_STATUS_SECTION_PAUSE = 4,
	MARKET_STATUS_PAUSE = 5,
	MARKET_STATUS_CLOSE = 6,
	MARKET_STATUS_RECKONING = 7,
	MARKET_STATUS_RECKON_FINISH = 8;
	
	/**
	 * 挂单类型
	 */
	public static final int
	LIMIT_ORDER_TYPE_SL = 1,
	LIMIT_ORDER_TYPE_SP = 2,
	LIMIT_ORDER_TYPE_LT_OPEN = 3;
	/**
	 * 报单操作类型
	 * 1操作类型：1-用户下单2-代客下单3-系统下单4-撮合成交
	 */
	public static final int 
	TRADE_OPERATE_USER = 1,
	TRADE_OPERATE_PROXY = 2,
	TRADE_OPERATE_SYS = 3,
	TRADE_OPERATE_MATCH = 4;
	/**
	 * Public and mutable; the static block fills it once, keyed by the four TRADE_OPERATE codes.
	 */
	public static Map<Integer,String> OPERATE_MAPPING = new HashMap<Integer,String>(4);
	static{
		OPERATE_MAPPING.put(TRADE_OPERATE_USER, "用户下单");
		OPERATE_MAPPING.put(TRADE_OPERATE_PROXY, "代客下单");
		OPERATE_MAPPING.put(TRADE_OPERATE_SYS, "系统下单");
		OPERATE_MAPPING.put(TRADE_OPERATE_MATCH, "撮合成交");
	}
	
	public static final String NEED_RESTART_FLAG = "needRestart";
	/**
	 * IS_UPDATE and NOT_UPDATE are two distinct flag values, 1 and 2, rather than a boolean.
	 */
	public static final int IS_UPDATE = 1;//需要更新
	public static final int NOT_UPDATE = 2;//不需要更新
	
	/**
	 * 委托类型：ORTYPE
	 */
	public static final int
	/** 当前价委托 */
	ORTYPE_CUR = 1,
	/** 指定价委托 */
	ORTYPE_FIXED = 2;

	/**系统状态*/
	public final static String[] SYSTEM_STATUS= {
		    "" , 
		    "开市准备中", 
		    "开市准备完成",
		    "交易中",
		    "节间休息中",
		    "交易暂停中",
		    "休市中",
		    "结算中",
		    "结算完成"
		};
	public static final int REFRESH_CHECK_SECOND = 3;
	

	public static final String ERROR_REPORT_EMAIL = "service";
	
	/**
	 * Written as seconds times 1000, so the value is 30000.
	 */
	public static final int HEART_INTEVAL = 30 * 1000;
	
	public static final int ERROR_MSG_TIME = 3 * 1000;
	public static final int SUCCESS_MSG_TIME = 2 * 1000;
	
	/**
	 * Built during class initialization from the value APK_FILE_KEYWORD has at that moment, so
	 * assigning APK_FILE_KEYWORD later does not change this string.
	 */
	public static final String FOLDER_NAME = APK_FILE_KEYWORD+"client";
	
}
