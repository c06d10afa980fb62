/*
 * Shared chart sizing values; the non-final ints are mutable statics, so a change at runtime is
 * seen by every reader afterwards.
 */
package com.obreza.financialchart.model;

public class ChartConstants {
    public static final int MIN_DISPLAY_NUM = 20;
    public static final int MIN_UPATE_KILINE_CHART = 8000;
    public static int portraitDefaultNum = 50;
    public static int portraitFetchDataNum = 50;
    public static int landingDefaultNum = 105;
    public static int landingFetchDataTotalNum = 840;
    //所谓历史更多数据，是每屏更多数据的几倍
    public static int loadMoreDataTimes = 2;
}
