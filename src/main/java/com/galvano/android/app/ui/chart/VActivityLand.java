/*
 * Full-screen landscape chart screen for one contract. onCreate reads the contract id, title,
 * prices and turnover from the launching intent, fills the header labels, then puts either a
 * time-sharing or a K-line fragment into this layout's own container; both show methods are
 * overridden so every fragment lands there. Spinner choices either open a K-line fragment or are
 * passed on to a registered line-type listener. Quotes arriving through loadDataDone refresh
 * price, turnover and time, and the screen finishes on pause and drops the websocket on stop.
 */
package com.galvano.android.app.ui.chart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obreza.financialchart.KlineFragment;
import com.obreza.financialchart.model.RTQuotation;
import com.obreza.financialchart.utils.CommonUtils;
import com.obreza.financialchart.view.BaseFragment;
import com.galvano.android.R;
import com.galvano.android.app.AppContext;

import java.util.Date;

public class VActivityLand extends VActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	public static final int INDEX_BUTTON_BOLL = 1;
	public static final int INDEX_BUTTON_MA = 2;
	public static final int INDEX_BUTTON_TURNOVER = 3;
	public static final int INDEX_BUTTON_MACD = 4;
	public static final int INDEX_BUTTON_KDJ = 5;
	public static final int INDEX_BUTTON_RSI = 6;
	public static final int INDEX_BUTTON_WR = 7;
	public static final int INDEX_BUTTON_DMI = 8;

	private static final int V_L_FRAGMENT_CONTAINER = R.id.v_land_fragment_container;

	private TextView mPriceTV;
	private TextView mTurnOverTV;
	private TextView mTimeTV;

	private double mCurrentPrice;

	private CharSequence mTitle;

	private int buttonIndex;

	private double mTurnOver;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the superclass runs its
		// own onCreate.
		isInvokedFromSubclass = true;
		// Window flags are applied before any content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_v_land);
		app = (AppContext) getApplication();
		app.initChartService();
		contract_id = getIntent().getIntExtra("ContractId", 0);
		buttonIndex = getIntent().getIntExtra(BaseFragment.BUTTON_INDEX_KEY, 0);
		Bundle bundle = getIntent().getBundleExtra(BaseFragment.DATA_KEY);
		// getBundleExtra returns null when the extra is absent, so a caller must always pass this
		// bundle or the next line throws NullPointerException.
		mTitle = bundle.getString(BaseFragment.TITLE, "");
		mYRP = bundle.getDouble(BaseFragment.DOUBLE);
		mTurnOver = bundle.getDouble(BaseFragment.TURN_OVER_KEY);
		mOpenPrice = bundle.getDouble("openPriceKey");
		mCurrentPrice = bundle.getDouble("currentPriceKey");
		// Local value that picks the first fragment: null opens time-sharing, anything else opens
		// a K-line fragment of that type.
		String kLineType = bundle.getString("kLineTypeKey");

		initView();
		initSpinner();
		// 0 is the getIntExtra default, meaning no indicator button to restore.
		if (buttonIndex != 0)
			setGroupButtonChecked(buttonIndex);// 恢复button选中状态
		if (kLineType == null) {
			super.firstAddTS(null, V_L_FRAGMENT_CONTAINER);
		} else
			showKLineFragment(kLineType, V_L_FRAGMENT_CONTAINER, -1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isInvokedFromSubclass = false;
		// The flag is cleared only after the superclass has run its onStop.
		app.disconnectWebSocket();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		super.initRadioGroup();
		((TextView) findViewById(R.id.vl_title)).setText(mTitle);
		mPriceTV = (TextView) findViewById(R.id.vl_price);
		// Colour is decided against the opening price before the text is set.
		decideDisplayTextColor(mCurrentPrice, mPriceTV);
		// Two decimals, so 3.14159 is shown as 3.14.
		mPriceTV.setText(String.format("%.2f", mCurrentPrice));
		mTurnOverTV = (TextView) findViewById(R.id.vl_trade_volume);
		mTimeTV = (TextView) findViewById(R.id.vl_time);
		categoryRG = (HorizontalScrollView) findViewById(R.id.scroll_radio_group);

		findViewById(R.id.vl_exit).setOnClickListener(this);
	}

	private void initSpinner() {
		spinner = (Spinner) findViewById(R.id.vl_line_category);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.chart_options,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The listener is attached in a posted Runnable, after work already queued on the UI
		// thread, so the selection set here is made while no listener is registered.
		spinner.setSelection(0, false);
		spinner.post(new Runnable() {
			public void run() {
				spinner.setOnItemSelectedListener(VActivityLand.this);
			}
		});
	}

	@Override
	protected void showTimeSharingFragment(int resId) {
		// resId is ignored; the landscape container is always used.
		super.showTimeSharingFragment(V_L_FRAGMENT_CONTAINER);
	}

	@Override
	protected void showKLineFragment(String kLineType, int resId, int lineTypeInSpinner) {
		// As above, the given resId is replaced by the landscape container.
		super.showKLineFragment(kLineType, V_L_FRAGMENT_CONTAINER, lineTypeInSpinner);
	}

	/**
	 * -2 matches no case in getLineTypeInSpinner, which therefore returns -1 until a spinner item
	 * is chosen.
	 */
	private int prePosition = -2;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.i("info", "onItemSelected");
		String item = (String) parent.getItemAtPosition(position);
		String[] itemSet = getResources().getStringArray(R.array.chart_options);
		// With neither a listener nor a K-line type, choosing any item checks the BOLL button and
		// opens a K_LINE_TYPE_M K-line fragment; the container id passed is replaced by the
		// override above.
		if (mLineTypeChangeListener == null && kLineType == null) {
			setGroupButtonChecked(INDEX_BUTTON_BOLL);
			showKLineFragment(KlineFragment.K_LINE_TYPE_M, R.id.fragment_container, getLineType(item, itemSet));
		} else {
			Log.i("info", "prePositon=" + prePosition);
			// Stored before the listener call, so getLineTypeInSpinner already reflects the new
			// position when the listener asks.
			prePosition = position;
			mLineTypeChangeListener.onNewValueSelected(getLineTypeInSpinner());
		}
	}

	public static final int FLAG_LINE_TYPE_K = 10;
	public static final int FLAG_LINE_TYPE_CLOSING = 9;
	public static final int FLAG_LINE_TYPE_BAMBOO = 11;

	/**
	 * Maps by text, not position: the first chart_options entry gives 10, the second 9, and
	 * anything else 11; e.g. the second entry yields FLAG_LINE_TYPE_CLOSING.
	 */
	private int getLineType(String item, String[] itemSet) {
		int lineTypeInSpinner;
		if (TextUtils.equals(item, itemSet[0])) {
			lineTypeInSpinner = FLAG_LINE_TYPE_K;
		} else if (TextUtils.equals(item, itemSet[1])) {
			lineTypeInSpinner = FLAG_LINE_TYPE_CLOSING;
		} else {
			lineTypeInSpinner = FLAG_LINE_TYPE_BAMBOO;
		}
		return lineTypeInSpinner;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void setOnLineTypeChangedListener(OnLineTypeChangedListener listener) {
		mLineTypeChangeListener = listener;
	}

	public interface OnLineTypeChangedListener {
		void onNewValueSelected(int lineType);
	}

	private OnLineTypeChangedListener mLineTypeChangeListener;

	@Override
	public int getLineTypeInSpinner() {
		int type = -1;
		switch (prePosition) {
		case 0:
			type = FLAG_LINE_TYPE_K;
			break;
		case 1:
			type = FLAG_LINE_TYPE_CLOSING;
			break;
		case 2:
			type = FLAG_LINE_TYPE_BAMBOO;
			break;
		}
		return type;
	}

	@Override
	public void onClick(View v) {
		// Only the exit control is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.vl_exit:
			finish();
			break;

		}
	}

	@Override
	public void loadOK(Bundle params) {
	}

	@Override
	public void loadDataDone(final RTQuotation quotation) {
		// The update is posted to handler instead of touching views in the calling thread;
		// pushFlag true makes the quote's own timestamp show.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setOnDisplayData(quotation, true);
			}
		});
	}

	@Override
	public void setOnDisplayData(RTQuotation quotation, boolean pushFlag) {
		double newPrice = quotation.getN();
		// A price of 0 is treated as no price, so the last shown price and colour stay.
		if (newPrice != 0) {
			decideDisplayTextColor(newPrice, mPriceTV);
			mPriceTV.setText(String.format("%.2f", newPrice));
		}
		mTurnOver = quotation.getTr();
		// Above 1e8 the turnover is shown in units of 1e8 with the 亿 suffix, otherwise in units of
		// 1e4 with 万: 250000000 gives "2.50亿", 56000 gives "5.60万", and exactly 1e8 gives
		// "10000.00万".
		if (mTurnOver > 1.0E8)
			mTurnOverTV.setText(String.format("%.2f", mTurnOver / 1.0E8) + "亿");
		else
			mTurnOverTV.setText(String.format("%.2f", mTurnOver / 1.0E4) + "万");
		// Pushed quotes show their quote time; other calls show the current device time.
		if (pushFlag) {
			mTimeTV.setText(CommonUtils.VL_READABLE_TIME_FORMAT.get().format(quotation.getQtDateTime()));
		} else {
			mTimeTV.setText(CommonUtils.VL_READABLE_TIME_FORMAT.get().format(new Date()));
		}
	}

	private void decideDisplayTextColor(double newPrice, TextView priceView) {
		// A price equal to the open counts as up and is shown red.
		if (newPrice >= mOpenPrice) {
			priceView.setTextColor(getResources().getColor(R.color.red));
		} else {
			priceView.setTextColor(getResources().getColor(R.color.green));
		}
	}

	@Override
	public void updateTime() {
		mTimeTV.setText(CommonUtils.VL_READABLE_TIME_FORMAT.get().format(new Date()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The screen closes whenever it leaves the foreground, so coming back needs a fresh launch
		// with the intent extras.
		finish();
	}
}
