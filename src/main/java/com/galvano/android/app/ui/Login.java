/*
 * Login screen that validates the account, password and a four-character verification code, then
 * signs in on a background thread and opens Main. Verification code images are fetched on worker
 * threads and handed to yzmHandler, which sets the image as btn_yzm's background; isRetrevieYzm,
 * checked and set through the synchronized startRetrevieYzm, lets only one fetch run at a time.
 * The environment spinner calls switchEnv, which updates the URLs, appContext and envString (shown
 * in the confirmation dialog), then fetches a new code. A remembered account is shown masked
 * behind pwPlaceHolder, and the stored account is sent instead whenever the field still contains
 * that placeholder.
 */
package com.galvano.android.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.URLs;
import com.galvano.android.app.bean.User;
import com.galvano.android.app.bean.base.ResponseHead;
import com.galvano.android.app.bean.login.RpHeart;
import com.galvano.android.app.common.NetUtils;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.UIHelper;
import com.galvano.android.app.common.UpdateManager;

/**
 * 登录界面
 */
@SuppressLint("NewApi")
public class Login extends BaseActivity {
	public final static int LOGIN_QUOTATION = 0x000;
	public final static int LOGIN_ORDER = 0x001;
	public final static int LOGIN_FUND = 0x002;
	public final static int LOGIN_NEWS = 0x003;
	public final static int LOGIN_SETTING = 0x004;

	private Button btn_login;
	private Button btn_yzm;
	private AutoCompleteTextView mAccount;
	private EditText mPwd;
	private CheckBox chb_rememberMe;
	private ProgressDialog progressDialog;
	private InputMethodManager imm;
	private AppContext appContext;
	private TextView mCount;

	private EditText mValidCode;

	/**
	 * 账号最长长度
	 */
	private int maxAccountLength = 15;
	/**
	 * Prefix that masks a remembered account; the click handler strips it before the format check,
	 * and any account still containing it is replaced by the stored account.
	 */
	private String pwPlaceHolder = "******";
	//验证码异步任务线程
	private Thread getYzmThread;
	//是否正在获取验证码
	private volatile boolean isRetrevieYzm = false;
	/**
	 * Sent with every login request; the initializer default is replaced in onCreate by
	 * UpdateManager.getCurrentVersion.
	 */
	private String curVersionCode;
	/**
	 * Text of the selected spinner item, written by switchEnv and shown in the login confirmation
	 * dialog.
	 */
	private String envString;

