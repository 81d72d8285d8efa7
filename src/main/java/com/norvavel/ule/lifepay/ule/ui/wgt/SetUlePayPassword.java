/*
 * A page widget for setting a pay password: two password fields take input from an in-app keyboard
 * popup, and a button checks the entries and sends the password to the server. Sending needs the
 * static OrderToPay.ms and OrderToPay.iv values, which a hello handshake derives and caches. If
 * they are missing, the handshake runs first and its success calls the send again. A successful
 * send shows the server message and goes back via container. If the server returns code 0537, the
 * cached values are cleared and the handshake and send are repeated.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStorePayPwdEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStorePayPwdService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RStorePayPwd;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.lifepay.kb.StockKB;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;

import java.lang.reflect.Method;

/**
 * Registered as page "PAYPWD" with a titled header taken from a string resource; getLifeCycle
 * returns 1.
 */
public class SetUlePayPassword extends BaseWgtAdapter {

	/**
	 * Created on the constructing thread and used only to defer the popup resize until after the
	 * keyboard view has been laid out.
	 */
	Handler handler = new Handler();
	public static final String TAG = SetUlePayPassword.class.getSimpleName();
	public static final int ID = 1200002;

	private Button button;
	private EditText password_EditText;
	private EditText confirmPassword_EditText;
	/**
	 * Filled by checkOfBindPostCard; setstorePayPwdEncService reads password_String, so the check
	 * must run before any send.
	 */
	private String password_String;
	private String confirmPassword_String;
	private PostLifeApplication mApp;
	private Context context;
	private PopupWindow mKBPopWindow;
	private CustomKB mCustomKeyboard;
	private StockKB mKeyboardView;

	public SetUlePayPassword(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SetUlePayPassword(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected String getTitleString() {
		return getContext().getString(
				R.string.ulife_postsdk_order_to_set_pay_pwd_p);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	@Override
	public String getPageName() {
		return "PAYPWD";
	}

	/**
	 * 初始化view
	 */
	@Override
	protected void initView(Context context) {
		mApp = (PostLifeApplication) PostLifeApplication.getApp(context);
		// Attaches the layout to this widget; the findViewById calls below depend on it.
		inflate(context, R.layout.ulife_v20post_pays_bind_password, this);

		password_EditText = (EditText) this
				.findViewById(R.id.post_password_password);
		confirmPassword_EditText = (EditText) this
				.findViewById(R.id.post_password_password_confirm);
		button = (Button) this.findViewById(R.id.post_password_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A send happens only once both fields pass the checks; it may first run the
				// handshake.
				if (checkOfBindPostCard()) {

					setstorePayPwdEncService();
				}

			}
		});
		// Must follow the field lookups, because the keyboard registers both EditTexts.
		initKeyPopWindow();

	}

	private void initKeyPopWindow() {
		// Dismisses any earlier popup so that a repeated initView does not leave an old window on
		// screen.
		if (mKBPopWindow != null) {
			mKBPopWindow.dismiss();
			mKBPopWindow = null;
		}

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ulife_pop_keyboard_layout, null);
		mKeyboardView = (StockKB) view.findViewById(R.id.keyboard_view);
		// The widget's context must be an Activity, or this cast throws.
		mCustomKeyboard = new CustomKB((Activity) getContext(), mKeyboardView);
		mCustomKeyboard.registerEditText(password_EditText);
		mCustomKeyboard.registerEditText(confirmPassword_EditText);

		mCustomKeyboard
				.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {

					@Override
					public void showKeyboard() {

						// Shows the popup at the bottom only when it is not already showing.
						if (mKBPopWindow == null || !mKBPopWindow.isShowing()) {
							mKBPopWindow.showAtLocation(
									confirmPassword_EditText, Gravity.BOTTOM,
									0, 0);
							// Posted so that it runs after layout, when mKeyboardView.getHeight()
							// returns the measured height; the width is stretched to match the
							// parent.
							handler.post(new Runnable() {

								@Override
								public void run() {

									mKBPopWindow.update(0, 0,
											WindowManager.LayoutParams.MATCH_PARENT,
											mKeyboardView.getHeight());
								}
							});
						}
					}

					@Override
					public boolean hideKeyboard(boolean isForce) {
						// The return value is true when the keyboard stays up.
						boolean keyboardIsVisibility = false;
						// A forced hide always dismisses the popup. Otherwise it is dismissed only
						// when neither field has focus, so moving focus from one field to the
						// other keeps it open.
						if (isForce
								|| (!password_EditText.hasFocus() && !confirmPassword_EditText
										.hasFocus())) {
							mKBPopWindow.dismiss();

						} else {
							keyboardIsVisibility = true;
						}
						return keyboardIsVisibility;
					}
				});

		// The listener above reads mKBPopWindow when it is called, so it uses this window even
		// though the window is created afterwards.
		mKBPopWindow = new PopupWindow(view,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mKBPopWindow.setTouchable(true);
		mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Makes the popup non-modal so that touches outside it reach the views beneath.
		setPopupWindowTouchModal(mKBPopWindow, false);

	}

