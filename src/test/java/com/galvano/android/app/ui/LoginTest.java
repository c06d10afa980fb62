/*
 * Runs the Login activity under Robolectric against the trade server from TradeTestSupport. It
 * covers the launcher entry, the account field and its counter, the captcha image, validation
 * toasts, a refused login, a successful login into Main, and an update prompt with its download.
 * start waits for the captcha image, and captchaCode then reads the matching code from the server
 * by the app's current valid id. That lets tests fill a correct or a deliberately wrong answer.
 * submitAndConfirm presses login and then the confirm dialog's positive button, and waitFor polls
 * while background threads finish.
 */
package com.galvano.android.app.ui;

import static com.galvano.android.app.TradeTestSupport.pointAppAtServer;
import static com.galvano.android.app.TradeTestSupport.server;
import static com.galvano.android.app.TradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.bean.URLs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

/**
 * The login screen against the trade server stand-in: start from the launcher, the form and its
 * captcha, the checks before a request, the server's refusal, a login that reaches Main and one that
 * is told of a newer version and downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private AppContext app;
	/**
	 * The activity under test; fill and submitAndConfirm act on it, so each test assigns it before
	 * calling them.
	 */
	private Login login;

	@Before
	public void setUp() {
		app = (AppContext) RuntimeEnvironment.getApplication();
		pointAppAtServer();
	}

	private Login start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The package must declare exactly one launcher activity, and it must be Login.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		assertEquals(Login.class.getName(), found.get(0).activityInfo.name);
		Login activity = Robolectric.buildActivity(Login.class, launch).setup().get();
		Button yzm = activity.findViewById(R.id.login_btn_yzm);
		// The captcha button's background becomes a BitmapDrawable once the image has arrived;
		// returning earlier could let a test read a valid id that is about to change.
		waitFor(() -> yzm.getBackground() instanceof BitmapDrawable);
		return activity;
	}

	/** the code of the captcha the screen will send, once no fetch is under way */
	private String captchaCode() {
		String id = null;
		// The id must read the same on three checks 100 ms apart, since a refetch under way would
		// replace the id and its code; same drops back to 0 on any change.
		for (int same = 0; same < 3;) {
			waitFor(() -> app.getValidId() != null);
			same = app.getValidId().equals(id) ? same + 1 : 0;
			id = app.getValidId();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return server().captchaCode(id);
	}

	private void fill(String account, String pwd, String code) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		((EditText) login.findViewById(R.id.login_password2)).setText(code);
	}

	private void submitAndConfirm() {
		login.findViewById(R.id.login_btn_login).performClick();
		// The login click only opens a confirm dialog; the request goes out after its positive
		// button.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void launcherOpensLoginWithFormCaptchaAndAccountCounter() {
		login = start();
		Spinner env = login.findViewById(R.id.evnSpinner);
		// The environment spinner has exactly two entries, in this order.
		assertEquals(2, env.getCount());
		assertEquals("实盘", env.getItemAtPosition(0));
		assertEquals("模拟盘", env.getItemAtPosition(1));
		assertTrue(login.findViewById(R.id.login_password) instanceof EditText);
		assertTrue(login.findViewById(R.id.login_checkbox_rememberMe) instanceof CheckBox);

		TextView count = login.findViewById(R.id.pw_count);
		EditText account = login.findViewById(R.id.login_account);
		account.setText("test01");
		// The counter shows the account's length; longer input is cut to 15 characters, so the 17
		// letters a–q keep a–o and the counter reads 15.
		assertEquals("6", count.getText().toString());
		account.setText("abcdefghijklmnopq");
		assertEquals("abcdefghijklmno", account.getText().toString());
		assertEquals("15", count.getText().toString());
	}

	@Test
	public void captchaFetchFailureShowsFailureImageAndNetworkAlert() throws Exception {
		int deadPort;
		// Binding and closing a ServerSocket on port 0 gives a port with nothing listening, so
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		// Both URL lists use the dead port, so the fetch fails whichever environment is selected.
		URLs.formalUrl = URLs.simulateUrl = new String[] { "http://127.0.0.1:" + deadPort + "|1|ws://127.0.0.1:" + deadPort };
		URLs.init();
		login = Robolectric.buildActivity(Login.class).setup().get();
		Button yzm = login.findViewById(R.id.login_btn_yzm);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A failed captcha fetch shows the vcode_failed drawable and raises the network-settings
		// alert.
		assertEquals(R.drawable.vcode_failed, shadowOf(yzm.getBackground()).getCreatedFromResId());
		assertEquals("网络设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void eachValidationMessageBlocksTheRequest() {
		login = start();
		String code = captchaCode();
		String[][] cases = {
				{ "", "123456", "1234", "账号不能为空" },
				{ "test01", "", "1234", "密码不能为空" },
				{ "test01", "123456", "123", "验证码必须为4位" }, };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2]);
			login.findViewById(R.id.login_btn_login).performClick();
			// Idling the main looper lets the toast post before it is read.
			shadowOf(login.getMainLooper()).idle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// A failed check shows only a toast and no confirm dialog, so nothing reaches the
			// server.
			assertNull("no confirm dialog", ShadowAlertDialog.getLatestAlertDialog());
		}
		// the captcha is still unused: no login request was sent
		assertEquals(code, server().captchaCode(app.getValidId()));
	}

	@Test
	public void wrongCaptchaShowsServerReasonAndFetchesNewCaptcha() {
		login = start();
		String code = captchaCode();
		String usedId = app.getValidId();
		// Any four-digit code other than the real one; "1111" is used when the real code is
		// "0000".
		fill("test01", "123456", code.equals("0000") ? "1111" : "0000");
		submitAndConfirm();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败,"));
		assertEquals("登录失败,验证码错误", ShadowToast.getTextOfLatestToast());
		// After a refusal the screen fetches a new captcha, seen as a valid id different from the
		// one used.
		waitFor(() -> app.getValidId() != null && !app.getValidId().equals(usedId));
		assertFalse(app.isLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void correctLoginReachesMainAndRememberedAccountComesBackMasked() {
		login = start();
		fill("test01", "123456", captchaCode());
		((CheckBox) login.findViewById(R.id.login_checkbox_rememberMe)).setChecked(true);
		submitAndConfirm();
		// peek leaves the intent queued so that get can read it below.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("LOGIN", false));
		assertTrue(app.isLogin());
		assertTrue(server().loggedIn("test01"));

		Login again = start();
		String shown = ((EditText) again.findViewById(R.id.login_account)).getText().toString();
		// The remembered account comes back masked: asterisks ahead of its last three characters.
		assertEquals("******t01", shown);
		assertNotEquals("test01", shown);
	}

	@Test
	public void loginFromOlderVersionPromptsUpdateDownloadsAndOpensInstaller() {
		// A newer version on the server turns the login into an update prompt instead of starting
		// Main; finally clears it so later logins behave normally.
		server().setLatestVersion("9.0.1");
		try {
			login = start();
			fill("test01", "123456", captchaCode());
			submitAndConfirm();
			waitFor(() -> "软件版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertNull("Main not started", shadowOf(login).getNextStartedActivity());

			Button now = prompt.getButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals("立即更新", now.getText().toString());
			now.performClick();
			shadowOf(login.getMainLooper()).idle();
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("正在下载新版本", shadowOf(progress).getTitle().toString());
			ProgressBar bar = progress.findViewById(R.id.update_progress);
			// The download runs in the background; when it ends the progress bar reads 100, the
			// dialog closes and a view intent opens the downloaded package file, which must be
			// non-empty.
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			Intent install = shadowOf(login).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(100, bar.getProgress());
			assertFalse(progress.isShowing());
			assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		} finally {
			server().setLatestVersion(null);
		}
	}
}
