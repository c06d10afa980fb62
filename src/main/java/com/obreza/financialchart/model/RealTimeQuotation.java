/*
 * Pairs a list of RTQuotation records with a list of RTTimesharingCTT entries; both are stored and
 * returned by reference and stay null until set.
 */
package com.obreza.financialchart.model;

import com.obreza.financialchart.timesharingmodel.RTTimesharingCTT;

import java.util.ArrayList;
import java.util.List;

public class RealTimeQuotation {

    List<RTQuotation> qn;
    /**
     * Typed as ArrayList rather than List, so its setter needs an ArrayList.
     */
    private ArrayList<RTTimesharingCTT> cttInRespBD;
	public List<RTQuotation> getQn() {
		return qn;
	}
	public void setQn(List<RTQuotation> qn) {
		this.qn = qn;
	}

    public ArrayList<RTTimesharingCTT> getCttInRespBD() {
        return cttInRespBD;
    }

    public void setCttInRespBD(ArrayList<RTTimesharingCTT> cttInRespBD) {
        this.cttInRespBD = cttInRespBD;
    }
}
