package com.obreza.financialchart;

import android.os.Bundle;

import com.obreza.financialchart.model.RTQuotation;

/**
 * 图表界面的公共回调
 */
public class BaseActivity {

	/**
	 * 图表数据加载完成(loadOK)和推送行情到达(loadDataDone, 可能不在UI线程)
	 */
	public interface OnDataLoadDoneListener {
		void loadOK(Bundle params);

		/**
		 * VActivity posts this to its Handler before touching views.
		 */
		void loadDataDone(RTQuotation quotation);
	}
}
