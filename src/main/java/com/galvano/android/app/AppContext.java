/*
 * Application subclass that exposes its single instance statically, holds login-session fields,
 * stores the remembered account in SharedPreferences and runs the chart service. loginVerify marks
 * the session as logged in when the server's result id is non-negative, and clearSession resets
 * those fields in memory. initChartService builds a Retrofit ApiService for the server chosen by
 * URLs.serverWeightUtil and opens a WebSocket to that server's push URL. Text messages from the
 * socket go to the single registered listener. Session fields are volatile so that a write from
 * one thread is seen by others.
 */
package com.galvano.android.app;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.galvano.android.R;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.URLs;
import com.galvano.android.app.bean.User;
import com.galvano.android.app.bean.login.RpCfInfo;
import com.galvano.android.app.common.NetUtils;
import com.galvano.android.app.common.Server;
import com.galvano.android.app.common.StringUtils;
import com.obreza.financialchart.retrofit.ApiService;
import com.obreza.financialchart.retrofit.RetrofitHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;

import retrofit.RestAdapter;

/**
 * 全局应用程序类：登录会话状态、记住的登录信息、图表服务与行情推送
 */
public class AppContext extends Application {

	/** 交易界面打开中 */
	public static boolean IS_OPENING = false;

	/**
	 * Assigned as the first step of onCreate; getInstance returns null before then.
	 */
	private static AppContext instance;

	private static final String PREF_NAME = "login_info";
	private static final String PREF_ACCOUNT = "account";
	private static final String PREF_REMEMBER_ME = "rememberMe";
	private static final String PREF_SCROLL = "isScroll";

	/** 当前显示的进度框 */
	public ProgressDialog curProgressDialog;

	private volatile boolean login = false;
	private volatile String sid;
	private volatile int fid;
	private volatile String sessionKey;
	/**
	 * When true, HttpUtils encrypts request bodies with sessionKey, except for login and
	 * verification-code requests.
	 */
	private volatile boolean encrypt = false;
	/** 验证码id */
	private volatile String validId;
	private volatile List<RpCfInfo> cfInfoList;
	private volatile int latestNoticeId;
	private volatile int marketStatus;
	private volatile String tradeDate;
	/** 本次登录的用户 */
	private volatile User loginUser;
	/** 记住的登录信息 */
	private User loginInfo;
	private boolean formal = true;

	private ApiService apiService;
	private WebSocketClient webSocketClient;
	/**
	 * volatile so the WebSocket callback thread sees the most recently set listener.
	 */
	private volatile OnPushDataReceiveListener onPushDataReceiveListener;

	/**
	 * 行情推送监听
	 */
	public interface OnPushDataReceiveListener {
		void onReceive(String body);
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		// 服务器地址配置
		URLs.formalUrl = getResources().getStringArray(R.array.formalUrl);
		URLs.simulateUrl = getResources().getStringArray(R.array.simulateUrl);
		URLs.init();
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * 获取验证码图片
	 */
	public Bitmap getYzm() throws AppException {
		return ApiClient.getYzm(this);
	}

	/**
	 * 登录验证；返回 null 表示请求失败，否则看 getResult().getRid()
	 */
	public User loginVerify(String account, String pwd, String versionCode, String validCode) throws AppException {
		User user = ApiClient.login(this, account, pwd, versionCode, validCode);
		// A non-negative result id counts as success. A null user or null result leaves the login
		// state unchanged, and a negative rid returns the user without logging in.
		if (user != null && user.getResult() != null && user.getResult().getRid() >= 0) {
			loginUser = user;
			login = true;
		}
		return user;
	}

	/**
	 * 清除本地会话状态（不通知服务器）
	 */
	public void clearSession() {
		// Touches only memory; the remembered login info in preferences and validId,
		// latestNoticeId, marketStatus and tradeDate are left as they are.
		login = false;
		loginUser = null;
		sid = null;
		fid = 0;
		sessionKey = null;
		encrypt = false;
		cfInfoList = null;
	}

