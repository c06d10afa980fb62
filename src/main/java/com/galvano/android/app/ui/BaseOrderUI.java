/*
 * Base for order screens. onCreate loads the contract and cached quotation named by the intent's
 * id extra, plus the buy/sell flag, and derives a number format and a price step from the
 * contract's scale. Subclasses call initCommonViews after setContentView to bind the shared title
 * bar. Its refresh button runs the throttled refresh, which overrides can build on.
 * PriceEditTextWatcher trims typed prices to a given number of decimals.
 */
package com.galvano.android.app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppCache;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.quotation.RpContract;
import com.galvano.android.app.bean.quotation.RpQuotation;
import com.galvano.android.app.common.CalculateUtils;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.UIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情详情Activity基类
 * 
 * 
 */
public abstract class BaseOrderUI extends BaseActivity {

	protected ImageButton btn_refresh;
	protected ImageView btn_back;
	protected ProgressBar sub_head_progress;
	protected TextView sub_title;

	protected RpContract curContract;
	protected RpQuotation curQuotation;
	protected int curCtId;
	protected String scaleFormat;
	protected int bsflag = Constants.BUY;

	/**
	 * Holds the time of the last accepted refresh under the key "refresh". A refused attempt does
	 * not update it, so tapping repeatedly does not extend the wait.
	 */
	private Map<String, Long> refreshCheck = new HashMap<String, Long>();

	/**
	 * 价格调节步长
	 */
	protected double priceStep = 1;

	// 初始化行情
	private void initQuotationContract() {

		curCtId = getIntent().getIntExtra("id", 0);
		bsflag = getIntent().getIntExtra("bsflag", 0);
		curContract = ApiClient.getContract(curCtId);
		curQuotation = AppCache.getCurQuotation(curCtId);

		// Example: scale 2 gives "%.2f", so 3.5 is shown as 3.50.
		scaleFormat = "%." + curContract.getScale() + "f";

		// 计算价格调节步长(最小精度单位)
		priceStep = Math.pow(10, -curContract.getScale());
		// Math.pow(10, -2) gives 0.01 for scale 2, and the result is then rounded to the same
		// scale before use.
		priceStep = CalculateUtils.round(priceStep, curContract.getScale());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化行情和合约
		initQuotationContract();

		AppContext.IS_OPENING = false;
	}

	// 初始化公共的标题控件
	protected void initCommonViews() {
		// 初始化公共的标题 标签
		btn_back = (ImageView) findViewById(R.id.btn_sub_back);
		sub_title = (TextView) findViewById(R.id.sub_head_title);
		// 唯一的progressbar
		sub_head_progress = (ProgressBar) findViewById(R.id.sub_head_progress);
		// 刷新按钮
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		if (btn_refresh != null)
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防止空指针异常
					if (sub_head_progress != null) {
						sub_head_progress.setVisibility(View.VISIBLE);
						// Both branches call refresh. The progress bar is only shown when present,
						// and refresh hides it again if it refuses.
						refresh();
					} else {
						refresh();
					}
				}
			});
	}

	// 刷新事件
	protected boolean refresh() {
		String key = "refresh";
		if (refreshCheck.get(key) != null) {
			// Elapsed time is cut to whole seconds. With a limit of 3, a tap 3999 ms later gives 3
			// and is refused, while 4000 ms gives 4 and passes.
			if (((System.currentTimeMillis() - refreshCheck.get(key)) / 1000) <= Constants.REFRESH_CHECK_SECOND) {
				if (sub_head_progress != null) {
					sub_head_progress.setVisibility(View.GONE);
				}
				UIHelper.ToastMessage(this, "刷新过于频繁，请3秒后再试");
				return false;
			}
		}
		// On success the progress bar is left visible here.
		refreshCheck.put(key, System.currentTimeMillis());
		return true;
	}

	/**
	 * 价格输入框监听类,限制价格输入框最大小数位数
	 * 
	 */
	class PriceEditTextWatcher implements TextWatcher {
		private EditText et;
		private int scale;

		public PriceEditTextWatcher(EditText et, int scale) {
			this.et = et;
			this.scale = scale;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position bounds the trimmed range: only text between the allowed end and
			// the cursor is removed.
			int nSelEnd = et.getSelectionEnd();

			int posDot;
			if (s == null || StringUtils.isEmpty(s.toString())) {
				return;
			}

			// 截掉超出精度的小数部分
			posDot = s.toString().indexOf(".");
			if (posDot == 0) {
				// A leading dot deletes everything from the start up to the cursor. For example,
				// ".5" with the cursor at 2 becomes empty.
				s.delete(posDot, nSelEnd);
			} else if (posDot > 0) {
				if (++posDot >= 0 && (posDot + scale) < nSelEnd) {
					// Example: with scale 2, text "1.234" and the cursor at 5, posDot becomes 2.
					// Since 2 + 2 = 4 < 5, index 4 is removed, leaving "1.23".
					s.delete(posDot + scale, nSelEnd);
					et.setTextKeepState(s);

				}

			}

		}

	}

}
