package com.galvano.android.app.ui.chart;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obreza.financialchart.BaseActivity;
import com.obreza.financialchart.KlineFragment;
import com.obreza.financialchart.TimeSharingFragment;
import com.obreza.financialchart.model.BD;
import com.obreza.financialchart.model.HD;
import com.obreza.financialchart.model.RTQuotation;
import com.obreza.financialchart.model.RealTimeQuotation;
import com.obreza.financialchart.postbody.QuotationPostBody;
import com.obreza.financialchart.response.RTResponse;
import com.obreza.financialchart.utils.CommonUtils;
import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.common.EncryptUtil;
import com.galvano.android.app.common.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 竖屏图表: 一个合约的行情头(最新价、开盘、最高、最低、成交额、昨收、时间)和分时/K线切换。
 * 行情头与昨结算价 mYRP 来自服务器的实时行情(pi 10110), 之后才加入第一个图表。
 */
public class VActivity extends FragmentActivity implements BaseActivity.OnDataLoadDoneListener {
	/** 分类按钮的顺序: 分时, 1分, 15分, 1小时, 日, 月, 年 */
	private static final String[] K_LINE_TYPES = { null, KlineFragment.K_LINE_TYPE_M, KlineFragment.K_LINE_TYPE_Q,
			KlineFragment.K_LINE_TYPE_H, KlineFragment.K_LINE_TYPE_D, KlineFragment.K_LINE_TYPE_MON, KlineFragment.K_LINE_TYPE_Y };

	public int contract_id;
	public String contract_name;
	public HorizontalScrollView categoryRG;
	public Spinner spinner;

	protected boolean isInvokedFromSubclass;
	protected AppContext app;
	protected double mYRP;
	protected double mOpenPrice;
	protected String kLineType;
	protected Handler handler;

	private double mNewPrice;
	private double mTurnOver;
	private RadioGroup mRadioGroup;
	private TextView nowTV, changeTV, openTV, vTV, highTV, trTV, lowTV, ycpTV, qtTV;

	private final RadioGroup.OnCheckedChangeListener categoryListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The index is the child position, so the button order in the layout must match
			// K_LINE_TYPES. An unknown id gives -1, which is ignored.
			int index = group.indexOfChild(group.findViewById(checkedId));
			if (index == 0) {
				showTimeSharingFragment(R.id.fragment_container);
			} else if (index > 0) {
				// Portrait always passes -1; a subclass may override getLineTypeInSpinner.
				showKLineFragment(K_LINE_TYPES[index], R.id.fragment_container, getLineTypeInSpinner());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass return so loadDataDone can post on both paths.
		handler = new Handler();
		// 横屏子类自己设置界面和第一个图表
		if (isInvokedFromSubclass) {
			// On this path app, the views and the radio group stay unset here; the subclass must
			// assign them.
			return;
		}
		setContentView(R.layout.activity_v);
		app = (AppContext) getApplication();
		// Initialised before the first request in loadQuotation.
		app.initChartService();
		// A missing extra requests contract 0.
		contract_id = getIntent().getIntExtra("ContractId", 0);
		contract_name = getIntent().getStringExtra("ContractName");
		setTitle(contract_name);
		categoryRG = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		nowTV = (TextView) findViewById(R.id.now);
		changeTV = (TextView) findViewById(R.id.change);
		openTV = (TextView) findViewById(R.id.open);
		vTV = (TextView) findViewById(R.id.v);
		highTV = (TextView) findViewById(R.id.high);
		trTV = (TextView) findViewById(R.id.tr);
		lowTV = (TextView) findViewById(R.id.low);
		ycpTV = (TextView) findViewById(R.id.ycp);
		qtTV = (TextView) findViewById(R.id.qt);
		initRadioGroup();
		// savedInstanceState is passed on so a recreated screen keeps its restored chart.
		loadQuotation(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app != null) {
			// app is null when a subclass returned early and never assigned it.
			app.disconnectWebSocket();
		}
	}

	/**
	 * 请求本合约的实时行情, 显示行情头, 然后加入分时图(失败时也加入)
	 */
	private void loadQuotation(final Bundle savedInstanceState) {
		QuotationPostBody postBody = new QuotationPostBody();
		BD bd = new BD();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(contract_id);
		bd.setId(ids);
		postBody.setBd(bd);
		postBody.setHd(new HD());
		// When the session is encrypted, bd is sent as encrypted JSON text instead of the object.
		if (app.isEncrypt()) {
			try {
				postBody.setBd(EncryptUtil.encrypt2Str(JSON.toJSONString(bd), app.getSessionKey()));
			} catch (Exception e) {
			}
		}
		app.getApiService().getQuotationData(postBody, new Callback<RTResponse>() {
			@Override
			public void success(RTResponse myresponse, Response response) {
				String text = myresponse.getBd();
				try {
					if (app.isEncrypt() && !StringUtils.isEmpty(text)) {
						text = EncryptUtil.decrypt2Str(text, app.getSessionKey());
					}
					RealTimeQuotation quotation = JSON.parseObject(text, RealTimeQuotation.class);
					// Only one id was requested, so only the first entry is shown.
					if (quotation != null && quotation.getQn() != null && !quotation.getQn().isEmpty()) {
						showQuotation(quotation.getQn().get(0));
					}
				} catch (Exception e) {
					Toast.makeText(VActivity.this, R.string.alert_fetch_failed, Toast.LENGTH_SHORT).show();
				}
				// The chart is added even if parsing failed; mYRP may then still be 0.
				firstAddTS(savedInstanceState, R.id.fragment_container);
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(VActivity.this, R.string.alert_fetch_failed, Toast.LENGTH_SHORT).show();
				firstAddTS(savedInstanceState, R.id.fragment_container);
			}
		});
	}

