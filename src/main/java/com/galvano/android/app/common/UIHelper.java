/*
 * Static UI helpers that show toasts and dialogs and start the app's screens with the extras each
 * screen is given. Trading screens receive the contract id under "id" and the direction under
 * "bsflag". Order objects go under keys defined as constants on the detail screens. Intent flags
 * control the back stack: CLEAR_TOP returns to an existing instance, and NEW_TASK is added when
 * launching from the Application or before closing every screen. Login, restart and exit close
 * every activity tracked by AppManager. Notice broadcasts are restricted to this app's own
 * package.
 */
package com.galvano.android.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppManager;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.notice.RpNotice;
import com.galvano.android.app.bean.order.RpCloseOrder;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.order.RpLimitOrder;
import com.galvano.android.app.bean.order.RpOpenOrder;
import com.galvano.android.app.bean.quotation.RpContract;
import com.galvano.android.app.bean.quotation.RpQuotation;
import com.galvano.android.app.ui.CloseOrderDetail;
import com.galvano.android.app.ui.HoldOrderDetail;
import com.galvano.android.app.ui.LimitOrderDetail;
import com.galvano.android.app.ui.Login;
import com.galvano.android.app.ui.Main;
import com.galvano.android.app.ui.OpenLimitOrder;
import com.galvano.android.app.ui.OpenOrder;
import com.galvano.android.app.ui.OpenOrderDetail;
import com.galvano.android.app.ui.SendOrderDialog;
import com.galvano.android.app.ui.chart.VActivity;

