/*
 * Holds one record of money figures tied to a single fid, along with a name, a market status int
 * and a risk text. Every value goes in and out through plain getter and setter pairs that store
 * whatever they are given, with no checks and no derived values. Each double reads 0.0, each int 0
 * and each String null until its setter runs.
 */
package com.galvano.android.app.bean.fund;

public class RpFund{
    String name;
    int fid;
    /**
     * 手续费
     */
    double charge;
    /**
     * fmg, umg, fzmg, fzce, pvbe, rlbe, atin and atout have no comment of their own; each is a
     * double stored and returned exactly as given.
     */
    double fmg;
    double umg;
    double fzmg;
    double fzce;
    double pvbe;
    double rlbe;
    double atin;
    double atout;
    /**
     * 盈亏
     */
    double pl;
    /**
     * 市场状态
     */
    int status;
    /**
     * 合约的当前利息费
     */
    double curIntrest;
    /**
     * 风险提示
     */
    String risk;
    /**
     * 浮动盈亏
     */
    double fpl;
    /**
     * 可用资金
     */
    double avilibaleFee;
	
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public double getFmg() {
		return fmg;
	}
	public void setFmg(double fmg) {
		this.fmg = fmg;
	}
	public double getUmg() {
		return umg;
	}
	public void setUmg(double umg) {
		this.umg = umg;
	}
	public double getFzmg() {
		return fzmg;
	}
	public void setFzmg(double fzmg) {
		this.fzmg = fzmg;
	}
	public double getFzce() {
		return fzce;
	}
	public void setFzce(double fzce) {
		this.fzce = fzce;
	}
	public double getCharge() {
		return charge;
	}
	public void setCharge(double charge) {
		this.charge = charge;
	}
	public double getPl() {
		return pl;
	}
	/**
	 * Negative values are stored as given; no setter in this class rejects, rounds or recomputes a
	 * value.
	 */
	public void setPl(double pl) {
		this.pl = pl;
	}
	public double getPvbe() {
		return pvbe;
	}
	public void setPvbe(double pvbe) {
		this.pvbe = pvbe;
	}
	public double getRlbe() {
		return rlbe;
	}
	public void setRlbe(double rlbe) {
		this.rlbe = rlbe;
	}
	public double getAtin() {
		return atin;
	}
	public void setAtin(double atin) {
		this.atin = atin;
	}
	public double getAtout() {
		return atout;
	}
	public void setAtout(double atout) {
		this.atout = atout;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getCurIntrest() {
		return curIntrest;
	}
	public void setCurIntrest(double curIntrest) {
		this.curIntrest = curIntrest;
	}
	public double getFpl() {
		return fpl;
	}
	public void setFpl(double fpl) {
		this.fpl = fpl;
	}
	public String getRisk() {
		return risk;
	}
	public void setRisk(String risk) {
		this.risk = risk;
	}
	public double getAvilibaleFee() {
		return avilibaleFee;
	}
	public void setAvilibaleFee(double avilibaleFee) {
		this.avilibaleFee = avilibaleFee;
	}
    
}
