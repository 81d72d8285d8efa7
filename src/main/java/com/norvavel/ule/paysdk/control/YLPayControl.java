/*
 * Runs one UnionPay payment for an app prepay order. The constructor immediately requests a prepay
 * ticket from the server, and a "0000" reply opens DummyActivityForResultActy carrying the
 * returned tn. If the shared SdkSec model is missing, or the server answers "0537", the hello
 * service is called first, and its success callback re-enters getYLPrePay so the prepay request is
 * retried with renewed keys. The activity result comes back through the ActivityResultTransfer
 * singleton. It either asks the server for the final pay status or reports cancel or failure to
 * the UlePayListener.
 */
package com.norvavel.ule.paysdk.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlUnionPrePayService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlUnionPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlUnionPrePayModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;

public class YLPayControl {
	private static final String TAG = "YLPayContorl";
	private Context context;
	private UlePayApp mApp = null;
	private PlAppPrePayModel plAppPrePayModel = null;
	private UlePayListener listener;
	private String userID = "";

	public YLPayControl(Context context, UlePayListener listener, PlAppPrePayModel item, String userID) {
		mApp = new UlePayApp(context);
		this.context = context;
		this.listener = listener;
		this.plAppPrePayModel = item;
		this.userID = userID;
		// Work starts inside the constructor, so every field must already be assigned before this
		// call; callers learn the outcome only through the listener.
		getYLPrePay();
	}

	private void getYLPrePay() {
		// A true return means a hello request is already in flight and this method will run again
		// from onHelloSuccess, so nothing is sent on this pass.
		if (!reconnetSdkSec(false)) {// 判断MS是否存在而且是否过期
			final RPlUnionPrePayModel rPlUnionPrePayModel = new RPlUnionPrePayModel(userID, plAppPrePayModel.merchantId, plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo);
			// MS and IV are read from the same SdkSec model that the null check above has just
			// confirmed exists.
			AsyncPlUnionPrePayService service = new AsyncPlUnionPrePayService(UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(), UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context), rPlUnionPrePayModel);
			service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

				// The header is an HMAC-SHA1 keyed by MS; for userID "u1", payReqNo "p9" and
				// merchantId "m3" the signed text is "userIDu1payReqNop9merchantIdm3".
				@Override
				public void setHeadParams(Configitem config) {
					// 签名内容：依次拼接 userID、payReqNo、merchantId 的键和值
					config.headMap.put("X-Emp-Signature-Pay", UleJni.doHMACSha1(context, UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context), "userID" + rPlUnionPrePayModel.userID + "payReqNo" + rPlUnionPrePayModel.payReqNo + "merchantId" + rPlUnionPrePayModel.merchantId));
				}
			});
			service.setOnPlUnionPrePayServiceLinstener(new AsyncPlUnionPrePayService.PlUnionPrePayServiceLinstener() {

				@Override
				public void Success(httptaskresult result, PlUnionPrePayModel item) {
					// Closes the loading view opened in Start before any branch runs; a null item
					// then ends without any message.
					mApp.endLoading();
					if (item != null) {
						if (item.returnCode.equals("0000")) {
							goYLPayActivy(item);
						} else {
							if (item.returnCode.equals("0537")) {// MS过期，就从新调hello接口
								// Forces a new hello even though a model exists; its success runs
								// getYLPrePay again, so each "0537" reply costs one hello and one
								// more prepay request.
								reconnetSdkSec(true);
							} else if (item.returnCode.equals("0023")) {// 有异地登录信息，强制用户跳入登录页面
								if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null) {
									UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
								}
							} else {
								mApp.openToast(context, item.returnMessage);
							}
						}
					}
				}

				@Override
				public void Start(httptaskresult result) {
					mApp.startLoading(context);
				}

				@Override
				public void Failure(httptaskresult result) {
					mApp.endLoading();
					mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
				}

			});
			try {
				// Only an exception thrown synchronously by getData reaches this catch, and it is
				// the one path before the activity opens that notifies the listener.
				service.getData();
			} catch (Exception e) {
				mApp.endLoading();
				mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
				if (listener != null) {
					listener.onPayFailure();
				}
			}
		}
	}

	/** 开启银联支付 */
	private void goYLPayActivy(final PlUnionPrePayModel plUnionPrePayModel) {
		Intent intent = new Intent(context, DummyActivityForResultActy.class);
		intent.putExtra("com_norvavel_ule_paysdk_request_code_key", Consts.Intents.REQUEST_YL_PAY);
		intent.putExtra("com_norvavel_ule_paysdk_yl_pay_params_key", plUnionPrePayModel.tn);
		// The callback is registered before startActivity so the singleton already holds it when
		// the dummy activity delivers its result.
		ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {

			@Override
			public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
				UleLog.debug(TAG, "YLPayContorl onActivityResult4SingleInstance requestCode is " + requestCode);
				if (requestCode == Consts.Intents.REQUEST_YL_PAY) {
					// A missing result intent counts as failure; resultCode is not consulted at
					// all in this flow.
					if (data == null) {
						if (listener != null) {
							listener.onPayFailure();
						}
					} else {
						UleLog.debug(TAG, "data != null");
						final Bundle bundle = data.getExtras();
						String pay_result = bundle.getString("pay_result");
						UleLog.debug(TAG, "pay_result" + pay_result);
						// Both "success" and "fail" defer to checkPayResult with "1" and the
						// prepay's payId, so the server's status decides the outcome. "cancel"
						// goes to onPayCancel, and any other value reports nothing.
						if (pay_result.equalsIgnoreCase("success")) {
							// 交易成功,查询服务端的交易状态
							UlePaySDKContext.mUlePayApi.checkPayResult(context, mApp, listener, userID, "1", plUnionPrePayModel.payId, "");
						} else if (pay_result.equalsIgnoreCase("fail")) {
							// 交易失败,查询服务端的交易状态
							UlePaySDKContext.mUlePayApi.checkPayResult(context, mApp, listener, userID, "1", plUnionPrePayModel.payId, "");
						} else if (pay_result.equalsIgnoreCase("cancel")) {
							// 交易取消
							if (listener != null) {
								listener.onPayCancel();
							}
						}
					}
				}
			}
		});
		context.startActivity(intent);
	}

	/**
	 * 检查SdkSec，如果已经存在且无需重连将返回false，否则调用Hello接口重新获取sdkSec并返回true
	 */
	private boolean reconnetSdkSec(boolean reconFlag) {
		boolean isHttpGet = false;
		// Only a null model or an explicit flag triggers hello; an existing model is reused here
		// without any check of its age.
		if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag) {// 如果MS不存在或已经过期，重新连接Hello接口
			UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener() {

				@Override
				public void onHelloSuccess() {
					UleLog.debug(TAG, "YLPayControl onHelloSuccess");
					getYLPrePay();
				}
			}, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);

			// Marks that the request was issued, not that it succeeded; getYLPrePay resumes only
			// from onHelloSuccess.
			isHttpGet = true;
		}
		return isHttpGet;
	}

}
