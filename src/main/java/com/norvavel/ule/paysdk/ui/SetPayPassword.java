/*
 * Runs the screen where a user sets a payment password: two password fields typed through a custom
 * popup keyboard, an SMS code fetched with a button, and a submit button. Each of the three server
 * requests first asks reconnetSdkSec whether a key handshake is needed. If one is, the hello
 * service runs instead, and its callback resends the set-password or get-code request. Requests
 * are signed with an HMAC-SHA1 header keyed by the security model's MS value. A "0000" reply to
 * the set-password request stores the MD5 of the user ID locally and finishes with RESULT_OK.
 */
package com.norvavel.ule.paysdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.secret.DESSecret;
import com.norvavel.ule.api.paysdk.service.AsyncPlSetPayPwdCheckCodeService;
import com.norvavel.ule.api.paysdk.service.AsyncPlSetPayPwdGetCodeService;
import com.norvavel.ule.api.paysdk.service.AsyncPlSetPayPwdService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlSetPayPwdModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.database.UlePaySdkData;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.kb.CustomKB;
import com.norvavel.ule.paysdk.ui.kb.StockKB;
import com.norvavel.ule.paysdk.util.NoDoubleClickListener;
import com.norvavel.ule.paysdk.view.GetValidateCodeButton;
import com.norvavel.ule.paysdk.view.TitleBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 设置支付密码
 */
