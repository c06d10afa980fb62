/*
 * Turns KLineElement bar lists into androidcharts entities and computes chart indicators (moving
 * averages, MACD, Bollinger, KDJ, RSI, WR, DMI), plus the value ranges of a visible window of
 * bars. resolveData serves the intraday line: a close line, a running average, volume sticks and
 * the largest move from the previous close. resolveKLineData serves candlesticks: it fills
 * mKLineEntities and mKlines, which initMA, the close/high/low array getters and the
 * date-attaching converters read later, so it must run first. Window methods take mLeft and
 * mDisplayNumber and stop at the end of the list. maxPrice and minPrice are shared scratch fields,
 * so their values depend on which method wrote them last.
 */
package com.obreza.financialchart.action;

import android.graphics.Color;

import cn.limc.androidcharts.entity.ColoredStickEntity;
import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.MACDEntity;
import cn.limc.androidcharts.entity.OHLCEntity;

import com.obreza.financialchart.model.KLineElement;
import com.obreza.financialchart.timesharingmodel.RTQuoRespKQN;
import com.obreza.financialchart.timesharingmodel.RTTimesharingCTT;
import com.obreza.financialchart.utils.CommonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataResolve {

    /**
     * Running price extremes. resolveData only widens them and never resets them; calMaxAndMinAvgs
     * and calMaxAndMinValueInKLine reset them and reuse them as scratch.
     */
    private double maxPrice = Double.MIN_VALUE;
    private double minPrice = Double.MAX_VALUE;
    /**
     * Largest distance between any close and mClosingPrice, set by calMaxChange.
     */
    private double maxChangPrice;
    /**
     * Largest volume seen. resolveData only raises it; calMaxAndMinNumInVolume resets it to 0
     * before scanning a window.
     */
    private double maxTradeNum;
    /**
     * Previous close passed to resolveData; the reference for maxChangPrice.
     */
    private double mClosingPrice;
    /**
     * One point per bar: the close, dated by getMins().
     */
    private List<DateValueEntity> priceDV;
    /**
     * Written by calBollMaxUpValue for the visible window.
     */
    private double maxUpValue = Double.MIN_VALUE;
    /**
     * Running mean of closes, one point per bar, each dated 0.
     */
    private List<DateValueEntity> avgPriceDV;
    /**
     * Lowered by calBollDNList across its whole list; reset only by calBollMinDownValue.
     */
    private double minDownValue = Double.MAX_VALUE;
    /**
     * 交易量
     */
    private ArrayList<IStickEntity> tradeNums = new ArrayList<IStickEntity>();
    /**
     * Held for callers through its getter and setter; nothing in this class reads it.
     */
    private long currentTime;
    /**
     * OHLC entities built by resolveKLineData; the source for initMA and the close, high and low
     * arrays.
     */
    private List<IStickEntity> mKLineEntities = new ArrayList<>();
    /**
     * Filled by initMA according to its period; calMaxAndMinValueInKLine reads all three.
     */
    private List<Double> avgs5;
    private List<Double> avgs10;
    private List<Double> avgs20;
    private float mMaxAvgPrice;
    private float mMinAvgPrice;
    /**
     * Extremes of each moving average inside the visible window, set by calMaxAndMinValueInKLine.
     */
    private double mMinPrice5;
    private double mMaxPrice5;
    private double mMinPrice10;
    private double mMaxPrice10;
    private double mMinPrice20;
    private double mMaxPrice20;
    /**
     * Grid bounds derived from maxPrice and minPrice by calLatitudeLine.
     */
    private double highLatitudeValue;
    private double lowLatitudeValue;
    /**
     * Rebuilt on each getmMACDEntities call; the same list object is cleared and reused.
     */
    private ArrayList<IStickEntity> mMACDEntities;
    /**
     * Last bar list passed to a resolve method. The converters date point i with
     * mKlines.get(i).getMins(), so their input arrays must be no longer than this list.
     */
    private ArrayList<KLineElement> mKlines;
    private double[] mClosingPrices = null;
    /**
     * Stored by getAllDifValues, getAllDeaValues and calMACDValues; getmMACDEntities reads all
     * three.
     */
    private double[] mDifList = null;
    private double[] mDEAList = null;
    private double[] mMACDList = null;
    /**
     * Range of DIF and DEA values in the visible window, set by calMACDMaxAndMinValue.
     */
    private double mMaxMACDValue = Double.MIN_VALUE;
    private double mMinMACDValue = Double.MAX_VALUE;
    private String mKtype;
    /**
     * Rebuilt by getKLineHighValue and getKLineLowValue from mKLineEntities.
     */
    private double[] mHighValues = null;
    private double[] mLowValues = null;

    /**
     * 加载所有数据
     *
     * @param closingPrice 昨日收盘价
     */
    public void resolveData(ArrayList<KLineElement> klines, float closingPrice, int contractId) {
        // Keeping the list lets the Bollinger and converter methods date their points later.
        this.mKlines = klines;
        this.mClosingPrice = closingPrice;
        // priceDV and avgPriceDV are recreated and tradeNums is cleared, but maxPrice, minPrice
        // and maxTradeNum keep values from earlier calls.
        priceDV = new ArrayList<>(mKlines.size());
        double totalPrice = 0;
        tradeNums.clear();
        avgPriceDV = new ArrayList<>();

        for (int i = 0, len = mKlines.size(); i < len; i++) {
            KLineElement kline = mKlines.get(i);
            priceDV.add(new DateValueEntity((float) kline.getC(), kline.getMins()));
            totalPrice += kline.getC();
            calMaxAndMinPrice((float) kline.getC());

            // The cumulative mean is totalPrice / (i + 1). Closes 10, 12, 11 give 10, 11, 11.
            avgPriceDV.add(new DateValueEntity((float) (totalPrice / (i + 1)), 0));

            // The first bar is red. Later bars are red when the close is at least the previous
            // close and green when lower, so equal closes 10, 10 give red. The K-line path uses
            // gray for that case.
            int color = Color.RED;
            if (i > 0) {
                if (klines.get(i - 1).getC() <= kline.getC()) {
                    color = Color.RED;
                } else {
                    color = Color.GREEN;
                }
            }
            // Any exception from the constructor is caught and ignored. That bar then adds no
            // volume stick, so tradeNums can hold fewer entries than priceDV.
            try {
                ColoredStickEntity entity = new ColoredStickEntity(kline.getV(), 0, kline.getMins(), color);
                tradeNums.add(entity);
            } catch (Exception e) {
            }

            calMaxAndMinNum(kline.getV());
        }
        // Runs after the loop because it needs the final maxPrice and minPrice.
        calMaxChange();
    }

    /**
     * Adds getV() of every element; an empty list gives 0.
     */
    public double calSumVolume(ArrayList<KLineElement> quotations) {
        double sumVolume = 0;
        for (KLineElement quotation : quotations) {
            sumVolume += quotation.getV();
        }
        return sumVolume;
    }


    /**
     * 计算总共多少分钟的数据
     */
    private int calDataNums(RTQuoRespKQN respKQN, int contractId) {
        // Takes the first contract whose id matches. The span runs from the parsed begin time to
        // the parsed end time plus 24 hours, counted in minutes. If the end is 6 hours after the
        // begin, the result is 30 × 60 = 1800. It returns 0 when no contract matches or parsing
        // throws.
        Date begintime;
        Date endtime;
        int dataNums = 0;
        for (RTTimesharingCTT timesharingCTT : respKQN.getCtt()) {
            if (contractId == timesharingCTT.getId()) {
                try {
                    DateFormat dateFormat = CommonUtils.FORMAT_PATTERN_FORMAT.get();
                    Calendar calendar = dateFormat.getCalendar();
                    begintime = dateFormat.parse(timesharingCTT.getBntime());
                    Calendar calBgn = Calendar.getInstance();
                    calBgn.setTime(begintime);
                    endtime = dateFormat.parse(timesharingCTT.getEdtime());
                    Calendar calEnd = Calendar.getInstance();
                    calEnd.setTime(endtime);
                    calEnd.add(Calendar.MINUTE, 60 * 24);
                    long mill = calEnd.getTimeInMillis() - calBgn.getTimeInMillis();
                    dataNums = (int) mill / 60000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return dataNums;
    }

    /**
     * Only widens the range; each value is compared against both ends independently.
     */
    private void calMaxAndMinPrice(float val) {
        if (val > maxPrice) {
            this.maxPrice = val;
        }
        if (val < minPrice) {
            this.minPrice = val;
        }
    }

    /**
     * Only the maximum is tracked; volumes have no minimum here.
     */
    private void calMaxAndMinNum(double tNum) {
        if (tNum > maxTradeNum) {
            this.maxTradeNum = tNum;
        }
    }

    /**
     * Chooses the larger of the distances from the previous close to the high and to the low. With
     * close 10, min 9 and max 12, that gives 12 − 10 = 2. When the close is at or below the
     * minimum, the result is the distance up to the maximum.
     */
    private void calMaxChange() {
        if (mClosingPrice <= minPrice) {
            maxChangPrice = maxPrice - mClosingPrice;
        } else if (mClosingPrice >= maxPrice) {
            maxChangPrice = mClosingPrice - minPrice;
        } else if (mClosingPrice > minPrice && mClosingPrice < maxPrice) {
            if ((maxPrice - mClosingPrice) >= (mClosingPrice - minPrice)) {
                maxChangPrice = maxPrice - mClosingPrice;
            } else {
                maxChangPrice = mClosingPrice - minPrice;
            }
        }
    }

    /**
     * Clears mKLineEntities and tradeNums and rebuilds both with one candle and one volume stick
     * per bar. mKlines then supplies the dates for the indicator converters.
     */
    public void resolveKLineData(ArrayList<KLineElement> quotations, String kType, int mLeft, int mDisplayNumber) {
        this.mKtype = kType;
        this.mKlines = quotations;
        mKLineEntities.clear();
        tradeNums.clear();
        for (int i = 0, len = mKlines.size(); i < len; i++) {
            KLineElement rtKline = mKlines.get(i);
            int color;
            if (i > 0) {
                // A rise is red, a fall is green and an unchanged close is gray. The first bar has
                // no predecessor and is red.
                if (mKlines.get(i - 1).getC() < rtKline.getC()) {
                    color = Color.RED;
                } else if (mKlines.get(i - 1).getC() > rtKline.getC()) {
                    color = Color.GREEN;
                } else {
                    color = Color.GRAY;
                }
            } else {
                color = Color.RED;
            }
            // The arguments are open, high, low, close, then the getMins() date.
            mKLineEntities.add(new OHLCEntity(rtKline.getO(), rtKline.getH(), rtKline.getL(), rtKline.getC(), rtKline.getMins()));
            tradeNums.add(new ColoredStickEntity(rtKline.getV(), 0, rtKline.getMins(), color));
        }
    }

    /**
     * Resets maxTradeNum to 0 and scans the indices from mLeft up to mLeft + mDisplayNumber,
     * excluding the end, stopping at the list end. With mLeft 90, a display of 20 and 100 sticks,
     * it reads indices 90–99. Each stick's getHigh() is the value compared.
     */
    public void calMaxAndMinNumInVolume(int mLeft, int mDisplayNumber) {
        maxTradeNum = 0;
        int startIndex = mLeft;
        int enndIndex = mLeft + mDisplayNumber;
        int size = tradeNums.size();
        for (int i = startIndex; i < enndIndex; i++) {
            if (i > size - 1) {
                break;
            }
            calMaxAndMinNum(tradeNums.get(i).getHigh());
        }
    }

    /**
     * Returns null for periods below 2. For the first calNum bars it averages every close so far.
     * After that it keeps a sliding sum: it adds the new close and subtracts the one calNum bars
     * back. With calNum 5 and closes 1..6, the averages are 1, 1.5, 2, 2.5, 3, then (15 + 6 − 1) /
     * 5 = 4.
     */
    public List<DateValueEntity> initMA(int calNum) {
        if (calNum < 2) {
            return null;
        }
        List<DateValueEntity> MAValues = new ArrayList<DateValueEntity>();
        double total = 0;
        double average;
        List<Double> avgs = new ArrayList<Double>();

        for (int i = 0, size = mKLineEntities.size(); i < size; i++) {
            float closePrice = (float) mKLineEntities.get(i).getClose();
            if (i < calNum) {
                total += closePrice;
                average = total / (i + 1);
            } else {
                total = total + closePrice - (mKLineEntities.get(i - calNum).getClose());
                average = total / calNum;
            }
            avgs.add(average);
            MAValues.add(new DateValueEntity((float) average, mKLineEntities.get(i).getDate()));
        }

        // Any period other than 5 or 10 is stored as avgs20, so initMA(30) would replace the
        // 20-bar list.
        if (calNum == 5) {
            avgs5 = avgs;
        } else if (calNum == 10) {
            avgs10 = avgs;
        } else {
            avgs20 = avgs;
        }

        return MAValues;
    }

    /**
     * avgs5, avgs10 and avgs20 must be filled by initMA before this call, because calMaxAndMinAvgs
     * reads their sizes. maxPrice and minPrice serve as scratch for each average and are copied
     * into the per-period fields.
     */
    public void calMaxAndMinValueInKLine(int mLeft, int mDisplayNumber) {
        calMaxAndMinAvgs(avgs5, mLeft, mDisplayNumber);
        this.mMaxPrice5 = maxPrice;
        this.mMinPrice5 = minPrice;
        calMaxAndMinAvgs(avgs10, mLeft, mDisplayNumber);
        this.mMaxPrice10 = maxPrice;
        this.mMinPrice10 = minPrice;
        calMaxAndMinAvgs(avgs20, mLeft, mDisplayNumber);
        this.mMaxPrice20 = maxPrice;
        this.mMinPrice20 = minPrice;

        // Resets the shared extremes, then scans candle highs and lows in the same window.
        maxPrice = Double.MIN_VALUE;
        minPrice = Double.MAX_VALUE;
        IStickEntity aiStickEntity;
        double temp;

        if (mKLineEntities != null) {
            for (int i = mLeft; i < mLeft + mDisplayNumber; i++) {
                if (i > mKLineEntities.size() - 1) {
                    break;
                }
                aiStickEntity = mKLineEntities.get(i);
                if (maxPrice < aiStickEntity.getHigh()) {
                    this.maxPrice = (float) aiStickEntity.getHigh();
                }

                if (minPrice > aiStickEntity.getLow()) {
                    this.minPrice = (float) aiStickEntity.getLow();
                }
            }
            // temp becomes the largest of the three moving-average maxima. maxPrice is then the
            // larger of that and the highest candle high, so with a candle high of 12 and an MA
            // max of 12.4, the axis top is 12.4.
            if (mMaxPrice5 > mMaxPrice10) {
                if (mMaxPrice5 > mMaxPrice20) {
                    temp = mMaxPrice5;
                } else {
                    temp = mMaxPrice20;
                }
            } else {
                if (mMaxPrice10 > mMaxPrice20) {
                    temp = mMaxPrice10;
                } else {
                    temp = mMaxPrice20;
                }
            }
            maxPrice = (float) (maxPrice > temp ? maxPrice : temp);

            // The same selection for the smallest moving-average minimum, combined with the lowest
            // candle low.
            if (mMinPrice5 < mMinPrice10) {
                if (mMinPrice5 < mMinPrice20) {
                    temp = mMinPrice5;
                } else {
                    temp = mMinPrice20;
                }
            } else {
                if (mMinPrice10 < mMinPrice20) {
                    temp = mMinPrice10;
                } else {
                    temp = mMinPrice20;
                }
            }
            minPrice = (float) (minPrice < temp ? minPrice : temp);

            // Grid bounds are derived only after both extremes include the moving averages.
            calLatitudeLine();
        }
    }

    /**
     * The step depends on the range. A range of 10 or more uses 2; 6 up to 10 uses 0.5; 3 to 6
     * uses 0.25; 1 up to 3 uses 0.15; below 1 uses 0.1. A range of exactly 6 hits the 0.5 branch
     * first.
     */
    private void calLatitudeLine() {
        if (maxPrice - minPrice >= 10) {
            highLatitudeValue = decideHighLatitudeValue(maxPrice, 2);
            lowLatitudeValue = decideLowLatitudeValue(minPrice, 2);
        } else if (maxPrice - minPrice < 10 && maxPrice - minPrice >= 6) {
            highLatitudeValue = decideHighLatitudeValue(maxPrice, 0.5);
            lowLatitudeValue = decideLowLatitudeValue(minPrice, 0.5);
        } else if (maxPrice - minPrice <= 6 && maxPrice - minPrice >= 3) {
            highLatitudeValue = decideHighLatitudeValue(maxPrice, 0.25);
            lowLatitudeValue = decideLowLatitudeValue(minPrice, 0.25);
        } else if (maxPrice - minPrice >= 1 && maxPrice - minPrice < 3) {
            highLatitudeValue = decideHighLatitudeValue(maxPrice, 0.15);
            lowLatitudeValue = decideLowLatitudeValue(minPrice, 0.15);
        } else {
            highLatitudeValue = decideHighLatitudeValue(maxPrice, 0.1);
            lowLatitudeValue = decideLowLatitudeValue(minPrice, 0.1);
        }
    }


    private double decideLowLatitudeValue(double price, double num) {
        // The fraction is divided by num but not rounded, so the result reduces to price − num.
        // For 12.3 and 0.5: beishu 0.6, and 12 + (0.6 − 1) × 0.5 = 11.8.
        double beishu = (price - Math.floor(price)) / num;
        return Math.floor(price) + (beishu - 1) * num;
    }

    private double decideHighLatitudeValue(double price, double num) {
        // Reduces to price + num. For 12.3 and 0.5: 12 + 1.6 × 0.5 = 12.8.
        double beishu = (price - Math.floor(price)) / num;
        return Math.floor(price) + (beishu + 1) * num;
    }

    /**
     * Writes into maxPrice and minPrice. If mLeft is past the end, the loop exits at once and the
     * reset values remain.
     */
    private void calMaxAndMinAvgs(List<Double> avgs, int mLeft, int mDisplayNumber) {
        maxPrice = Double.MIN_VALUE;
        minPrice = Double.MAX_VALUE;
        double avg;
        for (int i = mLeft, len = mLeft + mDisplayNumber, length = avgs.size(); i < len; i++) {
            if (i > length - 1) {
                break;
            }
            avg = avgs.get(i);
            if (avg < minPrice) {
                minPrice = avg;
            }
            if (avg > maxPrice) {
                maxPrice = avg;
            }
        }
    }

    /**
     * Each DIF is EMA12 − EMA26 at that index. Every calEMAValue call restarts from index 0, so
     * the cost grows with the square of the length. The array is also kept in mDifList.
     */
    public double[] getAllDifValues(double[] closingPriceList) {
        mDifList = new double[closingPriceList.length];
        double closeP26;
        double closeP12;
        for (int i = 0, len = closingPriceList.length; i < len; i++) {
            closeP26 = closingPriceList[i];
            closeP12 = calEMAValue(i, 12, closingPriceList[i], closingPriceList);
            closeP26 = calEMAValue(i, 26, closingPriceList[i], closingPriceList);
            mDifList[i] = (closeP12 - closeP26);
        }
        return mDifList;
    }

    /**
     * 计算EMA的值
     *
     * @param i         当前天数的索引
     * @param n         N天
     * @param closingPrice 当天的收盘价
     * @param closePses 所有天数的收盘价
     */
    public double calEMAValue(int i, double n, double closingPrice,
                              double[] closePses) {
        // A negative index throws; the index must also be below closePses.length.
        if (i < 0) {
            throw new IllegalArgumentException("the days num must be positive");
        }
        double closeP;
        double totalMA = 0;
        // The EMA is seeded with the first close, then each step weights the new close by 2/(n+1).
        // For n = 12 and closes 10, 13: 10 × 11/13 + 26/13 ≈ 10.46.
        for (int j = 0; j <= i; j++) {
            if (j == 0) {
                totalMA = closePses[0];
            } else {
                closeP = closePses[j];
                totalMA = ((1 - 2 / (1 + n)) * totalMA + (2 * closeP) / (1 + n));
            }
        }
        return totalMA;
    }

    /**
     * Each DEA is recomputed from index 0 by calDEAValue; the array is kept in mDEAList.
     */
    public double[] getAllDeaValues(double[] difList) {
        mDEAList = new double[difList.length];
        for (int i = 0, len = difList.length; i < len; i++) {
            mDEAList[i] = calDEAValue(i, difList[i], difList);
        }
        return mDEAList;
    }

    /**
     * MACD is DIF − DEA per index, kept in mMACDList; deaList must be at least as long as difList.
     */
    public void calMACDValues(double[] difList, double[] deaList) {
        mMACDList = new double[difList.length];
        for (int i = 0, len = difList.length; i < len; i++) {
            if (i > len - 1) {
                break;
            }
            mMACDList[i] = difList[i] - deaList[i];
        }
    }

    /**
     * DEA的值
     *
     * @param i      当天数的索引
     * @param dif    当天的DIF值
     * @param difses 所有的DIF值
     */
    public double calDEAValue(int i, double dif, double[] difses) {
        if (i < 0) {
            throw new IllegalArgumentException("the days num must be positive");
        }
        double totalDea = 0;
        double difValue;
        // Seeded with the first DIF, then 0.8 × previous + 0.2 × current. DIFs 1 and 2 give 0.8 +
        // 0.4 = 1.2.
        for (int j = 0; j <= i; j++) {
            if (j == 0) {
                totalDea = difses[0];
            } else {
                difValue = difses[j];
                totalDea = 8 * totalDea / 10 + 2 * difValue / 10;
            }
        }
        return totalDea;
    }

    /**
     * The range covers the DIF and DEA lines in the window, not the MACD bars. Starting from −MAX
     * and MAX means an empty window leaves those sentinel values.
     */
    public void calMACDMaxAndMinValue(double[] difList, double[] deaList, int mLeft, int mDisplayNumber) {
        mMaxMACDValue = -Double.MAX_VALUE;
        mMinMACDValue = Double.MAX_VALUE;
        Double tempValue;
        int len = difList.length;
        for (int i = mLeft, l = mLeft + mDisplayNumber; i < l; i++) {
            if (i > len - 1) {
                break;
            }
            tempValue = difList[i];
            calMMValue(tempValue);
        }

        len = deaList.length;
        for (int i = mLeft, l = mLeft + mDisplayNumber; i < l; i++) {
            if (i > len - 1) {
                break;
            }
            tempValue = deaList[i];
            calMMValue(tempValue);
        }
    }

    /**
     * Updates the shared MACD range; the boxed argument is unboxed for each comparison.
     */
    private void calMMValue(Double tempValue) {
        if (tempValue > mMaxMACDValue) {
            mMaxMACDValue = tempValue;
        }

        if (tempValue < mMinMACDValue) {
            mMinMACDValue = tempValue;
        }
    }

    /**
     * Averages the last n entries. The list needs at least n elements, otherwise the index goes
     * below 0 and get throws. For [1, 2, 3, 4] and n = 3, the result is 3.
     */
    public double calBollMA(ArrayList<Double> closePrices, int n) {
        int i = closePrices.size() - 1;
        double sum = 0;
        for (int j = i; j > i - n; j--) {
            sum += closePrices.get(j);
        }
        return sum / n;
    }

    /**
     * Each squared deviation is taken against that bar's own average in masList. For the first n
     * bars, the window grows; after that it holds the last n bars. Output stops once i reaches the
     * size of masList. Closes 10, 12 with averages 10, 11 and n = 2 give 0, then √(1/2) ≈ 0.707.
     */
    public ArrayList<Double> calBollMD(double[] closePrices, ArrayList<Double> masList, int n) {
        ArrayList<Double> mdList = new ArrayList<Double>();
        double closingPrice;
        double ma;
        double sum = 0;
        double md;

        for (int i = 0, masize = masList.size(), len = closePrices.length; i < len; i++) {
            if (i < n) {
                closingPrice = closePrices[i];
                ma = masList.get(i);
                sum += Math.pow(closingPrice - ma, 2);
                md = Math.sqrt(sum / (i + 1));
                mdList.add(md);
            } else if (i >= n && i < masize) {
                sum = 0;
                for (int j = i; j > i - n; j--) {
                    ma = masList.get(j);
                    closingPrice = closePrices[j];
                    sum += Math.pow(closingPrice - ma, 2);
                }
                md = Math.sqrt(sum / n);
                mdList.add(md);
            }
        }
        return mdList;
    }

    /**
     * Returns the average unchanged; the middle band equals the moving average.
     */
    public double calBollMB(double ma, int n) {
        return ma;
    }

    /**
     * Upper band is the middle plus two deviations; calBollDN subtracts them.
     */
    public double calBollUP(double mb, double md) {
        return mb + 2 * md;
    }

    public double calBollDN(double mb, double md) {
        return mb - 2 * md;
    }

    /**
     * One dated point per average, so masList must be no longer than mKlines.
     */
    public ArrayList<DateValueEntity> calBollMBList(ArrayList<Double> masList) {
        ArrayList<DateValueEntity> mblist = new ArrayList<DateValueEntity>();
        double ma;
        for (int i = 0, size = masList.size(); i < size; i++) {
            ma = masList.get(i);
            DateValueEntity dv = new DateValueEntity((float) ma, mKlines.get(i).getMins());
            mblist.add(dv);
        }
        return mblist;
    }

    /**
     * mdList must be at least as long as mbList; each point is mb + 2 × md.
     */
    public ArrayList<DateValueEntity> calBollUPList(ArrayList<Double> mbList, ArrayList<Double> mdList) {
        ArrayList<DateValueEntity> uplist = new ArrayList<DateValueEntity>();
        double mb;
        double md;
        for (int i = 0, size = mbList.size(); i < size; i++) {
            mb = mbList.get(i);
            md = mdList.get(i);
            double up = mb + md * 2;
            DateValueEntity dv = new DateValueEntity((float) up, mKlines.get(i).getMins());
            uplist.add(dv);
        }
        return uplist;
    }

    /**
     * Also lowers minDownValue over the whole list, without resetting it first.
     */
    public ArrayList<DateValueEntity> calBollDNList(ArrayList<Double> mbList, ArrayList<Double> mdList) {
        ArrayList<DateValueEntity> dnList = new ArrayList<DateValueEntity>();
        double mb;
        double md;
        for (int i = 0, size = mbList.size(); i < size; i++) {
            mb = mbList.get(i);
            md = mdList.get(i);
            double down = mb - md * 2;
            if (down < minDownValue) {
                minDownValue = down;
            }
            DateValueEntity dv = new DateValueEntity((float) down, mKlines.get(i).getMins());
            dnList.add(dv);
        }
        return dnList;
    }

    /**
     * Maximum upper-band value in the window; an empty window returns Double.MIN_VALUE.
     */
    public double calBollMaxUpValue(ArrayList<DateValueEntity> upList, int mLeft, int mDisplayNumber) {
        maxUpValue = Double.MIN_VALUE;
        DateValueEntity dv;
        double up;
        for (int i = mLeft, l = mLeft + mDisplayNumber, size = upList.size(); i < l; i++) {
            if (i > size - 1) {
                break;
            }

            dv = upList.get(i);
            up = dv.getValue();
            if (up > maxUpValue) {
                maxUpValue = up;
            }
        }
        return maxUpValue;
    }

    /**
     * Minimum lower-band value in the window; it resets minDownValue first.
     */
    public double calBollMinDownValue(ArrayList<DateValueEntity> downList, int mLeft, int mDisplayNumber) {
        minDownValue = Double.MAX_VALUE;
        DateValueEntity dv;
        double down;
        for (int i = mLeft, l = mLeft + mDisplayNumber, size = downList.size(); i < l; i++) {
            if (i > size - 1) {
                break;
            }

            dv = downList.get(i);
            down = dv.getValue();
            if (down < minDownValue) {
                minDownValue = down;
            }
        }
        return minDownValue;
    }

    /**
     * RSV is (close − low) / (high − low), on a 0–1 scale. For the first n bars, the high and low
     * are that bar's own; later bars use the n-bar window ending at i. Close 11, low 10, high 12
     * gives 0.5. A zero range yields NaN or infinity, and those become 0.
     */
    public double[] calKdjRsvValues(double[] highValues, double[] lowValues, double[] closingPrices, int n) {
        double[] dataValues = new double[closingPrices.length];
        double closingPrice;
        double highValue;
        double lowValue;
        double rsvValue;
        for (int i = 0, size = closingPrices.length; i < size; i++) {
            closingPrice = closingPrices[i];
            if (i < n) {
                highValue = highValues[i];
                lowValue = lowValues[i];
            } else {
                highValue = calMValue(highValues, n, i, true);
                lowValue = calMValue(lowValues, n, i, false);
            }

            rsvValue = (closingPrice - lowValue) / (highValue - lowValue);
            if (Double.isNaN(rsvValue) || Double.isInfinite(rsvValue)) {
                rsvValue = 0;
            }
            dataValues[i] = rsvValue;
        }
        return dataValues;
    }

    /**
     * K is the 1/3 smoothing of RSV from calRecursiveValue, recomputed from the start for each
     * index.
     */
    public double[] calKdjKValues(double[] rsvList) {
        double[] kValueList = new double[rsvList.length];
        double kValue;
        double rsvValue;
        for (int i = 0, size = rsvList.length; i < size; i++) {
            rsvValue = rsvList[i];
            kValue = calRecursiveValue(i, rsvList);
            kValueList[i] = kValue;
        }
        return kValueList;
    }

    /**
     * D applies the same smoothing to the K values.
     */
    public double[] calKdjDValue(double[] kValueList) {
        double[] dValueList = new double[kValueList.length];
        double dValue;
        double kValue;
        for (int i = 0, size = kValueList.length; i < size; i++) {
            kValue = kValueList[i];
            dValue = calRecursiveValue(i, kValueList);
            dValueList[i] = dValue;
        }
        return dValueList;
    }

    /**
     * Starts at 0.5 and never reads valueList[0], then takes 2/3 of the previous value plus 1/3 of
     * the current one. Values [x, 0.8] give 1/3 + 0.8/3 ≈ 0.6.
     */
    public double calRecursiveValue(int i, double[] valueList) {
        double totalValue = 0;
        for (int j = 0; j <= i; j++) {
            if (j == 0) {
                totalValue = 0.5;
            } else {
                totalValue = 2 * totalValue / 3 + valueList[j] / 3;
            }
        }

        if (Double.isNaN(totalValue) || Double.isInfinite(totalValue)) {
            totalValue = 0;
        }
        return totalValue;
    }

    /**
     * J = 3K − 2D; K 0.6 and D 0.55 give 0.7.
     */
    public double[] calKdjJValues(double[] kValueList, double[] dValueList) {
        double[] jValueList = new double[kValueList.length];
        double kValue;
        double dValue;
        double jValue;
        for (int i = 0, size = kValueList.length; i < size; i++) {
            kValue = kValueList[i];
            dValue = dValueList[i];
            jValue = 3 * kValue - 2 * dValue;
            jValueList[i] = jValue;
        }
        return jValueList;
    }

    /**
     * Dates point i with bar i's getMins(), so valueList must be no longer than mKlines.
     */
    public ArrayList<DateValueEntity> converKDJKValue(double[] valueList) {

        ArrayList<DateValueEntity> entities = new ArrayList<DateValueEntity>();
        for (int i = 0; i < valueList.length; i++) {
            DateValueEntity entity = new DateValueEntity((float) valueList[i], mKlines.get(i).getMins());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Returns the first exact match, or 0 when nothing matches, which looks the same as a match at
     * index 0.
     */
    private int getValueIndex(double[] list, double v) {
        for (int i = 0, len = list.length; i < len; i++) {
            if (list[i] == v) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scans the n values ending at i, inclusive, so i must be at least n − 1. For n = 3 and i = 5,
     * it reads indices 5, 4, 3.
     */
    private double calMValue(double[] values, int n, int i, boolean maxFlag) {
        double value = 0;
        double max = Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        for (int j = i; j > i - n; j--) {
            value = values[j];
            if (maxFlag) {
                if (value > max) {
                    max = value;
                }
            } else {
                if (value < min) {
                    min = value;
                }
            }
        }

        return maxFlag ? max : min;
    }

    /**
     * Starts at bar 1, so each list has one element fewer than closingPrices, and element k comes
     * from the move into bar k + 1. A flat or falling move counts toward the down sum. Before n,
     * the sums accumulate and are divided by i; from n on, they cover the last n moves. Closes 10,
     * 11, 10.5 give U 1, 0.5 and D 0, 0.25.
     */
    public List<ArrayList<Double>> calRSIUnDValue(double[] closingPrices, int n) {
        double closingPrice = 0;
        double preClosingPrice = 0;
        double upValue = 0;
        double downValue = 0;
        double uSum = 0;
        double dSum = 0;
        List<ArrayList<Double>> undValueSet = new ArrayList<ArrayList<Double>>();
        ArrayList<Double> uValueList = new ArrayList<Double>();
        ArrayList<Double> dValueList = new ArrayList<Double>();
        for (int i = 1, size = closingPrices.length; i < size; i++) {
            closingPrice = closingPrices[i];
            if (i > 0 && i < n) {
                preClosingPrice = closingPrices[i - 1];
                if (closingPrice - preClosingPrice > 0) {
                    upValue = closingPrice - preClosingPrice;
                    uSum += upValue;
                } else {
                    downValue = preClosingPrice - closingPrice;
                    dSum += downValue;
                }
                uValueList.add(uSum / i);
                dValueList.add(dSum / i);
            } else if (i >= n) {
                uSum = 0;
                dSum = 0;
                for (int j = i; j > i - n; j--) {
                    closingPrice = closingPrices[j];
                    preClosingPrice = closingPrices[j - 1];
                    if (closingPrice - preClosingPrice > 0) {
                        upValue = closingPrice - preClosingPrice;
                        uSum += upValue;
                    } else {
                        downValue = preClosingPrice - closingPrice;
                        dSum += downValue;
                    }
                }
                uValueList.add(uSum / n);
                dValueList.add(dSum / n);
            }
        }

        undValueSet.add(uValueList);
        undValueSet.add(dValueList);
        return undValueSet;
    }

    /**
     * RSI is U / (U + D), on a 0–1 scale. U 0.5 and D 0.25 give about 0.667. A window with no
     * movement yields NaN, which becomes 0.
     */
    public double[] calRSIValues(List<ArrayList<Double>> values) {
        ArrayList<Double> uValueList = values.get(0);
        ArrayList<Double> dValueList = values.get(1);
        double[] valueSet = new double[uValueList.size()];

        double uValue;
        double dValue;
        double rsiValue;
        for (int i = 0, size = uValueList.size(); i < size; i++) {
            uValue = uValueList.get(i);
            dValue = dValueList.get(i);
            rsiValue = uValue / (uValue + dValue);
            if (Double.isNaN(rsiValue) || Double.isInfinite(rsiValue)) {
                rsiValue = 0;
            }
            valueSet[i] = rsiValue;
        }
        return valueSet;
    }

    /**
     * The same dating rule as converKDJKValue: values must be no longer than mKlines.
     */
    public ArrayList<DateValueEntity> convertToLineData(double[] values) {
        ArrayList<DateValueEntity> entities = new ArrayList<DateValueEntity>();
        for (int i = 0, size = values.length; i < size; i++) {
            DateValueEntity entity = new DateValueEntity((float) values[i], mKlines.get(i).getMins());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * WR is (high − close) / (high − low), using the same windowing as RSV. High 12, low 10 and
     * close 11.5 give 0.25. A zero range becomes 0.
     */
    public double[] calWRValues(double[] hightValues, double[] lowValues, double[] closingPrices, int n) {
        double[] dataValues = new double[closingPrices.length];
        double closingPrice;
        double highValue;
        double lowValue;
        double wrValue;
        for (int i = 0, size = closingPrices.length; i < size; i++) {
            closingPrice = closingPrices[i];
            if (i < n) {
                highValue = hightValues[i];
                lowValue = lowValues[i];
            } else {
                highValue = calMValue(hightValues, n, i, true);
                lowValue = calMValue(lowValues, n, i, false);
            }

            wrValue = (highValue - closingPrice) / (highValue - lowValue);
            if (Double.isNaN(wrValue) || Double.isInfinite(wrValue)) {
                wrValue = 0;
            }
            dataValues[i] = wrValue;
        }
        return dataValues;
    }

    /**
     * With ptFlag true, the value is the rise from the previous price, floored at 0. Otherwise it
     * is the fall from the previous price, floored at 0, and kept only when it exceeds
     * pDMValues[i]; pDMValues is read only in that case. Prices 10 then 9 with pDM 0.5 give 1.
     */
    public double[] calDMIDMValues(double[] prices, double[] pDMValues, boolean ptFlag) {
        double[] dmValueList = new double[prices.length];
        double price;
        double prePrice;
        double dmValue = 0;
        for (int i = 0, size = prices.length; i < size; i++) {
            if (i > 0) {
                price = prices[i];
                prePrice = prices[i - 1];
                if (ptFlag) {
                    dmValue = price - prePrice;
                    if (dmValue < 0) {
                        dmValue = 0;
                    }
                } else {
                    dmValue = prePrice - price;
                    if (dmValue < 0) {
                        dmValue = 0;
                    }

                    double pDM = pDMValues[i];
                    if (!(dmValue > pDM)) {
                        dmValue = 0;
                    }
                }
                dmValueList[i] = dmValue;
            }
        }
        // Index 0 has no predecessor, so it copies index 1 when there are at least two values.
        if (dmValueList.length > 1) {
            dmValueList[0] = dmValueList[1];
        }
        return dmValueList;
    }

    public double[] calDMITRValues(double[] highPrices, double[] lowPrices, double[] closingPrices) {
        double[] trList = new double[closingPrices.length];
        double closingPrice;
        double highPrice;
        double lowPrice;
        double preclosingPrice;
        double tr;
        // True range is the largest of high − low and the distances from high and low to the
        // previous close; the first bar uses high − low. High 12, low 11 and previous close 10
        // give ranges 1, 2, 1, so the result is 2.
        for (int i = 0, size = closingPrices.length; i < size; i++) {
            highPrice = highPrices[i];
            lowPrice = lowPrices[i];
            if (i == 0) {
                trList[0] = (highPrice - lowPrice);
            } else {
                preclosingPrice = closingPrices[i - 1];
                double highLowRange = Math.abs(highPrice - lowPrice);
                double highPreCloseRange = Math.abs(highPrice - preclosingPrice);
                double lowPreCloseRange = Math.abs(lowPrice - preclosingPrice);
                if (highLowRange > highPreCloseRange) {
                    if (highLowRange > lowPreCloseRange) {
                        tr = highLowRange;
                    } else {
                        tr = lowPreCloseRange;
                    }
                } else {
                    if (highPreCloseRange > lowPreCloseRange) {
                        tr = highPreCloseRange;
                    } else {
                        tr = lowPreCloseRange;
                    }
                }

                trList[i] = tr;
            }
        }
        return trList;
    }

    /**
     * DI is the sum of DM divided by the sum of TR, without scaling by 100. Before n, the sums
     * accumulate from bar 0; from n on, they cover the last n bars. A zero TR sum gives 0.
     */
    public double[] calDMIDIValues(double[] dmValus, double[] trValus, int n) {
        double dm = 0;
        double tr = 0;
        double dmSum = 0;
        double trSum = 0;
        double[] diList = new double[dmValus.length];
        for (int i = 0, size = dmValus.length; i < size; i++) {
            if (i >= n) {
                dmSum = 0;
                trSum = 0;
                for (int j = i; j > i - n; j--) {
                    dm = dmValus[j];
                    tr = trValus[j];
                    dmSum += dm;
                    trSum += tr;
                }
                dm = dmSum / trSum;
                diList[i] = Double.isInfinite(dm) || Double.isNaN(dm) ? 0 : dm;
            } else {
                dm = dmValus[i];
                tr = trValus[i];
                dmSum += dm;
                trSum += tr;
                dm = dmSum / trSum;
                diList[i] = Double.isInfinite(dm) || Double.isNaN(dm) ? 0 : dm;
            }
        }
        return diList;
    }

    /**
     * Each bar's DX is |+DI − −DI| / (+DI + −DI); 0.3 and 0.1 give 0.5. Before n, ADX is the
     * running mean of DX; after that, it is the mean of the last n.
     */
    public double[] calDMIADXValues(double[] diPValues, double[] diNValues, int n) {
        double adxSum = 0;
        double adx = 0;
        double[] adxValueList = new double[diPValues.length];
        double dpValue;
        double dnValue;
        for (int i = 0, size = diPValues.length; i < size; i++) {
            if (i >= n) {
                adxSum = 0;
                for (int j = i; j > (i - n); j--) {
                    dpValue = diPValues[j];
                    dnValue = diNValues[j];
                    adx = Math.abs(dpValue - dnValue) / (dpValue + dnValue);
                    if (Double.isNaN(adx) || Double.isInfinite(adx)) {
                        adx = 0;
                    }
                    adxSum += adx;
                }
                adxValueList[i] = adxSum / n;
            } else {
                dpValue = diPValues[i];
                dnValue = diNValues[i];
                adx = Math.abs(dpValue - dnValue) / (dpValue + dnValue);
                if (Double.isNaN(adx)) {
                    adx = 0;
                }
                adxSum += adx;
                adxValueList[i] = adxSum / (i + 1);
            }
        }
        return adxValueList;
    }

    /**
     * ADXR averages the current and previous ADX; the first bar halves its own ADX. ADX 0.4, 0.6
     * gives 0.2, 0.5.
     */
    public double[] calDMIAdxrValues(double[] adxValues) {
        double adx;
        double preadx;
        double adxr = 0;
        double[] adxrValueList = new double[adxValues.length];
        for (int i = 0, size = adxValues.length; i < size; i++) {
            adx = adxValues[i];
            if (i == 0) {
                adxr = adx / 2;
            } else {
                preadx = adxValues[i - 1];
                adxr = (adx + preadx) / 2;
            }
            adxrValueList[i] = adxr;
        }
        return adxrValueList;
    }

    /**
     * An empty window returns −Double.MAX_VALUE; calMinValue likewise returns Double.MAX_VALUE.
     */
    public double calMaxValue(double[] values, int mLeft, int mDisplayNumber) {
        double max = -Double.MAX_VALUE;
        double temp;
        int size = values.length;
        for (int i = mLeft, len = mLeft + mDisplayNumber; i < len; i++) {
            if (i > size - 1) {
                break;
            }
            temp = values[i];
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    public double calMinValue(double[] values, int mLeft, int mDisplayNumber) {
        double min = Double.MAX_VALUE;
        double temp;
        int size = values.length;
        for (int i = mLeft, len = mLeft + mDisplayNumber; i < len; i++) {
            if (i > size - 1) {
                break;
            }
            temp = values[i];
            if (temp < min) {
                min = temp;
            }
        }
        return min;
    }

    public List<DateValueEntity> getPriceDV() {
        return priceDV;
    }

    public void setPriceDV(List<DateValueEntity> priceDV) {
        this.priceDV = priceDV;
    }

    public ArrayList<IStickEntity> getTradeNums() {
        return tradeNums;
    }

    public void setTradeNums(ArrayList<IStickEntity> tradeNums) {
        this.tradeNums = tradeNums;
    }

    /**
     * Returns whichever method last wrote the field: resolveData, calMaxAndMinValueInKLine or
     * calMaxAndMinAvgs.
     */
    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxChangPrice() {
        return maxChangPrice;
    }

    public void setMaxChangPrice(float maxChangPrice) {
        this.maxChangPrice = maxChangPrice;
    }

    /**
     * Reflects resolveData's running maximum or the last calMaxAndMinNumInVolume window, whichever
     * ran last.
     */
    public double getMaxTradeNum() {
        return maxTradeNum;
    }

    public void setMaxTradeNum(double maxTradeNum) {
        this.maxTradeNum = maxTradeNum;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public double getmClosingPrice() {
        return mClosingPrice;
    }

    public void setmClosingPrice(float mClosingPrice) {
        this.mClosingPrice = mClosingPrice;
    }

    /**
     * Exposes the minute count from calDataNums; 0 means no match or a parse failure.
     */
    public int getDataNums(RTQuoRespKQN respKQN, int contractId) {
        return calDataNums(respKQN, contractId);
    }

    public List<IStickEntity> getmKLineEntities() {
        return mKLineEntities;
    }

    public void setmKLineEntities(List<IStickEntity> mKLineEntities) {
        this.mKLineEntities = mKLineEntities;
    }

    public List<Double> getAvgs5() {
        return avgs5;
    }

    public void setAvgs5(List<Double> avgs5) {
        this.avgs5 = avgs5;
    }

    public List<Double> getAvgs10() {
        return avgs10;
    }

    public void setAvgs10(List<Double> avgs10) {
        this.avgs10 = avgs10;
    }

    public List<Double> getAvgs20() {
        return avgs20;
    }

    public void setAvgs20(List<Double> avgs20) {
        this.avgs20 = avgs20;
    }

    public float getmMaxAvgPrice() {
        return mMaxAvgPrice;
    }

    public void setmMaxAvgPrice(float mMaxAvgPrice) {
        this.mMaxAvgPrice = mMaxAvgPrice;
    }

    public float getmMinAvgPrice() {
        return mMinAvgPrice;
    }

    public void setmMinAvgPrice(float mMinAvgPrice) {
        this.mMinAvgPrice = mMinAvgPrice;
    }

    public double getmMinPrice5() {
        return mMinPrice5;
    }

    public void setmMinPrice5(double mMinPrice5) {
        this.mMinPrice5 = mMinPrice5;
    }

    public double getmMaxPrice5() {
        return mMaxPrice5;
    }

    public void setmMaxPrice5(double mMaxPrice5) {
        this.mMaxPrice5 = mMaxPrice5;
    }

    public double getmMinPrice10() {
        return mMinPrice10;
    }

    public void setmMinPrice10(double mMinPrice10) {
        this.mMinPrice10 = mMinPrice10;
    }

    public double getmMaxPrice10() {
        return mMaxPrice10;
    }

    public void setmMaxPrice10(double mMaxPrice10) {
        this.mMaxPrice10 = mMaxPrice10;
    }

    public double getmMinPrice20() {
        return mMinPrice20;
    }

    public void setmMinPrice20(double mMinPrice20) {
        this.mMinPrice20 = mMinPrice20;
    }

    public double getmMaxPrice20() {
        return mMaxPrice20;
    }

    public void setmMaxPrice20(double mMaxPrice20) {
        this.mMaxPrice20 = mMaxPrice20;
    }

    public double getHighLatitudeValue() {
        return highLatitudeValue;
    }

    public void setHighLatitudeValue(double highLatitudeValue) {
        this.highLatitudeValue = highLatitudeValue;
    }

    public double getLowLatitudeValue() {
        return lowLatitudeValue;
    }

    public void setLowLatitudeValue(double lowLatitudeValue) {
        this.lowLatitudeValue = lowLatitudeValue;
    }

    /**
     * getAllDifValues, getAllDeaValues and calMACDValues must run first, because all three stored
     * arrays are read. The loop stops at the shortest of the DEA, DIF and mKlines lengths.
     * Constructor arguments are DEA, DIF, MACD, then the date.
     */
    public ArrayList<IStickEntity> getmMACDEntities() {
        if (mMACDEntities == null) {
            mMACDEntities = new ArrayList<IStickEntity>();
        } else {
            mMACDEntities.clear();
        }
        int mDifListSize = mDifList.length;
        int mKlinesSize = mKlines.size();
        for (int i = 0, len = mDEAList.length; i < len; i++) {
            if (i > mDifListSize - 1) {
                break;
            }
            if (i > mKlinesSize - 1) {
                break;
            }
            MACDEntity entity = new MACDEntity(mDEAList[i], mDifList[i], mMACDList[i], mKlines.get(i).getMins());
            mMACDEntities.add(entity);
        }
        return mMACDEntities;
    }

    public void setmMACDEntities(ArrayList<IStickEntity> mMACDEntities) {
        this.mMACDEntities = mMACDEntities;
    }

    public double[] getmClosingPrices() {
        if (mClosingPrices != null && mClosingPrices.length == 0) {
            mClosingPrices = new double[0];
        }

        // The array is rebuilt from mKLineEntities on every call, so resolveKLineData must have
        // run for it to hold current bars.
        int len = mKLineEntities.size();
        mClosingPrices = new double[len];
        for (int i = 0; i < len; i++) {
            mClosingPrices[i] = mKLineEntities.get(i).getClose();
        }

        return mClosingPrices;
    }

    public double[] getKLineHighValue() {
        // Rebuilt on every call from the candle highs; getKLineLowValue does the same with lows.
        mHighValues = new double[mKLineEntities.size()];
        for (int i = 0, len = mKLineEntities.size(); i < len; i++) {
            mHighValues[i] = mKLineEntities.get(i).getHigh();
        }
        return mHighValues;
    }

    public double[] getKLineLowValue() {
        mLowValues = new double[mKLineEntities.size()];
        for (int i = 0, len = mKLineEntities.size(); i < len; i++) {
            mLowValues[i] = mKLineEntities.get(i).getLow();
        }
        return mLowValues;
    }

    public void setmClosingPrices(double[] mClosingPrices) {
        this.mClosingPrices = mClosingPrices;
    }

    public double[] getmDifList() {
        return mDifList;
    }

    public void setmDifList(double[] mDifList) {
        this.mDifList = mDifList;
    }

    public double getmMaxMACDValue() {
        return mMaxMACDValue;
    }

    public void setmMaxMACDValue(double mMaxMACDValue) {
        this.mMaxMACDValue = mMaxMACDValue;
    }

    public double getmMinMACDValue() {
        return mMinMACDValue;
    }

    public void setmMinMACDValue(double mMinMACDValue) {
        this.mMinMACDValue = mMinMACDValue;
    }

    public List<IStickEntity> getColorStickEntities(ArrayList<KLineElement> quotations) {
        // Returns the list held from the last resolve call when there is one; otherwise builds and
        // stores a new one.
        if (tradeNums != null) {
            return tradeNums;
        } else {
            tradeNums = getTradeNumEntities(quotations);
            return tradeNums;
        }
    }

    public ArrayList<IStickEntity> getTradeNumEntities(ArrayList<KLineElement> quotations) {
        ArrayList<IStickEntity> list = new ArrayList<IStickEntity>();
        KLineElement kline;
        int color;

        // Reads mKlines, the list stored by the last resolve call, and applies the red/green/gray
        // rule from resolveKLineData to a new list.
        for (int i = 0, len = mKlines.size(); i < len; i++) {
            kline = mKlines.get(i);
            if (i > 0) {
                if (mKlines.get(i - 1).getC() < kline.getC()) {
                    color = Color.RED;
                } else if (mKlines.get(i - 1).getC() > kline.getC()) {
                    color = Color.GREEN;
                } else {
                    color = Color.GRAY;
                }
            } else {
                color = Color.RED;
            }
            ColoredStickEntity entity = new ColoredStickEntity(kline.getV(), 0, kline.getMins(), color);
            list.add(entity);
        }
        return list;
    }

    /**
     * Null until resolveData has run.
     */
    public List<DateValueEntity> getAvgPriceDV() {
        return avgPriceDV;
    }

    public void setAvgPriceDV(List<DateValueEntity> avgPriceDV) {
        this.avgPriceDV = avgPriceDV;
    }

}
