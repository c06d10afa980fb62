/*
 * Read-only detail screen for one closed order. The base onCreate loads the contract and bsflag
 * from the intent. This screen then reads the RpCloseOrder passed under INTENT_CLOSE_ORDER_KEY,
 * binds the fields and fills them in initView. The back arrow, the cancel button and the hardware
 * back key all return to the home screen at the closed-order catalog, and refresh does nothing.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.FrameBtns;
import com.galvano.android.app.bean.order.RpCloseOrder;
import com.galvano.android.app.common.UIHelper;

/**
 * 平仓单明细
 * 
 * 
 */
@SuppressLint("NewApi")
public class CloseOrderDetail extends BaseOrderUI {

	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_SETTING = 2;
	/**
	 * Callers put the serialized RpCloseOrder under this key.
	 */
	public static String INTENT_CLOSE_ORDER_KEY = "closeOrder";

	TextView ct_name; // 合约名称
	TextView oprice; // 开仓价格
	TextView hdprice; // 合约价格
	TextView ceprice; // 平仓价格
	TextView qty; // 数量
	TextView otime; // 开仓时间
	TextView cetime; // 平仓时间
	TextView pl; // 收益
	TextView charge; // 手续费
	TextView oetype; // 平仓类型
	TextView hdorid; // 开仓盈亏单

	TextView ceorid; // 平仓盈亏单

	ProgressDialog progressDialog;

	// 取消按钮
	private Button btn_cancel;

	private InputMethodManager imm;

	private RpCloseOrder closeOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_order_detail);
		// Must follow setContentView so the title-bar views are found in this layout.
		initCommonViews();

		// There is no null check here, so the layout must contain R.id.btn_refresh.
		this.btn_refresh.setVisibility(View.GONE);

		// 初始化显示
		closeOrder = (RpCloseOrder) this.getIntent().getSerializableExtra(
				INTENT_CLOSE_ORDER_KEY);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 软键盘始终隐藏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 找到所有的控件
		ct_name = (TextView) findViewById(R.id.ct_name);
		oprice = (TextView) findViewById(R.id.oprice);
		hdprice = (TextView) findViewById(R.id.hdprice);
		ceprice = (TextView) findViewById(R.id.ceprice);
		pl = (TextView) findViewById(R.id.pl);
		qty = (TextView) findViewById(R.id.qty);
		otime = (TextView) findViewById(R.id.otime);
		cetime = (TextView) findViewById(R.id.cetime);
		charge = (TextView) findViewById(R.id.charge);
		ceorid = (TextView) findViewById(R.id.ceorid);
		hdorid = (TextView) findViewById(R.id.hdorid);
		oetype = (TextView) findViewById(R.id.oetype);

		// Runs only after every field is bound and closeOrder is set, since each setText in
		// initView would fail on a null field.
		initView();
		// 处理标题
		sub_title.setText(getResources().getString(R.string.trade_close) + "单");

		this.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showHome(CloseOrderDetail.this, FrameBtns.CATALOG_CLOSE_ORDER);

			}
		});
		btn_cancel = (Button) findViewById(R.id.btn_close_order_detail_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UIHelper.showHome(CloseOrderDetail.this, FrameBtns.CATALOG_CLOSE_ORDER);
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// The name comes from curContract, loaded from the intent's id, not from the order itself.
		ct_name.setText(curContract.getName());

		// Prices use the contract scale, so scale 2 shows 12.5 as 12.50, while profit and fee are
		// always shown with two decimals.
		oprice.setText(String.format(scaleFormat, closeOrder.getOpprice()));
		hdprice.setText(String.format(scaleFormat, closeOrder.getHdprice()));
		ceprice.setText(String.format(scaleFormat, closeOrder.getCeprice()));

		// The sign comes from the intent's bsflag, not from the order. BUY with quantity 5 shows
		// "+5", and any other flag shows "-5".
		qty.setText((this.bsflag == Constants.BUY ? "+" : "-") + closeOrder.getQty());

		otime.setText(closeOrder.getOntime());
		cetime.setText(closeOrder.getCetime());

		pl.setText(String.format("%.2f", closeOrder.getPl()));
		charge.setText(String.format("%.2f", closeOrder.getCharge()));
		oetype.setText(Constants.OPERATE_MAPPING.get(closeOrder.getOetype()));

		// Converted to text first, because TextView.setText with an int argument would look up a
		// string resource instead.
		hdorid.setText(String.valueOf(closeOrder.getHdorid()));
		ceorid.setText(String.valueOf(closeOrder.getCeorid()));

	}

	@Override
	protected boolean refresh() {
		// Nothing reloads here, and super is not called, so the base throttle and its refreshCheck
		// timestamp are never touched.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// The hardware back key opens home tab 4, like both on-screen buttons.
			UIHelper.showHome(CloseOrderDetail.this, FrameBtns.CATALOG_CLOSE_ORDER);
			// Returning true consumes the key, so super.onKeyDown never sees the back key.
			return true;
		default:
			// All other keys keep the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}
}
