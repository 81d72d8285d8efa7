/*
 * Receives the outcome of an ICBC payment SDK call and relays it to the JavaScript side. onCreate
 * builds the SDK API and hands it the launching intent, and onNewIntent does the same for later
 * intents, so the SDK can call back onResp or onErr on this activity. Both callbacks build a JSON
 * object with respCode and respMsg, broadcast it under the action "zxPayResultBack", pass it to
 * the static callback and finish. The static callback is shared by every instance and has to be
 * set before a result arrives; while it is null, neither callback does anything.
 */
package com.peldelia.emp.client.core.icbcPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.IPayEventHandler;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.pay.model.WVJBWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHandler extends Activity implements IPayEventHandler{

	public static WVJBWebView.WVJBResponseCallback callback;
	
	
	ICBCPAPIFactory factory;
	ICBCAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		factory = new ICBCPAPIFactory();
		api = factory.createICBCAPI(this);
		Log.i("paySDK", "createICBCAPI()  ------  ");
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent for this reused activity before the
		// SDK parses it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onErr(ReqErr err) {
		Log.i("paySDK","onErr() ...... ");
		if(callback != null){
			JSONObject json = new JSONObject();
			try {
				json.put("respCode", "000002");
				json.put("respMsg", "支付失败");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent("zxPayResultBack");
			intent.putExtra("payResult", json.toString());
			sendBroadcast(intent);
			callback.onResult(json.toString());
			finish();
		}		
	}

	@Override
	public void onResp(PayResp resp) {
		Log.i("paySDK","onResp() ...... ");
		String transCode = resp.getTranCode();
		resp.getTranMsg();
		resp.getOrderNo();
		if(callback != null){
			JSONObject json = new JSONObject();
			try {
				// transCode "1" maps to respCode "000000" and "4" to "000001"; any other value,
				// null included, maps to "000002", the same code onErr sends.
				if("1".equals(transCode)){
					json.put("respCode", "000000");
					json.put("respMsg", "支付成功");
				}else if("4".equals(transCode)){
					json.put("respCode", "000001");
					json.put("respMsg", "支付取消");
				}else{
					json.put("respCode", "000002");
					json.put("respMsg", "支付失败");
				}				
			}catch(JSONException e){
				e.printStackTrace();
			}            
			Intent intent = new Intent("zxPayResultBack");
			intent.putExtra("payResult", json.toString());
			sendBroadcast(intent);
			callback.onResult(json.toString());
			finish();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK API is released only if onCreate got as far as creating both the factory and the
		// API.
		if(api!=null && factory != null){
			factory.releaseICBCAPI(this);
		}
		
	}

}
