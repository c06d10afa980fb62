/*
 * Exercises the login lifecycle of AppContext against the trade server from TradeTestSupport. Each
 * test points the app at that server, then fetches a captcha and logs in or fails to. It then
 * checks both the app's session state and what the server records for the account. The server's
 * captchaCode lookup by the app's current valid id lets the tests answer the captcha without
 * reading the image.
 */
package com.galvano.android.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvano.android.app.AppContext;
import com.galvano.android.app.TradeTestSupport;
import com.galvano.android.app.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Captcha, login and logout through AppContext / ApiClient against the trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiLoginTest {

	private AppContext app;

	@Before
	public void setUp() {
		// The Robolectric application is the app's AppContext, so its session fields persist
		// across the calls within one test.
		app = (AppContext) RuntimeEnvironment.getApplication();
		TradeTestSupport.pointAppAtServer();
	}

	@Test
	public void loginWithCaptchaStartsAnEncryptedSession() throws Exception {
		User user = TradeTestSupport.login(app, "test02", "123456");
		assertTrue(app.isLogin());
		assertTrue(app.isEncrypt());
		// A login that switches on encryption leaves a session key 16 characters long.
		assertEquals(16, app.getSessionKey().length());
		assertEquals(user.getSi(), app.getSid());
		assertEquals(1002, app.getFid());
		assertTrue(TradeTestSupport.server().loggedIn("test02"));
		// a second login of the live account gets the same session
		assertEquals(user.getSi(), TradeTestSupport.login(app, "test02", "123456").getSi());
	}

	@Test
	public void wrongCaptchaOrPasswordIsRefusedWithTheReason() throws Exception {
		assertNotNull(app.getYzm());
		String code = TradeTestSupport.server().captchaCode(app.getValidId());
		// Adding one modulo 10000 and zero-padding to four digits always gives a different
		// four-digit code, e.g. "9999" becomes "0000" and "0041" becomes "0042".
		String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
		User user = app.loginVerify("test02", "123456", "1.0", wrong);
		assertTrue(user.getResult().getRid() < 0);
		assertEquals("验证码错误", user.getResult().getRmsg());
		assertFalse(app.isLogin());

		// A new captcha is fetched and answered correctly, so the refusal that follows can only
		// come from the password.
		assertNotNull(app.getYzm());
		user = app.loginVerify("test02", "654321", "1.0", TradeTestSupport.server().captchaCode(app.getValidId()));
		assertTrue(user.getResult().getRid() < 0);
		assertEquals("用户名或密码错误", user.getResult().getRmsg());
		assertFalse(app.isLogin());
		assertNull(app.getSessionKey());
	}

	@Test
	public void logoutEndsTheSessionOnBothSides() throws Exception {
		TradeTestSupport.login(app, "test02", "123456");
		String oldSid = app.getSid();
		app.logout();
		assertFalse(app.isLogin());
		assertNull(app.getSid());
		assertFalse(app.isEncrypt());
		assertFalse(TradeTestSupport.server().loggedIn("test02"));
		// the old session is unknown to the server now
		app.setSid(oldSid);
		assertNull(ApiClient.loadFunInfo(app));
	}
}
