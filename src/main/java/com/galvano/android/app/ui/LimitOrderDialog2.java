/*
 * Activity that lets the user pick a stop-loss (EDIT_SL) or take-profit (EDIT_SP) price for a held
 * order. onCreate reads the order, price type, islt flag, start price and reference price from the
 * launching intent, and sets the title and the reference-price label. It fills the price field,
 * then wires four step buttons plus submit and cancel. The step buttons send the current field
 * value through changePrice, which clamps it against limitPrice and rounds it, and then fillData
 * shows it. All handlers write the "price" extra of the one mIntent registered with setResult,
 * using priceType as the result code, and then finish.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.common.CalculateUtils;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.UIHelper;

@SuppressLint("NewApi")
public class LimitOrderDialog2 extends BaseOrderUI {

	private EditText order_limit_price;
	private Button btn_limit_order_cancel,btn_limit_order_submit;
	private TextView text_limit_order_dlg2_title, text_limit_order_dlg2_refprice;
	private InputMethodManager imm;
	/**
	 * Bound for both the step clamping and the submit checks; onCreate sets it to the reference
	 * price, not to the starting price.
	 */
	double limitPrice = 0;
	String limitPriceStr = "0";
	/**
	 * Formatted starting price, returned unchanged on cancel and on an islt submit that keeps the
	 * held order's existing price.
	 */
	private String originPrice;
	/**
	 * When true, bsflag is converted and the submit handler may return early without validating.
	 */
	private boolean islt = false;
	private ImageView number_picker_add1, number_picker_add10,
			number_picker_decrease1, number_picker_decrease10;
	/**
	 * Selects the EDIT_SL or EDIT_SP rules and also serves as the result code in setResult.
	 */
	private int priceType;
	/** 0 其他方式登录 1主页面登录 2 设置快捷方式 */
	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_SETTING = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_order_dialog2);
		initCommonViews();
		final RpHoldOrder holdOrder = (RpHoldOrder) this.getIntent()
				.getSerializableExtra("holder_order_detail");
		priceType = this.getIntent().getIntExtra("priceType", 0);
		islt = this.getIntent().getBooleanExtra("islt", false);
		// The conversion runs before any read of bsflag below, so the title, the label and both
		// side rules use the converted flag.
		if (islt) {
			bsflag = CalculateUtils.covertBsFlag(bsflag);
		}
		// A missing "price" or "refPrice" extra gives 0.
		double price = getIntent().getDoubleExtra("price", 0);
		// 参考价
		double refPrice = getIntent().getDoubleExtra("refPrice", 0);
		final Intent mIntent = new Intent();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 默认软键盘不自动弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		order_limit_price = (EditText) findViewById(R.id.text_limit_order_dlg2_price);
		order_limit_price.addTextChangedListener(new PriceEditTextWatcher(
				order_limit_price, curContract.getScale()));
		number_picker_add10 = (ImageView) findViewById(R.id.img_limit_order_dlg2_add10);
		number_picker_add1 = (ImageView) findViewById(R.id.img_limit_order_dlg2_add1);
		number_picker_decrease10 = (ImageView) findViewById(R.id.img_limit_order_decrease10);
		number_picker_decrease1 = (ImageView) findViewById(R.id.img_limit_order_decrease1);
		
		text_limit_order_dlg2_title = (TextView) findViewById(R.id.text_limit_order_dlg2_title);
		text_limit_order_dlg2_refprice = (TextView) findViewById(R.id.text_limit_order_dlg2_refprice);

		String bsFlagStr;
		if (bsflag == Constants.BUY) {
			bsFlagStr = this.getResources().getString(R.string.trade_buy);
		} else {
			bsFlagStr = this.getResources().getString(R.string.trade_sell);
		}

		text_limit_order_dlg2_title.setText(bsFlagStr + " "
				+ curContract.getName()
				+ (islt ? "反手" + this.getResources().getString(R.string.trade_close) + "单" : "指价交易"));
		text_limit_order_dlg2_refprice.setText(refPriceLabel(priceType) + String.format(scaleFormat, refPrice));

		// For example, with refPrice 100 and price 98, the field shows 98 but every check compares
		// against 100.
		limitPrice = refPrice;
		
		String priceStr = String.format(scaleFormat, price);
		originPrice = priceStr;
		order_limit_price.setText(priceStr);
		// Seeds the result so that finishing without pressing any button still returns the
		// starting price.
		mIntent.putExtra("price", priceStr);
		
		number_picker_add10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double cPrice = 0;
				// An empty field counts as 0, which changePrice turns into limitPrice when adding.
				if(!StringUtils.isEmpty(String.valueOf(order_limit_price.getText()))){
					cPrice = Double.parseDouble(order_limit_price.getText().toString());
				}
				// The big buttons step by ten times priceStep, the small ones by one priceStep.
				cPrice = changePrice(cPrice,true, 10*priceStep);
				fillData(mIntent, cPrice);
			}
		});
		number_picker_add1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double cPrice = 0;
				if(!StringUtils.isEmpty(String.valueOf(order_limit_price.getText()))){
					cPrice = Double.parseDouble(order_limit_price.getText().toString());
				}
				cPrice = changePrice(cPrice,true, priceStep);
				fillData(mIntent, cPrice);
			}
		});
		number_picker_decrease10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double cPrice = 0;
				if(!StringUtils.isEmpty(String.valueOf(order_limit_price.getText()))){
					cPrice = Double.parseDouble(order_limit_price.getText().toString());
				}
				cPrice = changePrice(cPrice,false, 10*priceStep);
				fillData(mIntent, cPrice);
			}
		});
		number_picker_decrease1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double cPrice = 0;
				if(!StringUtils.isEmpty(String.valueOf(order_limit_price.getText()))){
					cPrice = Double.parseDouble(order_limit_price.getText().toString());
				}
				cPrice = changePrice(cPrice,false, priceStep);
				fillData(mIntent, cPrice);
			}
		});

		btn_limit_order_cancel = (Button) findViewById(R.id.btn_limit_order_cancel);
		btn_limit_order_submit = (Button) findViewById(R.id.btn_limit_order_submit);
		btn_limit_order_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String curPrice = order_limit_price.getText().toString();
				try {
					// In islt mode, submitting the held order's current take-profit or stop-loss
					// price returns originPrice and skips the range checks.
					double doubleCurPrice = Double.valueOf(curPrice);
					//反手模式指价设置==已有的 直接返回
					if(islt && doubleCurPrice == holdOrder.getSpprice()
							&& priceType == OpenLimitOrder.EDIT_SP){
						mIntent.putExtra("price", originPrice);
						LimitOrderDialog2.this.finish();
						return;
					}	
					if(islt && doubleCurPrice == holdOrder.getSlprice()
							&& priceType == OpenLimitOrder.EDIT_SL){
						mIntent.putExtra("price", originPrice);
						LimitOrderDialog2.this.finish();
						return;
					}
				} catch (Exception e) {
					UIHelper.ToastMessage(LimitOrderDialog2.this, "价格必须是数字格式");
					order_limit_price.selectAll();
					return;
				}
				
				double price = 0;
				if(!StringUtils.isEmpty(curPrice)){
					price = Double.valueOf(curPrice);
				}
				
				// 参考价和止盈价之间的关系是大于或者等于
				// 1.行情价低于或等于止损价
				/**
				 * 止损价目前规定:
				 * 买单止损价>=最新价
				 * 1.(最新价<参考价) 则止损价>=最新价 
				 * 
				 * 2.(最新价>=参考价) 则止损价>=参考价
				 * 
				 * 卖单止损价<=最新价 
				 * 1.(最新价>=参考价)则止损价<=最新价
				 * 
				 * 2.(最新价<参考价)则止损价<=参考价
				 */
				if (priceType == OpenLimitOrder.EDIT_SL) {
					// 止损价格 买单(价格>=参考价格)
					// 卖单(价格<=参考价格)
					if (bsflag == Constants.SELL) {
						// A price of 0 is exempt from all four side rules; with limitPrice 100,
						// entering 99.5 here is rejected.
						if (price != 0 && price < limitPrice) {
							UIHelper.ToastMessage(LimitOrderDialog2.this, "设置的价格应当在大于等于"
									+ String.format(scaleFormat, limitPrice));
							order_limit_price.selectAll();
							return;
						}
					}else {
						// The buy side of the stop-loss rule is mirrored: anything above the bound
						// is rejected.
						if (price != 0 && price > limitPrice) {
							UIHelper.ToastMessage(LimitOrderDialog2.this, "设置的价格应当在小于等于"
									+ String.format(scaleFormat, limitPrice));
							order_limit_price.selectAll();
							return;
						}
					}
				} else if (priceType == OpenLimitOrder.EDIT_SP) {
					// 止盈价格 买单(价格<=参考价格)
					// 卖单(价格>=参考价格)
					if (bsflag == Constants.SELL) {
						// 止盈价格判断
						if (price != 0 && price > limitPrice) {
							// The take-profit rules swap the directions of the stop-loss rules for
							// each side.
							UIHelper.ToastMessage(LimitOrderDialog2.this, "设置的价格应当在小于等于"
									+ String.format(scaleFormat, limitPrice));
							order_limit_price.selectAll();
							return;
						}
					} else {
						// 止盈价格判断
						if (price != 0 && price < limitPrice) {
							UIHelper.ToastMessage(LimitOrderDialog2.this, "设置的价格应当在大于等于"
									+ String.format(scaleFormat, limitPrice));
							order_limit_price.selectAll();
							return;
						}
					}
				}

				// 价格上限
				if (price > Constants.MAX_PRICE) {
					// The ceiling is checked after the side rules and applies to every priceType.
					UIHelper.ToastMessage(LimitOrderDialog2.this, "你设置的价格过高");
					order_limit_price.selectAll();
					return;
				}

				// Formatting with scaleFormat gives the returned string the contract's number of
				// decimals.
				mIntent.putExtra("price", String.format(scaleFormat, price));
				// 通过intent携带参数
				LimitOrderDialog2.this.finish();
			}
		});

		btn_limit_order_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops any step-button value that fillData wrote and returns the starting price
				// instead.
				mIntent.putExtra("price", originPrice);
				LimitOrderDialog2.this.finish();
			}
		});
		
		this.setResult(priceType, mIntent);
	}
	
	/**
	 * Formats cPrice once and writes the same string to the result extra and to the field, so they
	 * cannot disagree.
	 */
	private void fillData(Intent mIntent,double cPrice){
		limitPriceStr = String.format(scaleFormat, cPrice);
		mIntent.putExtra("price", limitPriceStr);
		order_limit_price.setText(limitPriceStr);
	}

	/**
	 * Adding from 0 jumps straight to limitPrice. Otherwise the step is applied, the side rule is
	 * enforced, the result is clamped to the range 0 to MAX_PRICE, and it is rounded to the
	 * contract scale.
	 */
	private double changePrice(double price, boolean isAdd,double step) {
		double result = price;
		if (isAdd) {
			if (price == 0) {
				return limitPrice;
			} else {
				result += step;
			}
		} else {
			result -= step;
		}
		
		// 参考价和止盈价之间的关系是大于或者等于
		// 1.行情价低于或等于止损价
		/**
		 * 止损价目前规定:
		 * 买单止损价>=最新价
		 * 1.(最新价<参考价) 则止损价>=最新价 
		 * 
		 * 2.(最新价>=参考价) 则止损价>=参考价
		 * 
		 * 卖单止损价<=最新价 
		 * 1.(最新价>=参考价)则止损价<=最新价
		 * 
		 * 2.(最新价<参考价)则止损价<=参考价
		 * 
		 * 自动变化
		 */
		if (priceType == OpenLimitOrder.EDIT_SL) {
			// When the result falls below the bound, adding snaps it up to the bound, while
			// subtracting drops it to 0. For example, with limitPrice 100, 100.5 minus a step of 1
			// gives 99.5, which becomes 0.
			if (bsflag == Constants.SELL) {
				if (result < limitPrice) {
					if (isAdd) {
						result = limitPrice;
					} else {
						result = 0;
					}
				}
			} else {
				// The buy stop-loss is capped at the bound, so repeated adding stops at
				// limitPrice.
				if (result > limitPrice) {
					result = limitPrice;
				}
			}
		} else if (priceType == OpenLimitOrder.EDIT_SP) {
			if (bsflag == Constants.SELL) {
				if (result > limitPrice) {
					result = limitPrice;
				}
			} else {
				// Same snap-up-or-zero behaviour as the sell stop-loss branch.
				if (result < limitPrice) {
					if (isAdd) {
						result = limitPrice;
					} else {
						result = 0;
					}
				}
			}
		}
		
		if(result <0){
			result = 0;
		}else if(result > Constants.MAX_PRICE){
			result = Constants.MAX_PRICE;
		}
		// Rounding comes last, so the shown value matches the contract's scale even after the
		// clamps.
		result = CalculateUtils.round(result, curContract.getScale());

		return result;
	}
	
	/**
	 * Any priceType other than EDIT_SL gets the take-profit label; for a buy stop-loss the label
	 * reads 止损价<= followed by the reference price.
	 */
	private String refPriceLabel(int priceType) {
		String label = "";
		if(priceType == OpenLimitOrder.EDIT_SL){
			label += "止损价" + (bsflag == Constants.BUY ? "<=" : ">=");
		}else {
			label += "止盈价" + (bsflag == Constants.BUY ? ">=" : "<=");
		}
		return label;
	}
}
