/*
 * Generic request body that pairs an HD header with a body of type T; both fields are public, so
 * the accessors are optional.
 */
package com.obreza.financialchart.postbody;

import com.obreza.financialchart.model.HD;

public class QuotationPostBody<T> {
    public HD hd;
    public T bd;

    public HD getHd() {
        return hd;
    }

    public void setHd(HD hd) {
        this.hd = hd;
    }

    public T getBd() {
        return bd;
    }

    public void setBd(T bd) {
        this.bd = bd;
    }
}