public class SetPayPassword extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag for the database insert result and the hello callback.
	 */
	public static final String TAG = "SetPayPassword";
	
	/**
	 * Binds the two password fields to the popup keyboard view; it is built in initKeyPopWindow.
	 */
	private CustomKB mCustomKeyboard;
	
	private EditText mPwdET, mPwdConfirmET,mPwdCode,mPhoneET;
	
	private GetValidateCodeButton mGetCode;
	
	private LinearLayout mSetPwdLL,mGetCodeLL;
	
	private Button mOkBtn;
	
	/**
	 * Replaced in onCreate by an intent extra, which is null when the extra is absent.
	 */
	private String userID = "";
	
	/**
	 * Shown in the phone field. If empty or null, checkHasMoible offers only a dialog that closes
	 * the screen.
	 */
	private String userMobile = "";
	
	/**
	 * Static and reassigned on every onCreate; used only to post the popup resize on devices older
	 * than Android N.
	 */
	private static WeakHandler weakHandler;
	
	private UlePayApp mApp;
	
	/**
	 * Set by checkPwdInput and checkCodeInput and kept after them, so the hello callback can
	 * resend the password request with the same values after a key handshake.
	 */
	private String password_String,code_String,confirmPassword_String;
	
	private StockKB mKeyboardView;
	
	private PopupWindow mKBPopWindow;
	
	/**
	 * Tells reconnetSdkSec which request its hello callback should run again.
	 */
	private enum SetPayPasswordTYPE{
		PLSETPAYPWDSERVICE,
		PLSETPAYPWDSERVICEGETCODE,
		PLSETPAYPWDSERVICECHECKCODE
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_norvavel_ule_paysdk_set_pay_pwd);
				
		userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
		userMobile = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_mobile_number_key");
		
		// Must exist before initView, because the keyboard callback set up there posts to this
		// handler.
		weakHandler = new WeakHandler(this);
		mApp = new UlePayApp(this);
		
		initTitleBar();
		initView();
	}
	
	private void initTitleBar() {
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ule_paysdk_set_pay_pwd_p);
		titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {
			@Override
			public void onBackClick(View v) {
				// The first back tap only closes a showing keyboard popup; the screen closes only
				// when no popup is up.
				if(mKBPopWindow != null  && mKBPopWindow.isShowing()){
					mKBPopWindow.dismiss();
				}else{
					hideSoftInuputKeyboards(); // 隐藏软件盘
					finish();
				}
			}
		});
	}
	
	public void initView(){
		mOkBtn = (Button)findViewById(R.id.ule_paysdk_pwdok_btn);
		
		mPwdET = (EditText)findViewById(R.id.ule_paysdk_pwd_et);
		mPwdConfirmET = (EditText)findViewById(R.id.ule_paysdk_pwd_confirm_et);
		
		mPwdCode = (EditText)findViewById(R.id.ule_paysdk_code_phone);
		mGetCode = (GetValidateCodeButton)findViewById(R.id.ule_paysdk_getcode_setpwd);
		mPhoneET = (EditText)findViewById(R.id.ule_paysdk_get_code_phone);
		
		mSetPwdLL = (LinearLayout)findViewById(R.id.ule_paysdk_set_psw_ll);
		
		// Sends the request only when every input check passes; the check itself stores the values
		// that are sent.
		mOkBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				if(checkPwdInput()){
					setPayPwdService(password_String,confirmPassword_String,code_String);	
				}
			}
		});
		
		mGetCode.setOnClickListener(this);
		
		mPhoneET.setText(userMobile);
		// Runs after the phone field is filled, so the dialog can appear over a complete form.
		checkHasMoible();
		
		initKeyPopWindow();
	}
	
	private void checkHasMoible(){
		if(TextUtils.isEmpty(userMobile)){
			mApp.openOptionsDialog(this, "提示", getString(R.string.ule_paysdk_set_pwd_tip),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// The button is disabled right after getSetPwdCode returns, whether it sent the request or
		// started a handshake.
		if(v == mGetCode){
			getSetPwdCode();
			mGetCode.setDisable();
		}
	}

	// 验证手机校验码
	private void doCheckCode() {
		// A true result means a handshake has started and this request is not sent now; the hello
		// callback does not resend it for this type.
		if (!reconnetSdkSec(false, SetPayPasswordTYPE.PLSETPAYPWDSERVICECHECKCODE)) {
			// Carries only the user ID and session ID, with no code or password.
			final RPlSetPayPwdModel rPlSetPayPwdModel = new RPlSetPayPwdModel(
					userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().SessionID);

			AsyncPlSetPayPwdCheckCodeService plSetPayPwdService = new AsyncPlSetPayPwdCheckCodeService(
					UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
					UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
							.getSdkSecModel().getMS(this), UlePaySDKContext.mUlePayApi
							.getSdkSecModel().getIV(this), rPlSetPayPwdModel);

			plSetPayPwdService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
				@Override
				public void setHeadParams(Configitem config) {
					// Signs "userID" followed by the ID with the MS key, so for user 42 the signed
					// text is "userID42".
					config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(SetPayPassword.this,
							UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(SetPayPassword.this),
							"userID" + rPlSetPayPwdModel.userID));
				}
			});

			plSetPayPwdService
					.setOnPlSetPayPwdServiceLinstener(new AsyncPlSetPayPwdCheckCodeService.PlSetPayPwdServiceLinstener() {

						@Override
						public void Start(httptaskresult result) {
							mApp.startLoading(SetPayPassword.this);
						}

						@Override
						public void Success(httptaskresult result, ResultViewModel item) {
							mApp.endLoading();
							// Every reply message is toasted before its code is checked, including
							// success.
							mApp.openToast(SetPayPassword.this,item.returnMessage);
							if(!item.returnCode.equals("0000")){
								if(item.returnCode.equals("0537")){
									// Code 0537 forces a new handshake even though a security
									// model already exists.
									reconnetSdkSec(true, SetPayPasswordTYPE.PLSETPAYPWDSERVICECHECKCODE);
								}else if(item.returnCode.equals("0023")){
									// Code 0023 passes the server message to the login-fail
									// listener, and only when one is registered.
									if(UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
										UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
									}
								}
							}
						}

						@Override
						public void Failure(httptaskresult result) {
							mApp.endLoading();
							mApp.openToast(SetPayPassword.this,getString(R.string.ule_paysdk_no_net));

						}
					});

			// Any exception while starting the request is caught and dropped, so no loading view
			// or toast follows.
			try {
				plSetPayPwdService.getData();
			} catch (Exception e) {
			}
		}
	}
	
	// 获取设置密码校验码
	private void getSetPwdCode() {
		if (!reconnetSdkSec(false, SetPayPasswordTYPE.PLSETPAYPWDSERVICEGETCODE)) {
			final RPlSetPayPwdModel rPlSetPayPwdModel = new RPlSetPayPwdModel(
					userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().SessionID);

			AsyncPlSetPayPwdGetCodeService plSetPayPwdService = new AsyncPlSetPayPwdGetCodeService(
					UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
					UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
							.getSdkSecModel().getMS(this), UlePaySDKContext.mUlePayApi
							.getSdkSecModel().getIV(this), rPlSetPayPwdModel);

			plSetPayPwdService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
				@Override
				public void setHeadParams(Configitem config) {
					config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(SetPayPassword.this,
							UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(SetPayPassword.this),
							"userID" + rPlSetPayPwdModel.userID));
				}
			});

			plSetPayPwdService
					.setOnPlSetPayPwdServiceLinstener(new AsyncPlSetPayPwdGetCodeService.PlSetPayPwdServiceLinstener() {

						@Override
						public void Start(httptaskresult result) {
							mApp.startLoading(SetPayPassword.this);
						}

						@Override
						public void Success(httptaskresult result, ResultViewModel item) {
							mApp.endLoading();
							mApp.openToast(SetPayPassword.this,item.returnMessage);
							// The constant is on the left, so a null code counts as not "0000",
							// matches neither later branch, and leaves only the toast.
							if(!"0000".equals(item.returnCode)){
								if("0537".equals(item.returnCode)){
									reconnetSdkSec(true, SetPayPasswordTYPE.PLSETPAYPWDSERVICEGETCODE);
								}else if("0023".equals(item.returnCode)){
									if(UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
										UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
									}
								}
							}
						}

						@Override
						public void Failure(httptaskresult result) {
							mApp.endLoading();
							mApp.openToast(SetPayPassword.this,getString(R.string.ule_paysdk_no_net));

						}
					});

			try {
				plSetPayPwdService.getData();
			} catch (Exception e) {
			}
		}
	}
	
	private boolean checkPwdInput(){
		boolean flag = false;
		// Checks run in a fixed order: password empty, confirm empty, mismatch, code empty. The
		// first failure toasts and returns false. For "123456" against "123457" the mismatch toast
		// shows and the code field is not read, so code_String keeps its old value.
		password_String = mPwdET.getText().toString().trim();
		if(password_String.equals("")){
			mUlePayApp.openToast(this, "密码不能为空");
			return flag;
		}
		
		confirmPassword_String = mPwdConfirmET.getText().toString().trim();
		if(confirmPassword_String.equals("")){
			mUlePayApp.openToast(this, "重新输入的密码为空");
			return flag;
		}
		if(!password_String.equals(confirmPassword_String)){
			mUlePayApp.openToast(this, "两次输入的密码不一致");
			return flag;
		}
		
		code_String = mPwdCode.getText().toString().trim();
		if(code_String.equals("")){
			mUlePayApp.openToast(this, "校验码不能为空");
			return flag;
		}
		flag = true;
		return flag;
	}
	
	/**
	 * Like the last step of checkPwdInput: it only refreshes code_String and rejects a blank code.
	 */
	private boolean checkCodeInput(){
		boolean flag = false;
		
		code_String = mPwdCode.getText().toString().trim();
		if(code_String.equals("")){
			mUlePayApp.openToast(this, "校验码不能为空");
			return flag;
		}
		flag = true;
		return flag;
	}
	
	private void setPayPwdService(String password_s, String confirmPassword_s,String code_s) {
		if (!reconnetSdkSec(false, SetPayPasswordTYPE.PLSETPAYPWDSERVICE)) {
			// Unlike the two code requests, this model also carries the code and both passwords.
			final RPlSetPayPwdModel rPlSetPayPwdModel = new RPlSetPayPwdModel(
					userID, code_s, password_s, confirmPassword_s,
					UlePaySDKContext.mUlePayApi.getUleApiInfo().SessionID);

			AsyncPlSetPayPwdService plSetPayPwdService = new AsyncPlSetPayPwdService(
					UlePaySDKContext.mUlePayApi.getSERVER_ULE(),
					UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi
							.getSdkSecModel().getMS(this), UlePaySDKContext.mUlePayApi
							.getSdkSecModel().getIV(this), rPlSetPayPwdModel);

			plSetPayPwdService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
				@Override
				public void setHeadParams(Configitem config) {
					// The signed text joins labels and model fields in the form
					// "userID<id>randomCode<code>pwd<pwd>"; the confirm password is not included.
					config.headMap.put("X-Emp-Signature-Pay",UleJni.doHMACSha1(SetPayPassword.this,
							UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(SetPayPassword.this),
							"userID" + rPlSetPayPwdModel.userID 
							+ "randomCode" + rPlSetPayPwdModel.randomCode
							+ "pwd" + rPlSetPayPwdModel.pwd));
				}
			});

			plSetPayPwdService
					.setOnPlSetPayPwdServiceLinstener(new AsyncPlSetPayPwdService.PlSetPayPwdServiceLinstener() {

						@Override
						public void Start(httptaskresult result) {
							mApp.startLoading(SetPayPassword.this);
						}

						@Override
						public void Success(httptaskresult result, ResultViewModel item) {
							mApp.endLoading();
							// A null reply ends loading with no toast and no navigation.
							if(item == null) return;
							// Only this request finishes the screen. The result is set before
							// finish so the calling activity receives RESULT_OK.
							if(item.returnCode.equals("0000")){
								// 设置支付密码成功
								setUserHasPwd();
								SetPayPassword.this.setResult(RESULT_OK);
								SetPayPassword.this.finish();
							}else if(item.returnCode.equals("0537")){
								// 重新协商密钥
								reconnetSdkSec(true, SetPayPasswordTYPE.PLSETPAYPWDSERVICE);
							}else if(item.returnCode.equals("0023")){
								// 登录失效
								if(UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
									UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
								}
							}else{
								// Unlike the code requests, the server message is toasted only for
								// codes not handled above.
								mApp.openToast(SetPayPassword.this, item.returnMessage);
							}
						}

						@Override
						public void Failure(httptaskresult result) {
							mApp.endLoading();
							mApp.openToast(SetPayPassword.this,getString(R.string.ule_paysdk_no_net));

						}
					});

			try {
				plSetPayPwdService.getData();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 设置用户已设置支付密码
	 */
	private void setUserHasPwd(){
		// The database is opened before the insert and closed after it. The insert result is only
		// logged and does not change the success path.
		UlePaySdkData ulePaySdkData = new UlePaySdkData();
		ulePaySdkData.open(this);
		// The user ID is stored as its MD5 string, not as the raw ID.
		boolean flag = ulePaySdkData.insert(DESSecret.String2MD5(userID));
		UleLog.debug(TAG, "setUserHasPwd hasSetPwd insert db is " + flag);
		ulePaySdkData.close();
	}
	
	/********************************************************************************************************/
	private static final class WeakHandler extends Handler {

		/**
		 * A weak reference, so queued messages do not keep the activity reachable.
		 */
		WeakReference<Context> mContextReference;

		public WeakHandler(Context activity) {
			mContextReference = new WeakReference<Context>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Context context = mContextReference.get();
		}
	}
	
	// 弹出键盘popwindow
	private void initKeyPopWindow(){
		// Any earlier popup is dismissed and dropped before a new one is built, so calling this
		// again never leaves an old popup showing.
		if (mKBPopWindow != null) {
			mKBPopWindow.dismiss();
			mKBPopWindow = null;
		}
		View popView = LayoutInflater.from(SetPayPassword.this).inflate(R.layout.com_norvavel_ule_paysdk_pop_keyboard_layout, null);
		mKeyboardView = (StockKB) popView.findViewById(R.id.keyboard_view);
		mCustomKeyboard = new CustomKB(SetPayPassword.this,mKeyboardView);
		
		// Only the two password fields use the custom keyboard; the code and phone fields do not.
		mCustomKeyboard.registerEditText(mPwdET);
		mCustomKeyboard.registerEditText(mPwdConfirmET);
		
		mCustomKeyboard.setOnCustomKeyboardListener(new CustomKB.CustomKeyboardListener() {
			
			@Override
			public void showKeyboard() {
				// 弹出输入键盘布局
				if (mKBPopWindow == null || !mKBPopWindow.isShowing()){
					// Shown at the bottom of the window that holds the confirm field, with no
					// offset.
					mKBPopWindow.showAtLocation(mPwdConfirmET, Gravity.BOTTOM, 0, 0);
					// Below Android N, the resize is posted so it runs after the popup is laid
					// out. By then the keyboard view has a real height to match.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						weakHandler.post(new Runnable() {
							@Override
							public void run() {
								mKBPopWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
										mKeyboardView.getHeight());
							}
						});
					}
				}
			}
			
			@Override
			public boolean hideKeyboard(boolean isHideNow) {
				// 隐藏输入键盘布局
				boolean isKeyboardShow;
				// The popup closes when closing is forced or when neither password field has
				// focus. The return value tells whether it is still shown. If focus moves to the
				// code field, it closes and false is returned.
				if (isHideNow || (!mPwdET.hasFocus() && !mPwdConfirmET.hasFocus())) {
					mKBPopWindow.dismiss();
					isKeyboardShow = false;
				} else {
					isKeyboardShow = true;
				}
				return isKeyboardShow;
			}
		});
		
		// Created after the keyboard listener is set up; the callbacks read mKBPopWindow only when
		// they run, so the popup exists by then.
		mKBPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mKBPopWindow.setTouchable(true);
		mKBPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Non-modal, so views outside the popup, such as the code field and the submit button,
		// stay touchable while the keyboard is up.
		setPopupWindowTouchModal(mKBPopWindow, false);
	}
	
	/** 
     * 获取弹出窗口触摸后，事件的处理权限， 
     * 当 touchModal 值为 true 时，只能对弹出窗口进行操作， 
     * 当 touchModal 值为 false 时，还可以对它之外的视图进行操作。 
     * @param popupWindow 
     * @param touchModal 
     */  
    public static void setPopupWindowTouchModal(PopupWindow popupWindow,  
            boolean touchModal) {  
            
        // A null popup is ignored.
        if(null == popupWindow){  
            return;  
        }  
        Method method;  
        try {  
            // setTouchModal is reached by reflection. If it cannot be found or invoked, the stack
            // trace is printed and the popup is left unchanged.
            method = PopupWindow.class.getDeclaredMethod(  
                    "setTouchModal",  
                    new Class[] { boolean.class });  
            method.setAccessible(true);  
            method.invoke(popupWindow, new Object[] { touchModal });  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    } 

	@Override
    protected void onPause() {
        // Closes the keyboard popup when the screen pauses, so it does not stay up over another
        // screen.
        super.onPause();
        // 使popwindow随界面一起消失
         if ((mKBPopWindow != null)&& (mKBPopWindow.isShowing())) {
        	 mKBPopWindow.dismiss();
        }
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 监听返回键处理popwindow消失
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mKBPopWindow != null) && (mKBPopWindow.isShowing())) {
			mKBPopWindow.dismiss();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	/**
	 * 协商密钥
	 * @param reconFlag 是否强制重新协商
	 * @param type 协商成功后要重发的请求
	 * @return 是否发起了协商
	 */
	private boolean reconnetSdkSec(boolean reconFlag,final SetPayPasswordTYPE type) {
		// A handshake starts when no security model exists or one is forced. A true return tells
		// the caller not to send its request now.
		if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {
			UlePaySDKContext.mUlePayApi.getHelloService(this, mApp, new HelloSuccessListener() {
				@Override
				public void onHelloSuccess() {
					UleLog.debug(TAG, "BindPostBankCard onHelloSuccess");
					if (type == SetPayPasswordTYPE.PLSETPAYPWDSERVICE) {
						// Resends with the stored field values, which still hold what the last
						// input check accepted.
						setPayPwdService(password_String, confirmPassword_String, code_String);
					}else if(type == SetPayPasswordTYPE.PLSETPAYPWDSERVICEGETCODE){
						// getSetPwdCode calls reconnetSdkSec again before sending, so it follows
						// the same check.
						getSetPwdCode();
					}else if(type == SetPayPasswordTYPE.PLSETPAYPWDSERVICECHECKCODE){
					}
				}
			}, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
			return true;
		}
		return false;
	}
}
