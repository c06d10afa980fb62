package com.galvano.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.URLs;
import com.galvano.android.app.bean.User;
import com.galvano.android.app.bean.login.RpHeart;

import java.util.function.BooleanSupplier;

import tradeserver.TradeServer;

/**
 * Shared test support: the in-process trade server stand-in, the app pointed at it, a login as the
 * Login screen does it, and waiting for worker threads.
 */
public final class TradeTestSupport {

	/**
	 * One per class loader, and never stopped here.
	 */
	private static TradeServer server;

	private TradeTestSupport() {
	}

	/** the stand-in, started once per JVM (class loader) on free ports */
	public static synchronized TradeServer server() {
		if (server == null) {
			// Port 0 lets the system choose free ports.
			server = TradeServer.start(0, 0);
		}
		return server;
	}

	/** points both server lists at the stand-in and re-inits URLs; call in @Before */
	public static void pointAppAtServer() {
		TradeServer s = server();
		// Uses the "base|weight|push" form that convert2Servers parses, with weight 1.
		String entry = "http://127.0.0.1:" + s.httpPort() + "|1|ws://127.0.0.1:" + s.pushPort();
		URLs.formalUrl = new String[] { entry };
		URLs.simulateUrl = new String[] { entry };
		// Called after both arrays are replaced so init sees the new entries.
		URLs.init();
	}

	/**
	 * Logs in as Login does: captcha through getYzm, its code from the server, loginVerify, the
	 * contract list, quotations and heartbeat; then waits until the counterparty list is filled.
	 */
	public static User login(AppContext app, String account, String pwd) throws Exception {
		assertNotNull("captcha image", app.getYzm());
		// The code is looked up by the id from getYzm, so getYzm must run first.
		User user = app.loginVerify(account, pwd, "1.0", server().captchaCode(app.getValidId()));
		assertNotNull("login answered", user);
		// A negative rid is a failure, and its message becomes the assertion text.
		assertTrue(user.getResult().getRmsg(), user.getResult().getRid() >= 0);
		user.setAccount(account);
		user.setPwd(pwd);
		app.saveLoginInfo(user);
		ApiClient.loadContractList(app);
		ApiClient.getLatestQuotation(app);
		RpHeart heart = ApiClient.getHeartBeat(app);
		// If the heartbeat is null, the market status and trade date are left as they were.
		if (heart != null) {
			app.setMarketStatus(heart.getMtstatus());
			app.setTradeDate(heart.getTedate());
		}
		// The counterparty list is filled by a worker thread.
		waitFor(() -> app.getCfInfoList() != null && !app.getCfInfoList().isEmpty());
		return user;
	}

	/** idles the main looper and sleeps a little until the condition holds; fails after ~10 s */
	public static void waitFor(BooleanSupplier condition) {
		// counted sleeps, not the clock: Robolectric's clock stands still between idles
		for (int i = 0;; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// 500 sleeps of 20 ms come to about 10 s, not counting idle time.
			if (i >= 500) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored before failing.
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}
}
