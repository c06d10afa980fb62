/*
 * Shows one pending limit order passed in through the intent: contract name, stop-loss and
 * take-profit prices, signed quantity, limit price and time. The user can cancel it after a
 * confirmation dialog; the cancel call runs on a worker thread, and a handler created in the
 * dialog callback shows the result and returns home. refresh() loads the limit-order list on a
 * worker thread, and handler swaps in the order with the same ltorid and redraws, or reports it
 * cancelled and goes home. The header refresh button is hidden in onCreate.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.FrameBtns;
import com.galvano.android.app.bean.order.RpLimitOrder;
import com.galvano.android.app.common.UIHelper;

import java.util.List;

@SuppressLint("NewApi")
public class LimitOrderDetail extends BaseOrderUI {

	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_SETTING = 2;

	/**
	 * Intent extra key under which the caller must put a serializable RpLimitOrder.
	 */
	public static String INTENT_LIMIT_ORDER_KEY = "limitOrder";
	private RpLimitOrder limitOrder;

	private InputMethodManager imm;

	private Button btn_limit_order_detail_cancel;
	private Button btn_buttom_back;

	private TextView ctname;
	private TextView slp;
	private TextView spp;
	private TextView qty;
	private TextView ltprice;
	private TextView time;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_order_detail);

		initCommonViews();
		// 指价单详情不需要刷新
		btn_refresh.setVisibility(android.view.View.GONE);

		// This must be read before initView runs at the end of onCreate, which dereferences it.
		limitOrder = (RpLimitOrder) getIntent().getSerializableExtra(
				INTENT_LIMIT_ORDER_KEY);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		sub_title.setText("指价单");

		ctname = (TextView) findViewById(R.id.ctname);
		slp = (TextView) findViewById(R.id.slp);
		spp = (TextView) findViewById(R.id.spp);
		qty = (TextView) findViewById(R.id.qty);
		ltprice = (TextView) findViewById(R.id.ltprice);
		time = (TextView) findViewById(R.id.time);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both back buttons use UIHelper.back, whereas a cancel always ends on the home
				// hold-order tab.
				UIHelper.back();
			}
		});

		btn_limit_order_detail_cancel = (Button) findViewById(R.id.btn_limit_order_detail_cancel);
		btn_limit_order_detail_cancel
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LimitOrderDetail.this);
						builder.setMessage("确认撤单吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Created in the dialog callback on the main thread, so
										// the worker's result is handled there.
										Handler handler = new Handler() {
											@Override
											public void handleMessage(
													Message msg) {
												String s = "撤单失败";
												dialog.dismiss();
												// what 1 means the call returned: the boolean picks
												// the success or failure text and the screen
												// finishes; what 0 means an AppException was thrown.
												if (msg.what == 1) {
													boolean res = (Boolean) msg.obj;
													if (res) {
														s = "撤单成功";
													}
													UIHelper.ToastMessage(
															LimitOrderDetail.this,
															s, Constants.SUCCESS_MSG_TIME);
													finish();
												} else {
													UIHelper.ToastMessage(
															LimitOrderDetail.this,
															s, Constants.ERROR_MSG_TIME);
												}
												// Both branches close the progress dialog and open
												// the home hold-order tab.
												progressDialog.dismiss();
												UIHelper.showHome(
														LimitOrderDetail.this,
														FrameBtns.CATALOG_HOLD_ORDER);
											}
										};
										new Thread() {
											public void run() {
												Message msg = Message.obtain();
												boolean result = false;
												try {
													// Passes the whole limit order rather than separate
													// ids; an AppException leaves result false.
													result = ApiClient
															.cancelOrder(
																	(AppContext) getApplication(),
																	limitOrder);
													msg.what = 1;
												} catch (AppException e) {
													msg.what = 0;
												}
												msg.obj = result;
												handler.sendMessage(msg);
											}
										}.start();

										// The handler cannot run until this callback returns, so
										// progressDialog is set before it is dismissed.
										progressDialog = ProgressDialog.show(
												LimitOrderDetail.this,
												"处理中...", "请稍候...", true, false);
										((AppContext) getApplication()).curProgressDialog = progressDialog;
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});

		btn_buttom_back = (Button) findViewById(R.id.btn_limit_order_detail_back);
		btn_buttom_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.back();
			}
		});
		// Called last, after all views are bound and limitOrder is read.
		this.initView();

	}

	/**
	 * 初始化UI
	 */
	public void initView() {

		// Prices are formatted exactly as stored, with no check for zero, so an unset price shows
		// as a formatted zero rather than "--".
		ctname.setText(curContract.getName());

		slp.setText(String.format(scaleFormat, limitOrder.getSlprice()));

		spp.setText(String.format(scaleFormat, limitOrder.getSpprice()));

		// The sign follows the side: a buy of 2 shows "+2" and a sell of 2 shows "-2".
		qty.setText((bsflag == Constants.BUY ? "+" : "-")
				+ String.valueOf(limitOrder.getQty()));

		ltprice.setText(String.format(scaleFormat, limitOrder.getLtprice()));

		time.setText(limitOrder.getOntime());
	}

	/**
	 * Handles refresh results on the main thread: what 1 carries the list, -1 carries an
	 * AppException.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {

				// 最新的指价单集合
				List<RpLimitOrder> ls = (List<RpLimitOrder>) msg.obj;
				if (ls != null) {
					int matchCount = 0;
					for (RpLimitOrder lOrder : ls) {
						// Orders are matched by ltorid and the fresh copy replaces limitOrder
						// before the redraw.
						if (lOrder.getLtorid() == limitOrder.getLtorid()) {
							limitOrder = lOrder;
							matchCount++;
							break;
						}
					}

					// No match is reported as the order having been cancelled, followed by a
					// return home.
					if (matchCount == 0) {
						UIHelper.ToastMessage(LimitOrderDetail.this,
								"指价单已经被撤销！", Constants.ERROR_MSG_TIME);
						UIHelper.showHome(LimitOrderDetail.this, FrameBtns.CATALOG_HOLD_ORDER);
					} else {
						initView();
					}
				}
			} else if (msg.what == -1) {
				((AppException) msg.obj).makeToast(LimitOrderDetail.this);
			}
			// Hides the header progress indicator on every outcome.
			sub_head_progress.setVisibility(View.GONE);
		}

	};

	@Override
	protected boolean refresh() {
		// Only the limit-order list is loaded, no quotation; an AppException reaches the handler
		// as what -1.
		if (super.refresh()) {
			new Thread() {
				public void run() {
					try {
						List<RpLimitOrder> lst = ApiClient
								.loadLimitOrder((AppContext) getApplication());
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = lst;
						handler.sendMessage(msg);
					} catch (AppException e) {
						Message msg = Message.obtain();
						msg.what = -1;
						msg.obj = e;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
		// Returns true whether or not the base refresh allowed the load.
		return true;
	}
}