	/**
	 * 通知服务器退出登录，并清除本地会话
	 */
	public void logout() {
		try {
			// A failure is printed and swallowed, so callers never see an error from this method.
			ApiClient.loginOut(this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	public boolean isLogin() {
		return login;
	}

	public boolean isNetworkConnected() {
		return NetUtils.getAPNType(this) != NetUtils.NETTYPE_NONE;
	}

	/**
	 * 读取记住的登录信息
	 */
	public void initLoginInfo() {
		loginInfo = readLoginInfo();
	}

	public User getLoginInfo() {
		// Lazy load: the first call reads preferences, and later calls return the cached user
		// until saveLoginInfo or clearlogInfo reload it.
		if (loginInfo == null) {
			loginInfo = readLoginInfo();
		}
		return loginInfo;
	}

	/**
	 * 保存登录信息（账号和是否记住，不保存密码）
	 */
	public void saveLoginInfo(User user) {
		// commit writes synchronously, so the reload that follows sees the values just saved.
		getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(PREF_ACCOUNT, user.getAccount())
				.putBoolean(PREF_REMEMBER_ME, user.isRememberMe())
				.commit();
		loginInfo = readLoginInfo();
	}

	/**
	 * 清除记住的登录信息
	 */
	public void clearlogInfo(Context context) {
		getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.remove(PREF_ACCOUNT)
				.remove(PREF_REMEMBER_ME)
				.commit();
		// Reloads after removal, so the cached info becomes a user with no account and rememberMe
		// false.
		loginInfo = readLoginInfo();
		Toast.makeText(context, "已清除登录信息", Toast.LENGTH_SHORT).show();
	}

	private User readLoginInfo() {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		User user = new User();
		// Missing keys yield a null account and false for rememberMe, so a fresh install gets an
		// empty user rather than null.
		user.setAccount(sp.getString(PREF_ACCOUNT, null));
		user.setRememberMe(sp.getBoolean(PREF_REMEMBER_ME, false));
		return user;
	}

	public boolean isRemeberMe() {
		return getLoginInfo().isRememberMe();
	}

	/**
	 * 主页是否可左右滑动切换
	 */
	public boolean isScroll() {
		// Defaults to true when the key was never stored.
		return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(PREF_SCROLL, true);
	}

	/**
	 * 有新版本（uflag 为 1 且有下载地址 uurl）时返回登录用户，否则 null
	 */
	public User getUpdate() {
		User user = loginUser;
		if (user != null && user.getUflag() == Constants.IS_UPDATE && !StringUtils.isEmpty(user.getUurl())) {
			return user;
		}
		return null;
	}

	/**
	 * 实盘/模拟盘
	 */
	public void setFormal(boolean formal) {
		this.formal = formal;
	}

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public boolean isEncrypt() {
		return encrypt;
	}
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}
	public String getValidId() {
		return validId;
	}
	public void setValidId(String validId) {
		this.validId = validId;
	}
	public List<RpCfInfo> getCfInfoList() {
		return cfInfoList;
	}
	public void setCfInfoList(List<RpCfInfo> cfInfoList) {
		this.cfInfoList = cfInfoList;
	}
	public int getLatestNoticeId() {
		return latestNoticeId;
	}
	public void setLatestNoticeId(int latestNoticeId) {
		this.latestNoticeId = latestNoticeId;
	}
	public int getMarketStatus() {
		return marketStatus;
	}
	public void setMarketStatus(int marketStatus) {
		this.marketStatus = marketStatus;
	}
	public String getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	/**
	 * 图表服务：当前服务器上的 Retrofit 接口，以及到其推送地址的 WebSocket
	 */
	public void initChartService() {
		Server server = URLs.serverWeightUtil.getServer();
		// Without a server the method returns and leaves apiService and any existing socket
		// unchanged.
		if (server == null) {
			return;
		}
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(server.getUrl())
				.setErrorHandler(new RetrofitHandler())
				.build();
		apiService = restAdapter.create(ApiService.class);
		// Each call replaces any earlier socket connection.
		connectWebSocket(server.getPushUrl());
	}

	private synchronized void connectWebSocket(String pushUrl) {
		// Closing first keeps at most one client alive; both methods lock on this object, so they
		// cannot race on the field.
		disconnectWebSocket();
		// An empty or missing push URL leaves no socket connected after the old one is closed.
		if (pushUrl == null || pushUrl.length() == 0) {
			return;
		}
		try {
			webSocketClient = new WebSocketClient(new URI(pushUrl)) {
				@Override
				public void onOpen(ServerHandshake handshake) {
				}

				@Override
				public void onMessage(String message) {
					// Reads the volatile field once, so a listener cleared between the check and
					// the call cannot cause a null dereference.
					OnPushDataReceiveListener listener = onPushDataReceiveListener;
					if (listener != null) {
						listener.onReceive(message);
					}
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
				}

				@Override
				public void onError(Exception ex) {
					ex.printStackTrace();
				}
			};
			// connect() returns without waiting, and callbacks arrive on the client's own thread,
			// so listeners must switch threads before touching views.
			webSocketClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad URI or failed start leaves the field null, so disconnectWebSocket has nothing
			// to close.
			webSocketClient = null;
		}
	}

	public ApiService getApiService() {
		return apiService;
	}

	/**
	 * 断开行情推送
	 */
	public synchronized void disconnectWebSocket() {
		if (webSocketClient != null) {
			webSocketClient.close();
			webSocketClient = null;
		}
	}

	public void setOnPushDataReceiveListener(OnPushDataReceiveListener listener) {
		this.onPushDataReceiveListener = listener;
	}
}
