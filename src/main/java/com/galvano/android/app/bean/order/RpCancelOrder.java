package com.galvano.android.app.bean.order;

/**
 * 撤单
 */
public class RpCancelOrder {

}