	/**
	 * 设置popWindow的 touch modal, 避免popupwindow 下的内容不可点击
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow,
			boolean touchModal) {
		if (null == popupWindow) {
			return;
		}
		Method method;
		try {
			// setTouchModal is found and called through reflection; any failure is printed and the
			// popup keeps its default modality.
			method = PopupWindow.class.getDeclaredMethod("setTouchModal",
					boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setstorePayPwdService() {

		String uri = PostLifeApplication.config.SERVER_ULE;
		AppInfo appInfo = PostLifeApplication.domainAppinfo;
		UserInfo user = PostLifeApplication.domainUser;
		ulifeandroiddevice device = PostLifeApplication.dev.deviceInfo;
		String messageid = "setulepaypassword"
				+ PostLifeApplication.MSGID;
		String fromsys = PostLifeApplication.config.marketId;
		String devinfo = PostLifeApplication.dev.deviceInfo.deviceinfojson();
		String userID = PostLifeApplication.domainUser.userID;
		String userPwd = password_String;
		String sessionid = PostLifeApplication.dev.deviceInfo.getSessionID();
		AsyncShoppingStorePayPwdService service = new AsyncShoppingStorePayPwdService(
				uri, appInfo, user, device, messageid, fromsys, devinfo,
				userID, userPwd, sessionid);
		service.setHttps(true);
		service.setStorePayPwdServiceLinstener(new AsyncShoppingStorePayPwdService.StorePayPwdServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {

				mApp.endLoading();

				if (item!=null&&item.returnCode.equals("0000")) {
					Toast.makeText(context, String.valueOf(item.returnMessage),
							Toast.LENGTH_SHORT).show();
					container.back();

				} else {
					setFailureDialog(item);

				}

			}

			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(context);
			}

			@Override
			public void Failure(httptaskresult result) {

				mApp.endLoading();
			}
		});

		try {
			service.getData();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 验证输入项是否为空
	 */
	private boolean checkOfBindPostCard() {
		boolean flag;
		// Trimmed, so input made only of spaces counts as empty and is rejected.
		password_String = password_EditText.getText().toString().trim();

		if (password_String.equals("")) {
			mApp.openToast(context, "密码不能为空");
			flag = false;
			return flag;
		}
		confirmPassword_String = confirmPassword_EditText.getText().toString()
				.trim();

		// The confirmation is read only after the first field passes.
		if (confirmPassword_String.equals("")) {
			mApp.openToast(context, "重新输入的密码为空");
			flag = false;
			return flag;
		}

		// Compares the trimmed values, so "1234 " and "1234" match.
		if (!password_String.equals(confirmPassword_String)) {

			mApp.openToast(context, "两次输入的密码不一致");
			flag = false;

			return flag;
		}
		flag = true;

		return flag;
	}

	private void setFailureDialog(ResultViewModle item) {
		// Cuts the message at the first '['; for example "Failed[E1]" becomes "Failed", and a
		// message with no '[' is kept whole.
		String devMsg = item.returnMessage;
		int devIndex = devMsg.indexOf("[");
		devIndex = devIndex < 0 ? devMsg.length() : devMsg.indexOf("[");
		devMsg = devMsg.substring(0, devIndex);

		mApp.openOptionsDialog(getContext(), getContext().getString(
				R.string.ulife_postsdk_prompting), devMsg, null);
	}

