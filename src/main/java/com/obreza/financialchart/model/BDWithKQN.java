/*
 * Extends BD with a list of RTQuotationRqst entries, stored and returned by reference and null
 * until setKqn runs.
 */
package com.obreza.financialchart.model;

import java.util.ArrayList;

public class BDWithKQN extends BD{
    private ArrayList<RTQuotationRqst> kqn;
    public void setKqn(ArrayList<RTQuotationRqst> kqn ){
        this.kqn = kqn;
    }

    public ArrayList<RTQuotationRqst> getKqn() {
        return kqn;
    }
}
