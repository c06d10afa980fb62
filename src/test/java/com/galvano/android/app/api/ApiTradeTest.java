/*
 * Drives ApiClient's trade calls as a logged-in test02 against the trade server held in
 * TradeTestSupport. It covers contracts and fund, quotations in both row layouts, market and limit
 * orders, stop-loss and take-profit, notice paging and the heartbeat. The server and AppCache
 * outlive each test, so tests that change market status, trade date, URLs, the cached contract
 * list or the cached quote restore them in a finally block. submitOrder reports only a refusal
 * text or null, so new positions are found by comparing hold lists before and after an order.
 */
package com.galvano.android.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvano.android.app.AppCache;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.TradeTestSupport;
import com.galvano.android.app.bean.URLs;
import com.galvano.android.app.bean.fund.RpFund;
import com.galvano.android.app.bean.login.RpHeart;
import com.galvano.android.app.bean.notice.RpNoticeResult;
import com.galvano.android.app.bean.order.RpCloseOrder;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.order.RpLimitOrder;
import com.galvano.android.app.bean.order.RqOrder;
import com.galvano.android.app.bean.quotation.RpContract;
import com.galvano.android.app.bean.quotation.RpQuotation;
import com.galvano.android.app.common.EncryptUtil;
import com.galvano.android.app.common.StringUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tradeserver.TradeServer;

