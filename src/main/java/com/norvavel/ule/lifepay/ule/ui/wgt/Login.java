/*
 * Drives a login screen widget: it restores a remembered account name, checks the typed account as
 * an email (an '@' after the first character) or as 11 characters, and checks the password as at
 * least 6 trimmed characters. It then DES-encrypts and URL-encodes both values and calls the
 * matching async login service. A reply with return code 0000 records the user in the application
 * and saves the remembered account, then requests the user's icon URL. Only after that icon
 * request ends does finishLogin fire the login event and replay the container's pending action,
 * post the pending task, or step back. The fields user and password are shared scratch state that
 * each validate call overwrites.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.secret.DESSecret;
import com.norvavel.ule.api.base.service.AsyncShoppingLogin4getUserIconService;
import com.norvavel.ule.api.base.service.AsyncShoppingLoginBandUleByWeixin;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingLoginByMailService;
import com.norvavel.ule.api.ule.service.AsyncShoppingLoginByMobileService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.base.domain.UserUrl;
import com.norvavel.ule.common.base.domain.UserViewModle;
import com.norvavel.ule.common.base.domain.WXUserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.action.task.LoginSuccessTask;
import com.norvavel.ule.lifepay.ule.ui.view.StateButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventUserLogin;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventWebLogin;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Listens for clicks on the login, register, find-password and WeChat views, but onClick acts only
 * on the login button.
 */
public class Login extends BaseWgt implements View.OnClickListener{
	public static final String DES = "Login";
	private static final String TAG = "Login";
	// 加密所用的密钥
	public static String secretKey = "YOUR_DES_KEY";
	private static final String encoding = "utf-8";
	private static final String iv = "138316236115";
	private Button loginButton;
	private EditText username;
	private EditText userpwd;
	private TextView findPwd;
	private TextView goRegister;
	private TextView loginByWX;
	private PostLifeApplication uleappcontext;
	/**
	 * Holds the remembered account at start, then the account text last read by validateEmail or
	 * validateTelNum.
	 */
	private String user;
	/**
	 * Set only by validatePwd, to the trimmed password text.
	 */
	private String password;
	/**
	 * Preference flag read in initdata; only the exact value rememberMe causes the account field
	 * to be prefilled.
	 */
	private String isrememberMe;
	// 登陆成功后的任务
	private LoginSuccessTask task;
	// 再次包装按钮，可实现自定义样式按钮
	private StateButton pwdStateBtn;
	// 是否已经触发backKey
	private boolean isBack = false;

	public Login(Context context) {
		super(context);
	}

