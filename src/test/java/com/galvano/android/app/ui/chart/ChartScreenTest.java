/*
 * Runs the portrait (VActivity) and landscape (VActivityLand) chart screens under Robolectric
 * against the local trade server. It checks what the chart views hold by reading their private
 * fields through reflection. setUp points the app at the server, logs in and copies the session id
 * into HD.SI; tearDown sets the market status back to 3 after each test. One test swaps the app's
 * ApiService for a proxy that counts quotation answers and can fail a set number of them. Another
 * opens its own WebSocket to the push port to work out the turnover text the header should show.
 * Loading is asynchronous throughout, so results are polled with waitFor.
 */
package com.galvano.android.app.ui.chart;

import static com.galvano.android.app.TradeTestSupport.login;
import static com.galvano.android.app.TradeTestSupport.pointAppAtServer;
import static com.galvano.android.app.TradeTestSupport.server;
import static com.galvano.android.app.TradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.obreza.financialchart.KlineFragment;
import com.obreza.financialchart.model.HD;
import com.obreza.financialchart.model.KLineElement;
import com.obreza.financialchart.response.RTResponse;
import com.obreza.financialchart.retrofit.ApiService;
import com.obreza.financialchart.view.AmericaLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.IChartData;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.view.BOLLMASlipCandleStickChart;
import cn.limc.androidcharts.view.ColoredSlipStickChart;
import cn.limc.androidcharts.view.MACDChart;
import cn.limc.androidcharts.view.MASlipCandleStickChart;
import cn.limc.androidcharts.view.SlipChart;
import cn.limc.androidcharts.view.SlipLineChart;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The chart screens against the trade server stand-in: portrait time-sharing and header, a K-line
 * type with its MA lines, the landscape indicator buttons and line types, the K-line requests
 * (empty, failed, load-more under the cross line, restart), the indicator slide and the quote push.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {
	/**
	 * The contract used in every intent, in server price lookups and when filtering push rows.
	 */
	private static final int CONTRACT = 2;

	private AppContext app;

	@Before
	public void setUp() throws Exception {
		app = (AppContext) RuntimeEnvironment.getApplication();
		pointAppAtServer();
		login(app, "test01", "123456");
		// HD takes the session id once, when it is first loaded (the app loads it after login)
		HD.SI = app.getSid();
	}

	@After
	public void tearDown() {
		// Undoes the closed status (2) that the portrait test sets, so each test starts from the
		// same market status.
		server().setMarketStatus(3);
	}

	@Test
	public void portraitShowsServerMinutesAndHeader() throws Exception {
		// With the market closed, the price read below cannot move before the last minute point is
		// compared with it.
		server().setMarketStatus(2); // closed: prices stay where they are
		VActivity screen = Robolectric.buildActivity(VActivity.class, portraitIntent()).setup().get();
		// chart() stays null until the fragment's view exists, and the line list stays null until
		// the first minutes arrive.
		waitFor(() -> chart(screen, R.id.fragment_container, R.id.time_sharing) != null
				&& lines(chart(screen, R.id.fragment_container, R.id.time_sharing)) != null);

		double price = server().price(CONTRACT);
		List<LineEntity<DateValueEntity>> lines = lines(chart(screen, R.id.fragment_container, R.id.time_sharing));
		List<DateValueEntity> minutes = lines.get(0).getLineData();
		assertTrue(minutes.size() > 0);
		// The newest minute point carries the current server price, within 0.001.
		assertEquals(price, minutes.get(minutes.size() - 1).getValue(), 0.001);
		// the day-long trading period of the stand-in gives 24 * 60 minutes on the x axis
		assertEquals(24 * 60, field(chart(screen, R.id.fragment_container, R.id.time_sharing), "displayNumber"));
		// One volume stick per minute point.
		assertEquals(minutes.size(), sticks(chart(screen, R.id.fragment_container, R.id.volume_chart)).size());
		assertEquals(String.format("%.2f", price), text(screen, R.id.now));
		assertTrue(text(screen, R.id.ycp).startsWith("昨收 "));
		assertTrue(text(screen, R.id.tr).startsWith("成交额 "));
	}

	@Test
	public void kLineTypeLoadsBarsWithMaOfCloses() throws Exception {
		VActivity screen = Robolectric.buildActivity(VActivity.class, portraitIntent()).setup().get();
		waitFor(() -> chart(screen, R.id.fragment_container, R.id.time_sharing) != null);
		// The one_day button switches to daily K-lines; the wait lasts until a candle chart with
		// bars replaces the time-sharing view.
		screen.findViewById(R.id.one_day).performClick();
		waitFor(() -> aboveChart(screen, R.id.fragment_container) instanceof MASlipCandleStickChart
				&& sticks(aboveChart(screen, R.id.fragment_container)).size() > 0);

		assertEquals("d", screen.getkLineType());
		View chart = aboveChart(screen, R.id.fragment_container);
		IChartData<IStickEntity> bars = sticks(chart);
		assertEquals(50, bars.size());
		List<DateValueEntity> ma5 = lines(chart).get(0).getLineData();
		assertEquals(bars.size(), ma5.size());
		// MA5 at index i is the mean of closes i-4..i; closes 10, 11, 12, 13, 14 give 12. Indices
		// below 4 lack a full window and are not checked.
		for (int i = 4; i < bars.size(); i++) {
			double sum = 0;
			for (int k = i - 4; k <= i; k++) {
				sum += bars.get(k).getClose();
			}
			assertEquals(sum / 5, ma5.get(i).getValue(), 0.01);
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeIndicatorsAndLineTypes() throws Exception {
		VActivityLand screen = Robolectric.buildActivity(VActivityLand.class, landscapeIntent("d")).setup().get();
		waitFor(() -> aboveChart(screen, R.id.v_land_fragment_container) != null
				&& sticks(aboveChart(screen, R.id.v_land_fragment_container)).size() > 0);

		// Pairs of button id and expected chart class. boll and ma replace the upper chart; every
		// other button fills the lower one.
		Object[][] buttons = { { R.id.boll, BOLLMASlipCandleStickChart.class }, { R.id.ma, MASlipCandleStickChart.class },
				{ R.id.turnover, ColoredSlipStickChart.class }, { R.id.macd, MACDChart.class }, { R.id.kdj, SlipLineChart.class },
				{ R.id.rsi, SlipLineChart.class }, { R.id.wr, SlipLineChart.class }, { R.id.dmi, SlipLineChart.class } };
		for (Object[] button : buttons) {
			screen.findViewById((Integer) button[0]).performClick();
			boolean above = (Integer) button[0] == R.id.boll || (Integer) button[0] == R.id.ma;
			View chart = above ? aboveChart(screen, R.id.v_land_fragment_container) : belowChart(screen);
			assertEquals(button[1], chart.getClass());
			assertTrue(hasData(chart));
		}

		// line types of the spinner: closing line, America line, K line
		screen.spinner.setSelection(1);
		waitFor(() -> lines(aboveChart(screen, R.id.v_land_fragment_container)).size() == 4);
		assertEquals(true, field(aboveChart(screen, R.id.v_land_fragment_container), "closingFlag"));
		screen.spinner.setSelection(2);
		waitFor(() -> aboveChart(screen, R.id.v_land_fragment_container) instanceof AmericaLineView);
		assertTrue(sticks(aboveChart(screen, R.id.v_land_fragment_container)).size() > 0);
		screen.spinner.setSelection(0);
		waitFor(() -> aboveChart(screen, R.id.v_land_fragment_container).getClass() == MASlipCandleStickChart.class);
		assertEquals(3, lines(aboveChart(screen, R.id.v_land_fragment_container)).size());
	}

	@Test
	@Config(qualifiers = "land")
	public void pushedQuoteUpdatesLandscapeHeader() throws Exception {
		// Connects before the screen is built, so this client sees the same pushes the app does;
		// finally closes it even if the wait fails.
		PushClient push = new PushClient(server().pushPort());
		try {
			// the year K-line puts the year's turnover into the header; only a push brings the day's
			VActivityLand screen = Robolectric.buildActivity(VActivityLand.class, landscapeIntent("y")).setup().get();
			waitFor(() -> aboveChart(screen, R.id.v_land_fragment_container) != null);
			waitFor(() -> push.turnover != null && push.turnover.equals(text(screen, R.id.vl_trade_volume)));
		} finally {
			push.close();
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void kLineBarsThroughEmptyAnswerCrossLineFailedFetchAndRestart() throws Exception {
		// The controller is kept so the test can drive pause/stop/restart/resume cycles later.
		ActivityController<VActivityLand> controller = Robolectric.buildActivity(VActivityLand.class, landscapeIntent("d")).setup();
		VActivityLand screen = controller.get();
		KlineFragment fragment = (KlineFragment) screen.getSupportFragmentManager().findFragmentById(R.id.v_land_fragment_container);
		// The test keeps this reference and expects the fragment to refill this same list, so each
		// wait reads its live size.
		List<KLineElement> bars = fragment.getKLineList();
		// The first daily load brings 840 bars.
		waitFor(() -> bars.size() == 840 && aboveChart(screen, R.id.v_land_fragment_container) != null);
		AtomicInteger answers = new AtomicInteger();
		AtomicInteger failing = new AtomicInteger();
		// Only requests made after this point are counted in answers.
		failQuotationRequests(answers, failing);

		// the history has no bars before 1990: the empty answer lets the next request through
		fragment.getKlineDataFromServer("d", "1990-01-01 00:00:00", 840, KlineFragment.DATA_ORDER_N);
		waitFor(() -> answers.get() == 1);
		// older bars come while the cross line is shown; hiding it shows them, MACD included
		View above = aboveChart(screen, R.id.v_land_fragment_container);
		// Holding the press for a second brings up the cross line. A load-more while it shows
		// appends 840 older bars (answers = 2), but the charts only take them once ACTION_UP hides
		// the line.
		touch(above, MotionEvent.ACTION_DOWN, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		fragment.touchToLoadMore(0, null);
		waitFor(() -> bars.size() == 1680);
		touch(above, MotionEvent.ACTION_UP, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1680, sticks(aboveChart(screen, R.id.v_land_fragment_container)).size());
		assertEquals(1680, sticks(belowChart(screen)).size());
		assertTrue(inTimeOrder(bars));

		// a restart shows the newest bars again, in time order
		controller.pause().stop().restart().resume();
		waitFor(() -> answers.get() == 3 && bars.size() == 840 && inTimeOrder(bars));
		// after more history, a restart whose request fails keeps what was shown; the next one loads
		fragment.touchToLoadMore(0, null);
		waitFor(() -> bars.size() == 1680);
		// Load-more makes answers 4. With one failure armed, the next restart's request fails
		// (answers 5), and the sleep plus idle let any posted work run before checking that the
		// 1680 bars stay. The restart after that succeeds (answers 6).
		failing.set(1);
		controller.pause().stop().restart().resume();
		waitFor(() -> answers.get() == 5);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1680, bars.size());
		controller.pause().stop().restart().resume();
		waitFor(() -> answers.get() == 6 && bars.size() == 840 && inTimeOrder(bars));
	}

	@Test
	@Config(qualifiers = "land")
	public void indicatorChartScaleFollowsItsSlide() throws Exception {
		VActivityLand screen = Robolectric.buildActivity(VActivityLand.class, landscapeIntent("d")).setup().get();
		waitFor(() -> aboveChart(screen, R.id.v_land_fragment_container) != null
				&& sticks(aboveChart(screen, R.id.v_land_fragment_container)).size() > 0);
		screen.findViewById(R.id.kdj).performClick();
		View kdj = belowChart(screen);
		// Dragging from x 10 to 400 moves the window to older data, so the new window must end at
		// or before the old start.
		int from = (Integer) field(kdj, "displayFrom");
		touch(kdj, MotionEvent.ACTION_DOWN, 10);
		touch(kdj, MotionEvent.ACTION_MOVE, 400);
		touch(kdj, MotionEvent.ACTION_UP, 400);
		int shownFrom = (Integer) field(kdj, "displayFrom");
		int shownNumber = (Integer) field(kdj, "displayNumber");
		assertTrue(shownFrom + shownNumber <= from);
		double max = -Double.MAX_VALUE;
		for (LineEntity<DateValueEntity> line : lines(kdj)) {
			for (int i = shownFrom; i < shownFrom + shownNumber; i++) {
				max = Math.max(max, line.getLineData().get(i).getValue());
			}
		}
		double expected = max;
		// After the slide, maxValue must equal the highest value of any line inside the visible
		// window, within 1e-4.
		waitFor(() -> Math.abs((Double) field(kdj, "maxValue") - expected) < 1e-4);
	}

	/** the app's chart service from now on: fails the next failing.get() quotation requests, counts the answers */
	@SuppressWarnings("unchecked")
	private void failQuotationRequests(AtomicInteger answers, AtomicInteger failing) throws Exception {
		// Replaces the app's private apiService with a proxy that forwards every call to the real
		// service.
		Field f = AppContext.class.getDeclaredField("apiService");
		f.setAccessible(true);
		ApiService real = (ApiService) f.get(app);
		f.set(app, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[] { ApiService.class }, (proxy, method, args) -> {
			// Only getQuotationData is wrapped. Its callback in args[1] is swapped for one that
			// forwards first and then counts, so answers rises only after the app has handled the
			// result.
			if (method.getName().equals("getQuotationData")) {
				Callback<RTResponse> callback = (Callback<RTResponse>) args[1];
				args[1] = new Callback<RTResponse>() {
					public void success(RTResponse body, Response response) {
						callback.success(body, response);
						answers.incrementAndGet();
					}

					public void failure(RetrofitError error) {
						callback.failure(error);
						answers.incrementAndGet();
					}
				};
				// Decrements failing without going below 0. While it was positive, the real
				// request is skipped and a network failure is posted to the main looper through
				// the counting wrapper, so it is counted like a real answer.
				if (failing.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
					Callback<RTResponse> counted = (Callback<RTResponse>) args[1];
					new Handler(Looper.getMainLooper()).post(() -> counted.failure(RetrofitError.networkError("http://127.0.0.1", new IOException("unreachable"))));
					return null;
				}
			}
			return method.invoke(real, args);
		}));
	}

	private static void touch(View chart, int action, float x) {
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); y is fixed at 10 and
		// the event is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
		chart.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Requires strictly increasing getMins, so a repeated bar fails; an empty or single-bar list
	 * counts as ordered.
	 */
	private static boolean inTimeOrder(List<KLineElement> bars) {
		for (int i = 1; i < bars.size(); i++) {
			if (bars.get(i - 1).getMins() >= bars.get(i).getMins()) {
				return false;
			}
		}
		return true;
	}

	/** the stand-in's push as the app's own client reads it: this contract's turnover as the header shows it */
	private static class PushClient extends org.java_websocket.client.WebSocketClient {
		/**
		 * Written on the socket thread and read by waitFor on the test thread.
		 */
		volatile String turnover;

		PushClient(int port) throws Exception {
			super(new java.net.URI("ws://127.0.0.1:" + port));
			// Blocks until the socket is open, so no push sent after construction is missed.
			connectBlocking();
		}

		@Override
		public void onMessage(String message) {
			// Reads the JSON body field as rows split on ';' and fields split on '|'. Field 0 is
			// the contract and field 6 the turnover. Above 1e8 the value is divided by 1e8 with
			// the "亿" suffix, otherwise by 1e4 with "万": 250000000 gives "2.50亿", 35000 gives
			// "3.50万", and exactly 1e8 gives "10000.00万".
			String body = com.alibaba.fastjson.JSON.parseObject(message).getString("body");
			for (String row : body.split(";")) {
				String[] f = row.split("\\|");
				if (Integer.parseInt(f[0]) == CONTRACT) {
					double tr = Double.parseDouble(f[6]);
					turnover = tr > 1.0E8 ? String.format("%.2f", tr / 1.0E8) + "亿" : String.format("%.2f", tr / 1.0E4) + "万";
				}
			}
		}

		@Override
		public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception ex) {
		}
	}

	private Intent portraitIntent() {
		return new Intent(app, VActivity.class).putExtra("ContractId", CONTRACT).putExtra("ContractName", "黄金");
	}

	private Intent landscapeIntent(String kLineType) {
		// The bundle keys and the index_key extra are the ones VActivityLand reads; kLineTypeKey
		// picks the K-line type, such as "d" or "y".
		Bundle data = new Bundle();
		data.putString("title", "黄金");
		data.putDouble("double_key", 285.5);
		data.putString("kLineTypeKey", kLineType);
		return new Intent(app, VActivityLand.class).putExtra("ContractId", CONTRACT).putExtra("index_key", 4)
				.putExtra("data_key", data);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static View chart(VActivity screen, int container, int id) {
		// Returns null until the fragment is attached and its view created, so waitFor can poll it
		// safely.
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(container);
		return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
	}

	private static View aboveChart(VActivity screen, int container) {
		View holder = chart(screen, container, R.id.kl_above_chart_container);
		// The upper chart is the holder's first child; null while the holder is missing or empty.
		return holder == null || ((ViewGroup) holder).getChildCount() == 0 ? null : ((ViewGroup) holder).getChildAt(0);
	}

	private static View belowChart(VActivity screen) {
		return ((ViewGroup) chart(screen, R.id.v_land_fragment_container, R.id.kf_bottom_view_container)).getChildAt(0);
	}

	private static boolean hasData(View chart) {
		// Stick charts are judged by their stickData, and line charts by the first line having
		// points.
		IChartData<IStickEntity> sticks = sticks(chart);
		if (sticks != null) {
			return sticks.size() > 0;
		}
		List<LineEntity<DateValueEntity>> lines = lines(chart);
		return lines != null && !lines.isEmpty() && lines.get(0).getLineData().size() > 0;
	}

	@SuppressWarnings("unchecked")
	private static List<LineEntity<DateValueEntity>> lines(View chart) {
		return (List<LineEntity<DateValueEntity>>) field(chart, "linesData");
	}

	@SuppressWarnings("unchecked")
	private static IChartData<IStickEntity> sticks(View chart) {
		return (IChartData<IStickEntity>) field(chart, "stickData");
	}

	/** what the chart keeps (the stand-in renderer has no getters) */
	private static Object field(View chart, String name) {
		// Walks up the class chain, stopping before View, because the field may be declared in a
		// superclass. A field found nowhere fails the test.
		for (Class<?> c = chart.getClass(); c != View.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(chart);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
