package com.galvano.android.app.bean.quotation;

/**
 * 最新行情请求，包体为空对象
 */
public class RqQuotation {

}
