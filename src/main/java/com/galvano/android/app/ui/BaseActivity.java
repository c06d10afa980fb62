package com.galvano.android.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.galvano.android.app.AppManager;

/**
 * 应用程序Activity的基类: 创建时加入AppManager的堆栈, 销毁时移出
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate. A subclass that skips super.onCreate is never put on the
		// AppManager stack.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity above, so finished screens leave the stack.
		AppManager.getAppManager().removeActivity(this);
	}
}
