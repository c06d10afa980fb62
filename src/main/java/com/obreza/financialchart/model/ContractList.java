/*
 * Wraps a list of Contract objects; the setter keeps the caller's own list reference, and the
 * getter returns it as is, null until set.
 */
package com.obreza.financialchart.model;

import java.util.ArrayList;

public class ContractList {
     ArrayList<Contract> ct;

    public ArrayList<Contract> getContract_list() {
        return ct;
    }

    public void setContract_list(ArrayList<Contract> contract_list) {
        this.ct = contract_list;
    }
}