	{
		// Instance initializer defaults that apply until onCreate or switchEnv overwrite the
		// fields.
		envString = "模拟";
		curVersionCode = "1.0";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		//初始化控件
		mAccount = (AutoCompleteTextView) findViewById(R.id.login_account);
		mCount = (TextView) findViewById(R.id.pw_count);
		// Counter for the account field's length, kept current by EditTextWatcher.
		mCount.setText("0");
		//监听输入框
		mAccount.addTextChangedListener(new EditTextWatcher());
		mPwd = (EditText) findViewById(R.id.login_password);
		mValidCode = (EditText) findViewById(R.id.login_password2);
		chb_rememberMe = (CheckBox) findViewById(R.id.login_checkbox_rememberMe);

		curVersionCode = UpdateManager.getCurrentVersion(this);

		//记住密码设定
		appContext = (AppContext) getApplication();
		// The checkbox starts from the stored remember-me setting; the prefill block below may set
		// it again from the saved User.
		chb_rememberMe.setChecked(appContext.isRemeberMe());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		// Position 0 is the live environment and position 1 the simulated one; switchEnv treats
		// only the exact text "实盘" as live.
		adapter.add("实盘");
		adapter.add("模拟盘");
		Spinner envSpinner = (Spinner) findViewById(R.id.evnSpinner);
		envSpinner.setAdapter(adapter);
		envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> spinner, View view,
					int position, long arg3) {
				String itemContent = (String) spinner.getItemAtPosition(position);
				switchEnv(itemContent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				UIHelper.ToastMessage(Login.this,"请选择交易环境",Constants.ERROR_MSG_TIME);
			}
		});


		//登录按钮
		btn_login = (Button) findViewById(R.id.login_btn_login);
		// Checks run in a fixed order (account empty, account format, password empty, code empty,
		// code length, network), and only the first failure is reported; for example "******123"
		// is checked by isAccount as "123".
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				//账号不能为空
				if( StringUtils.isEmpty(mAccount.getText().toString()))
				{
					UIHelper.ToastMessage(Login.this,"账号不能为空",Constants.ERROR_MSG_TIME);
				}
				else if(mAccount.getText().toString().length()!=0
						&&StringUtils.isAccount(mAccount.getText().toString().replace(pwPlaceHolder, "")))
				{

					if(StringUtils.isEmpty(mPwd.getText().toString()))
					{
						UIHelper.ToastMessage(Login.this,"密码不能为空",Constants.ERROR_MSG_TIME);

					}
					else if(StringUtils.isEmpty(mValidCode.getText().toString()))
					{
						UIHelper.ToastMessage(Login.this,"验证码不能为空",Constants.ERROR_MSG_TIME);
					}
					else if(mValidCode.getText().toString().length()!=4)
					{
						UIHelper.ToastMessage(Login.this,"验证码必须为4位",Constants.ERROR_MSG_TIME);
					}
					else if(NetUtils.getAPNType(Login.this)==NetUtils.NETTYPE_NONE)
					{
						NetUtils.netConfigAlert(Login.this);
					}
					else
					{
						// Nothing is sent until the user confirms the environment named by
						// envString.
						AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
						builder.setMessage("即将登录的为"+envString+"环境");
						builder.setTitle("提示");

						builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Indeterminate and not cancelable, so the user cannot leave it;
								// the login handler dismisses it after every outcome.
								progressDialog =ProgressDialog.show(Login.this, "登录中...","请稍候...",true,false);

								// Published on appContext so other code holding appContext can
								// reach the active progress dialog.
								appContext.curProgressDialog = progressDialog;

								//隐藏软键盘
								imm.hideSoftInputFromWindow(v
										.getWindowToken(), 0);

								//获取输入的用户名密码
								String account = mAccount.getText().toString();
								String pwd = mPwd.getText().toString();

								String validCode = mValidCode.getText().toString();
								//是否记住用户密码
								boolean isRememberMe = chb_rememberMe.isChecked();

								//判断用户名密码是否为空
								if(StringUtils.isEmpty(account)){
									UIHelper.ToastMessage(v.getContext(), getString(R.string.msg_login_email_null));
								}else if(StringUtils.isEmpty(pwd)){
									UIHelper.ToastMessage(v.getContext(), getString(R.string.msg_login_pwd_null));
								}else{
									//页面无用户名密码，则仍使用之前的用户名密码
									if(account.contains(pwPlaceHolder))
									{
										account =  appContext.getLoginInfo().getAccount();
									}

									login(account,pwd,validCode,isRememberMe);
								}
							}

						});

						builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						});

						builder.create().show();
					}
				}
				else{
					UIHelper.ToastMessage(Login.this,"账号不能包含特殊字符", Constants.ERROR_MSG_TIME);
				}
			}
		});



		//刷新验证码
		btn_yzm = (Button) findViewById(R.id.login_btn_yzm);

		// Created on the main thread, so its callbacks can update btn_yzm. Message.obtain starts
		// with what and arg1 at 0, so a success message (what 0, bitmap in obj) takes the first
		// branch, while arg1 -1 or a null obj shows the failure image and the network alert.
		final Handler yzmHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1 != -1 && msg.obj != null)
				{
					if(msg.what >= 0){
						btn_yzm.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
					}
					else if(msg.what == -1){
						//请求验证码图片失败
						((AppException) msg.obj).makeToast(Login.this);
					}
					//请求获取验证码结束
					isRetrevieYzm = false;
				}
				else
				{
					isRetrevieYzm = false;
					btn_yzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.vcode_failed));
					NetUtils.netConfigAlert(Login.this);
				}
			}
		};

		// Refreshes the verification code on demand; the login handler and switchEnv also trigger
		// it through performClick.
		btn_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Without a network no thread is started, and the failure image is shown at once.
				if(NetUtils.getAPNType(Login.this) == NetUtils.NETTYPE_NONE ){
					btn_yzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.vcode_failed));
					NetUtils.netConfigAlert(Login.this);
					return;
				}

				// The flag lets only one captcha fetch run at a time; the thread checks and sets it
				// in one step because it starts later and another fetch may have begun meanwhile.
				if (isRetrevieYzm == false) {
					new Thread() {
						public void run() {
							if (startRetrevieYzm()) {
								// Checked again inside the thread because the network state may
								// change before the thread runs.
								boolean netStatus = NetUtils.getAPNType(Login.this) != NetUtils.NETTYPE_NONE; 
								if(!netStatus){
									Message msg = Message.obtain();
									msg.arg1 = -1;
									yzmHandler.sendMessage(msg);
								}
								else{
									//开始请求获取验证码
									isRetrevieYzm = true;
									try{
										// Blocking network call, kept off the main thread; its
										// result or failure reaches the UI only through
										// yzmHandler.
										Bitmap bitMap = appContext.getYzm();
										Message msg = Message.obtain();  
										msg.obj = bitMap;
										yzmHandler.sendMessage(msg);
									} 
									catch (AppException e) 
									{
										isRetrevieYzm = false;
										Message msg = Message.obtain();
										msg.arg1 = -1;
										yzmHandler.sendMessage(msg);
										e.printStackTrace();
									}
									finally
									{
										isRetrevieYzm = false;
									}
								}
							}
						}
					}.start();
				}
				else
				{
					// Shown when the flag is already set, instead of starting a second fetch.
					UIHelper.ToastMessage(appContext,"验证码正在加载中，请稍候");
				}
			}
		});

		//打开登录界面之后，自动演示账号为
		User user = appContext.getLoginInfo();
		// Prefill example: a stored account "abc12345" is displayed as "******345", with the whole
		// text selected so typing replaces it.
		if (user != null && user.isRememberMe() && !StringUtils.isEmpty(user.getAccount())) {
			mAccount.setText(pwPlaceHolder+user.getAccount().substring(user.getAccount().length()-3));
			mAccount.selectAll();
			chb_rememberMe.setChecked(user.isRememberMe());
		}


		// The first code is fetched when the screen opens, using the same thread body as the
		// refresh button.
		if (NetUtils.getAPNType(this) == NetUtils.NETTYPE_NONE) {
			btn_yzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.vcode_failed));
			NetUtils.netConfigAlert(this);
		} else {

			getYzmThread = new Thread() {
				public void run() {
					if (startRetrevieYzm()) {
						boolean netStatus = NetUtils.getAPNType(Login.this) != NetUtils.NETTYPE_NONE; 
						if(!netStatus){
							Message msg = Message.obtain();
							msg.arg1 = -1;
							yzmHandler.sendMessage(msg);
						}
						else{
							//开始请求获取验证码
							isRetrevieYzm = true;
							try{
								Bitmap bitMap = appContext.getYzm();
								Message msg = Message.obtain();  
								msg.obj = bitMap;
								yzmHandler.sendMessage(msg);
							} 
							catch (AppException e) 
							{
								isRetrevieYzm = false;
								Message msg = Message.obtain();
								msg.arg1 = -1;
								yzmHandler.sendMessage(msg);
								e.printStackTrace();
							}
							finally
							{
								isRetrevieYzm = false;
							}
						}
					}
				}
			};
			getYzmThread.start();
			Toast.makeText(this, "请在WIFI或者高质量网络环境下使用",Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Sends the login request on a worker thread and reports the result through handler on the
	 * main thread: what 1 carries the User, what 0 a failure text, and what -1 an AppException.
	 */
	private void login(final String account,final String pwd,final String validCode,final boolean isRememberMe){
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					User user = (User) msg.obj;
					if(user != null){
						//提示登陆成功
						//清除cookie
						ApiClient.cleanCookie();
						UIHelper.ToastMessage(Login.this,R.string.msg_login_success);
						// The LOGIN extra marks that Main was opened directly after signing in.
						Intent intent = new Intent(Login.this,Main.class);

						intent.putExtra("LOGIN", true);

						//有版本更新时先提示更新
						if(appContext.getUpdate()!=null ){
							// When an update is pending, the update dialog is shown and Main is
							// not started from this handler.
							UpdateManager.getUpdateManager().showAppUpdateDlg(Login.this,appContext.getUpdate());
						}
						else{
							startActivity(intent);
							finish();
						}
					}
				}else if(msg.what == 0){
					//刷新验证码
					btn_yzm.performClick();
					UIHelper.ToastMessage(Login.this, getString(R.string.msg_login_fail)+","+msg.obj);
				}else if(msg.what == -1){
					((AppException)msg.obj).makeToast(Login.this);
				}
				// Runs for every message kind, so the dialog shown at confirmation is always
				// closed.
				progressDialog.dismiss();
			}
		};

		//请求登录账号/密码验证
		new Thread(){
			public void run() {
				Message msg = Message.obtain();
				try {
					// Sends the app version and the verification code together with the
					// credentials.
					User user = appContext.loginVerify(account, pwd,curVersionCode,validCode);
					// A null user and a negative result id are both treated as failure: the
					// session is cleared and a what 0 message is built.
					if(user == null){
						//登录状态 failed
						appContext.clearSession(); 
						msg.what = 0;
						msg.obj = "登录失败";
					}
					else
					{
						//登录状态succ
						//是否保留用户名
						user.setAccount(account);
						// The typed credentials and the checkbox state are put on the User before
						// it is saved.
						user.setPwd(pwd);
						user.setRememberMe(isRememberMe);
						ResponseHead res =  user.getResult();
						// A non-negative result id counts as success; otherwise the server's
						// message becomes the failure text.
						if(res.getRid()>=0)
						{
							appContext.saveLoginInfo(user);
							msg.what = 1;
							msg.obj = user; 

							//登陆后后台加载合约列表和行情列表
							ApiClient.loadContractList(appContext);
							// Contract and quotation lists are loaded on this same worker thread,
							// before the success message is sent.
							ApiClient.getLatestQuotation(appContext);

							//登陆后拉取心跳信息，获得市场状态和交易日期
							RpHeart rpHeart = ApiClient.getHeartBeat(appContext);
							if(rpHeart!=null)
							{
								appContext.setMarketStatus(rpHeart.getMtstatus());
								appContext.setTradeDate(rpHeart.getTedate());
							}

						}else{
							appContext.clearSession();
							msg.what = 0;
							msg.obj = res.getRmsg();
						}  

					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;

				}
				// Exactly one message is sent on every path, including the exception path.
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 检查并置位isRetrevieYzm为一步, 同一时间只有一个线程获取验证码
	 */
	private synchronized boolean startRetrevieYzm() {
		// Both fetch threads call this first; a false result ends the thread without sending any
		// message to yzmHandler.
		if (isRetrevieYzm)
			return false;
		isRetrevieYzm = true;
		return true;
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The screen is finished and the key is then passed on to the default back handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * 环境切换
	 */
	private void switchEnv(String itemContent) {
		// Only the exact text "实盘" selects the live environment; any other item, including "模拟盘",
		// selects the simulated one.
		boolean isFormal=itemContent.equals("实盘");
		URLs.switch2Formal(isFormal);
		appContext.setFormal(isFormal);
		// Fetches a new verification code after the URL switch.
		btn_yzm.performClick();
		envString=itemContent;
		// Version suffix is empty for live and "-模拟" for simulated.
		Constants.app_version=isFormal?"":"-模拟";
	}

	/**
	 * 账号输入框字数限制监听
	 */
	class EditTextWatcher implements TextWatcher{
		/**
		 * Example: pasting 17 characters cuts the text to its first 15, puts the caret at position
		 * 15 and shows a toast; setText fires this watcher again, and that pass sees 15 characters
		 * and sets the counter to 15.
		 */
		public void afterTextChanged(Editable editable) {
			// every time changes call this
			String edit = mAccount.getText().toString();
			mAccount.setVisibility(View.VISIBLE);
			//15个长度
			if (edit.length() <= maxAccountLength) {
				mCount.setText("" + edit.length());
			} else {

				mAccount.setText(edit.substring(0, maxAccountLength));
				mAccount.setSelection(edit.substring(0, maxAccountLength).length());
				Toast.makeText(Login.this, "账号超过字数限制 显示长度为"+edit.substring(0, maxAccountLength).length()
						,Constants.ERROR_MSG_TIME).show();
			}
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			// before changes call this
		}

		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			// when changing call this
		}
	}
}
