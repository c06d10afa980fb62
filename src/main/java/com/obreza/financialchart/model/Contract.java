/*
 * Plain data holder for one contract: ten fields, each with a getter and setter that store and
 * return the value unchanged, with no validation or derived values.
 */
package com.obreza.financialchart.model;

public class Contract {
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without going through the accessors.
     */
    int id;
    String name;
    int sworder;
    String symbol;
    int testatus;
    int scale;
    /**
     * Only rnfactor is a double; the other numeric fields are ints, so values passed to their
     * setters must already be whole numbers.
     */
    double rnfactor;
    String qtUnit;
    int spunit;
    int aeunit;

    public int getAeunit() {
        return aeunit;
    }

    public void setAeunit(int aeunit) {
        this.aeunit = aeunit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQtUnit() {
        return qtUnit;
    }

    public void setQtUnit(String qtUnit) {
        this.qtUnit = qtUnit;
    }

    public double getRnfactor() {
        return rnfactor;
    }

    public void setRnfactor(double rnfactor) {
        this.rnfactor = rnfactor;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getSpunit() {
        return spunit;
    }

    public void setSpunit(int spunit) {
        this.spunit = spunit;
    }

    public int getSworder() {
        return sworder;
    }

    public void setSworder(int sworder) {
        this.sworder = sworder;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getTestatus() {
        return testatus;
    }

    public void setTestatus(int testatus) {
        this.testatus = testatus;
    }
}
