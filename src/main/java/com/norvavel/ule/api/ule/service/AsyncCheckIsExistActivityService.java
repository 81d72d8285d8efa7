/*
 * Asks the server whether an activity exists for a user id. The id, clmID, marketID and baseInfo
 * go into a map that getEncodeParams turns into a UTF-8 form body; the query string is empty.
 * Complete parses the reply into a CheckIsExistActivityModel and passes it to the listener's
 * Success. Invalid replies and network errors both go through Error, which retries through the
 * base class handler until the retry count runs out and then reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CheckIsExistActivityModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCheckIsExistActivityService extends BaseAsyncService {
	
	/**
	 * The constructor always overwrites the empty default. A null argument still goes out as an
	 * empty value, because getEncodeParams turns nulls into "".
	 */
	private  String userId = "";

	private static final String TAG = "AsyncCheckIsExistActivityService";
	public void setCheckIsExistActivityServiceLinstener(CheckIsExistActivityServiceLinstener l){
		serviceLinstener = l;
	}
	public AsyncCheckIsExistActivityService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String userId) {
		super("/api/user/checkIsExistActivity.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.userId = userId;
	}
	
	protected CheckIsExistActivityServiceLinstener serviceLinstener;

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceLinstener!=null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry uses one unit of _count, so the number of extra attempts equals the starting
		// count; after that the listener gets Failure.
		if(_retryAble && _count>0 ){
			_count--;
			// final lets the anonymous task cancel this same timer once it fires.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask(){
			     public void run()
			     {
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
		UleLog.debug(TAG, "Complete");
		CheckIsExistActivityModel item = null;
		try {
			// A cast failure, invalid JSON or a model constructor error is sent to Error, so a bad
			// reply can be retried like a failed request.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new CheckIsExistActivityModel(js);
		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
		
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(),"UTF-8");
	}
	
	protected Map<String,String> initPostParamsMap() {
		// HashMap gives no fixed order, so the four pairs can appear in the body in any order.
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("userId", this.userId);
		paramsMap.put("clmID",clmID);
		paramsMap.put("marketID",marketID);
		paramsMap.put("baseInfo",baseInfo);
		return paramsMap;
	}

	public interface CheckIsExistActivityServiceLinstener
	{
		public void Success(httptaskresult result ,CheckIsExistActivityModel item);
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
	}
	
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys and values become empty strings before URL encoding.
                encodedParams.append(URLEncoder.encode(entry.getKey()==null?"":entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue()==null?"":entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            
            // Drops the trailing '&' left by the loop. For {userId=7} the builder holds userId=7&
            // and userId=7 is returned; an empty map gives an empty string.
            return encodedParams.toString().equals("")?"":encodedParams.toString().substring(0, encodedParams.toString().length()-1);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name is rethrown as an unchecked exception.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

}
