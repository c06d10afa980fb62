package com.obreza.financialchart.model;

/**
 * 行情响应头(未被读取)
 */
public class RTQuoRespHD {
}