/** The trade operations of ApiClient, logged in, against the trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTradeTest {

	private AppContext app;
	/**
	 * One server instance serves every test, so positions, notices and limit orders left by one
	 * test are seen by the next; the tests look for specific ids rather than relying on counts.
	 */
	private TradeServer server;

	@Before
	public void setUp() throws Exception {
		app = (AppContext) RuntimeEnvironment.getApplication();
		server = TradeTestSupport.server();
		TradeTestSupport.pointAppAtServer();
		// Every test starts logged in, so requests go out encrypted under a fresh session key.
		TradeTestSupport.login(app, "test02", "123456");
	}

	/** a market order as OpenOrder sends it; returns the new position */
	private RpHoldOrder open(int ctId, int bsflag, double qty) throws Exception {
		// Ids of the positions held before the order; the first id not in this list afterwards is
		// taken as the new position, and if none appears the helper fails with an AssertionError.
		List<Integer> before = new ArrayList<Integer>();
		for (RpHoldOrder h : ApiClient.loadHoldOrder(app)) {
			before.add(h.getHdorid());
		}
		// A null result means the order was accepted; any other value is the refusal text, as the
		// too-large close below shows.
		assertNull(ApiClient.submitOrder(ctId, 1, bsflag, qty));
		for (RpHoldOrder h : ApiClient.loadHoldOrder(app)) {
			if (!before.contains(h.getHdorid())) {
				return h;
			}
		}
		throw new AssertionError("no new position");
	}

	/**
	 * Reads a fresh hold list each call and returns the position with this id, or null once it has
	 * been closed.
	 */
	private RpHoldOrder held(int hdorid) throws Exception {
		for (RpHoldOrder h : ApiClient.loadHoldOrder(app)) {
			if (h.getHdorid() == hdorid) {
				return h;
			}
		}
		return null;
	}

	@Test
	public void requestsAfterLoginAreEncryptedAndAnswered() throws Exception {
		assertTrue(app.isEncrypt());
		List<RpContract> contracts = ApiClient.loadContractList(app);
		// The server lists four contracts in a fixed order; the first is checked by name and the
		// second by its price scale.
		assertEquals(4, contracts.size());
		assertEquals("白银", contracts.get(0).getName());
		assertEquals(2, contracts.get(1).getScale());
		RpFund fund = ApiClient.loadFunInfo(app).get(0);
		assertEquals(500000, fund.getPvbe(), 0);
		// the bodies travel under the session key: another key gets no answer
		String key = app.getSessionKey();
		// With a different 16-character key the server cannot read the body and loadFunInfo yields
		// null; the real key is put back so later calls keep working.
		app.setSessionKey("0123456789abcdef");
		assertNull(ApiClient.loadFunInfo(app));
		app.setSessionKey(key);
	}

	@Test
	public void quotationRowsFollowTheContractListInBothLayouts() throws Exception {
		List<RpContract> all = ApiClient.loadContractList(app);
		// the cached list decides order and membership: 4, 2, 1 (3 is dropped)
		AppCache.setContractList(Arrays.asList(all.get(3), all.get(1), all.get(0)));
		try {
			List<RpQuotation> rows = ApiClient.getLatestQuotation(app);
			assertEquals(3, rows.size());
			assertEquals(Arrays.asList(4, 2, 1), Arrays.asList(rows.get(0).getCtId(), rows.get(1).getCtId(),
					rows.get(2).getCtId()));
			for (RpQuotation q : rows) {
				assertTrue(q.getOprice() > 0);
				// Each row must lie within the day's range: low at most current, current at most
				// high.
				assertTrue(q.getLprice() <= q.getCurPrice() && q.getCurPrice() <= q.getHprice());
				assertNotNull(q.getqTime());
			}
			// before the day's trading opens the rows have 5 fields: no open price
			server.setMarketStatus(2);
			rows = ApiClient.getLatestQuotation(app);
			assertEquals(3, rows.size());
			assertEquals(0, rows.get(1).getOprice(), 0);
			// rows.get(1) is contract 2 because the cached order is 4, 2, 1.
			assertEquals(server.price(2), rows.get(1).getCurPrice(), 1e-9);
			assertTrue(rows.get(1).getHprice() >= rows.get(1).getLprice());
		} finally {
			server.setMarketStatus(3);
			AppCache.setContractList(all);
		}
	}

	@Test
	public void marketOpenIsListedThenClosedIntoHistoryAndFundPl() throws Exception {
		RpHoldOrder hold = open(1, 1, 3);
		assertEquals(3, hold.getQty(), 0);
		assertEquals(1, hold.getBsflag());
		assertTrue(hold.getHdprice() > 0);

		// more than the position is refused with the reason
		RqOrder tooMuch = new RqOrder();
		tooMuch.setCtid(1);
		tooMuch.setFid(app.getFid());
		tooMuch.setBsflag(2);
		tooMuch.setOcflag(2);
		tooMuch.setOrtype(1);
		tooMuch.setHdorid(hold.getHdorid());
		tooMuch.setQty(4);
		tooMuch.setRttime(StringUtils.nowDateStr());
		assertEquals("平仓数量大于持仓数量", ApiClient.submitOrder(app, tooMuch));
		assertNotNull(held(hold.getHdorid()));

		// closeOrder returns null on success, after which the position is gone from the hold list.
		assertNull(ApiClient.closeOrder(app, hold));
		assertNull(held(hold.getHdorid()));
		double sum = 0;
		RpCloseOrder closed = null;
		for (RpCloseOrder c : ApiClient.loadCloseOrder(app)) {
			sum += c.getPl();
			if (c.getHdorid() == hold.getHdorid()) {
				closed = c;
			}
		}
		assertNotNull(closed);
		assertEquals(3, closed.getQty(), 0);
		// For a buy position the P/L is (close price − hold price) × quantity; held at 100.00 and
		// closed at 101.50 with 3 lots gives 4.50, with 0.01 tolerance for rounding.
		assertEquals((closed.getCeprice() - hold.getHdprice()) * 3, closed.getPl(), 0.01);
		// The fund's realised P/L must equal the sum over all closed records, including those of
		// earlier tests on this account.
		assertEquals(sum, ApiClient.loadFunInfo(app).get(0).getPl(), 0.01);
	}

	@Test
	public void marketOrdersCarryThePriceOfTheQuoteRefreshedBeforeSending() throws Exception {
		RpHoldOrder hold = open(1, 1, 1);
		// a proxy in front of the stand-in keeps the order bodies the app sends
		final List<String> sent = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system choose a free port, read back through getAddress for the URL
		// below.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			JSONObject message = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
			// Only bodies whose header pi is 12201 are kept; the test expects exactly two, one
			// from the close and one from the open that follow.
			if (message.getJSONObject("hd").getIntValue("pi") == 12201)
				sent.add(message.getString("bd"));
			// Each request is forwarded unchanged to the server's HTTP port on the same path, and
			// the server's reply is passed back with status 200.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort()
					+ ex.getRequestURI()).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body);
			byte[] reply = c.getInputStream().readAllBytes();
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		proxy.start();
		// formalUrl is replaced and URLs.init is called so the app's requests go through the
		// proxy; pointAppAtServer in finally sets them back.
		URLs.formalUrl = new String[] { "http://127.0.0.1:" + proxy.getAddress().getPort() + "|1|ws://127.0.0.1:1" };
		URLs.init();
		try {
			// the cached quote is an old one: closing and opening refresh it before they price
			RpQuotation old = new RpQuotation();
			old.setCtId(1);
			old.setCurPrice(1);
			// A cached quote for contract 1 at price 1; an order priced from it unrefreshed would
			// carry mtprice 1 instead of the refreshed cache value read right after.
			AppCache.setCurQuotation(Arrays.asList(old));
			assertNull(ApiClient.closeOrder(app, hold));
			// The cache after the call holds the refreshed quote, whose price must match the
			// mtprice inside the first sent body.
			double closePrice = AppCache.getCurQuotation(1).getCurPrice();
			AppCache.setCurQuotation(Arrays.asList(old));
			assertNull(ApiClient.submitOrder(1, 1, 1, 1));
			double openPrice = AppCache.getCurQuotation(1).getCurPrice();
			assertEquals(2, sent.size());
			// Bodies are decrypted with the session key to read mtprice; sent keeps call order,
			// close first and open second.
			assertEquals(closePrice, JSON.parseObject(EncryptUtil.decrypt2Str(sent.get(0), app.getSessionKey()))
					.getDoubleValue("mtprice"), 0);
			assertEquals(openPrice, JSON.parseObject(EncryptUtil.decrypt2Str(sent.get(1), app.getSessionKey()))
					.getDoubleValue("mtprice"), 0);
		} finally {
			proxy.stop(0);
			TradeTestSupport.pointAppAtServer();
		}
	}

	@Test
	public void limitOrderIsListedThenCancelled() throws Exception {
		RqOrder order = new RqOrder();
		order.setCtid(2);
		order.setFid(app.getFid());
		order.setBsflag(1);
		order.setOcflag(1);
		order.setOrtype(2);
		order.setQty(2);
		// A buy limit at 70% of the current price, floored, so it does not fill and stays listed;
		// at 4321 the limit is floor(3024.7) = 3024.
		order.setOrprice(Math.floor(server.price(2) * 0.7));
		order.setRttime(StringUtils.nowDateStr());
		assertNull(ApiClient.submitOrder(app, order));
		RpLimitOrder listed = null;
		for (RpLimitOrder l : ApiClient.loadLimitOrder(app)) {
			// Matched by exact price and contract because limit orders from other tests may also
			// be listed.
			if (l.getLtprice() == order.getOrprice() && l.getCtid() == 2) {
				listed = l;
			}
		}
		assertNotNull(listed);
		// While the limit order is listed the fund's fzmg is positive.
		assertTrue(ApiClient.loadFunInfo(app).get(0).getFzmg() > 0);

		assertTrue(ApiClient.cancelOrder(app, listed));
		for (RpLimitOrder l : ApiClient.loadLimitOrder(app)) {
			assertFalse(l.getLtorid() == listed.getLtorid());
		}
		// an unknown order is refused
		assertFalse(ApiClient.cancelOrder(app, listed));
	}

	@Test
	public void stopLossAndTakeProfitAreSetThenCancelled() throws Exception {
		// A sell position, so the stop-loss sits above and the take-profit below the price: held
		// at 200 gives slprice 300 and spprice 100.
		RpHoldOrder hold = open(3, 2, 1);
		double price = hold.getHdprice();
		RqOrder order = new RqOrder();
		order.setCtid(3);
		order.setFid(app.getFid());
		order.setBsflag(2);
		order.setOcflag(2);
		order.setOrtype(2);
		order.setCfid(hold.getCfid());
		order.setHdorid(hold.getHdorid());
		order.setQty(1);
		order.setSlprice(Math.round(price * 1.5));
		order.setSpprice(Math.round(price * 0.5));
		order.setRttime(StringUtils.nowDateStr());
		// An ortype-2 close order naming an existing hdorid sets the levels on that position, as
		// the hold values checked next show.
		assertNull(ApiClient.submitOrder(app, order));
		RpHoldOrder set = held(hold.getHdorid());
		assertEquals(order.getSlprice(), set.getSlprice(), 0);
		assertEquals(order.getSpprice(), set.getSpprice(), 0);

		// The last argument chooses the level: 1 clears slprice and leaves spprice, then 2 clears
		// spprice; a cleared level reads as 0.
		assertTrue(ApiClient.cancelOrder(app, hold.getHdorid(), hold.getCfid(), 3, 1));
		assertEquals(0, held(hold.getHdorid()).getSlprice(), 0);
		assertEquals(order.getSpprice(), held(hold.getHdorid()).getSpprice(), 0);
		assertTrue(ApiClient.cancelOrder(app, hold.getHdorid(), hold.getCfid(), 3, 2));
		assertEquals(0, held(hold.getHdorid()).getSpprice(), 0);
		// Closes the position so it does not stay on the shared server for later tests.
		ApiClient.closeOrder(app, held(hold.getHdorid()));
	}

	@Test
	public void noticesComeInPagesAndANewOneIsNoticed() throws Exception {
		// Adds notices until there are more than 20, so page 1 is not empty; pages hold 20, newest
		// first.
		while (ApiClient.getLatestNotice(app, 0).getPageInfo().getTlcount() <= 20) {
			server.addNotice("测试公告", "分页用公告");
		}
		RpNoticeResult second = ApiClient.getLatestNotice(app, 1);
		int total = second.getPageInfo().getTlcount();
		assertEquals(Math.min(20, total - 20), second.getList().size());
		// Notice ids run newest first: with total 23, page 0 holds 23 down to 4 and page 1 holds 3
		// down to 1, whose first id is total − 20 = 3.
		assertEquals(total - 20, second.getList().get(0).getNsid());
		RpNoticeResult first = ApiClient.getLatestNotice(app, 0);
		assertEquals(20, first.getList().size());
		assertEquals(total, first.getList().get(0).getNsid());
		// Loading the first page records its newest id in AppContext as the latest seen notice.
		assertEquals(total, app.getLatestNoticeId());

		// hasLatestNotice is true once for a notice newer than the recorded id and false on the
		// next call, so the call must move the recorded id forward.
		assertFalse(ApiClient.hasLatestNotice(app));
		server.addNotice("新公告", "内容");
		assertTrue(ApiClient.hasLatestNotice(app));
		assertFalse(ApiClient.hasLatestNotice(app));
	}

	@Test
	public void heartbeatReportsMarketStatusAndTradeDate() throws Exception {
		RpHeart heart = ApiClient.getHeartBeat(app);
		assertEquals(3, heart.getMtstatus());
		// The trade date and status change the heartbeat's answer; finally restores status 3 and
		// the app's own trade date.
		server.setTradeDate("2030-01-02");
		server.setMarketStatus(8);
		try {
			heart = ApiClient.getHeartBeat(app);
			assertEquals("2030-01-02", heart.getTedate());
			assertEquals(8, heart.getMtstatus());
		} finally {
			server.setMarketStatus(3);
			server.setTradeDate(app.getTradeDate());
		}
	}
}
