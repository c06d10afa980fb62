/*
 * Fetches intraday quotation data for the host activity's contract id, turns it into price,
 * average-price and volume series, and draws them into an area chart and a stick chart. Each
 * onStart calls getTimeSharingData, which builds the request and, on success, unzips and parses
 * the reply, retrying while it holds no elements. Once data arrives, the fragment pushes the last
 * element to the activity header and the load listener, then resolveRespData derives the series
 * and redraws both charts. In landscape, a cross-display listener fills a per-point detail panel.
 * The network callback, the drawing methods and that panel share mKQN, klineList, closingPrice and
 * mTradeNums.
 */
package com.obreza.financialchart;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.DotInfo;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.entity.ListChartData;
import cn.limc.androidcharts.event.OnCrossDisplayListener;
import cn.limc.androidcharts.view.ColoredSlipStickChart;
import cn.limc.androidcharts.view.SlipAreaChart;

import com.alibaba.fastjson.JSON;
import com.obreza.financialchart.action.DataResolve;
import com.obreza.financialchart.model.BD;
import com.obreza.financialchart.model.HD;
import com.obreza.financialchart.model.KLineElement;
import com.obreza.financialchart.model.RTQuotation;
import com.obreza.financialchart.postbody.QuotationPostBody;
import com.obreza.financialchart.response.RTResponse;
import com.obreza.financialchart.timesharingmodel.RTQuoRespKQN;
import com.obreza.financialchart.utils.CommonUtils;
import com.obreza.financialchart.view.BaseFragment;
import com.galvano.android.R;
import com.galvano.android.app.common.EncryptUtil;
import com.galvano.android.app.common.ZipUtils;
import com.galvano.android.app.ui.chart.VActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimeSharingFragment extends BaseFragment {

	static final String TAG = TimeSharingFragment.class.getSimpleName();
	// 当前价格
	public static final String CURRENT_PRICE = "currentPrice";
	// 当前分钟的成交量
	public static final String CURRENT_TRADE_VOLUME = "currentTradeVolume";
	// 当前时间
	public static final String CURRENT_TIME = "currentTime";

	/**
	 * Retry bound for empty replies: the check runs before the increment, so loadCount goes 0→1,
	 * 1→2, 2→3 and 3→4, giving up to four extra requests before 4 > 3 stops them.
	 */
	protected static final int DEFAULT_RELOAD_TIMES = 3;

	/**
	 * Price and average-price series, refilled by resolveRespData from DataResolve and handed to
	 * the two lines in drawLineChart.
	 */
	private List<DateValueEntity> mAvgPriceDV;
	private List<DateValueEntity> mPriceDV;

	/**
	 * Parsed reply; its element list becomes klineList, and its size bounds the volume lookup in
	 * showUpAndDownDetails.
	 */
	private RTQuoRespKQN mKQN;
	/**
	 * Reference price from the activity's getmYRP, used for the percent change in the detail
	 * panel, the chart's minimum value and the label width.
	 */
	private double closingPrice;
	private double maxPrice;
	private double minPrice;
	/**
	 * Volume sticks, one per data point, read by index in showUpAndDownDetails and drawn by
	 * drawStickChart.
	 */
	private ArrayList<IStickEntity> mTradeNums;
	private double mMaxChangePrice;
	private int mDataNums;
	private double mMaxTradeNum;
	private boolean hasDrawChart;
	/**
	 * Counts consecutive empty replies; it is reset to 0 as soon as a reply has elements.
	 */
	private int loadCount;

	private SlipAreaChart mTimeSharingChart;
	private OnCrossDisplayListener crossDisplayListener;
	private ColoredSlipStickChart mVolumeChart;

	private FrameLayout mAboveChartContainer;
	private FrameLayout mBelowChartContainer;
	private LinearLayout dotDetailLayout;
	private TextView priceTV;
	private TextView dealTV;
	private TextView undTV;
	private TextView avgPriceTV;
	private TextView timeTV;

	/**
	 * Starts empty so getKLineList returns a list before the first reply; it is later replaced by
	 * the parsed list, not filled in place.
	 */
	private ArrayList<KLineElement> klineList = new ArrayList<KLineElement>();
	private DataResolve dataResolve = new DataResolve();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.timesharing_fragment, null);
		initView(v);
		// Reads the contract id from the host, so the activity must be a VActivity or the cast
		// throws.
		id = ((VActivity) getActivity()).contract_id;
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen fetches fresh data.
		getTimeSharingData();
	}

	private void setListener() {
		// Shows the detail panel while the cross is displayed. When the cross is dismissed it
		// hides the panel and calls resolveRespData, which recomputes the series and redraws both
		// charts.
		crossDisplayListener = new OnCrossDisplayListener() {
			@Override
			public void crossDisplay(boolean isDisplay, DotInfo dotInfo) {
				mIsDisplay = isDisplay;
				if (isDisplay) {
					showUpAndDownDetails(dotInfo);
				} else {
					hideUpAndDownDetails();
					resolveRespData();
				}
			}
		};
		mTimeSharingChart.setOnCrossDisplayListener(crossDisplayListener);
	}

	/**
	 * Acts only when the panel is visible, and gives the activity's category group and spinner
	 * back their space.
	 */
	private void hideUpAndDownDetails() {
		if (dotDetailLayout.getVisibility() == View.VISIBLE) {
			dotDetailLayout.setVisibility(View.GONE);
			mVActivity.categoryRG.setVisibility(View.VISIBLE);
			mVActivity.spinner.setVisibility(View.VISIBLE);
		}
	}

	private void showUpAndDownDetails(DotInfo dotInfo) {
		// Swaps the panel in for the activity controls only once, on the first cross event; later
		// events just refresh the text fields below.
		if (dotDetailLayout.getVisibility() == View.GONE) {
			dotDetailLayout.setVisibility(View.VISIBLE);
			mVActivity.categoryRG.setVisibility(View.GONE);
			mVActivity.spinner.setVisibility(View.GONE);
		}
		// DotInfo time is treated as minutes since the epoch: multiplying by MINUTE_IN_MILLIS gives
		// milliseconds, so 570 minutes becomes 34,200,000 ms and shows as 09:30 in UTC-relative
		// formatting before the device zone is applied.
		timeTV.setText(DateFormat.format("HH:mm", (long) dotInfo.getTime() * DateUtils.MINUTE_IN_MILLIS));
		double aPrice = dotInfo.getPrice();
		// Percent change from the reference price, for example price 10.5 against 10 gives 5.0.
		double aChangePercent = (aPrice - closingPrice) / closingPrice * 100;

		StringBuilder builder = new StringBuilder();
		// Red with a leading "+" above the reference, green when below but positive, gray when
		// equal or when the price is 0.
		if (aPrice > closingPrice) {
			undTV.setTextColor(android.graphics.Color.RED);
			builder.append("+");
		} else if (aPrice < closingPrice && aPrice > 0) {
			undTV.setTextColor(android.graphics.Color.GREEN);
		} else {
			undTV.setTextColor(android.graphics.Color.GRAY);
		}

		String aChangePerStr = Double.toString(aChangePercent);
		// Truncates to two decimals instead of rounding: "5.123456" has length 8 and '.' at 1, so
		// 7 > 3 and substring(0, 4) gives "5.12"; "5.0" gives 2 and is kept.
		if (aChangePerStr.length() - aChangePerStr.indexOf(".") > 3) {
			aChangePerStr = aChangePerStr.substring(0, Double.toString(aChangePercent).indexOf(".") + 3);
		}
		// A zero price prints "0%" in place of the computed change.
		undTV.setText(builder.append(aPrice == 0 ? 0 : aChangePerStr).append("%").toString());

		String aPriceStr = Double.toString(dotInfo.getPrice());
		if (aPriceStr.length() - aPriceStr.indexOf(".") > 3) {
			aPriceStr = aPriceStr.substring(0, aPriceStr.indexOf(".") + 3);
		}
		priceTV.setText(aPriceStr);

		String aAvgPriceStr = Double.toString(dotInfo.getAvgPrice());
		if (aAvgPriceStr.length() - aAvgPriceStr.indexOf(".") > 3) {
			aAvgPriceStr = aAvgPriceStr.substring(0, aAvgPriceStr.indexOf(".") + 3);
		}
		avgPriceTV.setText(aAvgPriceStr);

		// The dot's trade-volume value is scaled by 242 to pick a stick, so 0.5 gives index 121.
		// Indexes that reach the last element show an empty deal field.
		int index = (int) Math.floor(dotInfo.getTradeVolume() * 242);
		if (index < mKQN.getKqn().size() - 1) {
			double dealNum = mTradeNums.get(index).getHigh();
			builder.setLength(0);
			// Above 10000 the count is shown in 万 units with one decimal: 25000 becomes "2.5万手".
			if (dealNum > 10000) {
				builder.append(String.format("%.1f", dealNum / 10000)).append("万手");
			} else {
				builder.append(dealNum);
			}
			dealTV.setText(builder.toString());
		} else {
			dealTV.setText("");
		}
	}

	private void initView(View v) {
		mTimeSharingChart = (SlipAreaChart) v.findViewById(R.id.time_sharing);
		mVolumeChart = (ColoredSlipStickChart) v.findViewById(R.id.volume_chart);

		mAboveChartContainer = (FrameLayout) v.findViewById(R.id.ts_above_chart_container);
		mBelowChartContainer = (FrameLayout) v.findViewById(R.id.ts_below_chart_container);
		dotDetailLayout = (LinearLayout) v.findViewById(R.id.time_sharing_detail_ll);
		priceTV = (TextView) v.findViewById(R.id.time_sharing_price);
		undTV = (TextView) v.findViewById(R.id.time_sharing_und);
		dealTV = (TextView) v.findViewById(R.id.time_sharing_deal);
		avgPriceTV = (TextView) v.findViewById(R.id.time_sharing_avg_price);
		timeTV = (TextView) v.findViewById(R.id.time_sharing_detail_time);

		// Portrait passes chart clicks to this fragment's click handler. Only landscape installs
		// the cross listener, so only landscape shows the detail panel.
		if (portraitFlag) {
			mAboveChartContainer.setOnClickListener(this);
		} else {
			setListener();
		}
	}

	@Override
	protected int getClickedDataType() {
		return 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored at attach time, before onCreateView, so the listener and callbacks can reach the
		// activity's views and getters.
		mVActivity = (VActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void drawKlineTimeByTime() {

	}

	public void getTimeSharingData() {

		QuotationPostBody postBody = new QuotationPostBody();

		BD bd = new BD();
		// The request body asks for a single contract, holding only the current id.
		ArrayList<Integer> id_list = new ArrayList<Integer>();
		Log.i("info", "id=" + id);
		id_list.add(new Integer(id));
		bd.setId(id_list);

		postBody.setBd(bd);

		HD hd = new HD();
		hd.setPi(HD.FENSHI_PI);

		postBody.setHd(hd);

		// When encryption is on, the bd part is serialized to JSON and encrypted with the session
		// key, and the string replaces the object. If encrypt2Str throws, the plain JSON string is
		// sent as bd.
		if (app.isEncrypt()) {

			String bodyStr = JSON.toJSONString(postBody.getBd());
			if (bodyStr != null && bodyStr.length() > 0) {
				try {
					bodyStr = EncryptUtil.encrypt2Str(bodyStr, app.getSessionKey());
				} catch (Exception e) {
				}
				postBody.setBd(bodyStr);
			}
		}

		// Asynchronous request; both callbacks dismiss the loading dialog first.
		app.getApiService().getQuotationData(postBody, new Callback<RTResponse>() {

			@Override
			public void success(RTResponse myresponse, Response response) {

				dismissDialog();
				// Stops here if the fragment has left its activity, because the steps below use
				// the activity and its resources.
				if (!isDetached() && isAdded()) {
					String bodyStr = myresponse.getBd();
					if (bodyStr != null && bodyStr.length() > 0) {
						// Only a non-empty body is unzipped; an empty one is passed to the parser
						// as is.
						myresponse.setBd(ZipUtils.unzipRespBd(app, bodyStr));
					}
					mKQN = new RTQuoRespKQN(myresponse.getBd(), 1);
					klineList = mKQN.getKqn();
					// An empty list triggers another full request until loadCount exceeds the
					// bound.
					if (klineList.isEmpty()) {
						if (loadCount <= DEFAULT_RELOAD_TIMES) {
							loadCount++;
							getTimeSharingData();
						}
					} else {
						mClosingPrice = mVActivity.getmYRP();
						loadCount = 0;
						// The newest element feeds the header, then the listener bundle, and only
						// then are the charts drawn.
						openKLineElement = klineList.get(klineList.size() - 1);
						updateTopTitles(openKLineElement);
                        prepareDataToDisplay();
						resolveRespData();
					}
				}
			}
			@Override
			public void failure(RetrofitError error) {
				dismissDialog();
				// Shows the toast only while attached, since getActivity would otherwise return
				// nothing usable.
				if(isAdded()) {
					Toast.makeText(getActivity(), R.string.alert_fetch_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Copies the element into an RTQuotation for the header, with the element's close as N and its
	 * time formatted as "yyyy-MM-dd HH:mm:ss".
	 */
	private void updateTopTitles(KLineElement element) {
		RTQuotation quotation = new RTQuotation();
		quotation.setH(element.getH());
		quotation.setO(element.getO());
		quotation.setL(element.getL());
		quotation.setN(element.getC());
		quotation.setTr(element.getTr());
		quotation.setV(element.getV());
		quotation.setQt(CommonUtils.converDateToString(element.getQtDateTime(), "yyyy-MM-dd HH:mm:ss"));
		mVActivity.setOnDisplayData(quotation, false);
	}

	private void prepareDataToDisplay() {
		// Does nothing without a listener. It rereads the parsed list and reports the newest
		// element's close, volume and quote time.
		if (mLoadDoneListener != null) {
			klineList = mKQN.getKqn();
			int size = klineList.size();
			if (size != 0) {
				KLineElement lastQuo = klineList.get(size - 1);
				Bundle bundle = new Bundle();
				bundle.putDouble(CURRENT_PRICE, lastQuo.getC());
				bundle.putDouble(CURRENT_TRADE_VOLUME, lastQuo.getTr());
				// Drops the first eight characters of the quote-time string before passing it on.
				bundle.putString(CURRENT_TIME, lastQuo.getQt().substring(8));
				mLoadDoneListener.loadOK(bundle);
			}
		}

	}

	private void resolveRespData() {

		// Guarded because it is called from both the network callback and the touch listener,
		// either of which can fire after detachment.
		if (isAdded()) {
			closingPrice = (float) mVActivity.getmYRP();
			// resolveData must run before the getters below, which read what it computed. The
			// reference price passes through float first.
			dataResolve.resolveData(klineList, (float) closingPrice, id);
			mAvgPriceDV = dataResolve.getAvgPriceDV();
			mPriceDV = dataResolve.getPriceDV();

			// Without a parsed reply, the previous point count is kept.
			if (mKQN != null) {
				mDataNums = dataResolve.getDataNums(mKQN, id);
			}

			maxPrice = dataResolve.getMaxPrice();
			minPrice = dataResolve.getMinPrice();

			mTradeNums = dataResolve.getTradeNums();
			mMaxChangePrice = dataResolve.getMaxChangPrice();
			mMaxTradeNum = dataResolve.getMaxTradeNum();

			drawLineChart();

			drawStickChart();
		}
	}

	private void drawLineChart() {
		List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
		// Two lines share the chart: price in blue and average price in orange, each one density
		// unit wide.
		LineEntity<DateValueEntity> timeSharingData = new LineEntity<DateValueEntity>();
		timeSharingData.setTitle("HIGH");
		timeSharingData.setLineColor(mResources.getColor(R.color.blue));
		timeSharingData.setLineData(mPriceDV);
		timeSharingData.setLineWidth(mResources.getDisplayMetrics().density);
		lines.add(timeSharingData);

		LineEntity<DateValueEntity> aAvgPriceData = new LineEntity<DateValueEntity>();
		aAvgPriceData.setTitle("AVG");
		aAvgPriceData.setLineColor(mResources.getColor(R.color.orange));
		aAvgPriceData.setLineData(mAvgPriceDV);
		aAvgPriceData.setLineWidth(mResources.getDisplayMetrics().density);
		lines.add(aAvgPriceData);

		mTimeSharingChart.setDrawLastDataLine(true);
		mTimeSharingChart.setAxisXColor(0xFFCCCCCC);
		mTimeSharingChart.setAxisYColor(0xFFCCCCCC);
		mTimeSharingChart.setAxisWidth(1);

		mTimeSharingChart.setBorderColor(0xFFCCCCCC);
		mTimeSharingChart.setLongitudeFontSize(CommonUtils.setTextSizeInSp(8, getActivity()));
		mTimeSharingChart.setLatitudeFontSize(CommonUtils.setTextSizeInSp(8, getActivity()));
		mTimeSharingChart.setLongitudeFontColor(0xFF888888);
		mTimeSharingChart.setLatitudeColor(0xFFCCCCCC);
		mTimeSharingChart.setLatitudeFontColor(0xFF888888);
		mTimeSharingChart.setLongitudeColor(0xFFCCCCCC);
		mTimeSharingChart.setLongitudeWidth(1);
		mTimeSharingChart.setLatitudeWidth(1);
		mTimeSharingChart.setCenterLatitudeLineColor(0xFF000000);
		mTimeSharingChart.setHasTitlesBothSides(true);
		// The value range runs from maxPrice down to the reference price minus the largest change.
		mTimeSharingChart.setMaxChangPrice((float) mMaxChangePrice);
		mTimeSharingChart.setMaxValue(maxPrice);
		mTimeSharingChart.setClosingPrice(closingPrice);
		mTimeSharingChart.setMinValue(closingPrice - mMaxChangePrice);
		mTimeSharingChart.setCenterLatitudeNeddDashEffect(true);
		mTimeSharingChart.setDisableZoomGesture(true);

		// Landscape gets full axis labels and a long-press cross; portrait labels only the
		// extremes and ignores clicks.
		if (!portraitFlag) {
			mTimeSharingChart.setOnlyMaxAndMinValue(false);
			mTimeSharingChart.setDisplayCrossLongPressed(true);
		} else {
			mTimeSharingChart.setOnlyMaxAndMinValue(true);
			mTimeSharingChart.setClickProof(true);
		}

		mTimeSharingChart.setDisplayCrossXOnTouch(false);
		mTimeSharingChart.setDisplayCrossYOnTouch(false);
		mTimeSharingChart.setCrossLinesFontColor(mResources.getColor(R.color.red));
		mTimeSharingChart.setDisplayBorder(false);
		mTimeSharingChart.setDisplayFrom(0);
		// Shows all mDataNums points from index 0, with zooming disabled and a minimum of one
		// fewer point.
		mTimeSharingChart.setDisplayNumber(mDataNums);
		mTimeSharingChart.setLatitudeNum(4);
		mTimeSharingChart.setLongitudeNum(4);
		mTimeSharingChart.setMinDisplayNumber(mDataNums - 1);
		mTimeSharingChart.setDashLongitude(false);
		mTimeSharingChart.setDashLatitude(false);
		mTimeSharingChart.setCrossLinesColor(mResources.getColor(R.color.black));
		mTimeSharingChart.setDisplayLongitudeTitle(true);
		mTimeSharingChart.setDisplayLatitudeTitle(true);
		mTimeSharingChart.setDisplayLatitude(true);
		mTimeSharingChart.setDisplayLongitude(true);
		mTimeSharingChart.setDataQuadrantPaddingTop(8);
		mTimeSharingChart.setDataQuadrantPaddingBottom(8);
		mTimeSharingChart.setDataQuadrantPaddingLeft(0);
		mTimeSharingChart.setDataQuadrantPaddingRight(0);
		if (portraitFlag) {
			mTimeSharingChart.setAxisYTitleQuadrantWidth(0);
		} else {
			// In landscape the Y title area is sized to fit the widest label from calMaxWidth; in
			// portrait it gets no width.
			mTimeSharingChart.setAxisYTitleQuadrantWidth(CommonUtils.getYTitleWidth(8, calMaxWidth(), getActivity()));
		}
		mTimeSharingChart.setAxisXTitleQuadrantHeight(CommonUtils.getXTitleHeight(8, getActivity()));
		mTimeSharingChart.setAxisXPosition(1);
		mTimeSharingChart.setAxisYPosition(4);

		mTimeSharingChart.setLinesData(lines);
		// An invisible chart is shown first, so the check below then requests a redraw.
		if (mTimeSharingChart.getVisibility() == View.INVISIBLE) {
			mTimeSharingChart.setVisibility(View.VISIBLE);
		}
		if (mTimeSharingChart.getVisibility() == View.VISIBLE) {
			mTimeSharingChart.postInvalidate();
		}

		hasDrawChart = true;
	}

	/**
	 * Picks the widest of three candidate labels. For example, max volume 25000 becomes 2.5 and
	 * max price 10.5 becomes "10.50" (5 > 3 characters). A change of 0.5 on 10 gives "0.05", and 4
	 * + 2 > 5, so "0.05-%" is returned.
	 */
	private String calMaxWidth() {
		double textToCal = 0;
		if (mMaxTradeNum > 10000) {
			textToCal = mMaxTradeNum / 10000;
		} else {
			textToCal = mMaxTradeNum;
		}
		String label;
		if (String.format("%.2f", maxPrice).length() > String.format("%.1f", textToCal).length()) {
			label = String.format("%.2f", maxPrice);
		} else {
			label = String.format("%.2f", textToCal);
		}
		return String.format("%.2f", mMaxChangePrice / closingPrice).length() + 2 > label.length() ? new StringBuilder(
				String.format("%.2f", mMaxChangePrice / closingPrice)).append("-%").toString() : label;
	}

	private void drawStickChart() {
		mVolumeChart.setSlipStickChartUnclickable(true);
		mVolumeChart.setAxisXColor(0xFFCCCCCC);
		mVolumeChart.setAxisYColor(0xFFCCCCCC);
		mVolumeChart.setLatitudeColor(0xFF888888);
		mVolumeChart.setLongitudeColor(0xFF888888);
		mVolumeChart.setBorderColor(0xFF888888);
		mVolumeChart.setLatitudeFontColor(0xFF888888);
		mVolumeChart.setLatitudeNum(1);
		mVolumeChart.setLongitudeNum(4);
		mVolumeChart.setLongitudeWidth(1);
		mVolumeChart.setLatitudeWidth(1);
		// The range is fixed from 0 to the largest volume, with automatic range calculation turned
		// off.
		mVolumeChart.setMaxValue(mMaxTradeNum);
		mVolumeChart.setAutoCalcValueRange(false);
		mVolumeChart.setHasTitlesBothSides(true);
		mVolumeChart.setDisplayBorder(false);
		mVolumeChart.setMinValue(0);
		mVolumeChart.setDisplayFrom(0);
		// Shows mDataNums - 1 sticks out of a data size of mDataNums, with a minimum display of
		// mDataNums.
		mVolumeChart.setDisplayNumber(mDataNums - 1);
		mVolumeChart.setDisplayDataSize(mDataNums);

		mVolumeChart.setMinDisplayNumber(mDataNums);
		mVolumeChart.setZoomBaseLine(0);

		mVolumeChart.setDisplayLongitudeTitle(true);
		mVolumeChart.setDisplayLatitudeTitle(true);
		mVolumeChart.setDisplayTradeVolume(true);
		mVolumeChart.setLatitudeFontSize(CommonUtils.setTextSizeInSp(8, getActivity()));

		mVolumeChart.setDisplayLatitude(true);
		mVolumeChart.setDisplayLongitude(true);
		mVolumeChart.setDisplayCrossYOnTouch(false);
		mVolumeChart.setDashLatitude(false);
		mVolumeChart.setDataQuadrantPaddingTop(5);
		mVolumeChart.setDataQuadrantPaddingBottom(5);
		mVolumeChart.setDataQuadrantPaddingLeft(0);
		mVolumeChart.setDataQuadrantPaddingRight(0);
		if (portraitFlag) {
			mVolumeChart.setAxisYTitleQuadrantWidth(0);
		} else {
			mVolumeChart.setAxisYTitleQuadrantWidth(CommonUtils.getYTitleWidth(8, calMaxWidth(), getActivity()));
		}
		mVolumeChart.setAxisXTitleQuadrantHeight(CommonUtils.getXTitleHeight(8, getActivity()));
		mVolumeChart.setAxisXPosition(1);
		mVolumeChart.setAxisYPosition(4);
		mVolumeChart.setStickData(new ListChartData<IStickEntity>(mTradeNums));
		// Unlike the line chart, only one branch runs: an invisible chart is just made visible,
		// and a visible one is redrawn.
		if (mVolumeChart.getVisibility() == View.INVISIBLE) {
			mVolumeChart.setVisibility(View.VISIBLE);
		} else if (mVolumeChart.getVisibility() == View.VISIBLE) {
			mVolumeChart.postInvalidate();
		}
	}

	@Override
	protected boolean isUpdateLastestKLineData(RTQuotation quotation, int count, boolean reCalVolume) {
        return true;
	}

	private void resetQuotationVolume(KLineElement quotation) {
		// Replaces the quotation's volume with what exceeds the list's summed volume: for example,
		// 5000 minus a sum of 4200 leaves 800.
		quotation.setV(quotation.getV() - dataResolve.calSumVolume(klineList));
	}

	@Override
	public List<KLineElement> getKLineList() {
		// Returns the field itself, so callers see the list of the latest reply and share it with
		// this fragment.
		return klineList;
	}
}