	public Login(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Login(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(final Context context) {
		// The application object is used for preferences, toasts, the loading indicator and
		// recording the logged-in user.
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_wgt_login, this);

		loginButton = (Button) findViewById(R.id.login_login);
		username = (EditText) findViewById(R.id.user);
		userpwd = (EditText) findViewById(R.id.pw);
		pwdStateBtn = (StateButton) findViewById(R.id.login_pwd_show_check);
		pwdStateBtn.setDrawable(new int[] {
				R.drawable.ulife_login_key_off,
				R.drawable.ulife_login_key_on });
		// Starts in the off state, which matches the masked input type the listener picks for
		// false; the listener is attached later, so this call does not trigger it.
		pwdStateBtn.setState(false);
		findPwd = (TextView) findViewById(R.id.login_find_pwd);
		findPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		goRegister = (TextView) findViewById(R.id.login_register);
		goRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		loginByWX = (TextView) findViewById(R.id.login_wx);
		// 隐藏微信登陆按钮
		loginByWX.setVisibility(View.GONE); 
		Drawable draw = getResources().getDrawable(R.drawable.ulife_wechat);
		// Sizes the WeChat icon to 55 dp square in pixels, because setCompoundDrawables draws with
		// the drawable's own bounds rather than its intrinsic size.
		draw.setBounds(0, 0, UtilTools.dip2Px(context, 55.0F), UtilTools.dip2Px(context, 55.0F));
		loginByWX.setCompoundDrawables(null, draw, null, null);

		// initdata needs the views found above, so it must run after them.
		initdata();
		setViewListener();

	}

	private void initdata() {
		isBack = false;
		// Reads the account name that rememberMe stored under isAlreadyLogin.
		user = uleappcontext.getSharedPreferences("isAlreadyLogin");
		isrememberMe = uleappcontext
				.getSharedPreferences("isrememberMe");
		// The null check avoids an exception when the flag was never saved.
		if (isrememberMe != null && !isrememberMe.equals("")
				&& isrememberMe.equals("rememberMe")) {
			username.setText(user);
			userpwd.setText(password);
		}

	}

	/**
	 * 验证邮箱
	 * 
	 * @return
	 */
	private boolean validateEmail() {
		// Overwrites the shared user field as a side effect. Example: a@b passes (index 1), @b
		// fails (index 0), and abc fails (index -1).
		user = username.getText().toString();
		if (user != null && user.indexOf("@") > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 验证手机号（11位）
	 * 
	 * @return
	 */
	private boolean validateTelNum() {
		user = username.getText().toString();
		// Only the length is checked, so any 11 characters pass, such as 13800000000.
		if (user != null && user.length() == 11) {
			return true;
		}
		return false;
	}

	/**
	 * 验证密码
	 * 
	 * @return
	 */
	private boolean validatePwd() {
		// The length is measured after trimming, so " 12345 " counts as 5 characters and fails,
		// while the login calls encrypt the field's raw text.
		password = userpwd.getText().toString().trim();
		if (password != null && password.length() >= 6) {
			return true;
		}
		return false;
	}

	private void setViewListener() {
		loginButton.setOnClickListener(this);
		goRegister.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		loginByWX.setOnClickListener(this);
		pwdStateBtn
				.setOnStateChangeListener(new StateButton.OnStateChangeListener() {

					@Override
					public void onStateChange(StateButton v, boolean state) {
						if (state) {
							// The visible-password variation shows the characters; TYPE_CLASS_TEXT
							// is combined with it because a variation needs a class.
							userpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
						} else {
							userpwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

						}
						// Puts the caret back at the end of the text after the input type changes.
						moveCursor();
					}
				});
	}
	private void moveCursor() {
		if (userpwd != null) {
			Editable etext = userpwd.getText();
			if (etext.length()>=1) {
				// Places the caret after the last character, at 6 for a 6-character password.
				Selection.setSelection(etext, etext.length()); 
			}
		}
	}

	/**
	 * 登陆验证
	 */
	private void login() {
		int type = 0;// 账户类型 1、邮箱 2、手机号
		// Email is checked first, so an 11-character text with '@' after its first character is
		// treated as an email.
		if (validateEmail()) {
			type = 1;
		} else if (validateTelNum()) {
			type = 2;
		} else {
			uleappcontext.openToast(getContext(), getResources()
					.getString(R.string.ulife_postsdk_login_account_error));
			return;
		}
		if (!validatePwd()) {
			uleappcontext
					.openToast(
							getContext(),
							getResources()
									.getString(
											R.string.ulife_postsdk_login_pwd_format_error));
			return;
		}
		// Reached only with type 1 or 2, because both failure branches above return after showing
		// a toast.
		dologin(type);

	}

	Handler handler = new Handler();

	private void dologin(int type) {

		// An exception while building or starting the request is only logged, and the user sees no
		// toast.
		try {
			// 邮箱登陆
			if (type == 1) {
				loginByMail();

			} else if (type == 2) {
				// 手机号登陆
				loginByMobile();
			}
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * Set only by loginByMobile and copied into the user record on every success, so it stays
	 * empty unless a mobile login has run on this widget.
	 */
	private String loginMobile = "";

	/**
	 * 手机号登陆
	 */
	private void loginByMobile() {
		loginMobile = username.getText().toString();
		String name = "";
		String pwd = "";
		try {

			// If encryption throws, the empty strings declared above are sent as the name and
			// password.
			name = URLEncoder.encode(DESSecret.encryptDES(username.getText()
					.toString(), secretKey, PostLifeApplication.iv));
			pwd = URLEncoder.encode(DESSecret.encryptDES(userpwd.getText()
					.toString(), secretKey, PostLifeApplication.iv));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The request context comes from application-wide statics; msgid prefixes "login" to the
		// shared message id.
		String spec = PostLifeApplication.config.SERVER_ULE;
		AppInfo appinfo = PostLifeApplication.domainAppinfo;
		UserInfo userinfo = PostLifeApplication.domainUser;
		ulifeandroiddevice dev = PostLifeApplication.dev.deviceInfo;
		String msgid = "login" + PostLifeApplication.MSGID;
		String markerid = PostLifeApplication.config.marketId;
		String deviceinfojson = PostLifeApplication.dev.deviceInfo
				.deviceinfojson();
		final AsyncShoppingLoginByMobileService service = new AsyncShoppingLoginByMobileService(
				spec, appinfo, userinfo, dev, msgid, markerid, deviceinfojson,
				name, pwd, "false");
		service.setHttps(true);
		// Start shows the loading indicator. It is ended by a transport failure, by a reply other
		// than 0000, or when the icon request finishes.
		service.setLoginByMobileServiceLinstener(new AsyncShoppingLoginByMobileService.LoginByMobileServiceLinstener() {

			@Override
			public void Success(httptaskresult hresult,
					UserViewModle viewModle) {
				loginResultParse(viewModle, true);
			}

			@Override
			public void Start(httptaskresult hresult) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult hresult) {
				uleappcontext.endLoading();
				uleappcontext.openToast(getContext(), getResources()
						.getString(R.string.ulife_postsdk_net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	private void rememberInfo() {
		// Runs once right after login success and again when the icon request succeeds, so
		// rememberMe can run twice per login. Each run rechecks the current field text.
		UleLog.error("LOGIN", "rmb");
		if (validateEmail() || validateTelNum()) {
			rememberMe();
		}
	}

	/**
	 * 获取用户头像地址
	 */
	private void getUserUrl(String userid) {
		String spec = PostLifeApplication.config.SERVER_ULE;
		AppInfo appinfo = PostLifeApplication.domainAppinfo;
		UserInfo userinfo = PostLifeApplication.domainUser;
		ulifeandroiddevice dev = PostLifeApplication.dev.deviceInfo;
		String msgid = "login" + PostLifeApplication.MSGID;
		String markerid = PostLifeApplication.config.marketId;
		String deviceinfojson = PostLifeApplication.dev.deviceInfo
				.deviceinfojson();
		// Both outcomes of this request end in finishLogin, so a failed icon lookup does not block
		// the login.
		AsyncShoppingLogin4getUserIconService service = new AsyncShoppingLogin4getUserIconService(
				spec, appinfo, userinfo, dev, msgid, markerid, deviceinfojson,
				userid);
		service.setHttps(true);
		service.setLoginBy4getUserIconServiceLinstener(new AsyncShoppingLogin4getUserIconService.LoginBy4getUserIconServiceLinstener() {
			@Override
			public void Start(httptaskresult hresult) {

			}

			@Override
			public void Success(httptaskresult hresult, UserUrl url) {
				uleappcontext.endLoading();
				// 设置用户头像地址
				if (url != null && url.returnCode.equals("0000")) {
					if(!TextUtils.isEmpty(url.userPicUrl)){
						PostLifeApplication.domainUser.userIconUrl = url.userPicUrl;
					}
				}
				// 保存用户登陆信息
				rememberInfo();
				finishLogin();
			}

			@Override
			public void Failure(httptaskresult hresult) {
				uleappcontext.endLoading();
				finishLogin();
			}

		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells of the login and goes on: to the pending action, else the pending task, else back.
	 */
	private void finishLogin() {
		alertLoginSuccess();
		// A pending container action takes precedence. It is replayed as an event and cleared so
		// it fires once, and this widget is removed directly instead of stepping back.
		if (container.action != null) {
			UleEventAction ev = new UleEventAction(container.action);
			container.alertUleEvent(ev);

			container.action = null;
			container.removeView(Login.this);
		} else if (task != null) {
			// Posts the task to this view's message queue, so it runs after the current callback,
			// and then steps back.
			post(task);
			loginBack();
		} else {
			loginBack();
		}
	}

	/**
	 * 登陆后返回
	 */
	private void loginBack() {
		if (container != null) {
			// Sends true to web listeners before stepping back; this also sets isBack, so a later
			// back key press gets the default handling.
			web4LoginBack();
			container.stepBack();
		}
	}

	/**
	 * 登录成功
	 */
	private void alertLoginSuccess() {
		if (container != null) {
			// Carries PostLifeApplication.domainUser in the login event.
			UleEventUserLogin ev = new UleEventUserLogin(
					513, PostLifeApplication.domainUser);
			container.alertUleEvent(ev);
		}
	}

	/**
	 * 邮箱登陆
	 */
	private void loginByMail() {
		String name = "";
		String pwd = "";
		try {

			name = URLEncoder.encode(DESSecret.encryptDES(username.getText()
					.toString(), secretKey, PostLifeApplication.iv));
			pwd = URLEncoder.encode(DESSecret.encryptDES(userpwd.getText()
					.toString(), secretKey, PostLifeApplication.iv));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String spec = PostLifeApplication.config.SERVER_ULE;
		AppInfo appinfo = PostLifeApplication.domainAppinfo;
		UserInfo userinfo = PostLifeApplication.domainUser;
		ulifeandroiddevice dev = PostLifeApplication.dev.deviceInfo;
		String msgid = "login" + PostLifeApplication.MSGID;
		String markerid = PostLifeApplication.config.marketId;
		String deviceinfojson = PostLifeApplication.dev.deviceInfo
				.deviceinfojson();
		final AsyncShoppingLoginByMailService service = new AsyncShoppingLoginByMailService(
				spec, appinfo, userinfo, dev, msgid, markerid, deviceinfojson,
				name, pwd, "false");
		service.setHttps(true);
		service.setLoginByMailServiceLinstener(new AsyncShoppingLoginByMailService.LoginByMailServiceLinstener() {

			@Override
			public void Success(httptaskresult hresult,
					UserViewModle viewModle) {
				loginResultParse(viewModle, false);
			}

			@Override
			public void Start(httptaskresult hresult) {
				uleappcontext.startLoading(getContext());
			}

			@Override
			public void Failure(httptaskresult hresult) {
				uleappcontext.endLoading();
				uleappcontext.openToast(getContext(), getResources()
						.getString(R.string.ulife_postsdk_net_error));
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/**
	 * 登陆结果解析
	 * 
	 * @param viewModle
	 * @param isLoginByMobile
	 */
	private void loginResultParse(UserViewModle viewModle,
			boolean isLoginByMobile) {
		// Only the code 0000 counts as success. On success the loading indicator stays up until
		// the icon request ends; any other code shows the server's returnMessage.
		if (viewModle.returnCode.equals("0000")) {
			loginSuccess(viewModle, isLoginByMobile);
		} else {
			uleappcontext.endLoading();
			loginFailure(viewModle);
		}
	}

	/**
	 * 取消键盘
	 */
	public void cancelKeyboard(EditText editText) {
		final InputMethodManager ifmm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the given field's window, then clears focus from this
		// widget.
		if (ifmm != null) {

			ifmm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
		}
		clearFocus();
	}

	/**
	 * 登陆成功
	 * 
	 * @param viewModle
	 */
	private void loginSuccess(UserViewModle viewModle, boolean isLoginByMobile) {

		// 取出焦点,隐藏软键盘
		cancelKeyboard(username);
		cancelKeyboard(userpwd);

		// Stores the account text captured by loginByMobile before handing the user to the
		// application.
		viewModle.UserInfo.loginMobileNum = loginMobile;
		uleappcontext.loginSuccess(viewModle.UserInfo);

		 rememberInfo();

		// The icon request chains on from here, and it, not this method, ends loading and calls
		// finishLogin.
		getUserUrl(viewModle.UserInfo.userID);
	}

	/**
	 * 登陆失败
	 * 
	 * @param viewModle
	 */
	private void loginFailure(UserViewModle viewModle) {
		uleappcontext.openToast(getContext(), viewModle.returnMessage);
	}

	/**
	 * 记住账号
	 */
	private void rememberMe() {
		// Writes the flag and account name that initdata reads the next time the view is set up.
		uleappcontext.setSharedPreferences("isrememberMe",
				"rememberMe");
		uleappcontext.setSharedPreferences(
				"isAlreadyLogin", username.getText().toString());
		uleappcontext.saveLogin(PostLifeApplication.domainUser);
	}

	/**
	 * 清除记住的账号
	 */
	private void forgetMe() {
		uleappcontext.removeSharedPreferences("isrememberMe");
		uleappcontext
				.removeSharedPreferences("isAlreadyLogin");
	}

	@Override
	public boolean onUleEvent(UleEvent event, BaseWgt old,
			WGTContainer container) {
		switch (event.Event) {
		// Event 3585 runs releaseResource first; the base class still handles every event
		// afterwards.
		case 3585:
			releaseResource();
			break;

		}
		return super.onUleEvent(event, old, container);
	}

	// 释放所有资源

	public void releaseResource() {

	}

	@Override
	public void onBringToFront() {
	}

	@Override
	public void onSentToBack() {

	}

	@Override
	public void onAddToStack() {
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onDispose() {

	}

	@Override
	public int leftBackVisibility() {
		// Hides the left back control in the title bar.
		return GONE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 0;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.ulife_postsdk_login_login);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> action) {
		// Reads the task stored under the loginTask key. A missing key sets task to null, and a
		// value of another type throws ClassCastException.
		task = (LoginSuccessTask) action.get("loginTask");
	}

	/**
	 * 微信登陆添加通知 查看用户是否绑定账户
	 */
	private void getWXonUleUserInfo(WXUserInfo info) {
		// Looks up the account bound to the WeChat union id. A reply then follows the same parse
		// path as an email login, and exceptions from starting the request are dropped.
		String spec = PostLifeApplication.config.SERVER_ULE;
		AppInfo appinfo = PostLifeApplication.domainAppinfo;
		UserInfo userinfo = PostLifeApplication.domainUser;
		ulifeandroiddevice dev = PostLifeApplication.dev.deviceInfo;
		String msgid = "login" + PostLifeApplication.MSGID;
		String markerid = PostLifeApplication.config.marketId;
		String deviceinfojson = PostLifeApplication.dev.deviceInfo
				.deviceinfojson();

		String unionid = info.unionid;
		final AsyncShoppingLoginBandUleByWeixin asynclogin = new AsyncShoppingLoginBandUleByWeixin(
				spec, appinfo, userinfo, dev, msgid, markerid, deviceinfojson,
				unionid, "", "");
		asynclogin.setHttps(true);
		asynclogin
				.setJudgeUserByOpenIdListener(new AsyncShoppingLoginBandUleByWeixin.LoginBandUleByWeixinListener() {

					@Override
					public void Success(httptaskresult hresult,
							UserViewModle userViewModle) {

						loginResultParse(userViewModle, false);
					}

					@Override
					public void Start(httptaskresult hresult) {

					}

					@Override
					public void Failure(httptaskresult hresult) {
						uleappcontext.endLoading();
						uleappcontext
								.openToast(
										getContext(),
										getResources()
												.getString(
														R.string.ulife_postsdk_net_error));
					}

				});

		try {
			asynclogin.getData();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Only the login button leads to an action here.
		if (v == loginButton) {
			login();
		} else if (v == goRegister) {
		}
	}
	
	@Override
	public String getPageName() {
		return "LOGIN";
	}

	@Override
	public boolean onBackKeyDown() {
		// The first back press steps back and reports false to web listeners. Once either back
		// path has set isBack, later presses go to the default handling; with no container,
		// notLoginBack returns false and the default handling runs.
		if (!isBack && notLoginBack()) {
			return true;
		} else {
			return super.onBackKeyDown();
		}
	}

	/**
	 * 设置登陆成功后需要执行的任务
	 * @param task
	 */
	public void setLoginSuccessTask(LoginSuccessTask task) {
		// Replaces any task set through startFromAction. finishLogin runs it only when the
		// container has no pending action.
		this.task = task;
	}
	
	/**
	 * 非正常登录返回
	 */
	private boolean notLoginBack() {
		isBack = true;
		if (container != null) {
			// Steps back first and then sends false. web4LoginBack instead sends true and leaves
			// stepping back to its caller.
			container.stepBack();
			UleEventWebLogin lwin = new UleEventWebLogin("false");
			container.alertUleEvent(lwin);
			return true;
		}
		return false;
	}

	/**
	 * web返回
	 */
	private void web4LoginBack() {
		isBack = true;
		if (container != null) {
			UleEventWebLogin lwin = new UleEventWebLogin("true");
			container.alertUleEvent(lwin);
		}
	}
	
	
}
