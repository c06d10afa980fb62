/*
 * Two static calculations implemented in native code, usable only after their native library is
 * loaded.
 */
package com.obreza.financialchart.utils;

public class CCalUtils
{
    public native static double calEMAValue(int n, double dVal, double prev, double[] closeNums);

    public native static double calDEAValue(int n, double dVal, double[] deaNums);
}
