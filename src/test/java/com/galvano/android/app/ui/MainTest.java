/*
 * Runs the Main activity, logged in as test01 in setUp, against the trade server from
 * TradeTestSupport. It covers the quotation list and its polling, the position and history
 * catalogs, the fund page, notice paging, and the new-notice notification. It also covers the
 * market-status restart prompt, poller shutdown on destroy, and the about and exit quick actions.
 * Main's pollers run on their own threads and post to the main looper, so tests wait with
 * TradeTestSupport.waitFor or waitLong. The server and AppCache are shared across tests, so status
 * changes are undone in finally and URLs are reset by the next setUp.
 */
package com.galvano.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppCache;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.TradeTestSupport;
import com.galvano.android.app.adapter.ListViewOpenOrdersAdapter;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.fund.RpFund;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.URLs;
import com.galvano.android.app.bean.order.RpOpenOrder;
import com.galvano.android.app.common.CalculateUtils;
import com.galvano.android.app.widget.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import tradeserver.TradeServer;

/** Main's pages, pollers and quick actions against the trade server stand-in, logged in as test01. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private AppContext app;

	@Before
	public void setUp() throws Exception {
		app = (AppContext) RuntimeEnvironment.getApplication();
		TradeTestSupport.pointAppAtServer();
		TradeTestSupport.login(app, "test01", "123456");
	}

	private Main startMain() {
		// The LOGIN extra is the one Login sets when it starts Main after a successful login.
		return Robolectric.buildActivity(Main.class, new Intent().putExtra("LOGIN", true)).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** like TradeTestSupport.waitFor, for the pollers that wait 30 s and 60 s before asking */
	private static void waitLong(int seconds, BooleanSupplier condition) {
		// Idles the main looper before each check so posted UI updates apply, polls every 50 ms
		// and fails once the given seconds pass, e.g. 75 s for the 60 s notice poll.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				fail("interrupted");
			}
		}
		fail("condition not met within " + seconds + " s");
	}

	private RpHoldOrder openPosition(int ctId) throws Exception {
		// Buys one lot at market, then returns the position with the highest hdorid on that
		// contract.
		assertNull(ApiClient.submitOrder(ctId, 1, 1, 1));
		RpHoldOrder newest = null;
		for (RpHoldOrder h : ApiClient.loadHoldOrder(app))
			if (h.getCtid() == ctId && (newest == null || h.getHdorid() > newest.getHdorid()))
				newest = h;
		assertNotNull(newest);
		return newest;
	}

	@Test
	public void quotationPageListsTheContractsRefreshesThePricesAndOpensTheTradeScreen() {
		Main main = startMain();
		final ListView lv = (ListView) main.findViewById(R.id.frame_listview_quotation);
		// Waits until all four contracts have rows.
		TradeTestSupport.waitFor(() -> lv.getChildCount() == 4);
		String[] names = { "白银", "黄金", "铜", "原油" };
		final List<String> first = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			View row = lv.getChildAt(i);
			assertEquals(names[i], text(row, R.id.contract));
			// Sell and buy prices are kept as one string per row, so a later change in either is
			// detected.
			first.add(text(row, R.id.sprice) + "/" + text(row, R.id.bprice));
		}
		assertEquals("行情报价[交易中]-模拟", ((TextView) main.findViewById(R.id.main_head_title)).getText().toString());

		// the next polls bring other prices; each row's step is coloured by its sign
		TradeTestSupport.waitFor(() -> {
			for (int i = 0; i < 4; i++)
				if (!first.get(i).equals(text(lv.getChildAt(i), R.id.sprice) + "/" + text(lv.getChildAt(i), R.id.bprice)))
					return true;
			return false;
		});
		for (int i = 0; i < 4; i++) {
			TextView step = (TextView) lv.getChildAt(i).findViewById(R.id.step);
			double value = Double.parseDouble(step.getText().toString());
			// Expected background: red for a positive step, green for a negative one, transparent
			// for zero.
			int colour = value > 0 ? R.color.quotation_red : value < 0 ? R.color.quotation_green : R.color.full_transparent;
			assertEquals(main.getResources().getColor(colour), ((ColorDrawable) step.getBackground()).getColor());
		}

		// Clicking the second row opens OpenOrder with that contract's id, 2.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenOrder.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("id", 0));
	}

	@Test
	public void aPositionShowsInThePositionsCatalogAndOpensItsDetail() throws Exception {
		final RpHoldOrder hold = openPosition(2);
		Main main = startMain();
		main.findViewById(R.id.main_footbar_order).performClick();
		final ListView lv = (ListView) main.findViewById(R.id.frame_listview_order);
		TradeTestSupport.waitFor(() -> indexOf(lv, hold.getHdorid()) >= 0);

		int i = indexOf(lv, hold.getHdorid());
		// The row view comes from the adapter because the item may not be laid out as a child;
		// position i drives the click.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HoldOrderDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(hold.getHdorid(), ((RpHoldOrder) next.getSerializableExtra("holdOrder")).getHdorid());

		// the open history catalog switches the list to the opening records, this one among them
		main.findViewById(R.id.btn_frame_open_order).performClick();
		// The adapter is swapped at the click; its records load later, hence the wait.
		assertTrue(lv.getAdapter() instanceof ListViewOpenOrdersAdapter);
		TradeTestSupport.waitFor(() -> {
			ListAdapter a = lv.getAdapter();
			for (int n = 0; n < a.getCount(); n++)
				if (((RpOpenOrder) a.getItem(n)).getHdorid() == hold.getHdorid())
					return true;
			return false;
		});

		// refresh reloads the shown catalog and the list takes the new record
		final int shown = lv.getCount();
		openPosition(1);
		main.findViewById(R.id.btn_refresh).performClick();
		TradeTestSupport.waitFor(() -> lv.getCount() == shown + 1);

		// a catalog that can't be loaded shows empty and stops the progress
		URLs.formalUrl = URLs.simulateUrl = new String[] { "http://127.0.0.1:1|1|ws://127.0.0.1:1" };
		URLs.init();
		main.findViewById(R.id.btn_frame_close_order).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_head_progress).getVisibility());
		TradeTestSupport.waitFor(() -> main.findViewById(R.id.main_head_progress).getVisibility() == View.GONE);
		assertEquals(0, lv.getCount());
	}

	/**
	 * Returns the adapter index of the hold row with this hdorid, or -1; items that are not
	 * RpHoldOrder are skipped.
	 */
	private static int indexOf(ListView lv, int hdorid) {
		ListAdapter a = lv.getAdapter();
		for (int n = 0; n < a.getCount(); n++)
			if (a.getItem(n) instanceof RpHoldOrder && ((RpHoldOrder) a.getItem(n)).getHdorid() == hdorid)
				return n;
		return -1;
	}

	@Test
	public void fundPageShowsTheServersFiguresWithTheComputedPl() throws Exception {
		final RpHoldOrder hold = openPosition(1);
		Main main = startMain();
		// let the quotation polls move the price away from the opening one, so the P/L is not 0
		TradeTestSupport.waitFor(() -> AppCache.getCurQuotation(1).getSprice() != hold.getOpprice());
		// a break freezes the price away from the opening one, so the screen and this test value
		// the position alike
		TradeServer server = TradeTestSupport.server();
		// Status 4 freezes the price; while it froze at the opening price, status 3 lets it move
		// for a second and 4 freezes it again. Status 3 comes back in finally.
		for (server.setMarketStatus(4); server.price(1) == hold.getOpprice(); server.setMarketStatus(4)) {
			server.setMarketStatus(3);
			Thread.sleep(1000);
		}
		try {
			main.findViewById(R.id.main_footbar_fund).performClick();
			final TextView account = (TextView) main.findViewById(R.id.text_frame_fund_account);
			TradeTestSupport.waitFor(() -> "测试用户一".equals(account.getText().toString()));

			// polling stopped with the page switch, so the cached quotations are the ones Main used
			RpFund fund = ApiClient.loadFunInfo(app).get(0);
			// fpl is recomputed from the hold list with the cached quotations and is nonzero
			// because the frozen price differs from the opening price.
			double fpl = CalculateUtils.calFundAccountFpl(ApiClient.loadHoldOrder(app));
			assertNotEquals(0, fpl, 1e-9);
			// Current equity is pvbe + atin − atout + pl − charge + fpl; e.g. 500000 + 0 − 0 + 120
			// − 5 + 30 = 500145.00. The risk rate is umg × 100 / cur and the available figure is
			// cur − umg − fzmg − fzce, each shown with two decimals.
			double cur = fund.getPvbe() + fund.getAtin() - fund.getAtout() + fund.getPl() - fund.getCharge() + fpl;
			assertEquals(String.format("%.2f", fund.getUmg()), text(main.getWindow().getDecorView(), R.id.text_frame_fund_umg));
			assertEquals(String.format("%.2f", fpl), text(main.getWindow().getDecorView(), R.id.text_frame_fund_fpl));
			assertEquals(String.format("%.2f", cur), text(main.getWindow().getDecorView(), R.id.text_frame_fund_cur_interest));
			assertEquals(String.format("%.2f%%", fund.getUmg() * 100 / cur), text(main.getWindow().getDecorView(), R.id.text_frame_fund_risk_rate));
			assertEquals(String.format("%.2f", cur - fund.getUmg() - fund.getFzmg() - fund.getFzce()),
					text(main.getWindow().getDecorView(), R.id.text_frame_fund_available_fee));
		} finally {
			server.setMarketStatus(3);
		}
	}

	@Test
	public void noticeListPagesAndANewNoticeRaisesTheNotification() {
		TradeServer server = TradeTestSupport.server();
		int total = 0;
		// 21 notices ensure at least two pages of 20; total keeps the value addNotice returns for
		// the last one.
		for (int i = 0; i < 21; i++)
			total = server.addNotice("测试通知" + i, "内容" + i);
		// opened from the notification: the notice page shows
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class,
				new Intent().putExtra("LOGIN", true).putExtra("NOTICE", true)).setup();
		Main main = controller.get();
		assertTrue(((RadioButton) main.findViewById(R.id.main_footbar_news)).isChecked());
		final PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.frame_listview_news);
		final TextView more = (TextView) main.findViewById(R.id.listview_foot_more);
		TradeTestSupport.waitFor(() -> noticeCount(lv) == 20 && "更多".equals(more.getText().toString()));

		// scrolled to the end: the next page follows the first without a gap or a repeat
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TradeTestSupport.waitFor(() -> noticeCount(lv) > 20);
		// The second page adds up to 20 more, so the list holds min(40, total): with 45 notices it
		// holds 40.
		assertEquals(Math.min(40, total), noticeCount(lv));
		server.addNotice("最新通知", "有新的通知");

		// the 60 s poll finds the notice just added and BroadCast posts the notification
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice poll waits 60 s before asking, so up to 75 s is allowed.
		waitLong(75, () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您有新的信息通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification plays the app's raw notificationsound resource.
		assertEquals("android.resource://com.galvano.android/" + R.raw.notificationsound, n.sound.toString());

		// back on it later on the quotation page, it stays there and polls
		main.findViewById(R.id.main_footbar_quotation).performClick();
		// Cycling the lifecycle after switching to quotations must keep that page selected and its
		// poller flag set.
		controller.pause().stop().restart().start().resume();
		assertTrue(((RadioButton) main.findViewById(R.id.main_footbar_quotation)).isChecked());
		assertTrue(Main.quotationLoadRunning);
	}

	private static int noticeCount(ListView lv) {
		// the list holds the pull-to-refresh head and the footer besides the notices
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void marketStatusChangeRaisesTheRestartPromptAndLogsOut() throws Exception {
		// its own account: screens left by earlier tests see the change too and log test01 out
		TradeTestSupport.login(app, "test02", "123456");
		TradeServer server = TradeTestSupport.server();
		final Main main = startMain();
		// Status 8 reaches Main through the heartbeat, which asks every 30 s, so up to 40 s is
		// allowed for the restart prompt.
		server.setMarketStatus(8);
		try {
			waitLong(40, () -> restartDialogOf(main) != null);
			AlertDialog dialog = restartDialogOf(main);
			// The logout reaches the server after the prompt appears, hence a separate wait.
			waitLong(10, () -> !server.loggedIn("test02"));
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("请重新登录手机客户端", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// The notification's content intent leads back to Main.
			assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Confirming the prompt starts Login and finishes Main.
			assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(main.isFinishing());
		} finally {
			server.setMarketStatus(3);
		}
	}

	@Test
	public void destroyedMainStopsItsPollers() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent().putExtra("LOGIN", true)).setup();
		Main main = controller.get();
		controller.pause().stop().destroy();
		// Threads of this Main still alive right after destroy; after the wait no new thread may
		// appear and none may be an UpdateThread.
		final Set<Thread> before = threadsOf(main);
		// past the heartbeat's 30 s: its answer starts no next cycle, and the quotation poller has ended
		long end = System.currentTimeMillis() + 33000;
		// end is fixed first, so the condition turns true after 33 s, inside the 40 s bound.
		waitLong(40, () -> System.currentTimeMillis() > end);
		for (Thread t : threadsOf(main))
			assertTrue(t.getClass().getName(), before.contains(t) && !(t instanceof Main.UpdateThread));
	}

	/** the live threads that the given screen started (its inner thread classes) */
	private static Set<Thread> threadsOf(Main main) throws Exception {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().startsWith(Main.class.getName() + "$")) {
				Field outer = t.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				if (outer.get(t) == main)
					threads.add(t);
			}
		return threads;
	}

	private AlertDialog restartDialogOf(Main main) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (((ContextWrapper) d.getContext()).getBaseContext() == main && d.isShowing() && d instanceof AlertDialog
					&& main.getString(R.string.market_status_change_restart_client).equals(
							String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void quickActionsShowAboutAndExit() {
		Main main = startMain();
		main.findViewById(R.id.main_footbar_setting).performClick();
		// The about dialog's version text must begin with the version label.
		clickQuickAction(Main.QUICKACTION_ABOUT);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("版本："));
		about.dismiss();

		main.findViewById(R.id.main_footbar_setting).performClick();
		clickQuickAction(Main.QUICKACTION_EXIT);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.app_menu_surelogout), shadowOf(exit).getTitle().toString());
		assertFalse(main.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming exit finishes Main and kills the process, which ShadowProcess records instead
		// of ending the test JVM.
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void clickQuickAction(int position) {
		// The setting button shows a popup whose grid holds the quick actions by position.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = findGrid(popup.getContentView());
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the view tree depth first for the first GridView and returns null if there is none.
	 */
	private static GridView findGrid(View v) {
		if (v instanceof GridView)
			return (GridView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null)
					return g;
			}
		return null;
	}
}
