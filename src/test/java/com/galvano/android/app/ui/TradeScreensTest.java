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

	private static final String ACCOUNT = "test01";

	private AppContext app;
	private TradeServer server;
	/** the screen the tests start the trade screens from, as Main does */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		app = (AppContext) RuntimeEnvironment.getApplication();
		server = TradeTestSupport.server();
		TradeTestSupport.pointAppAtServer();
		TradeTestSupport.login(app, ACCOUNT, "123456");
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** builds the activity that the last startActivity(ForResult) of from asked for */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertNotNull(intent);
		shadowOf(from).getNextStartedActivity();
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
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** hands a dialog screen's result back to the screen that asked for it */
	private static void deliver(Activity caller, Activity dialog) {
		assertTrue(dialog.isFinishing());
		shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
	}

	private Book.Position position(int hdorid) {
		for (Book.Position p : server.positions(ACCOUNT))
			if (p.hdorid == hdorid)
				return p;
		return null;
	}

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
		final int before = server.positions(ACCOUNT).size();
		UIHelper.showOpenOrder(host, ctId);
		final OpenOrder open = next(host, OpenOrder.class);
		assertEquals("买白银", text(open, R.id.text_open_order_bct));
		TradeTestSupport.waitFor(() -> text(open, R.id.b_qty).length() > 0);

		click(open, R.id.btn_buy_order);
		SendOrderDialog dlg = next(open, SendOrderDialog.class);
		assertEquals("买白银市价交易", text(dlg, R.id.text_send_order_dlg_subtitle));
		EditText qty = (EditText) dlg.findViewById(R.id.order_qty);

		// 0 is refused before anything is sent
		qty.setText("0");
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.positions(ACCOUNT).size());

		// the pickers: -1 stops at 1
		qty.setText("");
		click(dlg, R.id.number_picker_add10);
		click(dlg, R.id.number_picker_add1);
		click(dlg, R.id.number_picker_decrease10);
		click(dlg, R.id.number_picker_decrease1);
		assertEquals("1.0", qty.getText().toString());
		click(dlg, R.id.number_picker_add1);
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		TradeTestSupport.waitFor(() -> server.positions(ACCOUNT).size() == before + 1);
		TradeTestSupport.waitFor(() -> "开仓成功".equals(ShadowToast.getTextOfLatestToast()));
		Book.Position p = server.positions(ACCOUNT).get(before);
		assertEquals(ctId, p.ctid);
		assertEquals(1, p.bsflag);
		assertEquals(2.0, p.qty, 0);

		// the trade screen it returns to shows the contract's net buy position
		double buyQty = 0;
		for (Book.Position h : server.positions(ACCOUNT))
			if (h.ctid == ctId && h.bsflag == 1)
				buyQty += h.qty;
		final OpenOrder back = next(dlg, OpenOrder.class);
		final String expected = String.valueOf(buyQty);
		TradeTestSupport.waitFor(() -> expected.equals(text(back, R.id.b_qty)));
	}

	@Test
	public void closingPartOfAPositionFromHoldOrderDetailLeavesTheRestAndRecordsTheClose() throws Exception {
		final RpHoldOrder hold = openPosition(2, 3);
		UIHelper.showHoldOrderDetail(host, hold);
		HoldOrderDetail detail = next(host, HoldOrderDetail.class);
		assertEquals("+3.0", text(detail, R.id.qty));

		click(detail, R.id.btn_hold_order_detail_close);
		SendOrderDialog dlg = next(detail, SendOrderDialog.class);
		EditText qty = (EditText) dlg.findViewById(R.id.order_qty);
		assertEquals("3.0", qty.getText().toString());
		// capped at the position
		click(dlg, R.id.number_picker_add10);
		assertEquals("3.0", qty.getText().toString());
		click(dlg, R.id.number_picker_decrease1);
		click(dlg, R.id.btn_send_order_submit);
		confirm();
		TradeTestSupport.waitFor(() -> "平仓成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(1.0, position(hold.getHdorid()).qty, 0);
		Book.CloseRecord close = null;
		for (Book.CloseRecord c : server.closes(ACCOUNT))
			if (c.hdorid == hold.getHdorid())
				close = c;
		assertNotNull(close);
		assertEquals(2.0, close.qty, 0);
		assertEquals(2, close.bsflag);
	}
}
