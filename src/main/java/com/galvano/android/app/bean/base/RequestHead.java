package com.galvano.android.app.bean.base;

import com.galvano.android.app.bean.Head;

/**
 * 请求报文的包头
 */
public class RequestHead extends Head {

}
