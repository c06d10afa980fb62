/*
 * Pairs a list of KLineElement bars with a list of RTTimesharingCTT entries; both lists are kept
 * by reference and are null until their setters run.
 */
package com.obreza.financialchart.model;

import com.obreza.financialchart.timesharingmodel.RTTimesharingCTT;

import java.util.ArrayList;
import java.util.List;

public class ResponseKLine {
    List<KLineElement> qn;
    /**
     * Unlike qn, this field is typed ArrayList, so the setter takes only an ArrayList.
     */
    private ArrayList<RTTimesharingCTT> cttInRespBD;

    public List<KLineElement> getQn() {
        return qn;
    }

    public void setQn(List<KLineElement> qn) {
        this.qn = qn;
    }

    public ArrayList<RTTimesharingCTT> getCttInRespBD() {
        return cttInRespBD;
    }

    public void setCttInRespBD(ArrayList<RTTimesharingCTT> cttInRespBD) {
        this.cttInRespBD = cttInRespBD;
    }
}
