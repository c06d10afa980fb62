/*
 * Shows one open position passed in through the intent, with its entry and open prices, signed
 * quantity, time, current price, floating profit or loss, and stop-loss and take-profit prices.
 * The user can close the position, place a limit order against it, or cancel its stop-loss or
 * take-profit after a confirmation dialog. refresh() fetches the quotation and the hold-order list
 * on a worker thread and posts the result to handler on the main thread. That handler swaps in the
 * matching order and redraws through initView, or returns to the home hold-order tab if the order
 * is gone.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppCache;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.FrameBtns;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.common.UIHelper;

import java.util.List;

@SuppressLint("NewApi")
public class HoldOrderDetail extends BaseOrderUI {

	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_SETTING = 2;

	/**
	 * Intent extra key under which the caller must put a serializable RpHoldOrder.
	 */
	public static String INTENT_HOLD_ORDER_KEY = "holdOrder";
	private RpHoldOrder holdOrder;

	private InputMethodManager imm;
	private Button btn_cancel;
	private Button btn_close_order;
	private Button btn_hold_order_detail_limit;

	private Button btn_cancel_hold_order_detail_sl;
	private Button btn_cancel_hold_order_detail_sp;

	TextView ct_name;
	TextView hold_price;
	TextView oprice;
	TextView qty;
	TextView htime;

	TextView cpirce;
	TextView fpl;

	TextView slp;
	TextView spp;

	/**
	 * These two values only tell cancelSlspClick which label and limit-order type a cancel button
	 * uses.
	 */
	private int catelog_sl = 1;
	private int catelog_sp = 2;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hold_order_detail);

		initCommonViews();

		// This must come before initView, which dereferences holdOrder straight away; a missing
		// extra leaves it null and initView would throw.
		holdOrder = (RpHoldOrder) getIntent().getSerializableExtra(
				INTENT_HOLD_ORDER_KEY);
		btn_cancel_hold_order_detail_sl = (Button) findViewById(R.id.btn_cancel_hold_order_detail_sl);
		btn_cancel_hold_order_detail_sp = (Button) findViewById(R.id.btn_cancel_hold_order_detail_sp);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ct_name = (TextView) findViewById(R.id.ct_name);
		hold_price = (TextView) findViewById(R.id.hold_price);
		oprice = (TextView) findViewById(R.id.oprice);
		qty = (TextView) findViewById(R.id.qty);
		htime = (TextView) findViewById(R.id.htime);
		cpirce = (TextView) findViewById(R.id.cpirce);
		fpl = (TextView) findViewById(R.id.fpl);
		slp = (TextView) findViewById(R.id.slp);
		spp = (TextView) findViewById(R.id.spp);
		// Runs only after every TextView and both cancel buttons are bound, because initView
		// writes to all of them.
		this.initView();
		sub_title.setText("持仓单");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.showHome(HoldOrderDetail.this, FrameBtns.CATALOG_HOLD_ORDER);
			}
		});

		btn_cancel = (Button) findViewById(R.id.btn_hold_order_detail_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showHome(HoldOrderDetail.this, FrameBtns.CATALOG_HOLD_ORDER);
			}
		});

		btn_close_order = (Button) findViewById(R.id.btn_hold_order_detail_close);

		btn_hold_order_detail_limit = (Button) findViewById(R.id.btn_hold_order_detail_limit);
		btn_hold_order_detail_limit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showLimitOrder(HoldOrderDetail.this, holdOrder,
						curCtId);
			}
		});
		// Each cancel button gets its own listener, built from its category.
		btn_cancel_hold_order_detail_sl
				.setOnClickListener(cancelSlspClick(
						btn_cancel_hold_order_detail_sl, catelog_sl));
		btn_cancel_hold_order_detail_sp
				.setOnClickListener(cancelSlspClick(
						btn_cancel_hold_order_detail_sp, catelog_sp));
		btn_close_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The close dialog gets the contract id, the buy/sell flag and the current
				// holdOrder, which may have been replaced by a refresh.
				UIHelper.showCloseOrderDialog(HoldOrderDetail.this,
						HoldOrderDetail.this.curCtId, bsflag, holdOrder);
			}
		});
	}

	private void initView() {
		// Recomputes the floating P/L before it is displayed; onCreate and every successful
		// refresh call this method.
		holdOrder.initfpl();

		ct_name.setText(curContract.getName());
		hold_price
				.setText(String.format(scaleFormat, holdOrder.getHdprice()));
		oprice.setText(String.format(scaleFormat, holdOrder.getOpprice()));

		// The sign comes from the side, not the quantity: a buy of 3 shows "+3" and a sell of 3
		// shows "-3".
		qty.setText((bsflag == Constants.BUY ? "+" : "-") + holdOrder.getQty());

		htime.setText(holdOrder.getOntime());
		// When the application reports no P/L, both the current price and the P/L show "--" in
		// black.
		if (ApiClient.isNoPl((AppContext) getApplication())) {
			fpl.setText("--");
			fpl.setTextColor(getResources().getColor(R.color.black));

			cpirce.setText("--");
		} else {

			// A buy position shows the quotation's getSprice, and any other side shows getBprice.
			cpirce.setText(String.format(scaleFormat, bsflag == Constants.BUY ? curQuotation.getSprice()
					: curQuotation.getBprice()));
			// Two decimals, so a P/L of 12.3 shows as "12.30"; red is used above zero, green below
			// and black at exactly zero.
			fpl.setText(String.format("%.2f", holdOrder.getFpl()));
			if (holdOrder.getFpl() > 0) {
				fpl.setTextColor(getResources().getColor(R.color.red));
			} else if (holdOrder.getFpl() < 0) {
				fpl.setTextColor(getResources().getColor(R.color.green));
			} else {
				fpl.setTextColor(getResources().getColor(R.color.black));
			}
		}

		// Both buttons are hidden first and then shown only when their price is above zero, so a
		// redraw after a refresh also hides a button whose order has since been removed.
		btn_cancel_hold_order_detail_sl.setVisibility(View.GONE);
		btn_cancel_hold_order_detail_sp.setVisibility(View.GONE);
		if (holdOrder.getSlprice() > 0) {
			btn_cancel_hold_order_detail_sl.setVisibility(View.VISIBLE);
		}
		if (holdOrder.getSpprice() > 0) {
			btn_cancel_hold_order_detail_sp.setVisibility(View.VISIBLE);
		}

		// A price of zero or below counts as not set and is shown as "--".
		if (holdOrder.getSlprice() > 0) {
			slp.setText(String.format(scaleFormat, holdOrder.getSlprice()));
		} else {
			slp.setText("--");
		}
		if (holdOrder.getSpprice() > 0) {
			spp.setText(String.format(scaleFormat,
					holdOrder.getSpprice()));
		} else {
			spp.setText("--");
		}
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread;
	 * refresh() sends what 1 with the order list, or -1 with an AppException.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {
				// 刷新行情
				HoldOrderDetail.this.curQuotation = AppCache
						.getCurQuotation(HoldOrderDetail.this.curCtId);

				// 最新的持仓单集合
				List<RpHoldOrder> ls = (List<RpHoldOrder>) msg.obj;
				// A null list leaves the view and holdOrder unchanged.
				if (ls != null) {
					int matchCount = 0;
					for (RpHoldOrder hOrder : ls) {
						// Orders are matched by hdorid; the fresh copy replaces holdOrder and its
						// P/L is recomputed before redrawing.
						if (hOrder.getHdorid() == holdOrder.getHdorid()) {
							holdOrder = hOrder;
							holdOrder.initfpl();
							matchCount++;
							break;
						}
					}
					// No match means the position is no longer in the list, so the user is told
					// and sent back to the hold-order tab.
					if (matchCount == 0) {
						UIHelper.ToastMessage(HoldOrderDetail.this, "持仓单不存在！",
								Constants.ERROR_MSG_TIME);
						UIHelper.showHome(HoldOrderDetail.this, FrameBtns.CATALOG_HOLD_ORDER);
					} else {
						initView();
					}
				}
			} else if (msg.what == -1) {
				((AppException) msg.obj).makeToast(HoldOrderDetail.this);
			}
			// Hides the header progress indicator on every outcome.
			sub_head_progress.setVisibility(View.GONE);
		}

	};

	@Override
	protected boolean refresh() {
		// Work starts only if the base refresh agrees, yet this method returns true either way.
		if (super.refresh()) {
			new Thread() {
				public void run() {
					try {
						// The quotation is fetched before the hold orders; an AppException from
						// either call is passed to handler as what -1.
						ApiClient
								.getLatestQuotation((AppContext) getApplication());
						List<RpHoldOrder> lst = ApiClient
								.loadHoldOrder((AppContext) getApplication());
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
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back always goes to the home hold-order tab and consumes the key; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.showHome(HoldOrderDetail.this, FrameBtns.CATALOG_HOLD_ORDER);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 撤销止损单或止盈单
	 */
	private View.OnClickListener cancelSlspClick(final Button btn,
			final int catalog) {
		// The label and limit-order type are fixed when the listener is built; any catalog other
		// than catelog_sl is treated as take-profit.
		String tempStr = "";
		int tempType = 0;
		if (catalog == catelog_sl) {
			tempStr = "止损";
			tempType = Constants.LIMIT_ORDER_TYPE_SL;
		} else {
			tempStr = "止盈";
			tempType = Constants.LIMIT_ORDER_TYPE_SP;
		}
		// Final copies so that the anonymous listener can capture them.
		final String typeStr = tempStr;
		final int type = tempType;
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HoldOrderDetail.this);
				builder.setMessage("确定撤销" + typeStr + "单吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Created inside the dialog callback on the main thread, so the
								// result of the worker thread is handled there.
								Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										String s = "撤单失败";
										dialog.dismiss();
										// what 1 means the call returned: the boolean chooses the
										// success or failure text, and the screen finishes either
										// way; what 0 means an AppException was thrown.
										if (msg.what == 1) {
											boolean res = (Boolean) msg.obj;
											if (res) {
												s = "撤单成功";
											}
											UIHelper.ToastMessage(
													HoldOrderDetail.this, s,
													Constants.SUCCESS_MSG_TIME);
											finish();
										} else {
											UIHelper.ToastMessage(
													HoldOrderDetail.this, s,
													Constants.ERROR_MSG_TIME);
										}
										// Both branches close the progress dialog and return to
										// the home hold-order tab.
										progressDialog.dismiss();
										UIHelper.showHome(HoldOrderDetail.this,
												FrameBtns.CATALOG_HOLD_ORDER);
									}
								};
								// Cancels by hold-order id, cfid, contract id and stop-loss or
								// take-profit type; a thrown AppException leaves result false.
								new Thread() {
									public void run() {
										Message msg = Message.obtain();
										boolean result = false;
										try {
											result = ApiClient
													.cancelOrder(
															(AppContext) getApplication(),
															holdOrder.getHdorid(),
															holdOrder
																	.getCfid(),
															holdOrder.getCtid(),
															type);
											msg.what = 1;
										} catch (AppException e) {
											msg.what = 0;
										}
										msg.obj = result;
										handler.sendMessage(msg);
									}
								}.start();
								// The handler cannot run until this callback returns because both
								// run on the main thread, so progressDialog is always set before
								// the handler dismisses it.
								progressDialog = ProgressDialog.show(
										HoldOrderDetail.this, "处理中...",
										"请稍候...", true, false);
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
		};
	}
}
