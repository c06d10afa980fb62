/*
 * Loads candlestick bars for one contract from the quotation service, keeps them in klineList, and
 * draws a price chart in the upper container and an indicator chart (MACD, volume, KDJ, RSI, WR or
 * DMI) in the lower one. getKlineDataFromServer sends a Retrofit request gated by isProcessData;
 * its success callback unzips the body into fromServerData, sets hasNewServerData and notifies the
 * CalAndDrawChartTask thread. That thread posts a Runnable to the inherited handler, which merges
 * the bars, rebuilds the price series through the shared DataResolve and redraws through
 * drawDataChart. Scroll and zoom callbacks on each chart write the shared window
 * (displayInitFromj, displayNum) and send a message to mThreadHandler, and calDataWhenTouchMove
 * then rescales the existing views without rebuilding them. onStart issues the first request and
 * starts the worker, and onStop ends the worker loop.
 */
package com.obreza.financialchart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.limc.androidcharts.common.IDataCursor;
import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.DotInfo;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.entity.ListChartData;
import cn.limc.androidcharts.event.IDisplayCursorListener;
import cn.limc.androidcharts.event.OnCrossDisplayListener;
import cn.limc.androidcharts.view.BOLLMASlipCandleStickChart;
import cn.limc.androidcharts.view.ColoredSlipStickChart;
import cn.limc.androidcharts.view.MACDChart;
import cn.limc.androidcharts.view.MASlipCandleStickChart;
import cn.limc.androidcharts.view.SlipCandleStickChart;
import cn.limc.androidcharts.view.SlipLineChart;
import cn.limc.androidcharts.view.SlipStickChart;

import com.alibaba.fastjson.JSON;
import com.obreza.financialchart.action.DataResolve;
import com.obreza.financialchart.model.BDWithKQN;
import com.obreza.financialchart.model.ChartConstants;
import com.obreza.financialchart.model.HD;
import com.obreza.financialchart.model.KLineElement;
import com.obreza.financialchart.model.RTQuotation;
import com.obreza.financialchart.model.RTQuotationRqst;
import com.obreza.financialchart.postbody.QuotationPostBody;
import com.obreza.financialchart.response.RTResponse;
import com.obreza.financialchart.timesharingmodel.RTQuoRespKQN;
import com.obreza.financialchart.utils.CommonUtils;
import com.obreza.financialchart.view.AmericaLineView;
import com.obreza.financialchart.view.BaseFragment;
import com.galvano.android.R;
import com.galvano.android.app.common.EncryptUtil;
import com.galvano.android.app.common.ZipUtils;
import com.galvano.android.app.ui.chart.VActivity;
import com.galvano.android.app.ui.chart.VActivityLand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the listener for the indicator radio groups, the host's line-style spinner, the charts'
 * cross-line display and their touch-move callbacks, so every user choice funnels back into the
 * same fields that the merge Runnable and drawDataChart read.
 */
