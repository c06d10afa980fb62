/*
 * Carries one int, fid, which stays 0 until setFid is called.
 */
package com.galvano.android.app.bean.common;

/**
 * 返回最新报价，请求行情
 */
public class RqFid {
    int fid;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }
}
