/*
 * Runs one payment through the PayByWing prepay service. The constructor requests prepay data, and
 * a "0000" reply starts DummyActivityForResultActy with the returned orderInfo. A missing SdkSec
 * model or a "0537" reply first calls the hello service, whose success re-enters getYZFPrePay. The
 * activity result returns through the ActivityResultTransfer singleton: RESULT_OK triggers a
 * server-side status check with paymentID, and any other code reports failure to the
 * UlePayListener.
 */
package com.norvavel.ule.paysdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.service.AsyncPlPayByWingPreService;
import com.norvavel.ule.api.paysdk.service.BaseAsyncService;
import com.norvavel.ule.api.paysdk.util.UleJni;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlPayByWingPreModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlPayByWingPreModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.norvavel.ule.paysdk.interfaces.HelloSuccessListener;
import com.norvavel.ule.paysdk.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;

public class YZFControl
{
	private static final String TAG = "YLPayContorl";
	private Context context;
	private UlePayApp mApp = null;
	private PlAppPrePayModel plAppPrePayModel = null;
	private UlePayListener listener;
	private String userID = "";

	public YZFControl(Context context, UlePayListener listener,
			PlAppPrePayModel item, String userID) {
		mApp = new UlePayApp(context);
		this.context = context;
		this.listener = listener;
		this.plAppPrePayModel = item;
		this.userID = userID;
		// Constructing the object sends the request; results arrive only via the listener, the
		// loading view and toasts.
		getYZFPrePay();
	}
	private void getYZFPrePay()
	{
		// When this returns true, a hello call is pending and the prepay request is sent later
		// from onHelloSuccess instead of now.
		if (!reconnetSdkSec(false))
		{// 判断MS是否存在而且是否过期
			
			// This constructor takes merchantId first and userID last, unlike the order in which
			// the signature string below joins the fields.
			final RPlPayByWingPreModel rPlPayByWingPreModel = new RPlPayByWingPreModel(plAppPrePayModel.merchantId,
							plAppPrePayModel.reqNo, plAppPrePayModel.payReqNo, userID);
			AsyncPlPayByWingPreService service = new AsyncPlPayByWingPreService(
					UlePaySDKContext.mUlePayApi.getSERVER_ULE(), UlePaySDKContext.mUlePayApi.getUleApiInfo(),
					UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
					UlePaySDKContext.mUlePayApi.getSdkSecModel().getIV(context), rPlPayByWingPreModel);
			service.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener()
			{
				
				@Override
				public void setHeadParams(Configitem config)
				{
					// Signs with HMAC-SHA1 keyed by MS; userID "u1", payReqNo "p9" and merchantId
					// "m3" give the signed text "userIDu1payReqNop9merchantIdm3".
					config.headMap.put(
							"X-Emp-Signature-Pay",
							UleJni.doHMACSha1(
									context,
									UlePaySDKContext.mUlePayApi.getSdkSecModel().getMS(context),
									("userID" + rPlPayByWingPreModel.userID
											+ "payReqNo" + rPlPayByWingPreModel.payReqNo
											+ "merchantId" + rPlPayByWingPreModel.merchantId)));
				}
			});
			service.setOnPlPayByWingPreServiceLinstener(new AsyncPlPayByWingPreService.PlPayByWingPreServiceLinstener()
			{
				
				@Override
				public void Success(httptaskresult result, PlPayByWingPreModel item)
				{
					// Closes the loading view shown by Start before branching; a null item then
					// ends with no message.
					mApp.endLoading();
					if (item != null)
					{
						if (item.returnCode.equals("0000"))
						{
							goYZFPayActivy(item);
						}
						else
						{
							if (item.returnCode.equals("0537"))
							{// MS过期，就从新调hello接口
								// Forces hello despite an existing model; its success calls
								// getYZFPrePay again, so each "0537" brings one hello and one
								// repeated request.
								reconnetSdkSec(true);
							}
							else if (item.returnCode.equals("0023"))
							{// 有异地登录信息，强制用户跳入登录页面
								if (UlePaySDKContext.mUlePayApi.getLoginFailListener() != null)
								{
									// The login-fail listener is notified only if one has been
									// registered; otherwise a "0023" reply has no visible effect
									// here.
									UlePaySDKContext.mUlePayApi.getLoginFailListener().onLoginFail(item.returnMessage);
								}
							}
							else
							{
								mApp.openToast(context, item.returnMessage);
							}
						}
					}
				}
				
				@Override
				public void Start(httptaskresult result)
				{
					mApp.startLoading(context);
				}
				
				@Override
				public void Failure(httptaskresult result)
				{
					mApp.endLoading();
					mApp.openToast(context, context.getString(R.string.ule_paysdk_no_net));
				}
				
			});
			try
			{
				service.getData();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/** 开启翼支付 */
	private void goYZFPayActivy(final PlPayByWingPreModel plPayByWingPreModel)
	{
		Intent intent = new Intent(context, DummyActivityForResultActy.class);
		intent.putExtra("com_norvavel_ule_paysdk_request_code_key",
				Consts.Intents.REQUEST_YZF_PAY);
		intent.putExtra("com_norvavel_ule_paysdk_yzf_pay_params_key", plPayByWingPreModel.orderInfo);
		// Registered before startActivity so the singleton holds the callback by the time the
		// dummy activity returns.
		ActivityResultTransfer.INSTANCE
				.registerActivityResultCallback(new OnActivityResultCallBack()
				{
					
					@Override
					public void onActivityResult4SingleInstance(int requestCode,
							int resultCode, Intent data)
					{
						if (requestCode == Consts.Intents.REQUEST_YZF_PAY)
						{
							// Only resultCode decides the outcome and the result intent is
							// ignored. RESULT_OK asks the server via checkPayResult with "4" and
							// paymentID, while cancel and every other code report failure.
							if (resultCode == Activity.RESULT_OK)
							{
								// 支付成功
								UlePaySDKContext.mUlePayApi.checkPayResult(context, mApp, listener, userID,
										"4",
										plPayByWingPreModel.paymentID, "");
							}
							else
							{
								if (listener != null)
								{
									listener.onPayFailure();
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
	private boolean reconnetSdkSec(boolean reconFlag)
	{
		boolean isHttpGet = false;
		// A null model or the forced flag triggers hello; otherwise the existing MS and IV are
		// reused.
		if (UlePaySDKContext.mUlePayApi.getSdkSecModel() == null || reconFlag)
		{// 如果MS不存在或已经过期，重新连接Hello接口
			UlePaySDKContext.mUlePayApi.getHelloService(context, mApp, new HelloSuccessListener()
			{
				
				@Override
				public void onHelloSuccess()
				{
					UleLog.debug(TAG, "AliPayControl onHelloSuccess");
					getYZFPrePay();
				}
			}, userID, UlePaySDKContext.mUlePayApi.getUleApiInfo().userToken);
			
			// Signals that the request was issued, not that it succeeded; the prepay resumes only
			// from onHelloSuccess.
			isHttpGet = true;
		}
		return isHttpGet;
	}
	
}
