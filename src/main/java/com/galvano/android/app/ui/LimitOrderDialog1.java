/*
 * Shows a dialog-style screen for entering a limit order's side, quantity and price, and hands the
 * entries back to the caller through one result Intent. onCreate computes a reference band around
 * the current quotation, prefills the price with its lower bound, and lets caller-supplied qty and
 * price extras override both fields. The radio group, the four picker buttons and the submit and
 * cancel buttons all write "type", "qty", "price" and "isCancel" extras into that same Intent.
 * changePrice keeps stepped prices outside the band and within 0 to Constants.MAX_PRICE. It relies
 * on curContract, curQuotation, bsflag, scaleFormat and priceStep from BaseOrderUI.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.common.CalculateUtils;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.UIHelper;

@SuppressLint("NewApi")
/**
 * @desc 设置普通现价委托参数单的界面
 *
 */
public class LimitOrderDialog1 extends BaseOrderUI{

	private Button btn_limit_order_dlg1_submit;
	private Button btn_limit_order_dlg1_cancel;
	private TextView text_limit_order_dlg1_title;
	TextView ref_price;
	/**
	 * Never changed, so submit and cancel both return 0, the value of Activity.RESULT_CANCELED.
	 * Callers tell the two apart only by the "isCancel" extra.
	 */
	private int resultCode = 0;
	TextView limit_order_dlg1_qty_picker_add;
	EditText limit_order_dlg1_order_qty,limit_order_dlg1_price;
	TextView limit_order_dlg1_qty_picker_decrease;
	TextView limit_order_dlg1_price_picker_add;
	TextView limit_order_dlg1_price_picker_decrease;
	RadioGroup radio_limit_order_dlg_bs;
	/**
	 * Snapshot of the caller's quantity and price, written back by cancel. They stay at these
	 * defaults when no positive extra was passed.
	 */
	String originQty="0";
	String originPrice="0.00";
	/**
	 * Bounds of the band a submitted price must not fall strictly inside. Endpoints are allowed.
	 */
	double numMinRefPrice = 0;
	double numMaxRefPrice = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_order_dialog1);
		
		initCommonViews();
		
		// Keeps the keyboard closed on entry so the picker buttons are the first way to edit.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final Intent mIntent = new Intent();
		text_limit_order_dlg1_title = (TextView)findViewById(R.id.text_limit_order_dlg1_title);
		ref_price = (TextView)findViewById(R.id.ref_price);
		limit_order_dlg1_qty_picker_add = (TextView)findViewById(R.id.limit_order_dlg1_qty_picker_add);
		limit_order_dlg1_order_qty = (EditText)findViewById(R.id.limit_order_dlg1_order_qty);
		limit_order_dlg1_qty_picker_decrease = (TextView)findViewById(R.id.limit_order_dlg1_qty_picker_decrease);
		
		limit_order_dlg1_price_picker_add = (TextView)findViewById(R.id.limit_order_dlg1_price_picker_add);
		limit_order_dlg1_price = (EditText)findViewById(R.id.limit_order_dlg1_price);
		// The watcher is given the contract's scale so typed prices follow the same decimal places
		// used by changePrice.
		limit_order_dlg1_price.addTextChangedListener(new PriceEditTextWatcher(limit_order_dlg1_price, curContract.getScale()));
		limit_order_dlg1_price_picker_decrease = (TextView)findViewById(R.id.limit_order_dlg1_price_picker_decrease);
		radio_limit_order_dlg_bs = (RadioGroup)findViewById(R.id.radio_limit_order_dlg_bs);
		RadioButton buyRadio = (RadioButton)findViewById(R.id.radio_limit_order_dlg_buy);
		RadioButton sellRadio = (RadioButton)findViewById(R.id.radio_limit_order_dlg_sell);
		
		if(bsflag == Constants.BUY){
			buyRadio.setChecked(true);
			sellRadio.setChecked(false);
		}else{
			buyRadio.setChecked(false);
			sellRadio.setChecked(true);
		}
		
		double pointPrice = CalculateUtils.calPoint2Price(curContract);

		// The lower bound comes from the quotation's Sprice and the upper from its Bprice.
		// Example: Sprice 10.00, Bprice 10.50, point price 0.05, scale 2 gives 9.95 and 10.55,
		// shown as "9.95-10.55之外".
		numMinRefPrice = CalculateUtils.round(curQuotation.getSprice() - pointPrice, curContract.getScale());
		numMaxRefPrice = CalculateUtils.round(curQuotation.getBprice() + pointPrice, curContract.getScale());
		
		ref_price.setText(String.format(scaleFormat, numMinRefPrice)+"-"+String.format(scaleFormat, numMaxRefPrice)+"之外");
		limit_order_dlg1_price.setText(String.format(scaleFormat, numMinRefPrice));
		
		
		double setQty = getIntent().getDoubleExtra("qty", 0);
		// Without a positive quantity from the caller the field keeps its layout default.
		if(setQty>0){
			limit_order_dlg1_order_qty.setText(String.valueOf(setQty));
			originQty = String.valueOf(setQty);
		}
		
		// A positive caller price replaces the lower-bound prefill and also becomes the value that
		// cancel restores.
		double setPrice = getIntent().getDoubleExtra("price", 0);
		if(setPrice>0){
			limit_order_dlg1_price.setText(String.valueOf(setPrice));
			originPrice = String.valueOf(setPrice);
		}
		mIntent.putExtra("type", bsflag==Constants.BUY ? getResources().getString(R.string.trade_buy ) : getResources().getString(R.string.trade_sell));
		// These seed the result with the shown values, so they are still present if the screen
		// closes without either button.
		mIntent.putExtra("price", limit_order_dlg1_price.getText().toString());
		mIntent.putExtra("qty", limit_order_dlg1_order_qty.getText().toString());
		
		// Keeps bsflag and the "type" extra in step with the selected radio button, so submit and
		// cancel report the side last chosen.
		radio_limit_order_dlg_bs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radio_limit_order_dlg_buy){
					bsflag = Constants.BUY;
				}else if(checkedId == R.id.radio_limit_order_dlg_sell){
					bsflag = Constants.SELL;
				}
				mIntent.putExtra("type", bsflag==Constants.BUY ? getResources().getString(R.string.trade_buy ) : getResources().getString(R.string.trade_sell));
			}
		});
		text_limit_order_dlg1_title.setText(curContract.getName()+getResources().getString(R.string.trade_ordertype_limit));
		
		limit_order_dlg1_qty_picker_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double qty = 0;
				// An empty field counts as 0, so the first add gives 1.0. Non-numeric text only
				// shows a toast and leaves the field untouched.
				if(!StringUtils.isEmpty(String.valueOf((limit_order_dlg1_order_qty.getText())))){
					try{
						qty = Double.valueOf(limit_order_dlg1_order_qty.getText().toString());
					}catch(Exception e){
						UIHelper.ToastMessage(LimitOrderDialog1.this,"数量必须是数字格式");
						return;
					}
				}
				qty = qty + 1;
				limit_order_dlg1_order_qty.setText(String.valueOf(qty));
				mIntent.putExtra("qty", qty+"");
			}
		});
		
		
		limit_order_dlg1_qty_picker_decrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				double qty = 0;
				if(!StringUtils.isEmpty(String.valueOf((limit_order_dlg1_order_qty.getText())))){
					try{
						qty = Double.valueOf(limit_order_dlg1_order_qty.getText().toString());
					}catch(Exception e){
						UIHelper.ToastMessage(LimitOrderDialog1.this,"数量必须是数字格式");
						return;
					}
				}
				
				// Only steps down while the result stays positive. From 1.0 the value stays 1.0,
				// and from an empty field it stays 0.
				if( (qty-1) >0){
					qty = qty - 1;
					limit_order_dlg1_order_qty.setText(String.valueOf(qty));
				}
				mIntent.putExtra("qty", qty+"");
			}
		});
		
		
		limit_order_dlg1_price_picker_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double price = 0;
				if(!StringUtils.isEmpty(String.valueOf((limit_order_dlg1_price.getText())))){
					// An empty price field starts from 0, so the first step goes from priceStep
					// upward before changePrice clamps or skips the band.
					price = Double.parseDouble(limit_order_dlg1_price.getText().toString());
				}
				
				price = changePrice(price, true);
				
				limit_order_dlg1_price.setText(String.valueOf(price));
				mIntent.putExtra("price", price+"");
			}
		});
		
		
		limit_order_dlg1_price_picker_decrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double price = 0;
				if(!StringUtils.isEmpty(String.valueOf((limit_order_dlg1_price.getText())))){
					price = Double.parseDouble(limit_order_dlg1_price.getText().toString());
				}
				price = changePrice(price, false);
				limit_order_dlg1_price.setText(String.valueOf(price));
				mIntent.putExtra("price", price+"");
			}
		});
		
		btn_limit_order_dlg1_submit = (Button)findViewById(R.id.btn_limit_order_dlg1_submit);
		btn_limit_order_dlg1_cancel = (Button)findViewById(R.id.btn_limit_order_dlg1_cancel);
		btn_limit_order_dlg1_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String curPrice = limit_order_dlg1_price.getText().toString();
				String curQty = limit_order_dlg1_order_qty.getText().toString();

				try{
					// This check also rejects an empty price, since Double.valueOf("") throws.
					// Because of that, price is always parsed again below.
					Double.valueOf(curPrice);
				}catch(Exception e){
					UIHelper.ToastMessage(LimitOrderDialog1.this,"价格必须是数字格式");
					limit_order_dlg1_price.selectAll();
					return;
				}
				
				double qty = 0,price = 0;
				// An empty quantity is not rejected and is reported as 0.0.
				if(!StringUtils.isEmpty(curQty)){
					try{
						qty = Double.valueOf(curQty);
					}catch(Exception e){
						UIHelper.ToastMessage(LimitOrderDialog1.this,"数量必须是数字格式");
						limit_order_dlg1_order_qty.selectAll();
						return;
					}
					if(qty > Constants.MAX_QTY){
						UIHelper.ToastMessage(LimitOrderDialog1.this,"你设置的数量不能超过10000.0");
						return;
					}
				}
				if(!StringUtils.isEmpty(curPrice))
					price = Double.valueOf(curPrice);
				
				// The band check is strict: with the band 9.95–10.55, a price of 9.95 or 10.55
				// passes, while 10.00 is refused.
				if( price > numMinRefPrice && price < numMaxRefPrice){
					UIHelper.ToastMessage(LimitOrderDialog1.this,"设置的价格应当在"+String.format(scaleFormat, numMinRefPrice)+"-"+String.format(scaleFormat, numMaxRefPrice)+"之外");
					limit_order_dlg1_price.selectAll();
				}else if(price > Constants.MAX_PRICE ){
					UIHelper.ToastMessage(LimitOrderDialog1.this,"你设置的价格不能超过1000000.0");
					limit_order_dlg1_price.selectAll();
				}else{
					// Qty and price are written from the parsed numbers, so "10" in the field is
					// returned as "10.0".
					mIntent.putExtra("qty", qty+"");
					mIntent.putExtra("price", price+"");
					mIntent.putExtra("isCancel", false);
					finish();
				}
			}
		});
		
		btn_limit_order_dlg1_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel discards any edits and returns the values the dialog opened with.
				mIntent.putExtra("qty", originQty);
				mIntent.putExtra("price", originPrice);
				mIntent.putExtra("isCancel", true);
				finish();
			}
		});
		
		// Set once, after all listeners are registered. Every later handler writes into this same
		// mIntent.
		setResult(resultCode, mIntent);
	}
	
	/**
	 * Moves the price one step up or down, skipping over the reference range
	 * and keeping the result between 0 and 1000000.
	 */
	private double changePrice(double price,boolean isAdd){
		// Example with band 9.95–10.55 and step 0.01: adding from 9.95 gives 9.96, which is inside
		// the band and jumps to 10.55. Subtracting from 10.55 gives 10.54, which drops to 9.95.
		double newPrice = 0;
		if(isAdd){
			newPrice = price+priceStep;
		}else{
			newPrice = price-priceStep;
		}
		if(newPrice > numMinRefPrice && newPrice < numMaxRefPrice){
			newPrice = isAdd ? numMaxRefPrice : numMinRefPrice;
		}
		if(newPrice<0){
			newPrice = 0;
		}else if(newPrice > Constants.MAX_PRICE )
			newPrice = Constants.MAX_PRICE; 
		
		// Rounding to the contract's scale stops binary fractions from building up over repeated
		// priceStep additions.
		return CalculateUtils.round(newPrice, curContract.getScale());
	}
	
	/**
	 * Derives a limit price from the quotation's Bprice, moved up by the contract's Ltpoint for
	 * buys and down by it for sells.
	 */
	private double calcLimitPrice(){

		double limitPrice = 0;
		if(bsflag == Constants.BUY){
			limitPrice = curQuotation.getBprice() + curContract.getLtpoint();
		}else{
			limitPrice = curQuotation.getBprice() - curContract.getLtpoint();
		}
		return limitPrice;
	}
	
	
}
