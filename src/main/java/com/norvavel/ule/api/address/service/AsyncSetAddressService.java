/*
 * Posts a set-address request to /api/user/setAddress.do, sending the userID and addressid of an
 * RSetAddressModel as a UTF-8 form body, and reports the outcome to a SetAddressServiceLinstener.
 * BaseAsyncService.getData builds the request from initPostParams and initQueryParams, and task
 * events come back on the service's handler as Start, Progress, Error or Complete. Complete turns
 * the response into a ResultViewModle; a parse failure goes through Error, which either schedules
 * a resend or calls Failure.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.rdomain.RSetAddressModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncSetAddressService extends BaseAsyncService{
	
	private static final String TAG = "AsyncDelAddressService";
	protected SetAddressServiceLinstener serviceLinstener;
	
	/**
	 * Must be non-null when getData runs, since initPostParamsMap reads its fields directly.
	 */
	private RSetAddressModel rSetAddressModel = null;
	
	public AsyncSetAddressService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,
			RSetAddressModel rSetAddressModel) {
		super("/api/user/setAddress.do", Server,app, user, device, clm_id, market_id, base_info);
		this.rSetAddressModel = rSetAddressModel;
	}
	
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one retry: after setRetryAble(true, 2, 1000) the first two errors
		// each resend 1000 ms later and the third calls Failure. The Timer thread posts
		// TASK_RETY_MSG so getData reruns on the handler's thread.
		if(_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		}else if(serviceLinstener != null) {
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		ResultViewModle item = null;
		try {
			// The cast, the JSON parse and the ResultViewModle constructor all throw into the
			// catch below, so an unparseable body counts as a failed request.
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new ResultViewModle(jsn);
		} catch(Exception ex) {
			ex.printStackTrace();
			// Carries the parse error text to Failure, unless a retry resends first.
			result.Message = ex.getMessage();
			Error(result);
			return;
		}
		if(serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String,String> paramsMap = new HashMap<String,String>();
		Gson gson = new Gson();
		// The whole model is serialized only for this log line; just the two fields below go into
		// the body.
		String json = gson.toJson(rSetAddressModel);
		UleLog.info(TAG, "p " + json);
		paramsMap.put("userID", rSetAddressModel.userID);
		paramsMap.put("addressid", rSetAddressModel.addressid);
		return paramsMap;
	}
	
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// Drops the trailing '&': userID 7 and addressid 3 give userID=7&addressid=3, in
			// HashMap order. A null value makes URLEncoder throw NullPointerException.
			return encodedParams.toString().equals("") == true ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setSetDefAddServiceLinstener(SetAddressServiceLinstener setDefAddServiceLinstener) {
		this.serviceLinstener = setDefAddServiceLinstener;
	}


	/**
	 * Start fires when the task starts, Success after a parsed response, Failure when an error is
	 * not retried.
	 */
	public interface SetAddressServiceLinstener {

		public void Start(httptaskresult result);
		
		public void Success(httptaskresult result,ResultViewModle item);
		
		public void Failure(httptaskresult result);
	}
}
