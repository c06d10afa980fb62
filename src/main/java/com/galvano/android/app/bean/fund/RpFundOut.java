/*
 * Wraps a single String, fs, which stays null until setFs stores a value.
 */
package com.galvano.android.app.bean.fund;

public class RpFundOut {
    private String fs;

    public String getFs() {
        return fs;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }
}
