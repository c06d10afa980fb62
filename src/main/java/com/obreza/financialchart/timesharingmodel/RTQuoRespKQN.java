/*
 * Parses a quotation response into two lists: kqn of KLineElement records and ctt of
 * RTTimesharingCTT segments. Every constructor creates both lists empty first, so they are never
 * null unless a setter passes null. The single-string constructor fills only kqn; the two-argument
 * one splits at '@' and fills kqn, then ctt.
 */
package com.obreza.financialchart.timesharingmodel;

import com.obreza.financialchart.model.KLineElement;
import com.galvano.android.app.common.StringUtils;

import java.util.ArrayList;

public class RTQuoRespKQN
{
    ArrayList<KLineElement>  kqn;
    
    ArrayList<RTTimesharingCTT>  ctt;
    
    public RTQuoRespKQN()
    {   
        kqn = new ArrayList<KLineElement>(0);
        ctt = new ArrayList<RTTimesharingCTT>(0);
    }
    
    public RTQuoRespKQN(String resp)
    {    
        kqn = new ArrayList<KLineElement>(0);
        ctt = new ArrayList<RTTimesharingCTT>(0);
        // When StringUtils.isEmpty reports the text empty, construction ends here with both lists
        // empty.
        if(StringUtils.isEmpty(resp))
        {
            return ;
        }
        buildKline(resp);
    }
    
    public RTQuoRespKQN(String resp,int flag)
    {   
        kqn = new ArrayList<KLineElement>(0);
        ctt = new ArrayList<RTTimesharingCTT>(0);
        if(StringUtils.isEmpty(resp))
        {
            return ;
        }
        // K线数据与分时时间段以@分隔
        String [] respStrs = resp.split("\\@");
        buildKline(respStrs[0]);
        // The text needs an '@' with something after it: split drops trailing empty strings, so
        // "A@" yields one element and this index throws ArrayIndexOutOfBoundsException. Text after
        // a second '@' is ignored.
        buildCtt(respStrs[1]);
    }
    
    /**
     * Each ';' record needs at least ten '|' fields, or it throws ArrayIndexOutOfBoundsException;
     * a non-numeric id or number throws NumberFormatException. Records are appended in text order,
     * e.g. "1|a|b|1|2|0.5|1.5|100|150|0" adds one element with id 1.
     */
    private void buildKline(String resp)
    {
        // 每条记录以;分隔，字段以|分隔：id|kt|qt|o|h|l|c|v|tr|hv
        String  lineStrs[] = resp.split(";");
        for (int i = 0; i < lineStrs.length; i++)
        {
            String line = lineStrs[i];
            KLineElement element = new KLineElement();
            String   lineProperties[] = line.split("\\|");
            
            element.setId(Integer.valueOf(lineProperties[0]));
            
            element.setKt(lineProperties[1]);
            
            element.setQt(lineProperties[2]);
            
            element.setO(Double.valueOf(lineProperties[3]));
            
            element.setH(Double.valueOf(lineProperties[4]));
            
            element.setL(Double.valueOf(lineProperties[5]));
            
            element.setC(Double.valueOf(lineProperties[6]));
            
            element.setV(Double.valueOf(lineProperties[7]));
            
            element.setTr(Double.valueOf(lineProperties[8]));
            
            element.setHv(Double.valueOf(lineProperties[9]));
            
            kqn.add(element);
        }
    }
    
    /**
     * Each call appends to ctt without clearing it, so parsing the same text twice duplicates the
     * segments. Each record needs three '|' fields, the first an integer.
     */
    public void buildCtt(String respStr)
    {
        // 每条记录以;分隔，字段以|分隔：id|开始时间|结束时间
        String  lineStrs[] = respStr.split(";");
        for (int i = 0; i < lineStrs.length; i++)
        {
           
            String line = lineStrs[i];
            RTTimesharingCTT   rtt = new RTTimesharingCTT();
            String   lineProperties[] = line.split("\\|");
            
            rtt.setId(Integer.valueOf(lineProperties[0]));
            
            rtt.setBntime(lineProperties[1]);
            
            rtt.setEdtime(lineProperties[2]);
            
            ctt.add(rtt);
        }
    }

    /**
     * Returns the live list, so changes a caller makes show up in this object.
     */
    public ArrayList<KLineElement> getQuoatation_list()
    {
        return kqn;
    }
    
    public void setQuoatation_list(ArrayList<KLineElement> quoatation_list)
    {
        this.kqn = quoatation_list;
    }

    /**
     * The same list as getQuoatation_list.
     */
    public ArrayList<KLineElement> getKqn()
    {
        return kqn;
    }

    public void setKqn(ArrayList kqn)
    {
        this.kqn = kqn;
    }

    public ArrayList<RTTimesharingCTT> getCtt()
    {
        return ctt;
    }

    public void setCtt(ArrayList<RTTimesharingCTT> ctt)
    {
        this.ctt = ctt;
    }

    @Override
    public String toString()
    {
        return "RTQuoRespKQN [kqn=" + kqn + ", ctt="
                + ctt + "]";
    }
    
    
}
