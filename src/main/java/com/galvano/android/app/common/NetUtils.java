/*
 * Checks connectivity through ConnectivityManager and offers a dialog that sends the user to the
 * system wireless settings.
 */
package com.galvano.android.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态工具
 */
public class NetUtils {

	/** 无网络 */
	public static final int NETTYPE_NONE = -1;
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_MOBILE = 2;

	/**
	 * 当前网络类型：-1 无网络，1 WIFI，2 其他（移动网络等）
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and the absence of an active network both count as no
		// network. So does a network that exists but is not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		// Any connected network other than Wi-Fi, such as mobile or ethernet, reports as
		// NETTYPE_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
	}

	/**
	 * 提示配置网络，确定后打开无线网络设置
	 */
	public static void netConfigAlert(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络设置");
		builder.setMessage("网络不可用，是否进行设置？");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK, otherwise Android throws. An Activity context launches
				// into its own task without the flag.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
