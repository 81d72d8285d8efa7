/*
 * Runs a biometric prompt for the web page and reports the outcome through fixed script callbacks:
 * onResponseSuccess on success, otherwise onResponsefailure with a code and a message. The prompt
 * manager is created only on API 23 and up, and openTouchID uses it only behind the same check.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.uitl.fingerprint.BiometricPromptManager;

public class FingerprintBridge extends BaseBridge {

	private BaseActivity context;
	private BiometricPromptManager mManager;

	public FingerprintBridge(BaseActivity context) {
		super(context);
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mManager = BiometricPromptManager.from(context);
		}
	}

	public void openTouchID(JSONObject object) {
		final String backId;
		final String subTitle;
		final String desc;

			// primaryTitle becomes the prompt description. When it is null or empty, a fixed
			// default text is used instead.
			backId = object.getString("titleValue");
			subTitle = object.getString("primaryTitle");
			if(subTitle==null||subTitle.equals("")){
				desc="“EMS”的触控ID";
			}else{
				desc = object.getString("primaryTitle");

			}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Failure codes: 100 means fingerprint is unavailable or not enrolled, 0 cancel, 1 a
			// system error with its reason, 2 not recognised, 3 password chosen.
			if (!mManager.hasEnrolledFingerprints()) {
				EventManager.callBack(context, "onResponsefailure","100","用户没有设置指纹解锁" );
				return;
			}
			if (mManager.isBiometricPromptEnable()) {

				mManager.authenticate(desc, backId, new BiometricPromptManager.OnBiometricIdentifyCallback() {


					@Override
					public void onUsePassword() {
						EventManager.callBack(context, "onResponsefailure","3","解锁失败" );

					}

					@Override
					public void onSucceeded() {
						EventManager.callBack(context, "onResponseSuccess");

					}

					@Override
					public void onFailed() {
						EventManager.callBack(context, "onResponsefailure","2","无法识别请重试" );

					}

					@Override
					public void onError(int code, String reason) {
						EventManager.callBack(context, "onResponsefailure","1",reason);
					}

					@Override
					public void onCancel() {
						EventManager.callBack(context, "onResponsefailure","0","用户取消" );
					}
				});
			} else {
				EventManager.callBack(context, "onResponsefailure","100","手机不支持指纹解锁" );
			}

		} else {
			EventManager.callBack(context, "onResponsefailure","100","手机不支持指纹解锁" );
		}

	}

}
