/*
 * Abstract base for chart fragments that ties live quotes, a refresh timer and an optional worker
 * thread to the fragment lifecycle. onCreate shows a loading dialog and reads the k-line type from
 * mVActivity. onStart registers for push data, starts the worker thread in landscape only and
 * schedules a Timer that calls drawKlineTimeByTime; onStop cancels the timer, unregisters and
 * quits the thread. Each pushed body is decoded with Gson, split on ';' and parsed, and the record
 * whose id matches this fragment's id goes to mLoadDoneListener.
 */
package com.obreza.financialchart.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obreza.financialchart.BaseActivity;
import com.obreza.financialchart.model.ChartConstants;
import com.obreza.financialchart.model.KLineElement;
import com.obreza.financialchart.model.PushBody;
import com.obreza.financialchart.model.RTQuotation;
import com.obreza.financialchart.postbody.QuotationPostBody;
import com.obreza.financialchart.utils.CommonUtils;
import com.obreza.financialchart.utils.QuotationUtils;
import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.ui.chart.VActivity;
import com.galvano.android.app.ui.chart.VActivityLand;
import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AppContext.OnPushDataReceiveListener
{
	public static final String TITLE = "title";
	public static final String TURN_OVER_KEY = "turnOverKey";
	public static final int CAL_MA_LINE_ABOVE = 1;
	public static final int CAL_CANDLE_DATA_BELOW = 2;

	public static final String BUTTON_INDEX_KEY = "index_key";
	public static final String DOUBLE = "double_key";
	public static final String DATA_KEY = "data_key";

	public static final int CAL_BOLL_LINE_ABOVE = 3;
	public static final int CAL_LINE_DATA_BELOW = 4;
	public static final int CAL_MACD_BELOW = 5;
	//	 美线
	public static final int CAL_AMC_LINE_ABOVE = 6;

	// counter
	private int count;
	// 数据计算线程
	private HandlerThread mHanderThread;
	// 数据计算handler
	protected Handler mThreadHandler;
	// K线类型（月、日等）
	private String mKLineType;
	private Timer timer;
	protected String titleName;
	// 请求附加体
	QuotationPostBody postBody = new QuotationPostBody();
	protected Handler handler;
	// 应用程序实例
	protected AppContext app;
	protected Pattern mSemicolonPattern;
	protected Resources mResources;
	/**
	 * Fixed in onAttach; onStart and onStop both test it, so the worker thread is started and quit
	 * as a pair.
	 */
	protected boolean portraitFlag;
	protected boolean mIsDisplay;

	protected BaseActivity.OnDataLoadDoneListener mLoadDoneListener;

	/**
	 * Contract id matched against pushed records and sent to the landscape screen.
	 */
	protected int id;

	/**
	 * Never assigned in this class; it must be set before onCreate, which dereferences it, and
	 * before any click.
	 */
	protected VActivity mVActivity;

	protected double mClosingPrice;

	private ProgressDialog dialog;

	protected KLineElement openKLineElement;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mResources = getResources();
		portraitFlag = mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handler = new Handler();
		app = (AppContext) getActivity().getApplication();
		mSemicolonPattern = Pattern.compile(";");
		mKLineType = mVActivity.getkLineType();
		//移动loading
		showProgressDialog();

	}

	/**
	 * Back can cancel the dialog but touches outside it do not; subclasses close it through
	 * dismissDialog.
	 */
	private void showProgressDialog()
	{
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在加载");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	protected void dismissDialog()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		prepareToReceivePushingData();
		if (!portraitFlag)
		{
			startCalDataLoopThread();
		}
		startKlineTimerData();
	}

	/**
	 * In portrait this never runs, so mThreadHandler stays null unless a subclass sets it, and
	 * callers must check before posting; every message on it goes to calDataWhenTouchMove on the
	 * background thread.
	 */
	private void startCalDataLoopThread()
	{
		//开一个线程处理数据
		mHanderThread = new HandlerThread("caldatathread", Process.THREAD_PRIORITY_BACKGROUND);

		mHanderThread.start();

		mThreadHandler = new Handler(mHanderThread.getLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				calDataWhenTouchMove(msg);
			}
		};
	}

	protected void prepareToReceivePushingData()
	{
		AppContext.getInstance().setOnPushDataReceiveListener(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		cancelTimer();
		disconnectAndResetCache();

		if (!portraitFlag)
		{
			quitHandlerThread();
		}
	}

	private void quitHandlerThread()
	{
		if (mHanderThread != null)
		{
			mHanderThread.quit();
		}
		// Cleared so the next onStart builds a fresh thread, since a quit HandlerThread cannot be
		// started again.
		mHanderThread = null;
	}

	protected void disconnectAndResetCache()
	{
		// 取消推送监听
		AppContext.getInstance().setOnPushDataReceiveListener(null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	public void setOnDataLoadDoneListener(BaseActivity.OnDataLoadDoneListener listener)
	{
		mLoadDoneListener = listener;
	}

	/**
	 * 当前点击的按钮对应的数据位置
	 */
	protected int getClickedDataType()
	{
		return 0;
	}

	@Override
	public void onClick(View v)
	{
		int index = getClickedDataType();
		// Both chart containers open the same landscape screen with the same extras; other views
		// are ignored.
		switch (v.getId())
		{
			case R.id.kl_above_chart_container:
				navigateToLandVActivity(index, id);
				break;
			case R.id.ts_above_chart_container:
				navigateToLandVActivity(index, id);
				break;
		}
	}

	/**
	 * Sends index and contract id as intent extras and the rest in a Bundle under DATA_KEY; the
	 * parameter id shadows the field, and onClick passes the field.
	 */
	private void navigateToLandVActivity(int index, int id)
	{
		// 跳转到横屏图表
		final Intent intent = new Intent(mVActivity, VActivityLand.class);
		intent.putExtra(BUTTON_INDEX_KEY, index);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ContractId", id);
		Bundle bundle = new Bundle();
		bundle.putDouble(DOUBLE, mClosingPrice);
		//合约名称
		bundle.putString(TITLE, mVActivity.contract_name);
		//成交总额
		bundle.putDouble(TURN_OVER_KEY, mVActivity.getTurnOver());
		bundle.putString("kLineTypeKey", mVActivity.getkLineType());
		bundle.putDouble("currentPriceKey", mVActivity.getmNewPrice());
		bundle.putDouble("openPriceKey", mVActivity.getmOpenPrice());
		bundle.putDouble("openPriceKey", mVActivity.getmOpenPrice());
		intent.putExtra(DATA_KEY, bundle);
		mVActivity.startActivity(intent);
	}

	/**
	 * A new Timer each time, since a cancelled Timer cannot schedule again; the first run comes
	 * one full MIN_UPATE_KILINE_CHART after onStart, then repeats at that interval.
	 */
	private void startKlineTimerData()
	{
		timer = new Timer();
		// 已取消的TimerTask不能再次调度，每次启动都新建
		mTimerTask = newKlineTimerTask();
		timer.schedule(mTimerTask, ChartConstants.MIN_UPATE_KILINE_CHART, ChartConstants.MIN_UPATE_KILINE_CHART);
	}

	/**
	 * 停止timer
	 */
	private void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		count = 0;
	}

	/**
	 * Overwritten with a fresh task in startKlineTimerData before each scheduling.
	 */
	TimerTask mTimerTask = newKlineTimerTask();

	private TimerTask newKlineTimerTask()
	{
		return new TimerTask()
		{

			@Override
			public void run()
			{
				// 更新K线图
				drawKlineTimeByTime();
			}
		};
	}

	public abstract List<KLineElement> getKLineList();

	/**
	 * Invoked on the Timer's own background thread, not the main thread, so view updates must be
	 * posted, for example through handler.
	 */
	public abstract void drawKlineTimeByTime();

	private void updateTextInfo(RTQuotation quotation)
	{
		Bundle bundle = new Bundle();
		// 最新价格
		bundle.putDouble("currentPrice", quotation.getN());
		// 成交量
		bundle.putDouble("currentTradeVolume", quotation.getV());
		// 时间
		String time = CommonUtils.reformatDateString(quotation.getQt(), CommonUtils.RESP_DATE_FORMAT_FORMAT.get(), CommonUtils.VL_READABLE_TIME_FORMAT.get());
		//时间
		bundle.putString("currentTime", time);
	}

	protected boolean isUpdateLastestKLineData(RTQuotation quotation, int count, boolean reCalVolume)
	{
		return false;
	}

	/**
	 * True only when timeUnit is nonzero and the updated getMins() exceeds the displayed one by at
	 * least timeUnit: with timeUnit 5, 605 against 600 is true and 604 is false.
	 */
	protected boolean timeChanged(RTQuotation updatedQuotation, KLineElement displayQuotation, int timeUnit)
	{
		boolean changed = false;
		if (timeUnit != 0)
		{
			int updatedDate = updatedQuotation.getMins();
			int lastDate = displayQuotation.getMins();
			if (updatedDate - lastDate >= timeUnit)
			{
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Same rule as above for two KLineElement values.
	 */
	protected boolean timeChanged(KLineElement updatedQuotation, KLineElement displayQuotation, int timeUnit)
	{
		boolean changed = false;
		if (timeUnit != 0)
		{
			int updatedDate = updatedQuotation.getMins();
			int lastDate = displayQuotation.getMins();
			if (updatedDate - lastDate >= timeUnit)
			{
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Returns the first record whose id matches, or null when none does; a record with fewer than
	 * eight fields or a non-numeric value throws and aborts the scan, even if a later record would
	 * match.
	 */
	private RTQuotation resolveReturnString(int id, String json)
	{
		Gson gson = new Gson();
		PushBody respBody;
		RTQuotation quotation;
		respBody = gson.fromJson(json, PushBody.class);
		String[] quotationArray = mSemicolonPattern.split(respBody.getBody());
		for (int i = 0; i < quotationArray.length; i++)
		{
			quotation = QuotationUtils.parseResponseString(quotationArray[i]);
			if (id == quotation.getId())
			{
				return quotation;
			}
		}
		return null;
	}

	@Override
	public void onReceive(String body)
	{
		RTQuotation quotation = resolveReturnString(id, body);
		// The quote is dropped when no listener is set.
		if (quotation != null && mLoadDoneListener != null)
		{
			mLoadDoneListener.loadDataDone(quotation);
		}
	}

	/**
	 * 移动k线 的 时候计算 数据
	 *
	 * @param msg
	 */
	protected void calDataWhenTouchMove(Message msg)
	{
	}

}
