/*
 * Mutable data holder for one quotation record: an int id, three String fields and seven double
 * fields. Eight of them have a getter and setter pair, and the accessors do no validation or
 * conversion, so values are stored exactly as set.
 */
package com.obreza.financialchart.timesharingmodel;

public class RTKQuotation
{
    int  id;
    String  pt;
    double  o;
    double  h;
    double  l;
    double  c;
    String  qt;
    double  v;
    double  tr;
    String  kt;
    
    double  n;
    
    /**
     * Fields are package-private, so classes in this package can also read or write them directly,
     * bypassing these accessors.
     */
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public double getO()
    {
        return o;
    }
    
    public void setO(double o)
    {
        this.o = o;
    }
    
    public double getH()
    {
        return h;
    }
    
    public void setH(double h)
    {
        this.h = h;
    }
    
    public double getL()
    {
        return l;
    }
    
    public void setL(double l)
    {
        this.l = l;
    }
    
    public double getN()
    {
        return n;
    }
    
    public void setN(double n)
    {
        this.n = n;
    }
    
    public String getQt()
    {
        return qt;
    }
    
    public void setQt(String qt)
    {
        this.qt = qt;
    }
    
    public double getV()
    {
        return v;
    }
    
    public void setV(double v)
    {
        this.v = v;
    }
    
    public double getTr()
    {
        return tr;
    }
    
    public void setTr(double tr)
    {
        this.tr = tr;
    }

}
