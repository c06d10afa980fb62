package com.galvano.android.app.bean;

import java.util.Random;

/**
 * 行情详情
 */
public class Quotation {
   

    /**
     * Prices are held as display strings, while step and rate are doubles.
     */
    String contract = "天通银";
    String bprice = "2456.90";
    String sprice = "2466.90";
    
    String hprice = "2490.00";
    String lprice = "2426.90";
    
    double step = -56.00;
    
    double rate = -3.5;

    public Quotation() {
    }

    /**
     * The int and String overloads choose different fixed test data; the value of code itself is
     * never read.
     */
    public Quotation(int code) {
    	Random r = new Random();
    	this.contract = "天通银2";
        this.bprice = "1426.90";
        this.sprice = "1566.90";
        
        this.hprice = "1810.00";
        this.lprice = "2226.90";
        
    	 // step is uniform in [-10, 10): -10 + [0,1)*20.
    	 this.step = -10 + r.nextDouble()*(20);
    	 
    	 // rate is uniform in [-1.5, 3.5): -1.5 + [0,1)*5.
         this.rate = -1.5 + r.nextDouble()*(5);
    }
    public Quotation(String code) {
    	Random r = new Random();
    	this.contract = "天通银1";
        this.bprice = "2426.90";
        this.sprice = "2366.90";
        
        this.hprice = "2410.00";
        this.lprice = "2326.90";
        
    	 // step is uniform in [-19, 1): -19 + [0,1)*20; rate stays fixed at -2.5.
    	 this.step = -19 + r.nextDouble()*(20);
         
         this.rate = -2.5;
    }

    /**
     * @return the contract
     */
    public String getContract() {
        return contract;
    }

    /**
     * @param contract
     *            the contract to set
     */
    public void setContract(String contract) {
        this.contract = contract;
    }

    /**
     * @return the bprice
     */
    public String getBprice() {
        return bprice;
    }

    /**
     * @param bprice
     *            the bprice to set
     */
    public void setBprice(String bprice) {
        this.bprice = bprice;
    }

    /**
     * @return the sprice
     */
    public String getSprice() {
        return sprice;
    }

    /**
     * @param sprice
     *            the sprice to set
     */
    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

	public String getHprice() {
		return hprice;
	}

	public void setHprice(String hprice) {
		this.hprice = hprice;
	}

	public String getLprice() {
		return lprice;
	}

	public void setLprice(String lprice) {
		this.lprice = lprice;
	}

	/**
	 * @return the step
	 */
	public double getStep() {
		return step;
	}

	/**
	 * @param step
	 *            the step to set
	 */
	public void setStep(double step) {
		this.step = step;
	}

	/**
	 * @return the rate
	 */
	public double getRate() {
		return rate;
	}

	/**
	 * @param rate
	 *            the rate to set
	 */
	public void setRate(double rate) {
		this.rate = rate;
	}

}
