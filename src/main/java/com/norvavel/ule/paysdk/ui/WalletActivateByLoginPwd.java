/*
 * Lets the user activate their wallet by typing their login password. The password is encrypted
 * and sent, with the session and user id, through AsyncPlActiceCardService. The activity then
 * either returns RESULT_OK to its caller or reacts to the server's return code. reconnetSdkSec and
 * acticeCard call each other: a missing or reset security model starts a hello handshake, and the
 * handshake's success callback calls acticeCard again. The plActiceCardService field acts as an
 * in-flight flag between these calls.
 */
package com.norvavel.ule.paysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.secret.DESSecret;
import com.norvavel.ule.api.paysdk.service.AsyncPlActiceCardService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlActiceCardModle;
import com.norvavel.ule.common.paysdk.rdomain.RPlActiceCardModle;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.view.TitleBar;

public class WalletActivateByLoginPwd extends BaseActivity implements View.OnClickListener{
	public static final String TAG="WalletActivateByLoginPwd";
	private UlePayApp mApp;
	private EditText post_pay_pwd;
	private Button post_pay_bind_and_pay;
	private String userID = "";
	/**
	 * Non-null while a request is outstanding; acticeCard refuses to start a second one until a
	 * callback or the catch block sets it back to null.
	 */
	private AsyncPlActiceCardService plActiceCardService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_norvavel_ule_paysdk_wallet_activate_login_pwd);
		mApp=new UlePayApp(this);
		initTitleBar();
		initView();
		initListener();
		// Read from the launching intent; a missing extra leaves this null rather than the empty
		// default, and the value feeds both the request model and the hello handshake.
		userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
	
	}
	
	private void initTitleBar(){
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ule_paysdk_wallet_pay_title);
	}
	
	private void initView(){
		post_pay_pwd = (EditText) findViewById(R.id.ule_paysdk_wallet_pay_pwd);
		post_pay_bind_and_pay = (Button) findViewById(R.id.ule_paysdk_wallet_pay_button);
	}
	
	private void initListener(){
		post_pay_bind_and_pay.setOnClickListener(this);
	}
	
	private boolean checkOfBindPostCard(){
		// Trimmed only for this check, so whitespace-only input is rejected, while the untrimmed
		// text is what acticeCard encrypts.
		if (post_pay_pwd.getText().toString().trim().equals("")) {
			mApp.openToast(this, "登录密码不能为空");
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if(v==post_pay_bind_and_pay){
			if(checkOfBindPostCard()){
				acticeCard();
			}
		}
	}
	
	/**
	 * 激活卡
	 */
	public void acticeCard(){
		// Returns early when a handshake was just started (acticeCard reruns from onHelloSuccess)
		// or when a request is already running, which stops double taps from sending twice.
		if(reconnetSdkSec(false) || plActiceCardService != null){
			return;
		}
		final UleApiInfo uleApiInfo=UlePaySDKContext.mUlePayApi.getUleApiInfo();
		String activeType = "1";
		String type = "1";
		String loginPwd = "";
		try {
			loginPwd = DESSecret.encryptDES(post_pay_pwd.getText().toString(), "YOUR_DES_KEY", Consts.iv);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String checkCode = "";
		String cardNo = "";
		String idcardNo = "";
		String usrName = "";
		String mobilenumber = "";
		// Only the session id, user id, the two type values and the encrypted password carry data;
		// check code, card, ID number, name and mobile are sent as empty strings.
		final RPlActiceCardModle rPlActiceCardModle = new RPlActiceCardModle(uleApiInfo.SessionID,userID,activeType,type,loginPwd,checkCode,cardNo,idcardNo,usrName,mobilenumber);
		plActiceCardService = new AsyncPlActiceCardService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), uleApiInfo, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(this),UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(this),rPlActiceCardModle); 
		plActiceCardService.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {
			
			@Override
			public void setHeadParams(Configitem config) {
				// The signature is UleJni.doHMACSha1 over the MS value and a string joining the
				// field names with their values, e.g. "usrOnlyid" + id + "activeType1deviceNo" +
				// device number.
				config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(WalletActivateByLoginPwd.this, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(WalletActivateByLoginPwd.this), "usrOnlyid"+rPlActiceCardModle.usrOnlyid+"activeType"+rPlActiceCardModle.activeType+"deviceNo"+rPlActiceCardModle.deviceNo));
			}
		});
		plActiceCardService.setPlActiceCardServiceLinstener(new AsyncPlActiceCardService.PlActiceCardServiceLinstener() {
			@Override
			public void Success(httptaskresult result, PlActiceCardModle item) {
				mApp.endLoading();				
				if(item != null){
					// "0000" hands RESULT_OK back and closes the screen; "0537" forces a new
					// handshake; "0023" is passed to the login-fail listener if one is set; other
					// codes just show the server message.
					if("0000".equals(item.returnCode)){	
						Intent intent=new Intent();
						setResult(RESULT_OK, intent);
						finish();
						if(!TextUtils.isEmpty(item.returnMessage)){
							Toast.makeText(WalletActivateByLoginPwd.this, item.returnMessage,Toast.LENGTH_SHORT).show();
						}						
					}else if("0537".equals(item.returnCode)){
						// Cleared before reconnecting so that the acticeCard call made after the
						// handshake succeeds gets past the in-flight guard.
						plActiceCardService = null;
						reconnetSdkSec(true);
					}else if("0023".equals(item.returnCode)){
						if(UlePaySDKContext.mUlePayApi.getLoginFailListener() != null){
							UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
						}
					}else{
						if(!TextUtils.isEmpty(item.returnMessage)){
							Toast.makeText(WalletActivateByLoginPwd.this, item.returnMessage + "",Toast.LENGTH_SHORT).show();
						}
					}
					plActiceCardService = null;
				}
			}
			
			@Override
			public void Start(httptaskresult result) {
				mApp.startLoading(WalletActivateByLoginPwd.this);
			}
			
			@Override
			public void Failure(httptaskresult result) {
				// Clearing the field here lets the user tap again after a network failure.
				plActiceCardService = null;
				mApp.endLoading();
				mApp.openToast(WalletActivateByLoginPwd.this, getString(R.string.ule_paysdk_no_net));
			}
		});
		try {
			plActiceCardService.getData();
		} catch (Exception e) {
			e.printStackTrace();
			plActiceCardService = null;
			mApp.endLoading();
			mApp.openToast(WalletActivateByLoginPwd.this, getString(R.string.ule_paysdk_no_net));
		}
	}
	
	private boolean reconnetSdkSec(boolean isReset){
		boolean isRecon = false;
		// With isReset true a handshake runs even when a model already exists; the result tells
		// the caller whether one was started and it should stop.
		if(UlePaySDKContext.mUlePayApi.getSdkSecModel() == null||isReset){
			isRecon = true;
			UlePaySDKContext.mUlePayApi.getHelloService(this, mApp, new HelloSuccessListener() {
				@Override
				public void onHelloSuccess() {
					UleLog.debug(TAG, "WalletActivateByLoginPwd onHelloSuccess");
					acticeCard();
				}
			}, userID,UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
		}
		return isRecon;
	}
}