	private void showQuotation(RTQuotation quotation) {
		// Must be set before setOnDisplayData, which computes the change against it.
		mYRP = quotation.getYrp();
		mOpenPrice = quotation.getO();
		openTV.setText(String.format("开盘 %.2f", quotation.getO()));
		ycpTV.setText(String.format("昨收 %.2f", quotation.getYcp()));
		setOnDisplayData(quotation, true);
	}

	/**
	 * 第一个图表: 分时图(重建时由 FragmentManager 恢复); 行情应答可能在画面转入后台后才到,
	 * 所以图表切换都允许丢失状态地提交
	 */
	protected void firstAddTS(Bundle savedInstanceState, int containerId) {
		// On recreation the FragmentManager restores the previous chart, and replacing it would
		// discard that chart.
		if (savedInstanceState == null) {
			showTimeSharingFragment(containerId);
		}
	}

	protected void showTimeSharingFragment(int containerId) {
		kLineType = null;
		TimeSharingFragment fragment = new TimeSharingFragment();
		fragment.setOnDataLoadDoneListener(this);
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	protected void showKLineFragment(String kLineType, int containerId, int lineTypeInSpinner) {
		this.kLineType = kLineType;
		KlineFragment fragment = new KlineFragment();
		Bundle args = new Bundle();
		args.putString("kLineTypeKey", kLineType);
		args.putInt("lineTypeInSpinnerKey", lineTypeInSpinner);
		fragment.setArguments(args);
		fragment.setOnDataLoadDoneListener(this);
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	protected void initRadioGroup() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_bottom_bar);
		mRadioGroup.setOnCheckedChangeListener(categoryListener);
	}

	/**
	 * 选中第 index 个分类按钮(0 分时, 1 1分 ... 6 年), 不切换图表
	 */
	public void setGroupButtonChecked(int index) {
		// Detached so check() does not fire categoryListener and rebuild the chart.
		mRadioGroup.setOnCheckedChangeListener(null);
		// index must be below the child count; otherwise getChildAt returns null.
		mRadioGroup.check(mRadioGroup.getChildAt(index).getId());
		mRadioGroup.setOnCheckedChangeListener(categoryListener);
	}

	/** 竖屏没有线型选择 */
	public int getLineTypeInSpinner() {
		return -1;
	}

	/** 竖屏没有线型选择, 不会通知 */
	public void setOnLineTypeChangedListener(VActivityLand.OnLineTypeChangedListener listener) {
	}

	public double getmYRP() {
		return mYRP;
	}

	public String getkLineType() {
		return kLineType;
	}

	public double getTurnOver() {
		return mTurnOver;
	}

	public double getmNewPrice() {
		return mNewPrice;
	}

	public double getmOpenPrice() {
		return mOpenPrice;
	}

	/**
	 * 图表的最新一根只更新最新价和时间; 实时行情和推送(pushFlag)带当日的最高、最低、成交量和成交额
	 */
	public void setOnDisplayData(RTQuotation quotation, boolean pushFlag) {
		double newPrice = quotation.getN();
		// A price of 0 counts as no price, and the header keeps its previous value. Example: n
		// 3512.5 with mYRP 3500 shows +12.50 in red.
		if (newPrice != 0) {
			mNewPrice = newPrice;
			double change = newPrice - mYRP;
			// A zero change is shown red.
			int color = getResources().getColor(change >= 0 ? R.color.red : R.color.green);
			nowTV.setTextColor(color);
			nowTV.setText(String.format("%.2f", newPrice));
			changeTV.setTextColor(color);
			changeTV.setText(String.format("%+.2f", change));
		}
		// With pushFlag false only the price and time change.
		if (pushFlag) {
			mTurnOver = quotation.getTr();
			highTV.setText(String.format("最高 %.2f", quotation.getH()));
			lowTV.setText(String.format("最低 %.2f", quotation.getL()));
			vTV.setText(String.format("成交量 %.0f", quotation.getV()));
			trTV.setText(String.format("成交额 %.2f", quotation.getTr()));
		}
		Date time = quotation.getQtDateTime();
		// A missing quotation time shows the device's current time.
		qtTV.setText(CommonUtils.VL_READABLE_TIME_FORMAT.get().format(time == null ? new Date() : time));
	}

	@Override
	public void loadOK(Bundle params) {
	}

	@Override
	public void loadDataDone(final RTQuotation quotation) {
		// 推送不在UI线程
		handler.post(new Runnable() {
			@Override
			public void run() {
				setOnDisplayData(quotation, true);
			}
		});
	}

	public void updateTime() {
		qtTV.setText(CommonUtils.VL_READABLE_TIME_FORMAT.get().format(new Date()));
	}
}
