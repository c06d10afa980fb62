/*
 * Shows the price and position screen for one contract and lets the user open sell or buy orders
 * or switch to the limit-order page. onCreate binds the views, draws the cached quotation, and
 * starts a worker thread that fetches the latest quotation and the hold-order list. The worker
 * posts the list to loadhandler, which sums quantity, weighted price and floating P/L per side for
 * the current contract into a fresh NetQty. initData then redraws prices, trend flags and both
 * position rows from curQuotation and netQty. refresh() repeats the same fetch when the inherited
 * refresh check allows it.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.galvano.android.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields not declared here, namely curCtId, curContract, curQuotation, scaleFormat and
 * the shared header views, all inherited from BaseOrderUI.
 */
@SuppressLint("NewApi")
public class OpenOrder extends BaseOrderUI {
		
	public static final int LOGIN_OTHER = 0;

	public static final int LOGIN_MAIN = 1;
	
	public static final int LOGIN_SETTING = 2;
	 
	private TextView text_open_order_sprice;
    private TextView text_open_order_bprice;
    private TextView text_open_order_sct;
    private TextView text_open_order_bct;
    private LinearLayout btn_sell_order;
    private LinearLayout btn_buy_order;
    private Button btn_open_order;
    private Button btn_open_order_limit;
    private ImageView img_open_order_flag_left;
    private ImageView img_open_order_flag_right;
    
    private TextView text_s_qty;
    private TextView text_b_qty;
    private TextView text_s_fpl;
    private TextView text_b_fpl;
    private TextView text_s_avg_price;
    private TextView text_b_avg_price;
    
    private Button btn_chart;
    
    /**
     * Stays null until the first successful load, so initData skips the position rows and shows
     * only prices on the first draw in onCreate.
     */
    NetQty netQty;
    
	List<RpHoldOrder> sellHoldOrders = new ArrayList<RpHoldOrder>();
	
	List<RpHoldOrder> buyHoldOrders = new ArrayList<RpHoldOrder>();
	
	/**
	 * Per-side totals for curCtId only. The average strings start as "0.00", so a side with no
	 * holds shows that text instead of a division result.
	 */
	class NetQty{
		double sFpl;
		double bFpl;
		double sQty;
		double bQty;
		double sWeightedPriceSum;
		double bWeightedPriceSum;
		String sAvgPriceStr="0.00";
		String bAvgPriceStr="0.00";
	}
	
	/**
	 * Created on the activity's thread, so handleMessage runs there and can touch views that the
	 * worker thread must not. A non-negative what carries the hold list, and -1 carries an
	 * AppException.
	 */
	Handler loadhandler = new Handler() { 
        public void handleMessage(Message msg) { 
        	if(msg.what >= 0)
        	{
        		List<RpHoldOrder> allHoldOrders = (List<RpHoldOrder>)msg.obj;
        		// Re-read from AppCache on every result so the prices drawn by initData match the
        		// quotation state after the worker's fetch.
        		curQuotation = AppCache.getCurQuotation(curCtId);
        		// On a null list the prices are shown with the previous totals.
        		if(allHoldOrders == null) {
        			initData();
        			sub_head_progress.setVisibility(View.GONE);
        			return;
        		}
        		int bcount = 0;
        		int scount = 0;
        		// A new NetQty on each load keeps totals from one refresh from adding onto the
        		// previous one.
        		netQty = new NetQty();
        		for(RpHoldOrder hold :allHoldOrders)
				{
					// Holds for other contracts in the list are ignored.
					if(hold.getCtid() == curCtId)
					{
						// Any flag other than SELL is counted on the buy side.
						if(hold.getBsflag() == Constants.SELL)
						{
							// This field holds the quantity-weighted price sum, not an average;
							// the division below derives the average string from it.
							netQty.sWeightedPriceSum += (hold.getHdprice() * hold.getQty());
							netQty.sQty += hold.getQty();
							hold.initfpl();
							netQty.sFpl += hold.getFpl();
							scount++;
						}else{
							netQty.bWeightedPriceSum += (hold.getHdprice() * hold.getQty());
							netQty.bQty += hold.getQty();
							hold.initfpl();
							netQty.bFpl += hold.getFpl();
							bcount++;
						}
					}
				}
        		// The count guard keeps the default "0.00" for a side with no holds. Example:
        		// sells of qty 2 at 100 and qty 1 at 103 give 303 / 3 = 101, printed with
        		// scaleFormat.
        		if(scount > 0)
        			netQty.sAvgPriceStr = String.format(scaleFormat,(netQty.sWeightedPriceSum/netQty.sQty));
        		if(bcount > 0)
        			netQty.bAvgPriceStr = String.format(scaleFormat,(netQty.bWeightedPriceSum/netQty.bQty));
        		initData();
        	}else if(msg.what == -1) {
        		((AppException)msg.obj).makeToast(OpenOrder.this);
        	}  
        	// Runs after both the success and the error branch. The null-list path returns early,
        	// so it hides the progress itself.
        	sub_head_progress.setVisibility(View.GONE);
		}
    }; 
    
