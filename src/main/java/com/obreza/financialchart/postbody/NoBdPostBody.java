/*
 * Request body carrying only an HD header, reachable both as a public field and through its
 * accessors.
 */
package com.obreza.financialchart.postbody;

import com.obreza.financialchart.model.HD;

public class NoBdPostBody {
    public HD hd;

    public HD getHd() {
        return hd;
    }

    public void setHd(HD hd) {
        this.hd = hd;
    }
}
