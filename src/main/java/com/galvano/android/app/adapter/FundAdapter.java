/*
 * Binds an RpFund to the text views of the fund-account screen. initView must run first, after the
 * activity's layout is set, because initData writes directly into the views it found. initData can
 * then be called again for each new fund.
 */
package com.galvano.android.app.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.fund.RpFund;

/**
 * 资金帐户页(frame_fund_account)的数据绑定
 */
public class FundAdapter {

	private Activity activity;
	/**
	 * Replaced on every initData call; the value passed to the constructor is only stored.
	 */
	private RpFund fund;

	private TextView account;
	private TextView umg;
	private TextView fpl;
	private TextView curInterest;
	private TextView beginInterest;
	private TextView cpl;
	private TextView riskRate;
	private TextView availableFee;

	public FundAdapter(Activity activity, RpFund fund) {
		this.activity = activity;
		this.fund = fund;
	}

	/**
	 * 查找资金页的控件
	 */
	public void initView() {
		// findViewById returns null when the id is not in the current layout, and initData would
		// then fail on setText.
		account = (TextView) activity.findViewById(R.id.text_frame_fund_account);
		umg = (TextView) activity.findViewById(R.id.text_frame_fund_umg);
		fpl = (TextView) activity.findViewById(R.id.text_frame_fund_fpl);
		curInterest = (TextView) activity.findViewById(R.id.text_frame_fund_cur_interest);
		beginInterest = (TextView) activity.findViewById(R.id.text_frame_fund_begin_interest);
		cpl = (TextView) activity.findViewById(R.id.text_frame_fund_cpl);
		riskRate = (TextView) activity.findViewById(R.id.text_frame_fund_risk_rate);
		availableFee = (TextView) activity.findViewById(R.id.text_frame_fund_available_fee);
	}

	/**
	 * 显示资金数据; 无帐户名时显示"--"
	 */
	public void initData(RpFund fund) {
		this.fund = fund;
		// Only the name and the risk rate fall back to the placeholder; numeric fields always go
		// through money().
		account.setText(fund.getName() == null ? Constants.defaultMoney : fund.getName());
		umg.setText(money(fund.getUmg()));
		fpl.setText(money(fund.getFpl()));
		curInterest.setText(money(fund.getCurIntrest()));
		beginInterest.setText(money(fund.getPvbe()));
		cpl.setText(money(fund.getPl()));
		// The risk rate is shown exactly as the string received, without number formatting.
		riskRate.setText(fund.getRisk() == null ? Constants.defaultMoney : fund.getRisk());
		availableFee.setText(money(fund.getAvilibaleFee()));
	}

	private static String money(double value) {
		// String.format uses the default locale, so the decimal separator follows the device
		// settings.
		return String.format(Constants.defaultMoneyFormat, value);
	}
}
