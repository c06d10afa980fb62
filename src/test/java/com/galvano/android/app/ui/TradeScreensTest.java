/*
 * Drives the app's trade screens end to end under Robolectric against the local trade server,
 * logged in as one account. Each test starts a screen from a bare host activity through UIHelper,
 * turns each intent that a click starts into a live activity, fills fields, presses buttons and
 * confirms dialogs. It then checks both the screen's text and the server's book of positions,
 * closes and limit orders. The helpers are chained: next/nextForResult build the requested screen,
 * confirm presses the latest AlertDialog's positive button, and deliver returns a finished dialog
 * screen's result to its caller. Server work finishes asynchronously, so outcomes are polled with
 * TradeTestSupport.waitFor instead of being asserted at once.
 */
package com.galvano.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.TradeTestSupport;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.order.RpCloseOrder;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.order.RpLimitOrder;
import com.galvano.android.app.bean.order.RpOpenOrder;
import com.galvano.android.app.common.UIHelper;
import com.galvano.android.app.ui.chart.VActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tradeserver.Book;
import tradeserver.TradeServer;

/** The trade screens against the trade server stand-in, logged in as test01. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {

	/**
	 * The login in setUp and every server lookup share this account, so the positions and orders
	 * the tests read are the ones the app itself created.
	 */
	private static final String ACCOUNT = "test01";

	private AppContext app;
	private TradeServer server;
	/** the screen the tests start the trade screens from, as Main does */
	private Activity host;

	/**
	 * Runs before each test, and the order matters. The app is pointed at the server before
	 * logging in, so the login and every later ApiClient call reach it. host is a bare activity
	 * whose started intents the tests read back.
	 */
	@Before
	public void setUp() throws Exception {
		app = (AppContext) RuntimeEnvironment.getApplication();
		server = TradeTestSupport.server();
		TradeTestSupport.pointAppAtServer();
		TradeTestSupport.login(app, ACCOUNT, "123456");
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** builds the activity that the last startActivity of from asked for */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Drains every intent queued on from and keeps the last one, since a screen may start
		// several. If none was started, the assertNotNull fails instead of a NullPointerException
		// at getComponent.
		Intent intent = null;
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
			intent = i;
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first loads are under way when it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** builds the dialog screen that the last startActivityForResult of from asked for */
	private static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
		// Takes the for-result intent, then empties the plain started-activity queue, so a later
		// next() on the same caller cannot pick up a leftover intent.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		while (shadowOf(from).getNextStartedActivity() != null)
			;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** presses the confirm button of the dialog the screen has just shown */
	private static void confirm() {
		// getLatestDialog is the last dialog shown anywhere; if the screen showed none, the assert
		// fails here.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so a toast raised by validation can
		// be read right after confirm returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** hands a dialog screen's result back to the screen that asked for it */
	private static void deliver(Activity caller, Activity dialog) {
		// The dialog must already have called finish after setting its result. receiveResult
		// matches the pending request by the dialog's own starting intent and calls the caller's
		// onActivityResult with that code and data.
		assertTrue(dialog.isFinishing());
		shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
	}

	/**
	 * Returns null when the account holds no position with that id.
	 */
	private Book.Position position(int hdorid) {
		for (Book.Position p : server.positions(ACCOUNT))
			if (p.hdorid == hdorid)
				return p;
		return null;
	}

	/**
	 * Gives 0 when the account holds no positions. Tests read it before an order and again after
	 * it, to tell the new position apart.
	 */
	private int lastHdorid() {
		int last = 0;
		for (Book.Position p : server.positions(ACCOUNT))
			last = Math.max(last, p.hdorid);
		return last;
	}

	/**
	 * A null return from submitOrder is taken as success. Among the loaded positions on this
	 * contract, the one with the highest hdorid is returned, because earlier tests may leave older
	 * positions on the same contract; the result is null if there is none.
	 */
	private RpHoldOrder openPosition(int ctId, double qty) throws Exception {
		assertNull(ApiClient.submitOrder(ctId, 1, 1, qty));
		RpHoldOrder newest = null;
		for (RpHoldOrder h : ApiClient.loadHoldOrder(app))
			if (h.getCtid() == ctId && (newest == null || h.getHdorid() > newest.getHdorid()))
				newest = h;
		return newest;
	}

	@Test
	public void marketBuyFromOpenOrderOpensAPositionAndAZeroQuantityIsRefused() {
		final int ctId = 1;
		// Taken before anything is sent, so the zero-quantity case can be shown to add no position
		// and the later one to add exactly one newer id.
		final int lastId = lastHdorid();
		UIHelper.showOpenOrder(host, ctId);
		final OpenOrder open = next(host, OpenOrder.class);
		assertEquals("买白银", text(open, R.id.text_open_order_bct));
		// The buy quantity is filled in from the server asynchronously; clicking before it arrives
		// would race that load.
		TradeTestSupport.waitFor(() -> text(open, R.id.b_qty).length() > 0);

		click(open, R.id.btn_buy_order);
		SendOrderDialog dlg = next(open, SendOrderDialog.class);
		assertEquals("买白银市价交易", text(dlg, R.id.text_send_order_dlg_subtitle));
		EditText qty = (EditText) dlg.findViewById(R.id.order_qty);

		// 0 is refused before anything is sent
		qty.setText("0");
		// A quantity of 0 goes through the confirm dialog and is then refused with a toast; the
		// unchanged lastHdorid shows that no order reached the server.
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals(lastId, lastHdorid());

		// the pickers: -1 stops at 1
		qty.setText("");
		// From an empty field: +10 gives 10, +1 gives 11, -10 gives 1, and -1 stays at 1 because
		// the picker stops there, shown as "1.0". One more +1 makes 2, so the position opened
		// below has quantity 2.
		click(dlg, R.id.number_picker_add10);
		click(dlg, R.id.number_picker_add1);
		click(dlg, R.id.number_picker_decrease10);
		click(dlg, R.id.number_picker_decrease1);
		assertEquals("1.0", qty.getText().toString());
		click(dlg, R.id.number_picker_add1);
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		TradeTestSupport.waitFor(() -> "开仓成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest position must be the one just opened: an id above lastId, this contract,
		// bsflag 1 for the buy side, quantity 2.0.
		Book.Position p = position(lastHdorid());
		assertTrue(p.hdorid > lastId);
		assertEquals(ctId, p.ctid);
		assertEquals(1, p.bsflag);
		assertEquals(2.0, p.qty, 0);

		// the trade screen it returns to shows the contract's net buy position
		double buyQty = 0;
		// Sums every buy-side position on the contract, including ones other tests left, because
		// the screen shows the total and not just the new position.
		for (Book.Position h : server.positions(ACCOUNT))
			if (h.ctid == ctId && h.bsflag == 1)
				buyQty += h.qty;
		// After a successful order the dialog starts OpenOrder again, so that screen is read from
		// dlg's queue.
		final OpenOrder back = next(dlg, OpenOrder.class);
		final String expected = String.valueOf(buyQty);
		// Matches String.valueOf of the double, so a total of 5 shows as "5.0".
		TradeTestSupport.waitFor(() -> expected.equals(text(back, R.id.b_qty)));

		// its limit button opens the limit-order screen, its chart button the contract's chart
		click(back, R.id.btn_open_order_limit);
		assertEquals(ctId, next(back, OpenLimitOrder.class).getIntent().getIntExtra("id", 0));
		click(back, R.id.btn_chart);
		// The chart start is read from the application's queue, not the screen's, because that is
		// where this intent is recorded.
		Intent chart = shadowOf(app).getNextStartedActivity();
		assertEquals(VActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals(ctId, chart.getIntExtra("ContractId", 0));
	}

	@Test
	public void closingPartOfAPositionFromHoldOrderDetailLeavesTheRestAndRecordsTheClose() throws Exception {
		// Opens 3 on contract 2 through ApiClient, so the detail screen shows "+3.0", signed for a
		// buy.
		final RpHoldOrder hold = openPosition(2, 3);
		UIHelper.showHoldOrderDetail(host, hold);
		HoldOrderDetail detail = next(host, HoldOrderDetail.class);
		assertEquals("+3.0", text(detail, R.id.qty));

		click(detail, R.id.btn_hold_order_detail_close);
		SendOrderDialog dlg = next(detail, SendOrderDialog.class);
		EditText qty = (EditText) dlg.findViewById(R.id.order_qty);
		// The close dialog starts with the whole position quantity filled in.
		assertEquals("3.0", qty.getText().toString());
		// an empty quantity is refused before anything is sent
		qty.setText("");
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
		qty.setText(".");
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		assertEquals("数量必须是数字格式", ShadowToast.getTextOfLatestToast());
		qty.setText("3.0");
		// capped at the position
		click(dlg, R.id.number_picker_add10);
		assertEquals("3.0", qty.getText().toString());
		click(dlg, R.id.number_picker_decrease1);
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		TradeTestSupport.waitFor(() -> "平仓成功".equals(ShadowToast.getTextOfLatestToast()));

		// Of the position, 1.0 remains. The close record with this hdorid (the last one, if
		// several) has qty 2 and bsflag 2, the side opposite the buy.
		assertEquals(1.0, position(hold.getHdorid()).qty, 0);
		Book.CloseRecord close = null;
		for (Book.CloseRecord c : server.closes(ACCOUNT))
			if (c.hdorid == hold.getHdorid())
				close = c;
		assertNotNull(close);
		assertEquals(2.0, close.qty, 0);
		assertEquals(2, close.bsflag);
	}

	@Test
	public void limitOrderWithStopLossAndTakeProfitIsHeldOutsideTheBandAndCancelled() throws Exception {
		final int ctId = 2;
		UIHelper.showOpenLimitOrder(host, ctId);
		OpenLimitOrder screen = next(host, OpenLimitOrder.class);

		// direction, quantity and price: a price inside the reference band is refused
		click(screen, R.id.bg_open_limit_order_l);
		// The direction/quantity/price dialog is started for a result, so it is built with
		// nextForResult.
		LimitOrderDialog1 dlg1 = nextForResult(screen, LimitOrderDialog1.class);
		// One press of the quantity add gives the 2.0 that the screen shows after delivery.
		click(dlg1, R.id.limit_order_dlg1_qty_picker_add);
		// ref_price reads "low-high" plus a suffix; stripping the suffix and splitting on '-'
		// gives the bounds, e.g. "280.00-290.00" gives 280.0 and 290.0.
		String[] band = text(dlg1, R.id.ref_price).replace("之外", "").split("-");
		double low = Double.parseDouble(band[0]), high = Double.parseDouble(band[1]);
		EditText price = (EditText) dlg1.findViewById(R.id.limit_order_dlg1_price);
		// The midpoint lies inside the band, so it is refused with a toast and the dialog stays
		// open.
		price.setText(String.format("%.2f", (low + high) / 2));
		click(dlg1, R.id.btn_limit_order_dlg1_submit);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("设置的价格应当在"));
		assertFalse(dlg1.isFinishing());
		// Five below the low bound lies outside the band, so submit finishes the dialog with this
		// price.
		final double ltprice = low - 5;
		price.setText(String.format("%.2f", ltprice));
		click(dlg1, R.id.btn_limit_order_dlg1_submit);
		deliver(screen, dlg1);
		assertEquals("买", text(screen, R.id.text_open_limit_order_l_type));
		assertEquals("2.0", text(screen, R.id.text_open_limit_order_l_qty));
		// For this buy, the stop-loss reference is shown as the limit price minus 3, formatted
		// with two decimals.
		assertEquals(String.format("%.2f", ltprice - 3), text(screen, R.id.text_open_limit_order_sl_refprice));

		// stop-loss: a buy's may not lie above its reference price
		click(screen, R.id.bg_open_limit_order_sl);
		LimitOrderDialog2 dlg2 = nextForResult(screen, LimitOrderDialog2.class);
		EditText slField = (EditText) dlg2.findViewById(R.id.text_limit_order_dlg2_price);
		// ltprice - 2 lies above the reference ltprice - 3, which a buy's stop-loss may not do.
		slField.setText(String.format("%.2f", ltprice - 2));
		click(dlg2, R.id.btn_limit_order_submit);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("设置的价格应当在小于等于"));
		// From an empty field, add1 fills in the reference price (see the position stop-loss test)
		// and decrease1 takes 0.01 off, giving ltprice - 3.01.
		slField.setText("");
		click(dlg2, R.id.img_limit_order_dlg2_add1);
		click(dlg2, R.id.img_limit_order_decrease1);
		click(dlg2, R.id.btn_limit_order_submit);
		deliver(screen, dlg2);
		final double sl = ltprice - 3.01;
		assertEquals(String.format("%.2f", sl), text(screen, R.id.text_open_limit_order_sl_orignalprice));

		// take-profit: from its reference price upwards
		click(screen, R.id.bg_open_limit_order_sp);
		dlg2 = nextForResult(screen, LimitOrderDialog2.class);
		// add1 fills in the take-profit reference and add10 raises it; the test expects ltprice +
		// 3.10 to reach the server.
		click(dlg2, R.id.img_limit_order_dlg2_add1);
		click(dlg2, R.id.img_limit_order_dlg2_add10);
		click(dlg2, R.id.btn_limit_order_submit);
		deliver(screen, dlg2);
		final double sp = ltprice + 3.10;

		click(screen, R.id.btn_limit_order_detail_submit);
		confirm();
		TradeTestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Book.LimitOrder> limits = server.limitOrders(ACCOUNT);
		// The newly submitted limit order is taken to be the last one in the server's list.
		Book.LimitOrder held = limits.get(limits.size() - 1);
		assertEquals(ctId, held.ctid);
		assertEquals(1, held.bsflag);
		assertEquals(2.0, held.qty, 0);
		assertEquals(ltprice, held.ltprice, 1e-9);
		assertEquals(sl, held.slprice, 1e-9);
		assertEquals(sp, held.spprice, 1e-9);

		// its detail screen cancels it
		RpLimitOrder order = null;
		// The detail screen needs the app-side order object, found by the same ltorid the server
		// gave it.
		for (RpLimitOrder l : ApiClient.loadLimitOrder(app))
			if (l.getLtorid() == held.ltorid)
				order = l;
		UIHelper.showLimitOrderDetail(host, order);
		LimitOrderDetail detail = next(host, LimitOrderDetail.class);
		assertEquals(String.format("%.2f", ltprice), text(detail, R.id.ltprice));
		assertEquals("+2.0", text(detail, R.id.qty));
		click(detail, R.id.btn_limit_order_detail_cancel);
		confirm();
		final int ltorid = held.ltorid;
		TradeTestSupport.waitFor(() -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
		// After cancelling, no server-side limit order may keep that id.
		for (Book.LimitOrder l : server.limitOrders(ACCOUNT))
			assertFalse(l.ltorid == ltorid);
	}

	@Test
	public void limitOrderDialogKeepsTheCallersQuantityAndRefusesANonNumericOne() {
		// Builds the dialog directly with the extras a caller passes, qty included as a double 1.
		Intent intent = new Intent(host, LimitOrderDialog1.class).putExtra("id", 2).putExtra("bsflag", 1)
				.putExtra("qty", 1d);
		LimitOrderDialog1 dlg = Robolectric.buildActivity(LimitOrderDialog1.class, intent).setup().get();
		((EditText) dlg.findViewById(R.id.limit_order_dlg1_order_qty)).setText(".");
		click(dlg, R.id.btn_limit_order_dlg1_submit);
		assertEquals("数量必须是数字格式", ShadowToast.getTextOfLatestToast());
		assertFalse(dlg.isFinishing());
		// cancel hands back the quantity the dialog was opened with
		click(dlg, R.id.btn_limit_order_dlg1_cancel);
		assertEquals("1.0", shadowOf(dlg).getResultIntent().getStringExtra("qty"));
	}

	@Test
	public void aPositionsStopLossIsSetThenCancelled() throws Exception {
		// A fresh position has no stop-loss: the field shows "--" and the cancel button is hidden.
		final RpHoldOrder hold = openPosition(2, 1);
		UIHelper.showHoldOrderDetail(host, hold);
		final HoldOrderDetail detail = next(host, HoldOrderDetail.class);
		assertEquals("--", text(detail, R.id.slp));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel_hold_order_detail_sl).getVisibility());

		click(detail, R.id.btn_hold_order_detail_limit);
		OpenLimitOrder screen = next(detail, OpenLimitOrder.class);
		// The stop-loss reference shown for this position; one add1 from an empty field sets
		// exactly this value, which the server must then hold.
		final double ref = Double.parseDouble(text(screen, R.id.text_open_limit_order_sl_refprice));
		click(screen, R.id.bg_open_limit_order_sl);
		LimitOrderDialog2 dlg2 = nextForResult(screen, LimitOrderDialog2.class);
		click(dlg2, R.id.img_limit_order_dlg2_add1);
		click(dlg2, R.id.btn_limit_order_submit);
		deliver(screen, dlg2);
		click(screen, R.id.btn_limit_order_detail_submit);
		confirm();
		TradeTestSupport.waitFor(() -> position(hold.getHdorid()).slprice == ref);
		// spprice stays 0, meaning no take-profit was set along with the stop-loss.
		assertEquals(0, position(hold.getHdorid()).spprice, 0);

		// the position screen's refresh shows it with its cancel button, which cancels it
		click(detail, R.id.btn_refresh);
		final String shown = String.format("%.2f", ref);
		TradeTestSupport.waitFor(() -> shown.equals(text(detail, R.id.slp)));
		View cancel = detail.findViewById(R.id.btn_cancel_hold_order_detail_sl);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		confirm();
		// Cancelling puts slprice back to 0 on the server.
		TradeTestSupport.waitFor(() -> position(hold.getHdorid()).slprice == 0);
	}

	@Test
	public void openAndCloseDetailScreensShowTheOrdersValues() throws Exception {
		RpHoldOrder hold = openPosition(4, 2);
		// Closes the whole 2-lot position directly; a null result means success. The open and
		// close records are then found through the shared hdorid.
		assertNull(ApiClient.closeOrder(app, hold));
		RpOpenOrder opened = null;
		for (RpOpenOrder o : ApiClient.loadOpenOrder(app))
			if (o.getHdorid() == hold.getHdorid())
				opened = o;
		RpCloseOrder closed = null;
		for (RpCloseOrder c : ApiClient.loadCloseOrder(app))
			if (c.getHdorid() == hold.getHdorid())
				closed = c;

		UIHelper.showOpenOrderDetail(host, opened);
		OpenOrderDetail open = next(host, OpenOrderDetail.class);
		assertEquals("原油", text(open, R.id.ct_name));
		// Detail screens show prices with one decimal, and charge and profit/loss with two.
		// Quantities are signed: "+2.0" on the open side, "-2.0" on the close.
		assertEquals(String.format("%.1f", opened.getOpprice()), text(open, R.id.oprice));
		assertEquals("+2.0", text(open, R.id.qty));
		assertEquals(String.format("%.2f", opened.getCharge()), text(open, R.id.charge));
		assertEquals("用户下单", text(open, R.id.oetype));
		assertEquals(String.valueOf(opened.getOnorid()), text(open, R.id.onorid));
		assertEquals(opened.getOntime(), text(open, R.id.otime));

		UIHelper.showCloseOrderDetail(host, closed);
		CloseOrderDetail close = next(host, CloseOrderDetail.class);
		assertEquals(String.format("%.1f", closed.getCeprice()), text(close, R.id.ceprice));
		assertEquals(String.format("%.1f", closed.getHdprice()), text(close, R.id.hdprice));
		assertEquals("-2.0", text(close, R.id.qty));
		assertEquals(String.format("%.2f", closed.getPl()), text(close, R.id.pl));
		assertEquals(String.valueOf(closed.getCeorid()), text(close, R.id.ceorid));
		assertEquals(String.valueOf(hold.getHdorid()), text(close, R.id.hdorid));
		assertEquals(closed.getCetime(), text(close, R.id.cetime));
	}
}
