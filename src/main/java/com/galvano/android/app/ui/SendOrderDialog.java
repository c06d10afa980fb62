/*
 * Shows a market-order confirmation screen that either opens a new position or closes some or all
 * of an existing holding, depending on the "isCloseOrder" intent extra. onCreate loads the layout
 * and binds the views through initView. It fills the title, prices and rise/fall flag from the
 * inherited contract and quotation, then wires four step buttons that change the quantity text.
 * Submitting asks for confirmation in an AlertDialog and checks the quantity. It then runs the
 * ApiClient call on a background thread, which posts its String result to a Handler on the UI
 * thread; a null result means success. The quantity field is the shared state read by the step
 * buttons, the submit checks and the worker threads.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.FrameBtns;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.UIHelper;

/***
 * 市价下单/平仓对话框
 */
@SuppressLint("NewApi")
public class SendOrderDialog extends BaseOrderUI {
	
	/**
	 * Holds the quantity as free text. Each handler parses it again with Double.valueOf, and the
	 * step buttons treat an empty field as 0.
	 */
	private EditText order_qty;
	/** 数量+10 */
	private ImageView number_picker_add10;
	/** 数量+1 */
	private ImageView number_picker_add1;
	/** 数量-10 */
	private ImageView number_picker_decrease10;
	/** 数量-1 */
	private ImageView number_picker_decrease1;
	
	private TextView text_send_order_dlg_title;
	private TextView text_send_order_dlg_subtitle;
	private TextView text_send_order_dlg_price;
	
	private ImageView img_send_order_dlg_flag;
	
	private Button btn_send_order_cancel;
	private Button btn_send_order_submit;
	
    InputMethodManager imm;
	
	/**
	 * Created just after a worker thread starts, and dismissed by that request's Handler once the
	 * result arrives.
	 */
	ProgressDialog progressDialog;
	
	public final static int LOGIN_MAIN = 1;
	public final static int LOGIN_SETTING = 2;
	public final static int LOGIN_OTHER = 0;
	
	private boolean isCloseOrder=false;//判断是否平仓单
	/**
	 * Set from the held quantity in onCreate for close orders. It stays 0.0 for open orders, where
	 * the step buttons never read it.
	 */
	private double maxQty=0.0;//最大平仓数量
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before any view setup so the later branches can pick close or open behaviour. A
		// missing extra means an open order.
		isCloseOrder = this.getIntent().getBooleanExtra("isCloseOrder", false);
		
		this.setContentView(R.layout.send_order_dialog);
		
		// Both init calls must come after setContentView, because findViewById only finds views in
		// the layout already set. All listener setup below needs these fields bound.
		initCommonViews();
		
		initView();
		
		// Only used on the close path, where it supplies the maximum quantity and is later sent to
		// closeOrder.
		RpHoldOrder holdOrder = (RpHoldOrder)getIntent().getSerializableExtra(HoldOrderDetail.INTENT_HOLD_ORDER_KEY);
		
		// 如果是平仓单，默认为持仓的数量
		if(isCloseOrder) {
			maxQty=holdOrder.getQty();//最大平仓数量为持仓数量
			// A close order starts at the full holding; a holding of 30 shows as "30.0" because
			// String.valueOf formats a double.
			order_qty.setText(String.valueOf(maxQty));
		}
		
		String bsFlagStr;
		if(isCloseOrder)
			bsFlagStr = this.getResources().getString(R.string.trade_close);
		else if(bsflag == Constants.BUY)
			bsFlagStr = "买";
		else
			bsFlagStr = "卖";
		text_send_order_dlg_subtitle.setText(new StringBuilder(bsFlagStr).append(curContract.getName()).append("市价交易").toString());
		text_send_order_dlg_title.setText(curContract.getName());
		// The sign of isRise picks the flag drawable: positive gives red, negative gives green,
		// and zero gives the neutral image.
		if(curQuotation.isRise() > 0){
			img_send_order_dlg_flag.setBackgroundResource(R.drawable.red);
		} else if(curQuotation.isRise() < 0){
			img_send_order_dlg_flag.setBackgroundResource(R.drawable.green);
		}else{
			img_send_order_dlg_flag.setBackgroundResource(R.drawable.kong);
		}
		// Shows the quotation's sprice and bprice, each formatted with scaleFormat and joined by a
		// slash.
		text_send_order_dlg_price.setText(new StringBuilder(String.format(scaleFormat, curQuotation.getSprice())).append("/")
				.append(String.format(scaleFormat, curQuotation.getBprice())).toString());
		
