/*
 * Receives WeChat payment results and passes each one on to every party waiting for it. onCreate
 * and onNewIntent give the launching intent to RMWXPayAPI, a fresh WeChat API or WXPayAPI's WeChat
 * API, with this activity as the handler, so that a parsed pay response comes back through onResp.
 * onResp drops responses that are not payments. It then notifies the broadcast receiver,
 * WXPayResultTransfer and the RMWXPayAPI listener, and, only when the static callback is set,
 * sends a JSON result to that callback and to the foreground activity's payResultCallback event.
 * The static callback is set outside this class and is read on every response.
 */
package com.peldelia.emp.client.core.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.icbc.paysdk.WXPayAPI;
import com.pay.model.WVJBWebView;
import com.peldelia.emp.client.core.component.EventManager;
import com.torvatec.pupp.model.RMPayResult;
import com.torvatec.pupp.utils.RMPayAPIListener;
import com.torvatec.pupp.wechatPay.RMWXPayAPI;
import com.torvatec.pupp.wechatPay.WXResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvavel.ule.paysdk.interfaces.WXPayResultTransfer;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调活动
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so every instance of this activity shares it. When it is null, onResp finishes right
     * after notifying the SDK listeners and builds no JSON result.
     */
    public static WVJBWebView.WVJBResponseCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// RMWXPayAPI sees every incoming intent first (before a page has set up its WeChat API,
		// the pay SDK's WeChat route parses it). Then WXPayAPI's handler parses the same
		// intent and calls back onReq or onResp on this activity.
		if (RMWXPayAPI.getInstance().getWXApi() != null) {
			RMWXPayAPI.getInstance().setPayBack(getIntent(), this);
		} else {
			// The second argument is the app id, passed as null here, so this API is only used to
			// parse the intent and route onReq or onResp back to this activity.
			WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		}
		if (WXPayAPI.getInstance() != null) {
			WXPayAPI.getInstance().getWXApi().handleIntent(getIntent(), this);
		} else {
			// With no WXPayAPI instance, the answer has been handed on above, so the screen closes
			// at once instead of staying open and empty.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, a later getIntent() would still return the intent that first created the
		// activity.
		setIntent(intent);
		// Unlike onCreate, this call is made whether or not RMWXPayAPI has a WeChat API.
		RMWXPayAPI.getInstance().setPayBack(intent, this);
		if (WXPayAPI.getInstance() != null) {
			WXPayAPI.getInstance().getWXApi().handleIntent(intent, this);
		}
	}

	/**
	 * Requests sent from WeChat to the app are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Login, share and other non-pay responses return here without finishing the activity.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		// WXPayBridge waits for this broadcast.
		sendBroadcast(new Intent("onWXPayResponse").setPackage(getPackageName()).putExtra("retCode", resp.errCode).putExtra("retMsg", resp.errStr));
		// The pay SDK's WeChat route (WXPayControl) waits for the same result.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// ERR_OK maps to success and ERR_USER_CANCEL to cancel; every other code, ERR_COMM
			// included, counts as failure.
			WXPayResultTransfer.INSTANCE.onWXPaySuccess();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			WXPayResultTransfer.INSTANCE.onWXPayCancel();
		} else {
			WXPayResultTransfer.INSTANCE.onWXPayFailue();
		}
		// RMPayAPI.invokeWeChatPay's caller gets the answer as its listener; success and cancel
		// carry WXResult's text, like the Alipay leg's AliPayResult.
		RMPayAPIListener listener = RMWXPayAPI.getInstance().getRmPayAPIListener();
		if (listener != null) {
			// The raw errCode is always kept. The message starts as errStr and is replaced by the
			// description of any WXResult whose code matches. The loop does not break, so the last
			// match wins.
			RMPayResult result = new RMPayResult();
			result.setErrorCode(resp.errCode);
			result.setErrorMessage(resp.errStr);
			for (WXResult known : WXResult.values()) {
				if (known.getCode() == resp.errCode) {
					result.setErrorMessage(known.getDesc());
				}
			}
			listener.onCallBack(result);
		}
		// The two callback checks exclude each other, so the activity finishes either here or
		// after the JSON has been delivered below.
		if (callback == null) {
			finish();
		}
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                String errorCode;
                String errorDetail;
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // ERR_OK gives 000000, ERR_USER_CANCEL gives 000001 and ERR_COMM gives 000002;
                    // any other code, such as ERR_AUTH_DENIED, gives 000003. For example, a cancel
                    // yields {"respCode":"000001","respMsg":"支付取消"}.
                    errorCode = "000000";
                    errorDetail = "支付成功";
                } else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
                    errorCode = "000001";
                    errorDetail = "支付取消";
                } else if (BaseResp.ErrCode.ERR_COMM == resp.errCode) {
                    errorCode = "000002";
                    errorDetail = "支付失败";
                } else {
                    errorCode = "000003";
                    errorDetail = "未知状态";
                }
                jsonObject.put("respCode", errorCode);
                jsonObject.put("respMsg", errorDetail);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("wxpay", "微信支付结果：" + jsonObject.toString());
            if (callback != null) {
                callback.onResult(jsonObject.toString());
            }
			// This may be null, and then the payResultCallback event is skipped.
			Activity activity = getCurrentActivity();
			if (activity != null) {
				EventManager.callBack(activity, "payResultCallback", jsonObject.toString(), "");
			}
			if (WXPayAPI.getInstance() != null) {
				WXPayAPI.getInstance().getWXApi().sendResp(resp);
			}
			finish();
		}
	}


	/**
	 * 获取当前应用处于前台运行的activity对象
	 */
	public static Activity getCurrentActivity(){
		// Reads the hidden ActivityThread and its private mActivities map through reflection. It
		// returns the activity of the first record whose paused flag is false, in the map's
		// iteration order. If no record qualifies, or any reflective step throws, the exception is
		// printed and null is returned.
		Activity currentActivity = null;
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities = (Map) activitiesField.get(activityThread);
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					currentActivity = (Activity) activityField.get(activityRecord);
					return currentActivity;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentActivity;
	}
}
