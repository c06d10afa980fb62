package com.galvano.android.app.bean;

/**
 * 导航菜单类别
 */
public class FrameBtns {
	/**持仓*/
	public static final int CATALOG_HOLD_ORDER = 1;
	/**挂单*/
	public static final int CATALOG_LIMIT_ORDER = 2;
	/**建仓*/
	public static final int CATALOG_OPEN_ORDER = 3;
	/**平仓*/
	public static final int CATALOG_CLOSE_ORDER = 4;
}