	@Override
	public void onBringToFront() {
		super.onBringToFront();
		// Fetches the handshake values ahead of time when they are missing. It passes isToPay
		// false, so no loading indicator appears and no send follows.
		if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
			getHelloService(false);
		}
	}

	private void getHelloService(final boolean isToPay) {
		String messageid;
		String fromsys;
		String devinfo;
		String shopperid;
		String sessionid;
		// p1 is produced by SecureRandomUtil.getRandomS1 with length argument 28. Its bytes are
		// wrapped by UleJni and sent, and the raw p1 is kept for the derivation in the callback.
		final String p1 = SecureRandomUtil.getRandomS1("", 28);
		String uri = PostLifeApplication.config.SERVER_ULE;
		AppInfo appInfo = PostLifeApplication.domainAppinfo;
		UserInfo user = PostLifeApplication.domainUser;
		ulifeandroiddevice device = PostLifeApplication.dev.deviceInfo;
		String encrypttype = "2";
		messageid = "paybyulecard" + PostLifeApplication.MSGID;
		fromsys = PostLifeApplication.config.marketId;
		devinfo = PostLifeApplication.dev.deviceInfo.deviceinfojson();

		String realRandom = UleJni.wrapRealRandom(context, p1.getBytes());
		shopperid = PostLifeApplication.domainUser.userID;

		sessionid = PostLifeApplication.domainUser.userToken;

		AsyncShoppingHelloService service = new AsyncShoppingHelloService(uri,
				appInfo, user, device, messageid, fromsys, devinfo, realRandom,
				encrypttype, shopperid, sessionid);

		service.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

			@SuppressLint("NewApi")
			@Override
			public void Success(httptaskresult result, HelloModel item) {

				// A null result ends loading and stops, whichever path started the handshake.
				if (item == null) {
					mApp.endLoading();

					return;
				}

				if (item.returnCode.equals("0000")) {

					try {
						// The server's p1 is unwrapped, then UleJni.prf combines both randoms:
						// label 0 gives 32 bytes for ms and label 1 gives 16 bytes for iv. These
						// statics are shared with later sends.
						byte[] serviceRealRandom = UleJni.getRealRandom(
								context, item.p1);
						byte[] ms = UleJni.prf(context, 0, p1.getBytes(),
								serviceRealRandom, 32);
						OrderToPay.iv = UleJni.prf(context, 1, p1.getBytes(),
								serviceRealRandom, 16);
						// Built from the bytes with the platform default charset.
						OrderToPay.ms = new String(ms);

						// Only the send path continues. The loading indicator started in Start
						// stays up until the send's own callbacks end it.
						if (isToPay) {
							setstorePayPwdEncService();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Loading is ended only when isToPay is true, because only then did Start
						// begin it.
						if (isToPay) {
							mApp.endLoading();
						}
					}

				} else if (isToPay) {
					// Any other return code ends loading on the send path and leaves the cached
					// values empty.
					mApp.endLoading();
				}

			}

			@Override
			public void Start(httptaskresult result) {
				if (isToPay) {
					mApp.startLoading(getContext());
				}

			}

			@Override
			public void Failure(httptaskresult result) {
				if (isToPay) {
					mApp.endLoading();
				}
			}
		});

		try {
			// Exceptions from getData are discarded.
			service.getData();

		} catch (Exception e) {
		}

	}

	private void setstorePayPwdEncService() {
		// Without cached values, the handshake runs with isToPay true. On success it calls this
		// method again, which then passes this check.
		if (TextUtils.isEmpty(OrderToPay.ms) || OrderToPay.iv == null) {
			getHelloService(true);
			return;
		}
		// Final so that the header listener can read userID and payPwd when headers are built.
		final RStorePayPwd rPostCardPay = new RStorePayPwd(
				PostLifeApplication.domainUser.userID, password_String,
				PostLifeApplication.dev.deviceInfo.getSessionID());

		String uri = PostLifeApplication.config.SERVER_ULE;
		AppInfo appInfo = PostLifeApplication.domainAppinfo;
		UserInfo user = PostLifeApplication.domainUser;
		ulifeandroiddevice device = PostLifeApplication.dev.deviceInfo;
		String messageid = "setulepaypassword"
				+ PostLifeApplication.MSGID;
		String fromsys = PostLifeApplication.config.marketId;
		String devinfo = PostLifeApplication.dev.deviceInfo.deviceinfojson();
		String appGenerateToken = OrderToPay.ms;
		byte[] ivValue = OrderToPay.iv;
		String userToken = PostLifeApplication.domainUser.userToken;
		AsyncShoppingStorePayPwdEncService service = new AsyncShoppingStorePayPwdEncService(
				uri, appInfo, user, device, messageid, fromsys, devinfo,
				appGenerateToken, ivValue, userToken, rPostCardPay);
		service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

			@Override
			public void setHeadParams(Configitem config) {
				// Sets X-Emp-Signature to an HMAC-SHA1 keyed with the current OrderToPay.ms. It
				// covers "userToken"+token+"userID"+id+"payPwd"+pwd; for example, token T, id U
				// and password P give "userTokenTuserIDUpayPwdP".
				config.headMap.put(
						"X-Emp-Signature",
						UleJni.doHMACSha1(
								context,
								OrderToPay.ms,
								new StringBuilder(
										"userToken")
										.append(PostLifeApplication.domainUser.userToken)
										.append("userID")
										.append(rPostCardPay.userID)
										.append("payPwd")
										.append(rPostCardPay.payPwd).toString()));
			}
		});
		service.setStorePayPwdEncServiceLinstener(new AsyncShoppingStorePayPwdEncService.StorePayPwdEncServiceLinstener() {

			@Override
			public void Success(httptaskresult result, ResultViewModle item) {

				// Loading ends before the result is checked, so a null result closes the indicator
				// and shows nothing.
				mApp.endLoading();
				if (item == null) {
					return;
				}
				if (item.returnCode.equals("0000")) {
					Toast.makeText(context,
							String.valueOf(item.returnMessage),
							Toast.LENGTH_SHORT).show();
					// Dismisses the keyboard popup before going back so that it does not remain
					// over the previous page.
					if(mKBPopWindow != null && mKBPopWindow.isShowing()) {
						mKBPopWindow.dismiss();
					}
					container.back();

				} else if (item.returnCode.equals("0537")) {
					// Clears both cached values so that the handshake derives new ones; its
					// success resends with the same password_String.
					OrderToPay.ms = "";
					OrderToPay.iv = null;
					getHelloService(true);
				} else {
					setFailureDialog(item);
				}

			}

			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(context);

			}

			@Override
			public void Failure(httptaskresult result) {
				mApp.endLoading();

			}
		});

		try {
			service.getData();

		} catch (Exception e) {
		}

	}
}