import greendroid.widget.QuickAction;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	/** 新通知及重新登录的广播, 由BroadCast接收 */
	public final static String ACTION_APPWIDGET_NOTICE = "com.galvano.android.app.action.APPWIDGET_NOTICE";

	/**
	 * 弹出Toast消息
	 */
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This overload treats msg as a string resource id, so it shows that resource's text rather
	 * than the number.
	 */
	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * time is passed straight through as the Toast duration, so it should be LENGTH_SHORT or
	 * LENGTH_LONG.
	 */
	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 显示首页: 回到已有的首页, 其上的界面一并关闭
	 */
	public static void showHome(Activity activity) {
		Intent intent = new Intent(activity, Main.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing Main: the activities above it are finished
		// and the intent goes to that instance instead of creating a new Main. finish then also
		// closes the caller when it was not above Main.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 显示首页; tab为来源页签(1持仓 2委托 3开仓 4历史), 首页不读取
	 */
	public static void showHome(Activity activity, int tab) {
		showHome(activity);
	}

	/**
	 * 返回上一界面
	 */
	public static void back() {
		// Finishes whichever activity AppManager tracks as current, which may not be the caller.
		// Does nothing when no activity is tracked.
		Activity activity = AppManager.getAppManager().currentActivity();
		if (activity != null)
			activity.finish();
	}

	/**
	 * 行情列表点击: 进入该合约的交易界面
	 */
	public static void showTradeAcitivtyRedirect(Context context, RpQuotation quotation) {
		// The shared static flag on AppContext is set before launching, so it is already true when
		// OpenOrder starts.
		AppContext.IS_OPENING = true;
		Intent intent = new Intent(context, OpenOrder.class);
		intent.putExtra("id", quotation.getCtId());
		context.startActivity(intent);
	}

	/**
	 * 交易界面
	 */
	public static void showOpenOrder(Activity activity, int ctId) {
		Intent intent = new Intent(activity, OpenOrder.class);
		intent.putExtra("id", ctId);
		// 回到已打开的下单画面, 关掉其上的对话框/指价单, 不再堆叠
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 市价单下单对话框
	 */
	public static void showSendOrderDialog(Activity activity, int ctId, int bsflag) {
		// Same activity class as showCloseOrderDialog, but without the isCloseOrder extra or a
		// hold order.
		Intent intent = new Intent(activity, SendOrderDialog.class);
		intent.putExtra("id", ctId);
		intent.putExtra("bsflag", bsflag);
		activity.startActivity(intent);
	}

	/**
	 * 平仓对话框
	 */
	public static void showCloseOrderDialog(Activity activity, int ctId, int bsflag, RpHoldOrder holdOrder) {
		Intent intent = new Intent(activity, SendOrderDialog.class);
		intent.putExtra("id", ctId);
		intent.putExtra("bsflag", bsflag);
		intent.putExtra("isCloseOrder", true);
		// Reuses HoldOrderDetail's key constant, the same one showHoldOrderDetail uses for the
		// hold order.
		intent.putExtra(HoldOrderDetail.INTENT_HOLD_ORDER_KEY, holdOrder);
		activity.startActivity(intent);
	}

	/**
	 * 为持仓单设置止损止盈
	 */
	public static void showLimitOrder(Activity activity, RpHoldOrder holdOrder, int ctId) {
		Intent intent = new Intent(activity, OpenLimitOrder.class);
		// Here the hold order goes under the literal key "holder_order_detail", which differs from
		// the constant used by showCloseOrderDialog and showHoldOrderDetail.
		intent.putExtra("holder_order_detail", holdOrder);
		intent.putExtra("id", ctId);
		activity.startActivity(intent);
	}

	/**
	 * 新指价单
	 */
	public static void showOpenLimitOrder(Activity activity, int ctId) {
		// Same screen as showLimitOrder, but without a hold-order extra.
		Intent intent = new Intent(activity, OpenLimitOrder.class);
		intent.putExtra("id", ctId);
		activity.startActivity(intent);
	}

	/**
	 * 持仓单详情
	 */
	public static void showHoldOrderDetail(Context context, RpHoldOrder holdOrder) {
		Intent intent = new Intent(context, HoldOrderDetail.class);
		intent.putExtra(HoldOrderDetail.INTENT_HOLD_ORDER_KEY, holdOrder);
		// ctid and bsflag are also copied out as separate extras under the same keys the trading
		// dialogs receive.
		intent.putExtra("id", holdOrder.getCtid());
		intent.putExtra("bsflag", holdOrder.getBsflag());
		// Unlike the other three detail screens, this returns to an already open HoldOrderDetail
		// and closes the screens above it instead of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 委托单详情
	 */
	public static void showLimitOrderDetail(Context context, RpLimitOrder limitOrder) {
		// Follows the same pattern as showHoldOrderDetail: the order under this screen's own key
		// constant plus id and bsflag, but without CLEAR_TOP.
		Intent intent = new Intent(context, LimitOrderDetail.class);
		intent.putExtra(LimitOrderDetail.INTENT_LIMIT_ORDER_KEY, limitOrder);
		intent.putExtra("id", limitOrder.getCtid());
		intent.putExtra("bsflag", limitOrder.getBsflag());
		context.startActivity(intent);
	}

	/**
	 * 开仓单详情
	 */
	public static void showOpenOrderDetail(Context context, RpOpenOrder openOrder) {
		// Same pattern, keyed by OpenOrderDetail's constant.
		Intent intent = new Intent(context, OpenOrderDetail.class);
		intent.putExtra(OpenOrderDetail.INTENT_OPEN_ORDER_KEY, openOrder);
		intent.putExtra("id", openOrder.getCtid());
		intent.putExtra("bsflag", openOrder.getBsflag());
		context.startActivity(intent);
	}

	/**
	 * 平仓单详情
	 */
	public static void showCloseOrderDetail(Context context, RpCloseOrder closeOrder) {
		// Same pattern, keyed by CloseOrderDetail's constant.
		Intent intent = new Intent(context, CloseOrderDetail.class);
		intent.putExtra(CloseOrderDetail.INTENT_CLOSE_ORDER_KEY, closeOrder);
		intent.putExtra("id", closeOrder.getCtid());
		intent.putExtra("bsflag", closeOrder.getBsflag());
		context.startActivity(intent);
	}

	/**
	 * 合约的分时/K线图; 由Application启动, 所以开新任务
	 */
	public static void showChart(AppContext appContext, RpContract contract) {
		Intent intent = new Intent(appContext, VActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the contract's id and name are passed, under the keys "ContractId" and
		// "ContractName".
		intent.putExtra("ContractId", contract.getId());
		intent.putExtra("ContractName", contract.getName());
		appContext.startActivity(intent);
	}

	/**
	 * 通知详情
	 */
	public static void showNoticeRedirect(Context context, RpNotice notice) {
		// The message is the notice content, then a blank line, then the sname and cedate values
		// separated by two spaces. OK only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(notice.getNstitle())
				.setMessage(notice.getNscontent() + "\n\n" + notice.getSname() + "  " + notice.getCedate())
				.setPositiveButton(R.string.sure, null)
				.show();
	}

	/**
	 * 有新通知: 发广播, 由BroadCast发状态栏通知
	 */
	public static void sendBroadCast(Context context) {
		Intent intent = new Intent(ACTION_APPWIDGET_NOTICE);
		// setPackage restricts delivery to receivers inside this app, so no other app receives the
		// notice broadcast.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 关于
	 */
	public static void showAbout(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.about, null);
		TextView version = (TextView) view.findViewById(R.id.about_version);
		// The text is the installed versionName followed by Constants.app_version. If the package
		// lookup fails, the versionName part is empty.
		version.setText("版本：" + UpdateManager.getCurrentVersion(context) + Constants.app_version);
		new AlertDialog.Builder(context)
				.setView(view)
				.setPositiveButton(R.string.sure, null)
				.show();
	}

	/**
	 * 需要登录时的提示: 确定后回到登录界面
	 */
	public static void showLoginDialog(final Activity activity, int pos) {
		// Cancel only closes the dialog. OK closes it and opens the login screen, which also
		// finishes every tracked activity.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.main_menu_login)
				.setMessage("请先登录")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showLogin(activity);
					}
				})
				.setNegativeButton(R.string.cancle, null)
				.show();
	}

	/**
	 * 关闭所有界面, 打开登录界面
	 */
	private static void showLogin(Activity activity) {
		Intent intent = new Intent(activity, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// startActivity only queues the launch, so Login is created after finishAllActivity
		// returns on this thread.
		activity.startActivity(intent);
		AppManager.getAppManager().finishAllActivity();
	}

	/**
	 * 市场状态或交易日变化: 发重新登录的通知, 提示后回到登录界面
	 */
	public static void restartApp(final Activity activity, String msg) {
		Intent intent = new Intent(ACTION_APPWIDGET_NOTICE);
		intent.setPackage(activity.getPackageName());
		// The type extra lets the receiver tell a restart from the plain notice broadcast sent by
		// sendBroadCast, which carries no type.
		intent.putExtra("type", Constants.NEED_RESTART_FLAG);
		activity.sendBroadcast(intent);

		new AlertDialog.Builder(activity)
				.setTitle(msg)
				.setMessage(R.string.market_status_change_restart_client)
				.setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showLogin(activity);
					}
				})
				.show();
	}

	/**
	 * 退出程序
	 */
	public static void Exit(final Activity activity, final AppContext appContext) {
		new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.app_menu_surelogout)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// finishAllActivity only requests the finishes, and killProcess on the
						// next line does not wait for the activities' onDestroy callbacks to run.
						AppManager.getAppManager().finishAllActivity();
						// 主页的心跳、通知轮询随进程结束
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton(R.string.cancle, null)
				.show();
	}

	/**
	 * 弹出框的第一项: 已登录显示注销, 未登录显示登录
	 */
	public static void showSettingLoginOrLogout(Activity activity, QuickAction qa) {
		// Casts the Application to AppContext, so any other Application class would throw
		// ClassCastException.
		if (((AppContext) activity.getApplication()).isLogin()) {
			qa.setIcon(activity.getResources().getDrawable(R.drawable.ic_menu_logout));
			qa.setTitle("注销");
		} else {
			qa.setIcon(activity.getResources().getDrawable(R.drawable.ic_menu_login));
			qa.setTitle(activity.getString(R.string.main_menu_login));
		}
	}

	/**
	 * 菜单的第一项: 已登录显示注销, 未登录显示登录
	 */
	public static void showMenuLoginOrLogout(Activity activity, Menu menu) {
		MenuItem item = menu.findItem(R.id.main_menu_clear);
		// Menus without the main_menu_clear item are left unchanged.
		if (item == null)
			return;
		if (((AppContext) activity.getApplication()).isLogin()) {
			item.setIcon(R.drawable.ic_menu_logout);
			item.setTitle("注销");
		} else {
			item.setIcon(R.drawable.ic_menu_login);
			item.setTitle(R.string.main_menu_login);
		}
	}
}
