/*
 * Keeps a static stack of activities that callers add and remove, so the app can read the most
 * recent one and finish all of them when it exits.
 */
package com.galvano.android.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类: 用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// Returns null on an empty stack instead of throwing EmptyStackException.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// Iterates over a copy, so a finish() that leads to removeActivity cannot modify the stack
		// during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared afterwards, so entries never removed through removeActivity do not linger.
		activityStack.clear();
	}
}
