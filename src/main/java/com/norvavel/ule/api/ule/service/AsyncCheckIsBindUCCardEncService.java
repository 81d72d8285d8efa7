/*
 * Asks over HTTPS whether a bank card is bound, and sends the request encrypted. initPostParamsMap
 * serializes the RCheckBindUCCardEnc with Gson, encrypts that JSON with aesKey and iv into the p
 * field, and adds the user token, clmID, marketID and baseInfo. getEncodeParams then URL-encodes
 * the map as a UTF-8 form body. Complete parses the reply into a CheckBindCardItem for the
 * listener's Success. Parse failures and network errors both go to Error, which retries through
 * the base class handler or reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.CheckBindCardItem;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RCheckBindUCCardEnc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCheckIsBindUCCardEncService extends BaseAsyncService{

	private static final String TAG = "AsyncShoppingBindUleCardEncService";
	public void setBindUleCardEncServiceLinstener(BindUleCardEncServiceLinstener l){
		serviceLinstener = l;
	}
	protected BindUleCardEncServiceLinstener serviceLinstener;
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private RCheckBindUCCardEnc rBindUleCardEnc;
	public AsyncCheckIsBindUCCardEncService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String aesKey ,byte[] iv,String user_token,RCheckBindUCCardEnc rBindUleCardEnc) {
		super("/api/payment/plIsBindPSBC.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rBindUleCardEnc = rBindUleCardEnc;
		// Set in the constructor, before any request starts, so every attempt, retries included,
		// sees it.
		this.isHttps=true;
	}
	
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,
				"Start");
		if(serviceLinstener!=null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,
				"Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,
				"Error");
		// Each retry takes one unit of _count and waits _delay on a one-shot Timer. Once retries
		// are off or used up, the listener gets Failure.
		if(_retryAble && _count>0 ){
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask(){
			     public void run()
			     {
			    		// Ends the timer's thread after the single scheduled run.
			    		timer.cancel();
			    		try {
			        	Handler h = getHttpTaskHandler();
			        	android.os.Message msg = h.obtainMessage(TASK_RETY_MSG);
			        	h.sendMessage(msg);
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
			     }
			    }, this._delay);
		}else{
			if(serviceLinstener!=null){ 
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,
				"Complete");
		CheckBindCardItem item = null;
		try{
			// A reply that is not a String or not valid JSON goes to Error and may be retried.
			String content = (String)result.Response;
			JSONObject js =new JSONObject(content) ;
			item = new CheckBindCardItem(js);
		}catch(Exception e){
			UleLog.excaption(e);
			Error(result);
			return;
		}
		if(serviceLinstener!=null){
			serviceLinstener.Success(result,item);
		}
	}

	@Override
	protected String initPostParams() {
		// The body comes from initPostParamsMap, encoded as UTF-8 form data.
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	protected Map<String,String> initPostParamsMap() {
		// HashMap keeps no fixed order, so the pairs can appear in the body in any order.
		Map<String,String> paramsMap = new HashMap<String,String>();
		Gson gson = new Gson();
		// The request object is turned into JSON with Gson before encryption with aesKey and iv.
		String json = gson.toJson(this.rBindUleCardEnc);
		// the request body is sent AES-encrypted in the "p" parameter
		String p = AES256CbcEncry.encode(this.aesKey,this.iv, json);
		// Any '+', '/' or '=' in the encrypted text is escaped when getEncodeParams encodes the
		// map.
		paramsMap.put("p", p);
		paramsMap.put("user_token", this.user_token);
		paramsMap.put("clmID", this.clmID);
		paramsMap.put("marketID", this.marketID);
		paramsMap.put("baseInfo", this.baseInfo);
		return paramsMap;
		

	}

	public interface BindUleCardEncServiceLinstener{
		public void Success(httptaskresult result ,CheckBindCardItem item);
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
	}
	
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys and values become empty strings before encoding, so a null user_token
                // is sent as user_token= with no value.
                encodedParams.append(URLEncoder.encode(entry.getKey()==null?"":entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue()==null?"":entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            
            // Every pair ends with '&', so the last character is cut. For one pair a=1 the builder
            // holds a=1& and a=1 is returned; an empty map returns an empty string.
            return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0, encodedParams.toString().length()-1);
        } catch (UnsupportedEncodingException uee) {
            // Only an encoding name the platform does not know reaches here. It is rethrown
            // unchecked, so callers need not declare it.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
	}
	
}