		// 数量+10
		number_picker_add10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double qty = 0;
				if(!StringUtils.isEmpty(String.valueOf(order_qty.getText())))
					try{
						qty = Double.valueOf(order_qty.getText().toString());
					}catch(Exception e){
						UIHelper.ToastMessage(SendOrderDialog.this,"数量必须是数字格式", Constants.ERROR_MSG_TIME);
						return;
					}
				// For a close order the result is capped at maxQty. With 25 in the field and a
				// maximum of 30, 25 + 10 = 35 is over 30, so the field shows 30.0. An empty field
				// steps from 0 to 10.0.
				if(isCloseOrder)
					order_qty.setText(String.valueOf(qty + 10 > maxQty ? maxQty:qty + 10));
				else
					order_qty.setText(String.valueOf(qty + 10));
			}
		});
		
		// 数量+1
		number_picker_add1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double qty = 0;
				if(!StringUtils.isEmpty(String.valueOf(order_qty.getText())))
					try{
						qty = Double.valueOf(order_qty.getText().toString());
					}catch(Exception e){
						UIHelper.ToastMessage(SendOrderDialog.this,"数量必须是数字格式", Constants.ERROR_MSG_TIME);
						return;
					}
				// Same cap as the +10 button. At 29.5 with a maximum of 30, 30.5 is capped to
				// 30.0.
				if(isCloseOrder)
					order_qty.setText(String.valueOf(qty + 1 > maxQty ? maxQty:qty + 1));
				else
					order_qty.setText(String.valueOf(qty + 1));
			}
		});
		
		// 数量-10
		number_picker_decrease10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double qty = 0;
				if(!StringUtils.isEmpty(String.valueOf(order_qty.getText())))
					try{
						qty = Double.valueOf(order_qty.getText().toString());
					}catch(Exception e){
						UIHelper.ToastMessage(SendOrderDialog.this,"数量必须是数字格式", Constants.ERROR_MSG_TIME);
						return;
					}
				// The step only applies when the result stays above zero. With 5 in the field, 5 -
				// 10 = -5, so the field keeps 5.
				if((qty - 10) > 0){
					if(isCloseOrder)
						order_qty.setText(String.valueOf(qty - 10 > maxQty ? maxQty:qty - 10));
					else
						order_qty.setText(String.valueOf(qty - 10));
				}
			}
		});
		
		// 数量-1
		number_picker_decrease1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double qty = 0;
				if(!StringUtils.isEmpty(String.valueOf(order_qty.getText())))
					try{
						qty = Double.valueOf(order_qty.getText().toString());
					}catch(Exception e){
						UIHelper.ToastMessage(SendOrderDialog.this,"数量必须是数字格式", Constants.ERROR_MSG_TIME);
						return;
					}
				// With 1 in the field, 1 - 1 = 0 is not above zero, so this button never brings
				// the quantity to zero or below.
				if((qty - 1) > 0){
					if(isCloseOrder)
						order_qty.setText(String.valueOf(qty - 1 > maxQty ? maxQty:qty - 1));
					else
						order_qty.setText(String.valueOf(qty - 1));
				}
			}
		});
		
		// 确定
		btn_send_order_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(isCloseOrder){
					AlertDialog.Builder builder = new AlertDialog.Builder(SendOrderDialog.this);
					builder.setMessage("确认提交"+getResources().getString(R.string.trade_close)+"单吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// An empty field is rejected before parsing, and no request is sent.
							if(StringUtils.isEmpty(order_qty.getText().toString())){
								UIHelper.ToastMessage(SendOrderDialog.this,"数量不能为0", Constants.ERROR_MSG_TIME);
								return;
							}
							double closeQty;
							try{
								closeQty = Double.valueOf(order_qty.getText().toString());
							}catch(Exception e){
								UIHelper.ToastMessage(SendOrderDialog.this,"数量必须是数字格式", Constants.ERROR_MSG_TIME);
								return;
							}
							// holdOrder's quantity equals maxQty at this point. A larger value
							// resets the field to the maximum and sends nothing.
							if(closeQty > holdOrder.getQty()){
								UIHelper.ToastMessage(SendOrderDialog.this,"你设置的"+getResources().getString(R.string.trade_close)+"数量不能超过"+maxQty);
								order_qty.setText(String.valueOf(maxQty));
								return;
							}
							// The Handler is built inside a click callback on the UI thread, so
							// handleMessage runs there and may touch views and dialogs. On success
							// it shows a toast and finishes. On either outcome it dismisses the
							// progress dialog and opens the home screen on the hold-order tab.
							final Handler handler = new Handler() {
								public void handleMessage(Message msg) {
									String retMsg = (String) msg.obj;
									dialog.dismiss();
									if (retMsg == null){
										retMsg = getResources().getString(R.string.trade_close)+"成功";
										UIHelper.ToastMessage(SendOrderDialog.this, retMsg, Constants.SUCCESS_MSG_TIME);
										finish();
									}else
										UIHelper.ToastMessage(SendOrderDialog.this, retMsg, Constants.ERROR_MSG_TIME);
									
									progressDialog.dismiss();
									UIHelper.showHome(SendOrderDialog.this, FrameBtns.CATALOG_HOLD_ORDER);
								}
							};
							new Thread() {
								@Override
								public void run() {
									Message msg = Message.obtain();
									String result = null;
									try {
										// Writes the chosen quantity into the held order before
										// closeOrder, so the request carries the amount entered
										// rather than the original holding.
										holdOrder.setQty(Double.valueOf(order_qty.getText().toString()));
										result = ApiClient.closeOrder((AppContext) getApplication(), holdOrder);
									} catch (AppException e) {
										// An AppException turns into a fixed error text, so the
										// Handler takes its error branch.
										msg.what = 0;
										result = "内部错误";
									}
									msg.what = 1;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							}.start();
							// Shown right after the thread starts. It is indeterminate and cannot
							// be cancelled, so it stays up until handleMessage dismisses it.
							progressDialog = ProgressDialog.show(SendOrderDialog.this,"处理中...","请稍候...", true, false);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.create().show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(SendOrderDialog.this);
					builder.setMessage("确认提交定单吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The value is parsed once here only to check its format. An empty
							// string skips the parse and is caught by the zero check below.
							String strQty = order_qty.getText().toString();
							try{
								if(!StringUtils.isEmpty(strQty))
									Double.valueOf(strQty);
							}catch(Exception e){
								UIHelper.ToastMessage(SendOrderDialog.this,"数量必须是数字格式", Constants.ERROR_MSG_TIME);
								return;
							}
							// An empty or zero quantity goes to the else branch and shows a toast.
							// A value above Constants.MAX_QTY is refused with a toast, and nothing
							// is sent in either case.
							if(!StringUtils.isEmpty(strQty) && Double.valueOf(strQty) != 0){
								if(Double.valueOf(strQty) > Constants.MAX_QTY){
									UIHelper.ToastMessage(SendOrderDialog.this,"数量不能超过10000.0", Constants.ERROR_MSG_TIME);
								}else{
									// On success it shows a toast and opens the open-order screen
									// for curCtId without finishing this one. On failure it only
									// shows the returned message.
									final Handler handler = new Handler() {
										public void handleMessage(Message msg) {
											String retMsg = (String) msg.obj;
											dialog.dismiss();
											if (retMsg == null){
												retMsg = getResources().getString(R.string.trade_open)+"成功";
												UIHelper.ToastMessage(SendOrderDialog.this, retMsg, Constants.SUCCESS_MSG_TIME);
												UIHelper.showOpenOrder(SendOrderDialog.this, curCtId);
											}else
												UIHelper.ToastMessage(SendOrderDialog.this, retMsg, Constants.ERROR_MSG_TIME);
											
											progressDialog.dismiss();
										}
									};
									new Thread() {
										@Override
										public void run() {
											Message msg = Message.obtain();
											String result = null;
											try {
												// The order is sent as an open order with the current
												// contract and buy/sell flag. The quantity is read
												// again from the field at send time.
												result = ApiClient.submitOrder(curCtId, Constants.OPEN, bsflag,Double.valueOf(order_qty.getText().toString()));
											} catch (AppException e) {
												msg.what = 0;
												result = "内部错误";
											}
											msg.what = 1;
											msg.obj = result;
											handler.sendMessage(msg);
										}
									}.start();
									// The progress dialog is also stored in the application
									// object's curProgressDialog field, so code holding the
									// AppContext can reach it.
									progressDialog = ProgressDialog.show(SendOrderDialog.this,"处理中...","请稍候...", true, false);
									((AppContext) getApplication()).curProgressDialog  = progressDialog;
								}
							}else{
								UIHelper.ToastMessage(SendOrderDialog.this,"数量不能为0", Constants.ERROR_MSG_TIME);
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.create().show();
				}
			}
		});
		
		// 取消
		btn_send_order_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without sending anything.
				finish();
			}
		});
	}

	/**
	 * Binds the layout's widgets to the fields used by onCreate's listeners. It must run after
	 * setContentView.
	 */
	private void initView() {
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard hidden when this window gains
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		order_qty = (EditText) findViewById(R.id.order_qty);
		number_picker_add10 = (ImageView) findViewById(R.id.number_picker_add10);
		number_picker_add1 = (ImageView) findViewById(R.id.number_picker_add1);
		number_picker_decrease10 = (ImageView) findViewById(R.id.number_picker_decrease10);
		number_picker_decrease1 = (ImageView) findViewById(R.id.number_picker_decrease1);
		
		text_send_order_dlg_title = (TextView) findViewById(R.id.text_send_order_dlg_title);
		text_send_order_dlg_subtitle = (TextView) findViewById(R.id.text_send_order_dlg_subtitle);
		
		img_send_order_dlg_flag = (ImageView) findViewById(R.id.img_send_order_dlg_flag);
		
		text_send_order_dlg_price = (TextView) findViewById(R.id.text_send_order_dlg_price);
		
		btn_send_order_cancel = (Button) findViewById(R.id.btn_send_order_cancel);
		btn_send_order_submit = (Button) findViewById(R.id.btn_send_order_submit);
	}
}
