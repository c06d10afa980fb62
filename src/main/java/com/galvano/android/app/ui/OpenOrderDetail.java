/*
 * Shows the fields of one opened order, received as a Serializable extra under
 * INTENT_OPEN_ORDER_KEY, without any reload. The order is read in onCreate before initView fills
 * the labels from it. Both the back and cancel buttons return home on the open-order catalog,
 * while the hardware back key returns home on the hold-order catalog. The refresh button is
 * hidden, and refresh() does nothing beyond returning true.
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
import com.galvano.android.app.bean.order.RpOpenOrder;
import com.galvano.android.app.common.UIHelper;

@SuppressLint("NewApi")
public class OpenOrderDetail extends BaseOrderUI {
	
	public static final int LOGIN_OTHER = 0;

	public static final int LOGIN_MAIN = 1;
	
	public static final int LOGIN_SETTING = 2;
	
	private Button btn_cancel;
	
	TextView ct_name;
	
	TextView oprice;
	
	TextView qty;
	
	TextView otime;
	
	TextView charge;
	
	/**
	 * Senders must put the RpOpenOrder under this key, because onCreate casts the extra to
	 * RpOpenOrder.
	 */
	public static String INTENT_OPEN_ORDER_KEY = "openOrder";
	
	TextView oetype;
	
	TextView onorid;
	
	TextView hdorid;
	
	private InputMethodManager imm;
	
	ProgressDialog progressDialog;
	
	private RpOpenOrder openOrder;
       
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_order_detail);
        initCommonViews();
        btn_refresh.setVisibility(View.GONE);
        // Must be read before initView, which dereferences openOrder for every label.
        openOrder = (RpOpenOrder)getIntent().getSerializableExtra(INTENT_OPEN_ORDER_KEY);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ct_name = (TextView) findViewById(R.id.ct_name);
        oprice = (TextView) findViewById(R.id.oprice);
        qty = (TextView) findViewById(R.id.qty);
        otime = (TextView) findViewById(R.id.otime);
        charge = (TextView) findViewById(R.id.charge);
        onorid = (TextView) findViewById(R.id.onorid);
        hdorid = (TextView) findViewById(R.id.hdorid);
        oetype = (TextView) findViewById(R.id.oetype);
        initView();
        // The title is the string resource followed by a fixed suffix character.
        sub_title.setText(getResources().getString(R.string.trade_open)+"单");
        btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 UIHelper.showHome(OpenOrderDetail.this,FrameBtns.CATALOG_OPEN_ORDER);
			}
		});
        btn_cancel = (Button)findViewById(R.id.btn_open_order_detail_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 UIHelper.showHome(OpenOrderDetail.this,FrameBtns.CATALOG_OPEN_ORDER);
			}
		});
    }
    
  //设置数据
  	private void initView()
  	{
  		ct_name.setText(curContract.getName());
  		oprice.setText(String.format(scaleFormat,openOrder.getOpprice()));
  		// The sign comes from the inherited bsflag, not from the order: BUY with qty 5 shows "+5",
  		// and any other flag shows "-5".
  		qty.setText((bsflag==Constants.BUY?"+":"-")+openOrder.getQty());
  		otime.setText(openOrder.getOntime());
  		charge.setText(String.format("%.2f", openOrder.getCharge()));
  		
  		// The operation type is shown through its text in Constants.OPERATE_MAPPING, not as the
  		// raw code.
  		oetype.setText(Constants.OPERATE_MAPPING.get(openOrder.getOetype()));
  		hdorid.setText(String.valueOf(openOrder.getHdorid()));
  		onorid.setText(String.valueOf(openOrder.getOnorid()));
  	}
	
	@Override
	protected boolean refresh() {
		return true;
	}
	
	
    /**
     * The back key is consumed and goes to the hold-order catalog. All other keys fall through to
     * the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.showHome(this,FrameBtns.CATALOG_HOLD_ORDER);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
	}

}