public class KlineFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
	VActivityLand.OnLineTypeChangedListener,OnCrossDisplayListener,SlipStickChart.SelectSectionOnTouchMoveListener {

	private View rootView;
	
	/**
	 * Period codes sent as the request's kt value and compared by chooseTargetDateFormat,
	 * getClickedDataType and resolveTimeUnit; the comparison is case-sensitive, so "M" and "m" are
	 * different periods.
	 */
	public static final String K_LINE_TYPE_M="M";
	public static final String K_LINE_TYPE_Q="Q";
	public static final String K_LINE_TYPE_H="H";
	public static final String K_LINE_TYPE_D="d";
	public static final String K_LINE_TYPE_MON="m";
	public static final String K_LINE_TYPE_Y="y";
	
	/**
	 * Passed as the request's d value; every request made in this class uses DATA_ORDER_N.
	 */
	public static final String DATA_ORDER_P="P";
	public static final String DATA_ORDER_N="N";

	/**
	 * Keys under which the cursor listeners are registered, one for whichever view currently fills
	 * the upper container and one for the lower.
	 */
	private static final String ABOVE_CHART_KEY="above";
	private static final String BELOW_CHART_KEY="below";
	
	protected static final int CAL_DATA_DONE=11;
	//服务器返回的原始数据,交给mCalTask处理
	private volatile RTQuoRespKQN fromServerData;
	
	/**
	 * Oldest bar at index 0 and newest at the end: load-more results are inserted at the front and
	 * live refreshes append at the back. It is changed only inside the Runnable posted by the
	 * worker.
	 */
	private ArrayList<KLineElement> klineList=new ArrayList<KLineElement>();

	/**
	 * Y-axis bounds of the price chart for the visible window, refreshed by calCandleChartMMValue
	 * whenever the window moves.
	 */
	private double highLatitudeValue;
	private double lowLatitudeValue;
	
	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative one; maxPrice is
	 * overwritten from DataResolve before calMaxWidth formats it for label sizing.
	 */
	private double maxPrice=Double.MIN_VALUE;
	private double minPrice=Double.MAX_VALUE;
	
	/**
	 * Set by the volume chart paths; calMaxWidth also reads it, so the y-axis label width depends
	 * on the last volume maximum seen.
	 */
	private double maxTradeVolume=Double.MIN_NORMAL;
	private double minTradeVolume=Double.MAX_VALUE;
	
	/**
	 * Per-bar arrays produced by DataResolve.resolveKLineData, index-aligned with klineList and
	 * fed to every indicator calculation.
	 */
	private double[] mHighValues, mLowValues, mClosingPrices;
	
	/**
	 * 0 means no upper choice has been made yet and is treated like the MA choice; in the same way
	 * mBelowChartIndex 0 falls back to MACD in drawDataChart.
	 */
	private int mAboveChartType;
	private int mBelowChartIndex;
	
	/**
	 * Refilled in place by initChartData; setupStickChart hands a ListChartData over this list to
	 * the candle views.
	 */
	private List<IStickEntity> mOhlc=new ArrayList<IStickEntity>();
	
	private SlipLineChart slipLineChart;
	private MASlipCandleStickChart mCandleChart;
	private MACDChart macdChart;
	private ColoredSlipStickChart coloredStickChart;
	private AmericaLineView americaLineView;
	
	/**
	 * Chooses the merge path in the worker's Runnable: true replaces or appends the last bar,
	 * false prepends or replaces the whole list. Only drawKlineTimeByTime requests with true.
	 */
	private boolean isAppend;
	
	private ArrayList<IStickEntity> mMACDEntities;

	/**
	 * One of the VActivityLand line-type flags (K, closing or bamboo); -1 is drawn like K.
	 */
	private int mTypeSelected;

	private double[] mDifValueList;

	private double[] mDeaList;

	/**
	 * Filled by setupStickChart together with fontSize; drawLineChart and showTurnoverChart reuse
	 * these values, which is why drawDataChart draws the upper chart before the lower one.
	 */
	private float textHeight;

	private float textWidth;

	private List<DateValueEntity> mMA5Values;
	private List<DateValueEntity> mMA10Values;
	private List<DateValueEntity> mMA20Values;
	
	private FrameLayout mAboveChartContainer;
	private FrameLayout mBelowChartContainer;
	
	private LinearLayout dotDetailLayout;
	private TextView openTV;
	private TextView closeTV;
	private TextView lowTV;
	private TextView undTV;
	private TextView highTV;
	private TextView timeTV;

	/**
	 * Zoom-in limit for the lower charts; the candle charts use 50 instead.
	 */
	private static final int MIN_DISPLAY_NUM=20;
	/**
	 * Starts from the portrait or landscape default in ChartConstants and is then overwritten by
	 * every scroll or zoom callback, so all charts share one bar count.
	 */
	private int displayNum;
	
	protected boolean mIsMoving;
	
	/**
	 * Index in klineList of the first visible bar; every chart reads the same value so upper and
	 * lower charts stay aligned bar for bar.
	 */
	protected int displayInitFromj;
	private int fontSize;
	
	/**
	 * Recreated in each onStart; the thread object doubles as the monitor for the wait and notify
	 * hand-off with the response callback and onStop.
	 */
	private CalAndDrawChartTask mCalTask;
	private ArrayList<DateValueEntity> mUpList;
	private ArrayList<DateValueEntity> mDnList;
	
	
	//判断切换lineType时是否重复去服务器获取数据
	private String preKType;
	//当前请求的类型,和preKType对比
	private String curKType;
	
	/**
	 * True only while drawDataChart runs right after a merge or an explicit redraw, so
	 * showMACDChart recomputes MACD then and otherwise redraws from its cached arrays.
	 */
	volatile boolean isLoadedNewKlines=false;
	/**
	 * Request gate: set when a request is sent and cleared on failure, on an empty or late
	 * response, or in the finally of the merge.
	 */
	volatile boolean isProcessData=false;
	//有未合并的服务器数据时为true,由计算线程取走
	volatile boolean hasNewServerData=false;
	
	/**
	 * Set by the worker when it starts and cleared by onStop; the worker checks it at the loop
	 * head and again before waiting.
	 */
	public boolean isLoop;

	int current_index;
	
	/**
	 * Size of klineList just before the current merge; resetDisplayFromIndex uses it after a
	 * load-more and the append path uses it to find the last bar.
	 */
	private int preDataCount;
	
	/**
	 * Indicator arrays are kept so calProperMaxValue and calProperMinValue can rescale the lower
	 * chart on scroll without recomputing them.
	 */
	private double[] mRSI6;
	private double[] mRSI12;
	private double[] mRSI24;
	
	private double[] mdiPValueSet;
	private double[] mdiNValueSet;
	private double[] madxValueSet;
	private double[] madxrValueSet;

	private double[] mKValueList;
	private double[] mDValueList;
	private double[] mJValueList;
	
	private double[] mWRValues6;
	private double[] mWRValues12;

	/**
	 * 1 for a fresh load or live refresh, raised by one per load-more; a value of at most 1 makes
	 * the merge clear the list before inserting.
	 */
	private int klineDataFetchLoadCount=1;
	
	/**
	 * Holds intermediate results between calls: resolveKLineData must run first, and getters such
	 * as getmDifList return what the previous calculation stored.
	 */
	private DataResolve dataResolve=new DataResolve();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a VActivity or the cast throws ClassCastException; the line-type
		// listener set here is removed again in onDestroy.
		mVActivity = (VActivity) activity;
		mVActivity.setOnLineTypeChangedListener(this);
		mTypeSelected=mVActivity.getLineTypeInSpinner();
		mClosingPrice=mVActivity.getmYRP();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.kline_fragment, null);
		mBelowChartContainer=(FrameLayout) rootView.findViewById(R.id.kf_bottom_view_container);
		mAboveChartContainer=(FrameLayout) rootView.findViewById(R.id.kl_above_chart_container);
		// The first request uses this type, and the merge later copies curKType into preKType so
		// the two agree once data is shown.
		preKType=getArguments().getString("kLineTypeKey");
		//初始化MA均线类型
		if(getArguments().getInt("lineTypeInSpinnerKey")!=0){
			mTypeSelected=getArguments().getInt("lineTypeInSpinnerKey");
		}
		dotDetailLayout=(LinearLayout) rootView.findViewById(R.id.k_line_detail_ll);
		highTV=(TextView) rootView.findViewById(R.id.k_line_high);
		openTV=(TextView) rootView.findViewById(R.id.k_line_open);
		lowTV=(TextView) rootView.findViewById(R.id.k_line_low);
		closeTV=(TextView) rootView.findViewById(R.id.k_line_close);
		undTV=(TextView) rootView.findViewById(R.id.k_line_und);
		timeTV=(TextView) rootView.findViewById(R.id.k_line_detail_time);
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The request is sent before the worker starts. This is fine because the worker checks
		// hasNewServerData before its first wait.
		fetchDrawingData();
		// A new thread per start, because onStop ends the previous one's loop; the request above
		// may already be pending when it starts.
		mCalTask=new CalAndDrawChartTask();
		mCalTask.start();
	}

	protected void fetchDrawingData(){
		//重新加载最新数据,不再是加载更多
		klineDataFetchLoadCount=1;
		// Portrait hides the side radio groups, so the upper and lower charts stay at their
		// defaults and the upper container's click goes to this fragment's onClick; landscape
		// wires both radio groups and fetches the larger landscape count.
		if(portraitFlag){
			rootView.findViewById(R.id.side_bar_group).setVisibility(View.GONE);
			displayNum=ChartConstants.portraitDefaultNum;
			
			mAboveChartContainer.setOnClickListener(this);
			// Begins at the current time, so the request asks for the newest bars of the stored
			// period.
			getKlineDataFromServer(preKType,CommonUtils.converDateToString(new Date(), "yyyy-MM-dd HH:mm:ss"), ChartConstants.portraitFetchDataNum, DATA_ORDER_N);
		}else{
			RadioGroup aboveGroup=(RadioGroup) rootView.findViewById(R.id.kl_above_group);
			RadioGroup belowGroup=(RadioGroup) rootView.findViewById(R.id.kl_below_group);
			aboveGroup.setOnCheckedChangeListener(this);
			belowGroup.setOnCheckedChangeListener(this);
			
			displayNum=ChartConstants.landingDefaultNum;
			getKlineDataFromServer(preKType,CommonUtils.converDateToString(new Date(), "yyyy-MM-dd HH:mm:ss"), ChartConstants.landingFetchDataTotalNum, DATA_ORDER_N);
		}
	}

	//停止循环并唤醒计算线程,使其退出
	@Override
	public void onStop() {
		super.onStop();
		// Clearing isLoop before notify matters: the woken worker checks isLoop at the loop head
		// and exits. notify needs the mCalTask monitor, hence the synchronized block.
		isLoop=false;
		synchronized(mCalTask){
			mCalTask.notify();
		}
	}

	public void setCurrIndex(int index) {
		current_index=index;
	}
	
	/**
	 * Non-append form used by the first load, type switches and load-more.
	 */
	public void getKlineDataFromServer(String kType,String beginTime,int nums,String direction){
		getKlineDataFromServer(kType,beginTime,nums,direction,false);
	}
	/**
	 * K线图从服务器获取数据
	 * @param kType
	 * @param beginTime  起始日期
	 * @param nums
	 * @param direction
	 * @param isAppend
	 */
	public void getKlineDataFromServer(String kType,String beginTime,int nums,String direction,boolean isAppend) {
		// Only one request is in flight at a time, because isProcessData is cleared only after the
		// worker has merged the response, or when no merge follows (failure, empty or late
		// response). A call made while a request is pending is dropped silently.
		if(!isProcessData){
			// Set before anything else so that a second tap while this request is pending finds
			// the gate closed.
			isProcessData=true;
			// curKType records what was requested; preKType changes only after a merge, so the
			// failure callback can tell a repeat of the current type from a type switch.
			curKType=kType;
			QuotationPostBody postBody=new QuotationPostBody<>();
			BDWithKQN bd=new BDWithKQN();
			
			// id is an inherited field filled from the host's contract_id on every request.
			id=((VActivity)getActivity()).contract_id;
			
			// The body carries a list with exactly one request entry.
			ArrayList<RTQuotationRqst> rqsts=new ArrayList<RTQuotationRqst>(1);
			RTQuotationRqst rqst=new RTQuotationRqst();
			rqst.setId(id);
			rqst.setKt(kType);
			rqst.setB(beginTime);
			rqst.setC(nums);
			rqst.setD(direction);
			rqsts.add(rqst);
			bd.setKqn(rqsts);
			postBody.setBd(bd);
			
			// Stored on the fragment for the worker to read later; the request gate keeps it
			// matched to the single pending response.
			this.isAppend=isAppend;
			
			HD hd=new HD();
			// Marks the request for a compressed reply, which the success callback unzips before
			// parsing.
			hd.setPi(HD.COMPRESSED_KLINE_PI);
			postBody.setHd(hd);
			
			// With encryption on, the body part is serialised to JSON with fastjson, encrypted
			// with the session key and replaced by that string. If encryption throws, the
			// exception is swallowed and the unencrypted JSON string is set as the body.
			if(app.isEncrypt()){
				String bodyStr=JSON.toJSONString(postBody.getBd());
				if(bodyStr!=null&&bodyStr.length()>0){
					try {
						bodyStr=EncryptUtil.encrypt2Str(bodyStr, app.getSessionKey());
					} catch (Exception e) {}
					postBody.setBd(bodyStr);
				}
			}
			
			
			app.getApiService().getQuotationData(postBody, new retrofit.Callback<RTResponse>() {
				@Override
				public void success(RTResponse myresponse, Response response) {
					// Runs before the isAdded check so the progress dialog closes even if the
					// fragment has been detached.
					dismissDialog();
					if (isAdded()) {
						String bodyStr=myresponse.getBd();
						if(bodyStr!=null&&bodyStr.length()>0){
							// The reply body is decompressed and written back into the response
							// before RTQuoRespKQN parses it.
							bodyStr=ZipUtils.unzipRespBd(app, bodyStr);
							myresponse.setBd(bodyStr);
						}
						// Responses with an empty kqn list don't wake the worker; they release
						// isProcessData here.
						fromServerData=new RTQuoRespKQN(myresponse.getBd());
						if(fromServerData.getKqn()!=null&&fromServerData.getKqn().size()>0){
							// notify needs the mCalTask monitor, and setting hasNewServerData
							// under the same lock the worker holds when it checks the flag before
							// waiting means the signal cannot slip in between that check and the
							// wait.
							synchronized (mCalTask) {
								hasNewServerData=true;
								mCalTask.notify();	
							}
						}else{
							isProcessData=false;
						}
					}else{
						// Detached fragment: nothing will merge the reply, so the gate is released
						// here.
						isProcessData=false;
					}
				}
				@Override
				public void failure(RetrofitError arg0) {
					// A failed load-more of the same type undoes the count increment from
					// touchToLoadMore (a failed first load or live refresh leaves it at 1). A failed
					// type switch clears preKType instead, so the next selection is not seen as a
					// repeat.
					if(TextUtils.equals(curKType, preKType)){
						if(klineDataFetchLoadCount>1){
							klineDataFetchLoadCount--;
						}
					}else{
						preKType=null;
					}
					// isLoadedNewKlines is also cleared so no later draw mistakes this attempt for
					// fresh data.
					dismissDialog();
					isLoadedNewKlines=false;
					isProcessData=false;
					if(isAdded()){
						// getActivity is only used while attached, as a detached fragment has no
						// activity for the toast.
						Toast.makeText(getActivity(),R.string.alert_fetch_failed, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
	}
	
	/**
	 * Copies the newest bar into an RTQuotation, with the close going into N and the time
	 * formatted as a string, and hands it to the host's header; the merge calls this even when
	 * redrawing is skipped.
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
		//顶部更新最新值
		mVActivity.setOnDisplayData(quotation, false);
	}

	/**
	 * Redraws both containers from the current fields. Above: BOLL draws the band chart, MA or 0
	 * draws the MA candle chart, any other value leaves the upper view as is. The upper chart goes
	 * first because setupStickChart sets the font size and label width the lower charts reuse.
	 */
	protected void drawDataChart(){
		if(isAdded()){
			if(mAboveChartType == VActivityLand.INDEX_BUTTON_BOLL){
				showBollChartInstead();
			}else if(mAboveChartType == VActivityLand.INDEX_BUTTON_MA || mAboveChartType == 0){
				drawMASlipCandleStickChart(mTypeSelected);
			}
			
			if(mBelowChartIndex != 0){
				whichPartToDraw(mBelowChartIndex);
			}else{
				showMACDChart();
			}
		}
	}
	
	/**
	 * Maps a stored button index to its drawing method; the MA entry forces the plain K style, and
	 * unknown indices draw nothing.
	 */
	private void whichPartToDraw(int entry) {
		switch (entry) {
		case VActivityLand.INDEX_BUTTON_BOLL:
			showBollChartInstead();
			break;
		case VActivityLand.INDEX_BUTTON_MA:
			drawMASlipCandleStickChart(VActivityLand.FLAG_LINE_TYPE_K);
			break;
		case VActivityLand.INDEX_BUTTON_TURNOVER:
			showTurnoverChart();
			break;
		case VActivityLand.INDEX_BUTTON_MACD:
			showMACDChart();
			break;
		case VActivityLand.INDEX_BUTTON_KDJ:
			showKDJChart();
			break;
		case VActivityLand.INDEX_BUTTON_RSI:
			showRSIChart();
			break;
		case VActivityLand.INDEX_BUTTON_WR:
			showWRChart();
			break;
		case VActivityLand.INDEX_BUTTON_DMI:
			showDMIChart();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resolves the whole list (0 to size), takes the high, low and close arrays and the candle
	 * entities, builds MA5, MA10 and MA20, then bounds the visible window. It must run after
	 * resetDisplayFromIndex so the bounds match the new window.
	 */
	private void initChartData(ArrayList<KLineElement> klineList){
		dataResolve.resolveKLineData(klineList, curKType, 0, klineList.size());
		
		mHighValues =dataResolve.getKLineHighValue();
		mLowValues = dataResolve.getKLineLowValue();
		mClosingPrices = dataResolve.getmClosingPrices();
		mOhlc.clear();  
		mOhlc.addAll(dataResolve.getmKLineEntities());
		
		mMA5Values= dataResolve.initMA(5);
		mMA10Values=dataResolve.initMA(10);
		mMA20Values=dataResolve.initMA(20);
		
		calCandleChartMMValue();
	}
	
	/**
	 * Fresh load: show the last displayNum bars, e.g. 300 bars and displayNum 60 give 240. After
	 * load-more the old bars now start at preDataCount's former position shifted by the inserted
	 * count; e.g. preDataCount 300 and 600 bars give 600-300-5 = 295, five of the new bars before
	 * the join.
	 */
	protected void resetDisplayFromIndex(){
		int keLineSize=klineList.size();
		if(klineDataFetchLoadCount<=1){
			if(keLineSize>=displayNum){
				displayInitFromj=keLineSize-displayNum;
			}else{
				displayInitFromj=0;
			}
		}else{
			//加载更多后,从新加载的数据末尾往前5根开始显示
			if(keLineSize>=preDataCount+5){
				displayInitFromj=keLineSize-preDataCount-5;
			}else{
				displayInitFromj=0;
			}
		}
		if(displayInitFromj<0){
			displayInitFromj=0;
		}
	}
	
	
	
	/**
	 * Bounds the window of displayNum bars starting at displayInitFromj; both candle views and the
	 * bamboo view read highLatitudeValue and lowLatitudeValue right after this call.
	 */
	protected void calCandleChartMMValue(){
		dataResolve.calMaxAndMinValueInKLine(displayInitFromj, displayNum);
		
		highLatitudeValue =dataResolve.getHighLatitudeValue();
		lowLatitudeValue =dataResolve.getLowLatitudeValue();
		
		maxPrice =dataResolve.getMaxPrice();
	}
	
	/**
	 * DIF, DEA and MACD are rebuilt only after a merge or explicit redraw; the DEA step reads the
	 * DIF list DataResolve stored in the call just before, so the order of these calls matters.
	 */
	protected void showMACDChart() {
		if(isLoadedNewKlines){
			mDifValueList=dataResolve.getAllDifValues(mClosingPrices);
			mDeaList=dataResolve.getAllDeaValues(dataResolve.getmDifList());
			dataResolve.calMACDValues(mDifValueList,mDeaList);
			mMACDEntities=dataResolve.getmMACDEntities();
		}
		drawMACDChart(calMACDMaxValue());
	}

	/**
	 * Returns the larger magnitude so the chart can be drawn from -max to +max with zero in the
	 * middle; e.g. a window max of 0.8 and min of -1.2 gives 1.2.
	 */
	protected double calMACDMaxValue() {
		dataResolve.calMACDMaxAndMinValue(mDifValueList,mDeaList,displayInitFromj,displayNum);
		return Math.max(Math.abs(dataResolve.getmMaxMACDValue()), Math.abs(dataResolve.getmMinMACDValue()));
	}
	
	/**
	 * K or -1 draws MA lines over candles; closing adds a closing-price line and turns on the
	 * chart's closing flag; bamboo hands over to the AmericaLineView and returns. Any other value
	 * draws candles with no lines.
	 */
	private void drawMASlipCandleStickChart(int lineTypeSelected) {
		List<LineEntity<DateValueEntity>> lines=null;
		boolean closingLineFlag=false;
		if(lineTypeSelected==VActivityLand.FLAG_LINE_TYPE_K||lineTypeSelected==-1){
			lines=addMALineChart();
		}else if(lineTypeSelected==VActivityLand.FLAG_LINE_TYPE_CLOSING){
			lines=addMALineChart();
			lines.addAll(drawClosingLineChart());
			closingLineFlag=true;
		}else if(lineTypeSelected==VActivityLand.FLAG_LINE_TYPE_BAMBOO){
			drawAmericalineView(mAboveChartType);
			return;
		}
		//避免重复添加,清空所有view
		mAboveChartContainer.removeAllViews();
		mCandleChart = new MASlipCandleStickChart(getActivity());
		// Kept invisible until setupStickChart has configured it; that method then switches it to
		// VISIBLE.
		mCandleChart.setVisibility(View.INVISIBLE);
		mAboveChartContainer.addView(mCandleChart);
		
		mCandleChart.setMaxValue(highLatitudeValue);
		mCandleChart.setMinValue(lowLatitudeValue);
		
		setupStickChart(lines,mCandleChart,closingLineFlag);
		// Landscape only: in portrait the chart is made unclickable, so neither the touch-move nor
		// the cursor listener is attached.
		if(!portraitFlag){
			mCandleChart.setOnSelectSectionOnTouchMoveListener(this);
		}
		
		if(!portraitFlag){
		mCandleChart.addOnDisplayCursorListener(ABOVE_CHART_KEY, new IDisplayCursorListener() {
			@Override
			public void onCursorChanged(IDataCursor dataCursor,
					int displayFrom, int displayNumber) {
				// A displayNumber of -1 marks the end of a gesture and clears mIsMoving; any other
				// value records the new window and asks the handler to rescale. While mIsMoving is
				// true, the merge updates data without redrawing.
				if(displayNumber==-1){
					mIsMoving=false;
				}else{
					mIsMoving=true;
					displayInitFromj=displayFrom;
					displayNum=displayNumber;
					mThreadHandler.sendEmptyMessage(CAL_MA_LINE_ABOVE);
				}
					System.out.println("listener mIsMoving ==="+mIsMoving);
			}
		});
		}
		
	}

	/**
	 * The overlay follows the upper choice: MA or 0 adds the MA lines, BOLL computes the bands
	 * here and widens the y range to contain them. The band lists are local, so they are not
	 * stored in mUpList and mDnList.
	 */
	private void drawAmericalineView(int mainChart) {
		mAboveChartContainer.removeAllViews();
		americaLineView=new AmericaLineView(getActivity());
		mAboveChartContainer.addView(americaLineView);
		
		americaLineView.setMaxValue(highLatitudeValue);
		americaLineView.setMinValue(lowLatitudeValue);
		
		if(mainChart==VActivityLand.INDEX_BUTTON_MA||mainChart==0){
			setupStickChart(addMALineChart(),americaLineView,false);
		}else if(mainChart==VActivityLand.INDEX_BUTTON_BOLL){
			ArrayList<Double> mbs=(ArrayList<Double>) dataResolve.getAvgs20();
			ArrayList<Double> mdList=dataResolve.calBollMD(mClosingPrices, mbs, 20);
			
			ArrayList<DateValueEntity> upList=dataResolve.calBollUPList(mbs, mdList);
			ArrayList<DateValueEntity> dnList=dataResolve.calBollDNList(mbs, mdList);
			double upValue = dataResolve.calBollMaxUpValue(upList,displayInitFromj,displayNum);
			double dnValue = dataResolve.calBollMinDownValue(dnList,displayInitFromj,displayNum);
			// Whichever bound is wider wins, e.g. a price high of 105 and an upper band of 107
			// give a maximum of 107.
			americaLineView.setMaxValue(highLatitudeValue>upValue?highLatitudeValue:upValue);
			americaLineView.setMinValue(lowLatitudeValue<dnValue?lowLatitudeValue:dnValue);
			setupStickChart(addBollLines(upList, dnList),americaLineView,false);
		}
		
		if(!portraitFlag){
			americaLineView.setOnSelectSectionOnTouchMoveListener(this);
		}
		
		// Unlike the candle chart, this cursor listener is registered in both orientations.
		americaLineView.addOnDisplayCursorListener(ABOVE_CHART_KEY, new IDisplayCursorListener() {
			@Override
			public void onCursorChanged(IDataCursor dataCursor,
					int displayFrom, int displayNumber) {
				if(displayNumber!=-1){
					displayInitFromj=displayFrom;
					displayNum=displayNumber;
					mThreadHandler.sendEmptyMessage(CAL_AMC_LINE_ABOVE);
				}
			}
		});
		
	}

	/**
	 * Shared setup for every candle-type view. It also recomputes fontSize, textHeight and
	 * textWidth, which later lower charts read, and applies the shared window. Passing null lines
	 * leaves the chart's lines as they were.
	 */
	protected void setupStickChart(List<LineEntity<DateValueEntity>> lines,SlipCandleStickChart chart,boolean closingLineFlag){
		if(lines!=null){
			chart.setLinesData(lines);
		}

		fontSize=CommonUtils.setTextSizeInSp(8, getActivity());
		textHeight=CommonUtils.getXTitleHeight(8, getActivity());
		// The label width is measured on the longer of the price and volume samples from
		// calMaxWidth.
		textWidth=CommonUtils.getYTitleWidth(9,calMaxWidth(), getActivity());
		
		chart.setMoveToLetfEnd(false);
		chart.setMoveRightIsForbidden(false);
		
		chart.setDisplayKLine(true);
		chart.setDisplayKlineDetail(true);
		chart.setDisplayCrossLongPressed(true);
		chart.setCrossLinesColor(Color.BLACK);//十字的黑颜色
		chart.setDrawLastDataLine(true);
		//X轴数据格式
		chart.setAxisXDateTargetFormat(chooseTargetDateFormat());
		
		chart.setDisplayAxisX(true);
		
		chart.setAxisXColor(Color.GRAY);
		chart.setAxisYColor(Color.GRAY);
		chart.setLatitudeColor(Color.GRAY);
		chart.setLongitudeColor(Color.GRAY);
		
		chart.setBorderColor(Color.BLACK);
		
		chart.setLongitudeFontColor(Color.GRAY);
		chart.setLatitudeFontColor(Color.GRAY);
		chart.setPositiveStickFillColor(mResources.getColor(R.color.red));
		chart.setNegativeStickFillColor(mResources.getColor(R.color.green));
	    
		chart.setCrossStarColor(Color.BLACK);//十字星颜色
		chart.setDashLatitude(false);//横线实线
		chart.setDashLongitude(false);//纵线实线
		chart.setLatitudeWidth(1);//横向网格宽度
		chart.setLongitudeWidth(1);//纵向
		
		chart.setCrossLinesFontColor(mResources.getColor(R.color.orange));//追踪值颜色
		chart.setDisplayCrossXOnTouch(false);
		chart.setDisplayCrossYOnTouch(false);
		chart.setOnCrossDisplayListener(this);//十字线追踪监听
	    
		chart.setLatitudeNum(4);
		chart.setLongitudeNum(4);
		
		chart.setLatitudeFontSize(fontSize);
		chart.setLongitudeFontSize(fontSize);
		
		chart.setAxisXTitleQuadrantHeight(textHeight);
		chart.setAxisYTitleQuadrantWidth(textWidth);
		
		chart.setDisplayBorder(false);
		chart.setDisplayFrom(displayInitFromj); 
		chart.setDisplayNumber(displayNum);
				
		// The candle views stop zooming in at 50 bars, while the lower charts stop at
		// MIN_DISPLAY_NUM.
		chart.setMinDisplayNumber(50);
		chart.setZoomBaseLine(2);//缩放基线
		
		chart.setDisplayLongitudeTitle(true);//纵坐标批注
		chart.setDisplayLatitudeTitle(true);//横坐标批注
		chart.setDisplayLatitude(true);//横向网格
		chart.setDisplayLongitude(true);//纵向网格
		chart.setDataQuadrantPaddingTop(5);
		chart.setDataQuadrantPaddingBottom(5);
		chart.setDataQuadrantPaddingLeft(0);
		chart.setDataQuadrantPaddingRight(0);
		chart.setAxisXPosition(1);
		chart.setAxisYPosition(4);
		if(portraitFlag){
			chart.setSlipStickChartUnclickable(true);
		}
		
		if(closingLineFlag){
			chart.setClosingFlag(true);
		}
		
		// The candle data is the list initChartData last filled.
		chart.setStickData(new ListChartData<IStickEntity>(mOhlc));
		
		// A view created invisible is revealed here; one already visible is redrawn through
		// postInvalidate.
		if(chart.getVisibility()==View.INVISIBLE){
			chart.setVisibility(View.VISIBLE);
		}else if(chart.getVisibility()==View.VISIBLE){
			chart.postInvalidate();
		}
	}

	/**
	 * curKType must be set by a request before this runs, because a switch on a null String throws
	 * NullPointerException; a type outside the six constants yields null.
	 */
	private String chooseTargetDateFormat() {
		String targetFormattern = null;
		switch(curKType){
		case K_LINE_TYPE_M:
			targetFormattern="MM/dd HH:mm";
			break;
		case K_LINE_TYPE_Q:
			targetFormattern="MM/dd HH:mm";
			break;
		case K_LINE_TYPE_H:
			targetFormattern="MM/dd HH:mm";
			break;
		case K_LINE_TYPE_D:
			targetFormattern="yyyy/MM/dd";
			break;
		case K_LINE_TYPE_MON:
			targetFormattern="MM";
			break;
		case K_LINE_TYPE_Y:
			targetFormattern="yyyy";
			break;
		}
		
		return targetFormattern;
	}

	/**
	 * Returns a new list holding a single blue line of closing prices, so callers can append it to
	 * their MA or band lines.
	 */
	private List<LineEntity<DateValueEntity>>drawClosingLineChart() {
		List<LineEntity<DateValueEntity>> lines=new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> closingLineEntity=new LineEntity<DateValueEntity>();
		closingLineEntity.setTitle("收盘线");
		closingLineEntity.setLineColor(mResources.getColor(R.color.blue));
		closingLineEntity.setLineData(dataResolve.convertToLineData(mClosingPrices));
		closingLineEntity.setLineWidth(2);
		lines.add(closingLineEntity);
		return lines;
	}

	/**
	 * Uses the MA lists built by initChartData, so it draws stale averages if called before a
	 * merge has run.
	 */
	protected List<LineEntity<DateValueEntity>> addMALineChart() {
		List<LineEntity<DateValueEntity>> lines=new ArrayList<LineEntity<DateValueEntity>>();
		
		LineEntity<DateValueEntity> MA5=new LineEntity<DateValueEntity>();
		
		MA5.setTitle("MA5");
		MA5.setLineColor(mResources.getColor(R.color.purple));
		MA5.setLineData(mMA5Values);
		MA5.setLineWidth(2);
		lines.add(MA5);
		
		LineEntity<DateValueEntity> MA10=new LineEntity<DateValueEntity>();
		MA10.setTitle("MA10");
		MA10.setLineWidth(2);
		MA10.setLineColor(Color.DKGRAY);
		MA10.setLineData(mMA10Values);
		lines.add(MA10);
		
		LineEntity<DateValueEntity> MA20=new LineEntity<DateValueEntity>();
		MA20.setTitle("MA20");
		MA20.setLineWidth(2);
		MA20.setLineColor(mResources.getColor(R.color.teal));
		MA20.setLineData(mMA20Values);
		lines.add(MA20);
		return lines;
	}

	/**
	 * Returns a sample string for sizing y-axis labels: the formatted price if it is longer, else
	 * the volume. E.g. price 1234.56 ("1234.56", 7 chars) against volume 25000 ("25000.00", 8
	 * chars) picks volume, and since 25000 > 10000 it is divided by 1000, giving "25.0".
	 */
	private String calMaxWidth() {
		return String.format("%.2f", maxPrice).length()>String.format("%.2f", maxTradeVolume).length()?String.format("%.2f", maxPrice):String.format("%.1f", maxTradeVolume>10000.00?(maxTradeVolume/1000.00):maxTradeVolume);
	}


	/**
	 * Builds a new MACD view each call, filling the container; the range is made symmetric from
	 * maxValue, and the scroll listener is added only in landscape.
	 */
	private void drawMACDChart(double maxValue) {
		mBelowChartContainer.removeAllViews();
		macdChart= new MACDChart(getActivity());
		FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		macdChart.setLayoutParams(params);
		mBelowChartContainer.addView(macdChart);
		
		macdChart.setMoveToLetfEnd(false);
		macdChart.setMoveRightIsForbidden(false);
		
		macdChart.setDisplayKLine(true);
		macdChart.setDisplayKlineDetail(true);
		macdChart.setDisplayCrossLongPressed(true);
		macdChart.setDashLatitude(false);
		
		macdChart.setMaxValue(maxValue);
		macdChart.setMinValue(-maxValue);
		macdChart.setDisplayBorder(false);
		
		macdChart.setDisplayCrossXOnTouch(false);
		macdChart.setDisplayCrossYOnTouch(false);
		macdChart.setLatitudeNum(2);
		macdChart.setLongitudeNum(4);
		macdChart.setDisplayFrom(displayInitFromj);
		macdChart.setDisplayNumber(displayNum);
		macdChart.setMinDisplayNumber(MIN_DISPLAY_NUM);
		macdChart.setZoomBaseLine(0);
		
		macdChart.setAxisXColor(Color.LTGRAY);
		macdChart.setAxisYColor(Color.LTGRAY);
		macdChart.setLatitudeColor(Color.GRAY);
		macdChart.setLongitudeColor(Color.GRAY);
		macdChart.setBorderColor(Color.LTGRAY);
		macdChart.setLongitudeFontColor(Color.GRAY);
		macdChart.setLatitudeFontColor(Color.GRAY);
		macdChart.setMacdDisplayType(1);
		macdChart.setPositiveStickColor(mResources.getColor(R.color.red));
		macdChart.setNegativeStickColor(mResources.getColor(R.color.green));
		macdChart.setMacdLineColor(Color.CYAN);
		macdChart.setDeaLineColor(mResources.getColor(R.color.orange));
		macdChart.setDiffLineColor(mResources.getColor(R.color.blue));
		
		macdChart.setDataQuadrantPaddingTop(5);
		macdChart.setDataQuadrantPaddingBottom(5);
		macdChart.setDataQuadrantPaddingLeft(0);
		macdChart.setDataQuadrantPaddingRight(0);
		// The label width is measured here directly instead of reusing textWidth.
		macdChart.setAxisYTitleQuadrantWidth(CommonUtils.getYTitleWidth(9, calMaxWidth(), getActivity()));
		macdChart.setAxisXTitleQuadrantHeight(0);
		
		macdChart.setLatitudeFontSize(CommonUtils.setTextSizeInSp(8, getActivity()));
		macdChart.setLongitudeFontSize(CommonUtils.setTextSizeInSp(8, getActivity()));
		
		macdChart.setAxisXPosition(1);
		macdChart.setAxisYPosition(4);
		
		// Uses the entities from the most recent calMACDValues run.
		macdChart.setStickData( new ListChartData<IStickEntity>(mMACDEntities));
		
		macdChart.invalidate();
		
		if(!portraitFlag){
			macdChart.addOnDisplayCursorListener(BELOW_CHART_KEY, new IDisplayCursorListener() {
				@Override
				public void onCursorChanged(IDataCursor dataCursor,
						int displayFrom, int displayNumber) {
					if(displayNumber!=-1){
						displayInitFromj=displayFrom;
						displayNum=displayNumber;
						mThreadHandler.sendEmptyMessage(CAL_MACD_BELOW);
					}
				}
			});
		}
	}

	public int getDisplayNum() {
		return displayNum;
	}

	public void setDisplayNum(int displayNum) {
		this.displayNum = displayNum;
	}
	
	/**
	 * Maps the current period to a numeric code for the base class: H 3, Q 2, M 1, d 4, m 5, y 6,
	 * and -1 for anything else.
	 */
	@Override
	protected int getClickedDataType() {
		int type=-1;
		switch(curKType){
		case K_LINE_TYPE_H:
			type=3;
			break;
		case K_LINE_TYPE_Q:
			type=2;
			break;
		case K_LINE_TYPE_M:
			type=1;
			break;
		case K_LINE_TYPE_D:
			type=4;
			break;
		case K_LINE_TYPE_MON:
			type=5;
			break;
		case K_LINE_TYPE_Y:
			type=6;
			break;
		}
		return type;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.boll:
			mAboveChartType=VActivityLand.INDEX_BUTTON_BOLL;
			showBollChartInstead();
			break;
		case R.id.ma:
			mAboveChartType=VActivityLand.INDEX_BUTTON_MA;
			drawMASlipCandleStickChart(mTypeSelected);
			break;
		case R.id.turnover:
			mBelowChartIndex=VActivityLand.INDEX_BUTTON_TURNOVER;
			showTurnoverChart();
			break;
		case R.id.macd:
			mBelowChartIndex=VActivityLand.INDEX_BUTTON_MACD;
			showMACDChart();
			break;
		case R.id.kdj:
			mBelowChartIndex=VActivityLand.INDEX_BUTTON_KDJ;
			showKDJChart();
			break;
		case R.id.rsi:
			mBelowChartIndex=VActivityLand.INDEX_BUTTON_RSI;
			showRSIChart();
			break;
		case R.id.wr:
			mBelowChartIndex=VActivityLand.INDEX_BUTTON_WR;
			showWRChart();
			break;
		case R.id.dmi:
			mBelowChartIndex=VActivityLand.INDEX_BUTTON_DMI;
			showDMIChart();
			break;
		}
	}

	/**
	 * Builds DMI from TR, the plus DM of the highs and the minus DM of the lows, with period 12
	 * for DI and ADX, then ADXR from ADX. The four series become the lower line chart, scaled over
	 * the visible window.
	 */
	private void showDMIChart() {
		double[] trValueSet=dataResolve.calDMITRValues(mHighValues, mLowValues, mClosingPrices);
		double[] dmPValueSet=dataResolve.calDMIDMValues(mHighValues, null, true);
		// The minus-DM call receives the plus-DM array as its second argument and false as its
		// flag, while the plus-DM call passed null and true.
		double[] dmNValueSet=dataResolve.calDMIDMValues(mLowValues, dmPValueSet, false);
		
		mdiPValueSet=dataResolve.calDMIDIValues(dmPValueSet,trValueSet,12);
		mdiNValueSet=dataResolve.calDMIDIValues(dmNValueSet,trValueSet,12);
		madxValueSet=dataResolve.calDMIADXValues(mdiPValueSet,mdiNValueSet,12);
		madxrValueSet=dataResolve.calDMIAdxrValues(madxValueSet);
		
		double maxValue=calMaxValue(mdiPValueSet,mdiNValueSet,madxValueSet,madxrValueSet);
		
		double minValue=calMinValue(mdiPValueSet,mdiNValueSet,madxValueSet,madxrValueSet);

		drawLineChart(dataResolve.convertToLineData(mdiPValueSet),dataResolve.convertToLineData(mdiNValueSet),dataResolve.convertToLineData(madxValueSet),dataResolve.convertToLineData(madxrValueSet),maxValue,minValue);
	}

	/**
	 * WR over periods 6 and 12 gives two lines; the third and fourth slots of drawLineChart are
	 * left null.
	 */
	private void showWRChart() {
		mWRValues6=dataResolve.calWRValues(mHighValues, mLowValues, mClosingPrices, 6);
		ArrayList<DateValueEntity> wrEntities6=dataResolve.convertToLineData(mWRValues6);
		
		mWRValues12=dataResolve.calWRValues(mHighValues, mLowValues, mClosingPrices, 12);
		ArrayList<DateValueEntity> wrEntities12=dataResolve.convertToLineData(mWRValues12);
		
		double maxValue=calMaxValue(mWRValues6,mWRValues12);
		
		double minValue=calMinValue(mWRValues6,mWRValues12);

		drawLineChart(wrEntities6,wrEntities12,null,null,maxValue,minValue);
	}

	/**
	 * RSI for periods 6, 12 and 24, each from its own up/down split of the closing prices.
	 */
	private void showRSIChart() {
		List<ArrayList<Double>> undSet=dataResolve.calRSIUnDValue(mClosingPrices, 6);
		mRSI6=dataResolve.calRSIValues(undSet);
		
		List<ArrayList<Double>> undSet12=dataResolve.calRSIUnDValue(mClosingPrices, 12);
		mRSI12=dataResolve.calRSIValues(undSet12);
		
		List<ArrayList<Double>> undSet24=dataResolve.calRSIUnDValue(mClosingPrices, 24);
		mRSI24=dataResolve.calRSIValues(undSet24);

		
		double maxValue=calMaxValue(mRSI6,mRSI12,mRSI24);

		double minValue=calMinValue(mRSI6,mRSI12,mRSI24);

		drawLineChart(dataResolve.convertToLineData(mRSI6),dataResolve.convertToLineData(mRSI12),dataResolve.convertToLineData(mRSI24),null,maxValue,minValue);
		
	}

	/**
	 * Computes Bollinger bands from the 20-bar averages and the deviation over 20 bars and stores
	 * them in mUpList and mDnList, which the BOLL scroll case reuses. Line styles follow
	 * drawMASlipCandleStickChart, bamboo again handing over to the AmericaLineView.
	 */
	private void showBollChartInstead() {
		boolean closingLineFlag=false;
		
		ArrayList<Double> mbs=(ArrayList<Double>) dataResolve.getAvgs20();
		ArrayList<Double> mdList=dataResolve.calBollMD(mClosingPrices, mbs, 20);
		
		mUpList=dataResolve.calBollUPList(mbs, mdList);
		mDnList=dataResolve.calBollDNList(mbs, mdList);
		
		List<LineEntity<DateValueEntity>> lines=null;
		if(mTypeSelected==VActivityLand.FLAG_LINE_TYPE_K||mTypeSelected==-1){
			lines=addBollLines(mUpList, mDnList);
		}else if(mTypeSelected==VActivityLand.FLAG_LINE_TYPE_CLOSING){
			lines=addBollLines(mUpList, mDnList);
			lines.addAll(drawClosingLineChart());
			closingLineFlag=true;
		}else if(mTypeSelected==VActivityLand.FLAG_LINE_TYPE_BAMBOO){
			drawAmericalineView(mAboveChartType);
			return;
		}
		//避免重复添加,清空所有view
		mAboveChartContainer.removeAllViews();
		mCandleChart = new BOLLMASlipCandleStickChart(getActivity());
		mAboveChartContainer.addView(mCandleChart);
		mCandleChart.setLinesData(lines);
		// The y range is widened to contain both bands over the visible window, not only the
		// prices.
		double upValue = dataResolve.calBollMaxUpValue(mUpList,displayInitFromj,displayNum);
		double dnValue = dataResolve.calBollMinDownValue(mDnList,displayInitFromj,displayNum);
		mCandleChart.setMaxValue(highLatitudeValue>upValue?highLatitudeValue:upValue);
		mCandleChart.setMinValue(lowLatitudeValue<dnValue?lowLatitudeValue:dnValue);
		if(!portraitFlag){
			mCandleChart.setOnSelectSectionOnTouchMoveListener(this);
		}
		
		setupStickChart(lines,mCandleChart,closingLineFlag);
		
		// This cursor listener is attached whatever the orientation; -1 again marks the end of a
		// gesture.
		mCandleChart.addOnDisplayCursorListener(ABOVE_CHART_KEY, new IDisplayCursorListener() {
			
			@Override
			public void onCursorChanged(IDataCursor dataCursor, int displayFrom,
					int displayNumber) {
				if(displayNumber==-1){
					mIsMoving=false;
				}else{
					mIsMoving=true;
					displayInitFromj=displayFrom;
					displayNum=displayNumber;
					mThreadHandler.sendEmptyMessage(CAL_BOLL_LINE_ABOVE);
				}
					System.out.println("listener mIsMoving ==="+mIsMoving);
			}
		});
		
	}

	/**
	 * Returns three lines: the MA20 series as the middle line, the lower band and the upper band.
	 */
	protected List<LineEntity<DateValueEntity>> addBollLines(ArrayList<DateValueEntity> upList,ArrayList<DateValueEntity> dnList){
		List<LineEntity<DateValueEntity>> lines=new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> MA20=new LineEntity<DateValueEntity>();
		MA20.setTitle("MA"+"20");
		MA20.setLineColor(mResources.getColor(R.color.teal));
		MA20.setLineData(mMA20Values);
		lines.add(MA20);
		
		LineEntity<DateValueEntity> LOWER=new LineEntity<DateValueEntity>();
		LOWER.setTitle("LOWER");
		LOWER.setLineColor(Color.DKGRAY);
		LOWER.setLineData(dnList);
		lines.add(LOWER);
		
		LineEntity<DateValueEntity> UPPER=new LineEntity<DateValueEntity>();
		UPPER.setTitle("UPPER");
		UPPER.setLineColor(mResources.getColor(R.color.purple));
		UPPER.setLineData(upList);
		lines.add(UPPER);
		
		return lines;
	}

	/**
	 * KDJ with a 9-bar RSV; K comes from RSV, D from K, and J from K and D, so the calls must run
	 * in this order.
	 */
	private void showKDJChart() {
		double[] rsvList = dataResolve.calKdjRsvValues(mHighValues, mLowValues, mClosingPrices, 9);
		mKValueList = dataResolve.calKdjKValues(rsvList);
		mDValueList = dataResolve.calKdjDValue(mKValueList);
		mJValueList = dataResolve.calKdjJValues(mKValueList, mDValueList);
		
		double maxValue=calMaxValue(mKValueList,mDValueList,mJValueList);
		
		double minValue=calMinValue(mKValueList,mDValueList,mJValueList);
		
		drawLineChart(dataResolve.converKDJKValue(mKValueList),dataResolve.converKDJKValue(mDValueList),dataResolve.converKDJKValue(mJValueList),null,maxValue,minValue);
	}

	/**
	 * Minimum over the visible window across 2, 3 or 4 arrays; any other count returns 0. E.g.
	 * k=20, d=15, j=30: k<d fails, then d<j picks 15.
	 */
	protected double calMinValue(double[]...valueList) {
		double minValue=0;
		if(valueList.length==3){
			double k = dataResolve.calMinValue(valueList[0],displayInitFromj,displayNum);
			double d = dataResolve.calMinValue(valueList[1],displayInitFromj,displayNum);
			double j = dataResolve.calMinValue(valueList[2],displayInitFromj,displayNum);
			minValue=k<d?k<j?k:j:d<j?d:j;
		}else if(valueList.length==2){
			double oneValues = dataResolve.calMinValue(valueList[0],displayInitFromj,displayNum);
			double towValues = dataResolve.calMinValue(valueList[1],displayInitFromj,displayNum);
			minValue=oneValues<towValues?oneValues:towValues;
		}else if(valueList.length==4){
			double oneValues = dataResolve.calMinValue(valueList[0],displayInitFromj,displayNum);
			double towValues = dataResolve.calMinValue(valueList[1],displayInitFromj,displayNum);
			double threeValues = dataResolve.calMinValue(valueList[2],displayInitFromj,displayNum);
			minValue=oneValues<towValues?oneValues<threeValues?oneValues:threeValues:towValues<threeValues?towValues:threeValues;
			double fourValues = dataResolve.calMinValue(valueList[3],displayInitFromj,displayNum);
			minValue=Math.min(minValue, fourValues);
		}
		return minValue;
	}

	/**
	 * Maximum over the visible window across 2, 3 or 4 arrays; any other count returns 0. E.g.
	 * k=80, d=70, j=95: k>d holds, k>j fails, so 95.
	 */
	protected double calMaxValue(double[]...valueList) {
		double maxValue=0;
		if(valueList.length==3){
			double k = dataResolve.calMaxValue(valueList[0],displayInitFromj,displayNum);
			double d = dataResolve.calMaxValue(valueList[1],displayInitFromj,displayNum);
			double j = dataResolve.calMaxValue(valueList[2],displayInitFromj,displayNum);
			maxValue=k>d?k>j?k:j:d>j?d:j;
		}else if(valueList.length==2){
			double oneValues = dataResolve.calMaxValue(valueList[0],displayInitFromj,displayNum);
			double twoValues = dataResolve.calMaxValue(valueList[1],displayInitFromj,displayNum);
			maxValue=oneValues>twoValues?oneValues:twoValues;
		}else if(valueList.length==4){
			double oneValues = dataResolve.calMaxValue(valueList[0],displayInitFromj,displayNum);
			double towValues = dataResolve.calMaxValue(valueList[1],displayInitFromj,displayNum);
			double threeValues = dataResolve.calMaxValue(valueList[2],displayInitFromj,displayNum);
			
			maxValue=oneValues>towValues?oneValues>threeValues?oneValues:threeValues:towValues>threeValues?towValues:threeValues;
			double fourValues = dataResolve.calMaxValue(valueList[3],displayInitFromj,displayNum);
			maxValue=Math.max(maxValue, fourValues);
		}
		return maxValue;
	}

	/**
	 * Replaces the lower view with a line chart of up to four series, skipping null ones. The
	 * titles HIGH, LOW, MID and "..." are fixed by position whatever indicator is shown.
	 */
	protected void drawLineChart(List<DateValueEntity> valueList1,List<DateValueEntity> valueList2,List<DateValueEntity> valueList3,List<DateValueEntity> valueList4,double maxValue,double minValue) {
		slipLineChart = new SlipLineChart(getActivity());
		mBelowChartContainer.removeAllViews();
		mBelowChartContainer.addView(slipLineChart);
		List<LineEntity<DateValueEntity>> lines=new ArrayList<LineEntity<DateValueEntity>>();
		if(valueList1!=null){
			LineEntity<DateValueEntity> lineDataK=new LineEntity<DateValueEntity>();
			lineDataK.setTitle("HIGH");
			lineDataK.setLineColor(mResources.getColor(R.color.red));
			lineDataK.setLineData(valueList1);
			lines.add(lineDataK);
		}
		if(valueList2!=null){
			LineEntity<DateValueEntity> lineDataD=new LineEntity<DateValueEntity>();
			lineDataD.setTitle("LOW");
			lineDataD.setLineColor(mResources.getColor(R.color.green));
			lineDataD.setLineData(valueList2);
			lines.add(lineDataD);
		}
		if(valueList3!=null){
			LineEntity<DateValueEntity> lineDataJ=new LineEntity<DateValueEntity>();
			lineDataJ.setTitle("MID");
			lineDataJ.setLineColor(mResources.getColor(R.color.blue));
			lineDataJ.setLineData(valueList3);
			lines.add(lineDataJ);
		}
		if(valueList4!=null){
			LineEntity<DateValueEntity> lineData4=new LineEntity<DateValueEntity>();
			lineData4.setTitle("...");
			lineData4.setLineColor(mResources.getColor(R.color.brown));
			lineData4.setLineData(valueList4);
			lines.add(lineData4);
		}
		
		slipLineChart.setLatitudeNum(2);
		slipLineChart.setLongitudeNum(4);
		slipLineChart.setDashLatitude(false);
		slipLineChart.setDashLongitude(false);
		//和MACDChart一样追踪值不显示
		slipLineChart.setDisplayCrossXOnTouch(false);
		slipLineChart.setDisplayCrossYOnTouch(false);

		slipLineChart.setAxisXColor(Color.LTGRAY);
		slipLineChart.setAxisYColor(Color.LTGRAY);
		slipLineChart.setBorderColor(Color.LTGRAY);
		slipLineChart.setLongitudeFontSize(fontSize);
		slipLineChart.setLongitudeFontColor(Color.GRAY);
		slipLineChart.setLatitudeColor(Color.GRAY);
		slipLineChart.setLatitudeFontColor(Color.GRAY);
		slipLineChart.setLatitudeFontSize(fontSize);
		slipLineChart.setLongitudeColor(Color.GRAY);
		// The ratio is the spread over the sum, e.g. max 90 and min 10 give 80/100 = 0.8, and the
		// midpoint 50 is passed as the closing price.
		slipLineChart.setMaxChangPrice((float) ((maxValue-minValue)/(maxValue+minValue)));
		slipLineChart.setMaxValue(maxValue);
		slipLineChart.setMinValue(minValue);
		slipLineChart.setClosingPrice((maxValue+minValue)/2);
		
		slipLineChart.setDisplayFrom(displayInitFromj);
		slipLineChart.setDisplayNumber(displayNum);
		slipLineChart.setMinDisplayNumber(MIN_DISPLAY_NUM);
		slipLineChart.setZoomBaseLine(0);
		slipLineChart.setDisplayBorder(false);
		
		slipLineChart.setDisplayLongitudeTitle(false);//纵坐标批注
		slipLineChart.setDisplayLatitudeTitle(true);
		slipLineChart.setDisplayLatitude(true);
		slipLineChart.setDisplayLongitude(true);
		slipLineChart.setDataQuadrantPaddingTop(5);
		slipLineChart.setDataQuadrantPaddingBottom(5);
		slipLineChart.setDataQuadrantPaddingLeft(0);
		slipLineChart.setDataQuadrantPaddingRight(0);
		slipLineChart.setAxisYTitleQuadrantWidth(textWidth);
		slipLineChart.setAxisXTitleQuadrantHeight(0);
		
		slipLineChart.setAxisXPosition(1);
		slipLineChart.setAxisYPosition(4);
		if(portraitFlag){
			slipLineChart.setClickProof(true);
		}
		slipLineChart.setLinesData(lines);
		
		
		if(slipLineChart.getVisibility()==View.GONE){
			slipLineChart.setVisibility(View.VISIBLE);
		}else{
			slipLineChart.postInvalidate();
		}
		
		if(!portraitFlag){
			slipLineChart.addOnDisplayCursorListener(BELOW_CHART_KEY, new IDisplayCursorListener() {
				
				@Override
				public void onCursorChanged(IDataCursor dataCursor,
						int displayFrom, int displayNumber) {
					if(displayNumber!=-1){
						displayInitFromj=displayFrom;
						displayNum=displayNumber;
						mThreadHandler.sendEmptyMessage(CAL_LINE_DATA_BELOW);
					}
				}
			});
		}

	}
	
	/**
	 * Rescale bound for the current lower line chart using the cached indicator arrays; MACD and
	 * volume are rescaled elsewhere, and any other index gives 0.
	 */
	private double calProperMaxValue(){
		double max=0.00;
		switch(mBelowChartIndex){
		case VActivityLand.INDEX_BUTTON_KDJ:
			max=calMaxValue(mKValueList,mDValueList,mJValueList);
			break;
		case VActivityLand.INDEX_BUTTON_RSI:
			max=calMaxValue(mRSI6,mRSI12,mRSI24);
			break;
		case VActivityLand.INDEX_BUTTON_WR:
			max=calMaxValue(mWRValues6,mWRValues12);
			break;
		case VActivityLand.INDEX_BUTTON_DMI:
			max=calMaxValue(mdiPValueSet,mdiNValueSet,madxValueSet,madxrValueSet);
			break;
		}
		return max;
	}
	
	private double calProperMinValue(){
		double min=0.00;
		switch(mBelowChartIndex){
		case VActivityLand.INDEX_BUTTON_KDJ:
			min=calMinValue(mKValueList,mDValueList,mJValueList);
			break;
		case VActivityLand.INDEX_BUTTON_RSI:
			min=calMinValue(mRSI6,mRSI12,mRSI24);
			break;
		case VActivityLand.INDEX_BUTTON_WR:
			min=calMinValue(mWRValues6,mWRValues12);
			break;
		case VActivityLand.INDEX_BUTTON_DMI:
			min=calMinValue(mdiPValueSet,mdiNValueSet,madxValueSet,madxrValueSet);
			break;
		}
		return min;
	}

	/**
	 * Volume bars use the maximum over the visible window and a floor of 0, while the colored
	 * entities cover the whole list. This chart is unclickable in both orientations.
	 */
	private void showTurnoverChart() {
		dataResolve.calMaxAndMinNumInVolume(displayInitFromj, displayNum);
		
		maxTradeVolume=dataResolve.getMaxTradeNum();
		List<IStickEntity> colorStickEntitys=dataResolve.getColorStickEntities(klineList);
		
		mBelowChartContainer.removeAllViews();
		coloredStickChart = new ColoredSlipStickChart(getActivity());
		mBelowChartContainer.addView(coloredStickChart);
		
		coloredStickChart.setSlipStickChartUnclickable(true);
		
		coloredStickChart.setAxisXColor(mResources.getColor(R.color.black));
		coloredStickChart.setAxisYColor(mResources.getColor(R.color.black));
		coloredStickChart.setLatitudeColor(mResources.getColor(R.color.gray));
		coloredStickChart.setLongitudeColor(mResources.getColor(R.color.gray));
		coloredStickChart.setBorderColor(mResources.getColor(R.color.black));
		coloredStickChart.setLatitudeFontColor(mResources.getColor(R.color.black));
		coloredStickChart.setLatitudeFontSize(fontSize);
		
		coloredStickChart.setDisplayTradeVolume(true);
		coloredStickChart.setLatitudeNum(0);
		coloredStickChart.setLongitudeNum(4);
		coloredStickChart.setMaxValue(maxTradeVolume);
		coloredStickChart.setMinValue(0);
		coloredStickChart.setDisplayFrom(displayInitFromj);
		coloredStickChart.setDisplayNumber(displayNum);
		coloredStickChart.setMinDisplayNumber(MIN_DISPLAY_NUM);
		coloredStickChart.setDisplayDataSize(colorStickEntitys.size());
		
		coloredStickChart.setDisplayBorder(false);
		coloredStickChart.setStickSpacing(3);
		coloredStickChart.setZoomBaseLine(2);
		coloredStickChart.setDashLatitude(false);
		coloredStickChart.setDisplayLongitudeTitle(true);//纵坐标批注
		coloredStickChart.setDisplayLatitudeTitle(true);
		coloredStickChart.setDisplayLatitude(true);
		coloredStickChart.setDisplayLongitude(true);
		coloredStickChart.setDataQuadrantPaddingTop(5);
		coloredStickChart.setDataQuadrantPaddingBottom(5);
		coloredStickChart.setDataQuadrantPaddingLeft(0);
		coloredStickChart.setDataQuadrantPaddingRight(0);
		coloredStickChart.setAxisYTitleQuadrantWidth(textWidth);
		coloredStickChart.setAxisXTitleQuadrantHeight(0);
		coloredStickChart.setAxisXPosition(1);
		coloredStickChart.setAxisYPosition(4);
		coloredStickChart.setStickData( new ListChartData<IStickEntity>(colorStickEntitys));
		
		if(coloredStickChart.getVisibility()==View.INVISIBLE){
			coloredStickChart.setVisibility(View.VISIBLE);
		}else if(coloredStickChart.getVisibility()==View.VISIBLE){
			coloredStickChart.invalidate();
		}
		if(!portraitFlag){
			coloredStickChart.addOnDisplayCursorListener(BELOW_CHART_KEY, new IDisplayCursorListener() {
				
				@Override
				public void onCursorChanged(IDataCursor dataCursor,
						int displayFrom, int displayNumber) {
					if(displayNumber!=-1){
						displayInitFromj=displayFrom;
						displayNum=displayNumber;
						mThreadHandler.sendEmptyMessage(CAL_CANDLE_DATA_BELOW);
					}
				}
			});
		}
	}

	@Override
	public void onNewValueSelected(int lineTypeSelected) {//9收盘线,10均线,11美国线
		switch(lineTypeSelected){
		case VActivityLand.FLAG_LINE_TYPE_CLOSING:
			mTypeSelected=VActivityLand.FLAG_LINE_TYPE_CLOSING;
			break;
		case VActivityLand.FLAG_LINE_TYPE_K:
			mTypeSelected=VActivityLand.FLAG_LINE_TYPE_K;
			break;
		case VActivityLand.FLAG_LINE_TYPE_BAMBOO:
			mTypeSelected=VActivityLand.FLAG_LINE_TYPE_BAMBOO;
			break;
		}
		if(mAboveChartType==VActivityLand.INDEX_BUTTON_MA||mAboveChartType==0){
			drawMASlipCandleStickChart(mTypeSelected);
		}else if(mAboveChartType==VActivityLand.INDEX_BUTTON_BOLL){
			showBollChartInstead();
		}
	
	}
	
	@Override
	public void crossDisplay(boolean isDisplay, DotInfo dotInfo) {
		// mIsDisplay is an inherited field the merge reads to decide whether to skip redrawing.
		mIsDisplay=isDisplay;
		if(isDisplay){
			//显示十字线时显示该点详情
			showUpAndDownDetails(dotInfo);
		}else{
			//隐藏详情并重新绘制图表
			hideUpAndDownDetails();
			// Closing the cross line triggers a full redraw, MACD included, so data merged while
			// the cross was visible becomes shown.
			isLoadedNewKlines=true;
			drawDataChart();
			isLoadedNewKlines=false;
			
		}
	}

	/**
	 * Shows the detail row in place of the host's category group and spinner and colours each
	 * price against the open. The change is (close-open)/open*100, e.g. open 100 and close 102.5
	 * give "+2.50%"; an open of 0 yields a non-finite value since double division does not throw.
	 */
	private void showUpAndDownDetails(DotInfo dotInfo) {
		if(dotDetailLayout.getVisibility()==View.GONE){
			dotDetailLayout.setVisibility(View.VISIBLE);
			
			mVActivity.categoryRG.setVisibility(View.GONE);
			mVActivity.spinner.setVisibility(View.GONE);
		}
		timeTV.setText(CommonUtils.convertMinsToDateString(dotInfo.getTime(), chooseTargetDateFormat()));
		redOrGreen(dotInfo.getHigh(),dotInfo.getOpen(),highTV);
		highTV.setText(String.format("%.2f", dotInfo.getHigh()));
		openTV.setTextColor(mResources.getColor(R.color.gray));
		openTV.setText(String.format("%.2f", dotInfo.getOpen()));
		redOrGreen(dotInfo.getLow(),dotInfo.getOpen(),lowTV);
		lowTV.setText(String.format("%.2f", dotInfo.getLow()));
		redOrGreen(dotInfo.getClose(),dotInfo.getOpen(),closeTV);
		closeTV.setText(String.format("%.2f", dotInfo.getClose()));
		StringBuilder sBuilder=new StringBuilder();
		if(dotInfo.getClose()>dotInfo.getOpen()){
			undTV.setTextColor(mResources.getColor(R.color.red));
			sBuilder.append("+");
		}else if(dotInfo.getClose()<dotInfo.getOpen()){
			undTV.setTextColor(mResources.getColor(R.color.green));
		}else{
			undTV.setTextColor(mResources.getColor(R.color.gray));
		}
		sBuilder.append(String.format("%.2f",(dotInfo.getClose()-dotInfo.getOpen())/dotInfo.getOpen()*100)).append("%");
		undTV.setText(sBuilder.toString());
	}

	/**
	 * Red when above the reference, grey when equal, green when below.
	 */
	private void redOrGreen(double value, double lastValue, TextView view) {
		if(value>lastValue){
			view.setTextColor(mResources.getColor(R.color.red));
		}else if(value==lastValue){
			view.setTextColor(mResources.getColor(R.color.gray));
		}else{
			view.setTextColor(mResources.getColor(R.color.green));
		}
	}

	/**
	 * Restores the host's category group and spinner only if the detail row was actually showing.
	 */
	private void hideUpAndDownDetails() {
		if(dotDetailLayout.getVisibility()==View.VISIBLE){
			dotDetailLayout.setVisibility(View.GONE);
			
			mVActivity.categoryRG.setVisibility(View.VISIBLE);
			mVActivity.spinner.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public float[] touchMove(int displayFrom, int displayNumber) {
		return null;
	}

	@Override
	public float[] touchZoom(int displayFrom, int displayNumber) {
		return null;
	}

	/**
	 * Loads older bars only while the count is at least landingFetchDataTotalNum and below
	 * loadMoreDataTimes times that; e.g. with 300 and 3 that is 300 to 899 bars. The request
	 * starts at the oldest bar's time, and the count is raised before sending so the merge keeps
	 * and prepends.
	 */
	@Override
	public void touchToLoadMore(int touchToMoveAction, String moveToFormat) {
		int totalSize=klineList.size();
		if(totalSize>=ChartConstants.landingFetchDataTotalNum&&totalSize<ChartConstants.loadMoreDataTimes*ChartConstants.landingFetchDataTotalNum){
			klineDataFetchLoadCount++;
			mIsMoving=false;
			getKlineDataFromServer(curKType,CommonUtils.RESP_DATE_FORMAT_FORMAT.get().format(klineList.get(0).getQtDateTime()), ChartConstants.landingFetchDataTotalNum, DATA_ORDER_N);
		}else{
			Toast.makeText(getActivity(), R.string.alert_no_more_data, Toast.LENGTH_SHORT).show();
			// With no more data to load the charts are redrawn from what is held, under the same
			// fromServerData monitor the merge Runnable uses.
			handler.post(new Runnable() {

				@Override
				public void run() {
					synchronized (fromServerData) {
						try{
							preKType=curKType;
							// Set so showMACDChart recomputes during this draw; the finally clears
							// it even though exceptions are swallowed.
							isLoadedNewKlines=true;
							drawDataChart();
						}catch(Exception e){
						}finally{
							isLoadedNewKlines=false;
						}
					}
				}
			});
		}
	}
	
	@Override
	protected boolean isUpdateLastestKLineData(RTQuotation quotation, int count, boolean reCalVolume) {
		// Accepts every update; no argument is read.
		return true;
	}
	
	/**
	 * Period length passed to timeChanged during an append: 1 for M, 15 for Q, 0 for any other
	 * type. Live appends are only requested for M and Q.
	 */
	private int resolveTimeUnit(){
		int timeUnit=0;
		switch(curKType){
		case K_LINE_TYPE_M:
			timeUnit=1;
			break;
		case K_LINE_TYPE_Q:
			timeUnit=15;
			break;
		}
		return timeUnit;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the line-type listener set in onAttach so the host no longer calls into this
		// fragment.
		mVActivity.setOnLineTypeChangedListener(null);
	}

	//处理图表滑动和缩放后发来的消息
	@Override
	protected void calDataWhenTouchMove(Message msg) {
		// Each case rescales the view that sent it, from cached data, without rebuilding; the
		// messages come only from that view's own cursor listener, so the matching field is
		// already set.
		switch(msg.what){
		case CAL_MA_LINE_ABOVE://均线蜡烛图
			calCandleChartMMValue();
			mCandleChart.setDisplayFrom(displayInitFromj);
			mCandleChart.setDisplayNumber(displayNum);
			mCandleChart.setMaxValue(highLatitudeValue);
			mCandleChart.setMinValue(lowLatitudeValue);
			mCandleChart.postInvalidate();
			break;
		case CAL_CANDLE_DATA_BELOW://成交量
			dataResolve.calMaxAndMinNumInVolume(displayInitFromj, displayNum);
			maxTradeVolume=dataResolve.getMaxTradeNum();
			
			coloredStickChart.setDisplayFrom(displayInitFromj);
			coloredStickChart.setDisplayNumber(displayNum);
			coloredStickChart.setMaxValue(maxTradeVolume);
			coloredStickChart.postInvalidate();
			break;
		// Reuses the band lists stored by showBollChartInstead and widens the range to contain
		// them, as in the full draw.
		case CAL_BOLL_LINE_ABOVE://布林线
		{
			calCandleChartMMValue();
			
			mCandleChart.setDisplayFrom(displayInitFromj);
			mCandleChart.setDisplayNumber(displayNum);
			
			double upValue = dataResolve.calBollMaxUpValue(mUpList,displayInitFromj,displayNum);
			double dnValue = dataResolve.calBollMinDownValue(mDnList,displayInitFromj,displayNum);
			mCandleChart.setMaxValue(highLatitudeValue>upValue?highLatitudeValue:upValue);
			mCandleChart.setMinValue(lowLatitudeValue<dnValue?lowLatitudeValue:dnValue);
			mCandleChart.postInvalidate();
			break;
		}
		case CAL_LINE_DATA_BELOW://指标折线图
		{
			// The bounds are read from the arrays of whichever indicator mBelowChartIndex names.
			slipLineChart.setMaxValue(calProperMaxValue());
			slipLineChart.setMinValue(calProperMinValue());
			slipLineChart.setDisplayFrom(displayInitFromj);
			slipLineChart.setDisplayNumber(displayNum);
			slipLineChart.postInvalidate();
			break;
		}
		case CAL_MACD_BELOW://MACD
		{
			// Recomputed over the new window and applied symmetrically, as in showMACDChart.
			double maxMACDValue=calMACDMaxValue();
			macdChart.setMaxValue(maxMACDValue);
			macdChart.setMinValue(-maxMACDValue);
			macdChart.setDisplayNumber(displayNum);
			macdChart.setDisplayFrom(displayInitFromj);
			macdChart.postInvalidate();
			break;
		}
		// The bamboo view is rescaled with the price bounds alone.
		case CAL_AMC_LINE_ABOVE://美国线
			calCandleChartMMValue();
			americaLineView.setDisplayFrom(displayInitFromj);
			americaLineView.setDisplayNumber(displayNum);
			americaLineView.setMaxValue(highLatitudeValue);
			americaLineView.setMinValue(lowLatitudeValue);
			americaLineView.postInvalidate();
			break;
		}
	}

	@Override
	public List<KLineElement> getKLineList(){
		return klineList;
	}

	@Override
	public void drawKlineTimeByTime() {
		// Live refresh only for the M and Q periods: one bar from now with append on, and it is
		// dropped if another request is still pending.
		if(K_LINE_TYPE_M.equals(preKType)||K_LINE_TYPE_Q.equals(preKType)){
			getKlineDataFromServer(preKType,CommonUtils.converDateToString(new Date(), "yyyy-MM-dd HH:mm:ss"), 1, DATA_ORDER_N,true);
		}
	}
	
	/**
	 * Worker that only hands merges to the inherited handler; it does no chart work itself. It
	 * loops without waiting until hasNewServerData is set, clears it, posts one merge and then
	 * waits on its own monitor for the next response or for onStop.
	 */
	class CalAndDrawChartTask extends Thread{
		@Override
		public void run() {
			isLoop = true;
			while (isLoop) {
				//数据未到时一直轮询
				if (klineList == null||!hasNewServerData) {
					continue;
				}
				// Cleared before posting so one response is posted once; a reply arriving after
				// this sets it again and is picked up on the next pass.
				hasNewServerData=false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (fromServerData) {
							try {
								// Recording the merged type here is what lets a later type
								// selection be recognised as a repeat.
								preKType=curKType;
								preDataCount=klineList.size();
								if(isAppend){
									//追加时同一时间段的最后一根K线被替换
									KLineElement element=fromServerData.getKqn().get(0);
									if(!timeChanged(element,klineList.get(preDataCount-1),resolveTimeUnit())){
										klineList.remove(preDataCount-1);
									}else{
										displayInitFromj++;
									}
									
									klineList.add(element);
									
								}else{
									// A fresh load replaces the list; a load-more keeps it, and in
									// both cases the reply goes in at index 0 as the older bars.
									if (klineDataFetchLoadCount<=1) {
										klineList.clear();
									}
									klineList.addAll(0,fromServerData.getKqn());
									resetDisplayFromIndex();
								}
								
								// The header always gets the newest bar, even when the redraw
								// below is skipped.
								updateTopTitles(klineList.get(klineList.size()-1));
								
								System.out.println("successs mIsMoving ==="+mIsMoving);
								// When the cross line is shown or the chart is being dragged, the
								// indicators are rebuilt from the merged data but the views are not
								// redrawn. isProcessData is cleared so the next fetch can still start.
								if(mIsDisplay||mIsMoving){//显示十字线或正在滑动时不重绘图表
									initChartData(klineList);
									isProcessData=false;
									return;
								}
								initChartData(klineList);
								System.out.println("kline size="+klineList.size());
								System.out.println(displayInitFromj);
								// Set so showMACDChart recomputes MACD from the new closes during
								// this draw.
								isLoadedNewKlines=true;
								drawDataChart();
							} catch (Exception e) {
								e.printStackTrace();
								isLoadedNewKlines=false;
							}finally{
								isLoadedNewKlines=false;
								isProcessData=false;
							}
						}
					}
				});
				// onStop may have cleared the flag while the merge was being posted; the loop then
				// ends without waiting.
				if(!isLoop){
					break;
				}
				synchronized (mCalTask) {
					try {
						// wait() is called on the thread object itself, which is the mCalTask
						// monitor held here. It wakes when the response callback or onStop calls
						// notify on mCalTask; a response that came since the post is not waited for.
						if(!hasNewServerData){
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