    /**
     * initCommonViews and initView must run before any setText here, because the view fields stay
     * null until they are looked up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_order);
        initCommonViews();
        initView();
        text_open_order_sct.setText("卖" + curContract.getName());
        text_open_order_bct.setText("买" + curContract.getName());
        initData();
        getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sub_title.setText(curContract.getName());
        // Gives this button the pressed text colour to mark the current page, while the limit
        // button below gets white.
        btn_open_order.setTextColor(getResources().getColor(R.color.main_open_order_top_btn_press_text_color));
        btn_open_order.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            }
        });
        btn_open_order_limit.setPressed(false);
        btn_open_order_limit.setTextColor(getResources().getColor(R.color.white));
        btn_open_order_limit.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {//点击limit时候：1、button换背景2、button字体换颜色3、showPage
                btn_open_order_limit.setBackgroundResource(R.drawable.open_order_btn_over);
                btn_open_order.setBackgroundResource(R.drawable.open_order_btn_nor);
                btn_open_order_limit.setTextColor(getResources().getColor(R.color.main_open_order_top_btn_press_text_color));
                btn_open_order.setTextColor(getResources().getColor(R.color.white));
                UIHelper.showOpenLimitOrder(OpenOrder.this, curCtId);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 UIHelper.showHome(OpenOrder.this);
			}
		});
        
        
        
        btn_sell_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both side buttons open the same dialog and differ only in the side constant they
				// pass.
				UIHelper.showSendOrderDialog(OpenOrder.this,curCtId,Constants.SELL);
			}
		});
        
        btn_buy_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.showSendOrderDialog(OpenOrder.this,curCtId,Constants.BUY);
			}
		});
        
        // Network calls run off the main thread. The quotation is fetched before the hold orders,
        // and an AppException from either call becomes a what = -1 message, so no list is posted.
        new Thread() {
        	@Override
        	public void run() {
        		Message msg = null;
        		try {
        			ApiClient.getLatestQuotation(((AppContext) getApplication()));
        			List<RpHoldOrder> allHoldOrders = ApiClient.loadHoldOrder(((AppContext) getApplication()));
        			msg = Message.obtain();
        			msg.obj = allHoldOrders;
        			msg.what = 1;
        			loadhandler.sendMessage(msg);
        		} catch (AppException e) {
        			loadhandler.sendMessage(loadhandler.obtainMessage(-1, e));
        		}
        	}
        }.start();
    }

	/**
	 * Trend flags use red for isRise() > 0, green for < 0 and the neutral image for 0. The
	 * floating P/L text follows the same red/green/black rule by sign.
	 */
	private void initData()
	{
		text_open_order_sprice.setText(String.format(scaleFormat, curQuotation.getSprice()));
		text_open_order_bprice.setText(String.format(scaleFormat, curQuotation.getBprice()));
		if(curQuotation.isRise()>0){
        	img_open_order_flag_left.setBackgroundResource(R.drawable.red);
        	img_open_order_flag_right.setBackgroundResource(R.drawable.red);
	    }else if(curQuotation.isRise()<0){
	    	img_open_order_flag_left.setBackgroundResource(R.drawable.green);
	    	img_open_order_flag_right.setBackgroundResource(R.drawable.green);
	    }else{
	    	img_open_order_flag_left.setBackgroundResource(R.drawable.kong);
	    	img_open_order_flag_right.setBackgroundResource(R.drawable.kong);
	    }
		if(netQty != null){
			// Quantities are doubles, so a total of 3 is shown as "3.0".
			text_s_qty.setText(netQty.sQty+"");
			text_b_qty.setText(netQty.bQty+"");
			// When isNoPl is true, both P/L fields show "--" in black instead of the computed
			// values.
			if(ApiClient.isNoPl((AppContext) getApplication())){
				text_s_fpl.setText("--");
				text_s_fpl.setTextColor(getResources().getColor(R.color.black));
				text_b_fpl.setText("--");
				text_b_fpl.setTextColor(getResources().getColor(R.color.black));
			}else{
				// P/L always uses two decimals, unlike the prices, which use scaleFormat.
				text_s_fpl.setText(String.format("%.2f", netQty.sFpl));
				if(netQty.sFpl > 0){
					text_s_fpl.setTextColor(getResources().getColor(R.color.red));
				}else if(netQty.sFpl < 0){
					text_s_fpl.setTextColor(getResources().getColor(R.color.green));
				}else{
					text_s_fpl.setTextColor(getResources().getColor(R.color.black));
				}
				text_b_fpl.setText(String.format("%.2f", netQty.bFpl));
				if(netQty.bFpl > 0){
					text_b_fpl.setTextColor(getResources().getColor(R.color.red));
				}else if(netQty.bFpl < 0){
					text_b_fpl.setTextColor(getResources().getColor(R.color.green));
				}else{
					text_b_fpl.setTextColor(getResources().getColor(R.color.black));
				}
			}
			
			text_s_avg_price.setText(netQty.sAvgPriceStr);
			text_b_avg_price.setText(netQty.bAvgPriceStr);
		}
	}
	private void initView()
	{
		text_open_order_sprice = (TextView)findViewById(R.id.text_open_order_sprice);
		text_open_order_sct = (TextView)findViewById(R.id.text_open_order_sct);
		text_open_order_bprice = (TextView)findViewById(R.id.text_open_order_bprice);
		text_open_order_bct = (TextView)findViewById(R.id.text_open_order_bct);
        btn_open_order = (Button)findViewById(R.id.btn_open_order);
        btn_open_order_limit = (Button)findViewById(R.id.btn_open_order_limit);
        btn_buy_order = (LinearLayout)findViewById(R.id.btn_buy_order);
        btn_sell_order = (LinearLayout)findViewById(R.id.btn_sell_order);
        img_open_order_flag_left = (ImageView)findViewById(R.id.img_open_order_flag_left);
        img_open_order_flag_right = (ImageView)findViewById(R.id.img_open_order_flag_right);
        text_s_qty = (TextView)findViewById(R.id.s_qty);
        text_b_qty = (TextView)findViewById(R.id.b_qty);
        text_s_fpl = (TextView)findViewById(R.id.s_fpl);
        text_b_fpl = (TextView)findViewById(R.id.b_fpl);
        text_s_avg_price = (TextView)findViewById(R.id.s_avg_price);
        text_b_avg_price = (TextView)findViewById(R.id.b_avg_price);
        
        this.btn_chart = (Button)this.findViewById(R.id.btn_chart);
        
        // The chart button may be absent from the layout, so its listener is set only when
        // findViewById finds it.
        if(this.btn_chart != null) {
        	this.btn_chart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					UIHelper.showChart((AppContext) getApplication(),curContract);
				}
			});
        }
	}
	
	
	
	/**
	 * Starts the same quotation and hold-order fetch as onCreate, but only when the base refresh
	 * returns true. It reports true either way.
	 */
	@Override
	protected boolean refresh() {
		if (super.refresh()) {
			new Thread() {
	        	@Override
	        	public void run() {
	        		Message msg = null;
	        		try {
	        			ApiClient.getLatestQuotation(((AppContext) getApplication()));
	        			List<RpHoldOrder> allHoldOrders = ApiClient.loadHoldOrder(((AppContext) getApplication()));
	        			msg = Message.obtain();
	        			msg.obj = allHoldOrders;
	        			msg.what = 1;
	        			loadhandler.sendMessage(msg);
	        		} catch (AppException e) {
	        			loadhandler.sendMessage(loadhandler.obtainMessage(-1, e));
	        		}
	        	}
	        }.start();
		}
		return true;
	}


}
