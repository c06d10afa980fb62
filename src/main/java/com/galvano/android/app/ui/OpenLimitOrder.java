/*
 * Lets the user either place a new fixed-price open order or, when a held position arrives in the
 * intent, set stop-loss and take-profit prices for closing it. onCreate binds the views, derives
 * stop-loss and take-profit reference prices from the current quotation and contract, and wires
 * the clicks: the order row opens LimitOrderDialog1, the stop rows open LimitOrderDialog2, and
 * their results come back through onActivityResult into the text views. Those text views are the
 * shared state, since submit parses quantity, price and both stop prices back out of them. It then
 * builds an RqOrder on a worker thread and reports back through a Handler on the UI thread.
 * refresh fetches the latest quotation in the background, and the handler field redraws the header
 * from AppCache.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppCache;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.order.RqOrder;
import com.galvano.android.app.common.CalculateUtils;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.UIHelper;

@SuppressLint("NewApi")
public class OpenLimitOrder extends BaseOrderUI {
	private InputMethodManager imm;
	private Button btn_cancel;

	private TextView bar_title;
	private Button btn_limit_order_detail_submit;

	private TextView text_open_limit_order_head_ct;
	private TextView text_open_limit_order_head_price;
	private ImageView img_open_limit_order_head_flag;

	private LinearLayout bg_open_limit_order_sp;

	private LinearLayout bg_open_limit_order_sl;

	private LinearLayout bg_open_limit_order_l;
	private TextView text_open_limit_order_l_type;
	private TextView text_open_limit_order_l_price;
	private TextView text_open_limit_order_l_price_title;
	private TextView text_open_limit_order_l_qty;
	private TextView text_open_limit_order_sp_refprice;
	private TextView text_open_limit_order_sp_orignalprice;
	private TextView text_open_limit_order_sl_refprice;
	private TextView text_open_limit_order_sl_orignalprice;

	/** 计算止损止盈参考价的基准价 */
	double numMinRefPrice = 0;
	/**止损参考价*/
	double slRefPrice;
	/**止盈参考价*/
	double spRefPrice;
	
	private EditText qtyEditText;
	/**
	 * Held position from the "holder_order_detail" extra; null selects new limit order mode and
	 * non-null selects stop edit mode, and every click handler and the submit branches test it.
	 */
	private RpHoldOrder holdOrder;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, and EDIT_SL and
	 * EDIT_SP are also sent as "priceType" and pick which pair of stop views slspClick reads.
	 */
	public static final int EDIT_L = 0, EDIT_SL = 1, EDIT_SP = 2;
	
	/** 是否正在等待对话框返回，防止重复打开 */
	boolean isWaitForResult = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as BUY so the new-order reference prices below are computed for the buy side; it
		// is overwritten from the type label once the branches finish.
		bsflag = Constants.BUY;

		// The layout must be inflated before any findViewById below, because the lookups search
		// the content view.
		setContentView(R.layout.open_limit_order);
		initCommonViews();

		holdOrder = (RpHoldOrder) getIntent().getSerializableExtra(
				"holder_order_detail");
		bar_title = (TextView) findViewById(R.id.bar_title);
		btn_limit_order_detail_submit = (Button) findViewById(R.id.btn_limit_order_detail_submit);
		text_open_limit_order_head_ct = (TextView) findViewById(R.id.text_open_limit_order_head_ct);
		text_open_limit_order_head_price = (TextView) findViewById(R.id.text_open_limit_order_head_price);
		img_open_limit_order_head_flag = (ImageView) findViewById(R.id.img_open_limit_order_head_flag);

		bg_open_limit_order_sp = (LinearLayout) findViewById(R.id.bg_open_limit_order_sp);

		bg_open_limit_order_sl = (LinearLayout) findViewById(R.id.bg_open_limit_order_sl);

		bg_open_limit_order_l = (LinearLayout) findViewById(R.id.bg_open_limit_order_l);
		text_open_limit_order_l_type = (TextView) findViewById(R.id.text_open_limit_order_l_type);
		text_open_limit_order_l_qty = (TextView) findViewById(R.id.text_open_limit_order_l_qty);
		text_open_limit_order_l_price = (TextView) findViewById(R.id.text_open_limit_order_l_price);
		text_open_limit_order_l_price_title = (TextView) findViewById(R.id.text_open_limit_order_l_price_title);

		text_open_limit_order_sl_orignalprice = (TextView) findViewById(R.id.text_open_limit_order_sl_orignalprice);
		text_open_limit_order_sl_refprice = (TextView) findViewById(R.id.text_open_limit_order_sl_refprice);

		text_open_limit_order_sp_orignalprice = (TextView) findViewById(R.id.text_open_limit_order_sp_orignalprice);
		text_open_limit_order_sp_refprice = (TextView) findViewById(R.id.text_open_limit_order_sp_refprice);

		// 卖价减去最小点数对应的价格，作为参考价基准
		double pointPrice = CalculateUtils.calPoint2Price(curContract);
		// Base is the sell price minus the price of the contract's minimum points, rounded to the
		// contract scale; for example, a sell price of 100.50 with a point price of 0.05 and scale
		// 2 gives 100.45.
		numMinRefPrice = CalculateUtils.round(( //
				curQuotation.getSprice() - pointPrice), curContract.getScale());
		
		if (holdOrder == null) {
			sub_title.setText("指价单");
			bar_title.setText("指价单");
			// The last argument selects stop-loss (true) or take-profit (false); both are computed
			// from the base price for the default BUY direction.
			slRefPrice = CalculateUtils.calcSpSlLimit(numMinRefPrice ,curContract, bsflag, true);
			spRefPrice = CalculateUtils.calcSpSlLimit(numMinRefPrice ,curContract, bsflag, false);
			text_open_limit_order_sl_refprice.setText(String.format(scaleFormat,
					slRefPrice));
			text_open_limit_order_sp_refprice.setText(String.format(scaleFormat,
					spRefPrice));
			// Only in new-order mode does the order row open LimitOrderDialog1, passing the
			// current direction and displayed price; the answer comes back under EDIT_L.
			bg_open_limit_order_l.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// LimitOrderDialog1 为对话框 用来设置买卖方向、手数、价格
					Intent jumpIntent = new Intent(OpenLimitOrder.this,
							LimitOrderDialog1.class);

					jumpIntent.putExtra("id", curQuotation.getCtId());
					jumpIntent.putExtra("bsflag", bsflag);
					jumpIntent.putExtra("price", Double.valueOf(
					text_open_limit_order_l_price.getText().toString()));

					startActivityForResult(jumpIntent, OpenLimitOrder.EDIT_L);
				}
			});
		} else {
			// 平仓参考价：买持仓取卖价，卖持仓取买价
			final double closePrice = CalculateUtils.round(
					holdOrder.getBsflag() == Constants.BUY ? curQuotation
							.getSprice() : curQuotation.getBprice(),
					curContract.getScale());
			CalculateUtils.calPoint2Price(curContract);
			
			sub_title.setText("设置止损止盈价");

			// In stop edit mode the direction, quantity and price describe the existing position,
			// so the row is made inert and shows the holding price.
			bg_open_limit_order_l.setClickable(false);
			// 买卖方向
			text_open_limit_order_l_type.setText(CalculateUtils
					.bsFlag2Str(holdOrder.getBsflag()));
			// 手数
			text_open_limit_order_l_qty.setText(holdOrder.getQty() + "");
			// 原持仓价格
			text_open_limit_order_l_price.setText(String.format(scaleFormat,
					holdOrder.getHdprice()));
			text_open_limit_order_l_price_title.setText("持仓价");
			text_open_limit_order_sl_orignalprice.setText(String.format(
					scaleFormat, holdOrder.getSlprice()));
			text_open_limit_order_sp_orignalprice.setText(String.format(
					scaleFormat, holdOrder.getSpprice()));

			// A buy position puts stop-loss below and take-profit above the close price, and a
			// sell position mirrors this; for example, with a close price of 100.00, a stop-loss
			// point price of 0.50 and a take-profit point price of 1.00, a buy gives 99.50 and
			// 101.00 and a sell gives 100.50 and 99.00. The sums are not rounded here; only the
			// display format limits the decimals.
			if (holdOrder.getBsflag() == Constants.BUY) {
				slRefPrice = closePrice
						- CalculateUtils.calPoint2Price(
								curContract.getSlpoint(),
								curContract.getScale());
				spRefPrice = closePrice + 
				CalculateUtils.calPoint2Price(curContract.getSppoint(),
						curContract.getScale());
			} else {
				spRefPrice = closePrice
						- CalculateUtils.calPoint2Price(
								curContract.getSppoint(),
								curContract.getScale());
				slRefPrice = closePrice + 
				CalculateUtils.calPoint2Price(curContract.getSlpoint(),
						curContract.getScale());
			}

			text_open_limit_order_sl_refprice.setText(String.format(scaleFormat,
					slRefPrice));
			text_open_limit_order_sp_refprice.setText(String.format(scaleFormat,
					spRefPrice));
			
			bar_title.setText("持仓单");
		}
		
		// The direction is read back from the displayed type text rather than kept from the default above.
		// For a hold order this is the position's own direction, shown at the type label.
		bsflag = CalculateUtils.bsStr2Flag(text_open_limit_order_l_type
				.getText().toString());
		// For a position, the shown direction is passed through covertBsFlag, and the result is
		// what submit sends with the CLOSE flag and what LimitOrderDialog2 receives.
		if (holdOrder != null) {
			bsflag = CalculateUtils.covertBsFlag(bsflag);
		}
		// Both stop rows share one listener factory; the catalog picks the views to read and the
		// request code to return under.
		bg_open_limit_order_sp.setOnClickListener(slspClick(EDIT_SP));
		bg_open_limit_order_sl.setOnClickListener(slspClick(EDIT_SL));

		initData();

		text_open_limit_order_head_ct.setText(curContract.getName());

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Keeps the soft keyboard hidden on entry, since values are entered through the dialog
		// activities rather than fields on this screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Back and cancel behave the same: a new order returns to the open-order screen for this
		// contract, and a position returns to its detail screen.
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (holdOrder == null) {
					UIHelper.showOpenOrder(OpenLimitOrder.this, curCtId);
				} else {
					UIHelper.showHoldOrderDetail(OpenLimitOrder.this, holdOrder);
				}
			}
		});

		btn_cancel = (Button) findViewById(R.id.btn_open_limit_order_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (holdOrder == null) {
					UIHelper.showOpenOrder(OpenLimitOrder.this, curCtId);
				} else {
					UIHelper.showHoldOrderDetail(OpenLimitOrder.this, holdOrder);
				}
			}
		});

		btn_limit_order_detail_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 获得止损价格
				double slprice = Double
						.valueOf(text_open_limit_order_sl_orignalprice
								.getText().toString());
				// 获得止盈价格
				double spprice = Double
						.valueOf(text_open_limit_order_sp_orignalprice
								.getText().toString());
				// Editing a position with both stops equal to the held values only shows a "no
				// change" toast, and nothing is sent.
				if (holdOrder != null && slprice == holdOrder.getSlprice() 
						&& spprice == holdOrder.getSpprice()) {
					UIHelper.ToastMessage(OpenLimitOrder.this, "您没有对止损、止盈价做任何改动", Constants.ERROR_MSG_TIME);
				} else if (slprice != 0 || holdOrder == null || holdOrder.getSlprice() == 0) {
					if (spprice != 0 || holdOrder == null || holdOrder.getSpprice() == 0) {
						// Quantity must be above 0 and at most MAX_QTY; the price is then checked
						// against 0 and MAX_PRICE in the same way.
						double mQty = Double.valueOf(
								text_open_limit_order_l_qty.getText()
										.toString());
						if (mQty <= 0) {
							UIHelper.ToastMessage(OpenLimitOrder.this, "数量不能为0",
									Constants.ERROR_MSG_TIME);
						} else if (mQty > Constants.MAX_QTY) {
							UIHelper.ToastMessage(OpenLimitOrder.this,
									"数量不能超过" + Constants.MAX_QTY, Constants.ERROR_MSG_TIME);
						} else {
							double mPrice = Double.valueOf(
									text_open_limit_order_l_price.getText()
											.toString());
							if (mPrice <= 0) {
								UIHelper.ToastMessage(OpenLimitOrder.this,
										"委托价格不能为0", Constants.ERROR_MSG_TIME);
							} else if (mPrice > Constants.MAX_PRICE) {
								UIHelper.ToastMessage(OpenLimitOrder.this,
										"委托价格不能超过" + Constants.MAX_PRICE, Constants.ERROR_MSG_TIME);
							} else {
								// Nothing is sent until the user confirms this dialog.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										OpenLimitOrder.this);
								builder.setMessage("确认提交吗？");
								builder.setTitle("提示");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													final DialogInterface dialog,
													int which) {

												// Created inside a UI-thread callback, so
												// handleMessage runs on the UI thread. what 0
												// carries an AppException, and what 1 carries the
												// server string: null means success and closes the
												// screen, while any other text is shown as an error
												// and the screen stays open.
												final Handler handler = new Handler() {
													public void handleMessage(
															Message msg) {
														dialog.dismiss();
														if (msg.what == 0) {// 提交出错
															((AppException) msg.obj).makeToast(OpenLimitOrder.this);
														} else {
															String retMsg = (String) msg.obj;
															if (retMsg == null) {// 提交成功
																retMsg = "提交成功";
																UIHelper.ToastMessage(OpenLimitOrder.this, retMsg, Constants.SUCCESS_MSG_TIME);
																OpenLimitOrder.this.finish();
															} else {
																UIHelper.ToastMessage(
																		OpenLimitOrder.this,
																		retMsg, Constants.ERROR_MSG_TIME);
															}
														}

														// progressDialog is already assigned here, because
														// this message is queued on the UI thread and cannot
														// be handled until the confirm callback has finished
														// assigning it below.
														progressDialog
																.dismiss();
													}
												};
												// Runs the submit call off the UI thread; whether it
												// succeeds or fails, exactly one message goes to the
												// handler.
												new Thread() {
													public void run() {
														Message msg = Message
																.obtain();
														String result = null;

														AppContext appContext = (AppContext) getApplication();

														try {

															RqOrder rqOrder = new RqOrder();
															rqOrder.setBsflag(bsflag);
															rqOrder.setCtid(curCtId);
															rqOrder.setFid(appContext.getFid());
															// The market price is the buy quote when bsflag is
															// BUY and the sell quote otherwise.
															rqOrder.setMtprice(bsflag == Constants.BUY ? curQuotation
																	.getBprice()
																	: curQuotation
																			.getSprice());
															// OPEN is the default; for a position it is replaced
															// by CLOSE, together with the position's cfid and
															// hdorid.
															rqOrder.setOcflag(Constants.OPEN);
															// The price and quantity are parsed again from the
															// same views that the checks above validated.
															rqOrder.setOrprice(Double.valueOf(text_open_limit_order_l_price
																	.getText()
																	.toString()));
															rqOrder.setOrtype(Constants.ORTYPE_FIXED);
															rqOrder.setPoint(Constants.PRICE_POINT);
															rqOrder.setQty(Double.valueOf(text_open_limit_order_l_qty
																	.getText()
																	.toString()));
															rqOrder.setRttime(StringUtils
																	.nowDateStr());
															rqOrder.setSlprice(slprice);
															rqOrder.setSpprice(spprice);
															if (holdOrder != null) {
																rqOrder.setOcflag(Constants.CLOSE);
																rqOrder.setCfid(holdOrder.getCfid());
																rqOrder.setHdorid(holdOrder.getHdorid());
															}
															result = ApiClient.submitOrder(
																	appContext,
																	rqOrder);
															msg.what = 1;
															msg.obj = result;
														} catch (AppException e) {

															msg.what = 0;
															msg.obj = e;
														}

														handler.sendMessage(msg);
													}
												}.start();

												// The fourth argument makes the progress
												// indeterminate and the fifth makes it
												// non-cancelable, so it stays until the handler
												// dismisses it; it is also stored on the application
												// object.
												progressDialog = ProgressDialog
														.show(OpenLimitOrder.this,
																"处理中...",
																"请稍候...", true,
																false);

												((AppContext) getApplication()).curProgressDialog = progressDialog;
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						}
					} else {
						UIHelper.ToastMessage(OpenLimitOrder.this, "请设置止盈价",
								Constants.ERROR_MSG_TIME);
					}
				} else {
					UIHelper.ToastMessage(OpenLimitOrder.this, "请设置止损价",
							Constants.ERROR_MSG_TIME);
				}
			}
		});
	}

	/** 刷新表头的涨跌标志和卖价/买价 */
	private void initData() {
		// A positive isRise shows red, a negative one green, and zero the neutral image.
		if (curQuotation.isRise() > 0) {
			img_open_limit_order_head_flag.setBackgroundResource(R.drawable.red);
		} else if (curQuotation.isRise() < 0) {
			img_open_limit_order_head_flag
					.setBackgroundResource(R.drawable.green);
		} else {
			img_open_limit_order_head_flag.setBackgroundResource(R.drawable.kong);
		}

		// The header shows the sell and buy quotes as "sell/buy", for example "100.50/100.48".
		text_open_limit_order_head_price.setText(new StringBuilder(String
				.format(scaleFormat,
						curQuotation.getSprice()))
				.append("/")
				.append(String.format(scaleFormat,
						curQuotation.getBprice()))
				.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on every return so the stop rows can open their dialog again.
		isWaitForResult = false;
		// A dialog closed without a result intent leaves every view unchanged.
		if (data != null && !"".equals(data)) {
			switch (requestCode) {
			// LimitOrderDialog1 ，用来设置买卖方向、手数、价格
			case OpenLimitOrder.EDIT_L:
				// 如果不取消
				if (data.getBooleanExtra("isCancel", false) == false) {
					String bsString = data.getStringExtra("type");
					text_open_limit_order_l_type.setText(bsString);
					text_open_limit_order_l_qty.setText(data
							.getStringExtra("qty"));
					text_open_limit_order_l_price.setText(String.format(
							scaleFormat,
							Double.valueOf(data.getStringExtra("price"))));
					// Any type string other than BUY_STR is taken as SELL.
					bsflag = bsString.equals(Constants.BUY_STR) ? Constants.BUY : Constants.SELL;
					// 下单价格
					double limitPrice = Double.valueOf(data.getStringExtra("price"));
					// 计算止损价格
					slRefPrice = CalculateUtils.calcSpSlLimit( limitPrice, curContract, bsflag, true );
					// 计算止盈价格
					spRefPrice = CalculateUtils.calcSpSlLimit( limitPrice, curContract, bsflag, false );
					// 重置原价
					text_open_limit_order_sl_orignalprice.setText(String.format(
							scaleFormat, 0d));
					text_open_limit_order_sp_orignalprice.setText(String.format(
							scaleFormat, 0d));
					// 设置止损参考价
					text_open_limit_order_sl_refprice.setText(String.format(
							scaleFormat, slRefPrice));
					// 设置止盈参考价
					text_open_limit_order_sp_refprice.setText(String.format(
							scaleFormat, spRefPrice));
				}
				break;
			// LimitOrderDialog2 returns the chosen stop as a string; it is formatted into the view
			// that submit reads.
			case OpenLimitOrder.EDIT_SL:
				text_open_limit_order_sl_orignalprice
						.setText(String.format(
								scaleFormat,
								Double.valueOf(data.getStringExtra("price"))));
				break;
			case OpenLimitOrder.EDIT_SP:
				text_open_limit_order_sp_orignalprice
						.setText(String.format(
								scaleFormat,
								Double.valueOf(data.getStringExtra("price"))));
				break;
			}
		}
	}

	@Override
	protected boolean refresh() {
		// The fetch only runs when the base refresh returns true; this method itself always
		// returns true.
		if (super.refresh()) {
			new Thread() {
				public void run() {
					try {
						ApiClient
								.getLatestQuotation((AppContext) getApplication());
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (AppException e) {
						// Failures go to the handler as what -1 with the AppException, which the
						// handler turns into a toast.
						handler.sendMessage(handler.obtainMessage(-1, e));
					}
				}
			}.start();
		}
		return true;
	}

	/** 点击止损或止盈 ，判断数量和价格都大于0，弹出输入对话框 LimitOrderDialog2，否则提示 */
	private android.view.View.OnClickListener slspClick(final int catalog) {
		return new OnClickListener() {
			public void onClick(View v) {
				if (false == isWaitForResult) {
					isWaitForResult = true;
					
					// 数量
					double mQty = Double.valueOf(text_open_limit_order_l_qty
							.getText().toString());
					// 价格
					double mPrice = Double
							.valueOf(text_open_limit_order_l_price.getText()
									.toString());

					if (mQty <= 0 || mPrice <= 0) {
						UIHelper.ToastMessage(OpenLimitOrder.this, "请先设置指价单", Constants.ERROR_MSG_TIME);
					} else {
						// 调用止损止盈价对话框
						Intent jumpIntent = new Intent(
								OpenLimitOrder.this, LimitOrderDialog2.class);

						/** 当前品种id */
						jumpIntent.putExtra("id", curQuotation.getCtId());

						/** 指价单的时候设置为false，持仓单的时候设置为true */
						jumpIntent.putExtra("islt",
								holdOrder == null ? false : true);

						/** 买卖方向 */
						jumpIntent.putExtra("bsflag", bsflag);
						jumpIntent.putExtra("holder_order_detail", holdOrder);// 持仓单

						// EDIT_SP sends the take-profit reference and chosen price; any other
						// catalog sends the stop-loss pair.
						if (catalog == EDIT_SP) {// 止盈
							jumpIntent.putExtra("refPrice",
									Double.valueOf(text_open_limit_order_sp_refprice
											.getText().toString()));
							jumpIntent.putExtra("price",
									Double.valueOf(text_open_limit_order_sp_orignalprice
											.getText().toString()));
						} else {// 止损
							jumpIntent.putExtra("refPrice",
									Double.valueOf(text_open_limit_order_sl_refprice
											.getText().toString()));
							jumpIntent.putExtra("price",
									Double.valueOf(text_open_limit_order_sl_orignalprice
											.getText().toString()));
						}
						// The catalog is also the request code, so onActivityResult knows which
						// stop view to update.
						jumpIntent.putExtra("priceType", catalog);

						startActivityForResult(jumpIntent, catalog);
					}
				}
			}
		};
	}

	/**
	 * Any non-negative what reloads the current quotation from AppCache and redraws the header. In
	 * every case the sub-header progress indicator is hidden.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {
				curQuotation = AppCache.getCurQuotation(curCtId);
				initData();
			} else if (msg.what == -1) {
				((AppException) msg.obj).makeToast(OpenLimitOrder.this);
			}
			sub_head_progress.setVisibility(View.GONE);
		}
	};

	/* 确认下单ProgressDialog */
	ProgressDialog progressDialog;

}
