/*
 * Response holder that pairs an RTQuoRespHD header with a body kept as a raw String; its accessors
 * store and return values unchanged, with no parsing.
 */
package com.obreza.financialchart.response;

import com.obreza.financialchart.model.RTQuoRespHD;

public class RTResponse {
    private String bd;
    private RTQuoRespHD hd;

    public String getBd() {
        return bd;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public RTQuoRespHD getHd() {
        return hd;
    }

    public void setHd(RTQuoRespHD hd) {
        this.hd = hd;
    }
}
