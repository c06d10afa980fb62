/*
 * Holds a single string field qn with plain get and set accessors.
 */
package com.obreza.financialchart.model;

/**
 * RT_QUO_RESP的body
 *
 */
public class RTQuoRespBD {
    String qn;

    public String getQn() {
        return qn;
    }

    public void setQn(String qn) {
        this.qn = qn;
    }
}
