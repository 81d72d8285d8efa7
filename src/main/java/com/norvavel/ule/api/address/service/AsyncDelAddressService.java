/*
 * Sends a delete-address request with the user id and address id taken from an RDelAddressModel,
 * and reports the result through a DelAddressServiceLinstener. getEncodeParams turns a map of
 * those two fields into the form body. The reply is parsed with org.json into an AddressViewModle
 * that is handed to Success. Errors, including a reply that fails to parse, go through the same
 * timer-based retry as the other address services before Failure is reported.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.address.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.rdomain.RDelAddressModel;
import com.norvavel.ule.common.base.domain.AddressViewModle;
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

public class AsyncDelAddressService extends BaseAsyncService {

	private static final String TAG = "AsyncDelAddressService";
	protected DelAddressServiceLinstener serviceLinstener;

	/**
	 * Must be non-null by the time the body is built, because initPostParamsMap reads its fields
	 * directly.
	 */
	private RDelAddressModel rDelAddressModel = null;

	public AsyncDelAddressService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, RDelAddressModel rDelAddressModel) {
		super(ConstData.API_URL_DELADDRESS, Server, app, user, device, clm_id,
				market_id, base_info);
		this.rDelAddressModel = rDelAddressModel;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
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
		// Each error, while _retryAble is set and _count is above zero, spends one retry. After
		// _delay ms, a Timer posts TASK_RETY_MSG to the task handler and then stops itself.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						Handler h = AsyncDelAddressService.this.getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, _delay);
		} else {
			if (serviceLinstener != null) {
				serviceLinstener.Failure(result);
			}
		}

	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		AddressViewModle item;
		try {
			String content = (String) result.Response;
			// A reply that is not a JSON object makes this constructor throw, and the catch sends
			// it to Error like a network failure.
			JSONObject jsn = new JSONObject(content);
			item = new AddressViewModle(jsn);
		} catch (Exception e) {
			// ParseError
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap() {
    	Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson(); 
    	// The JSON form is only logged. The body carries just the two fields put below.
    	String json = gson.toJson(rDelAddressModel);
    	UleLog.info(TAG, "p " + json);
    	// Both values must be non-null. URLEncoder.encode throws NullPointerException on null, and
    	// getEncodeParams catches only the encoding exception.
    	paramsMap.put("userID", rDelAddressModel.userID);
    	paramsMap.put("addressid", rDelAddressModel.addressid);
    	return paramsMap;
    }
    
    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // HashMap keeps no fixed order, so the key order in the body may vary. Each key and
            // value is URL-encoded in the given charset, and each pair is followed by '&'.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // Drops the trailing '&'. For example, "userID=12&addressid=34&" becomes
            // "userID=12&addressid=34", with the key order possibly swapped. An empty map yields
            // an empty string.
            return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            // Reached only when the charset name is not supported.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

	@Override
	protected String initQueryParams() {
		// No query string is sent; both fields go in the POST body.
		return "";
	}
	
	public void setDelAddressServiceLinstener(DelAddressServiceLinstener delAddServiceLinstener) {
		serviceLinstener = delAddServiceLinstener;
	}
	
	public interface DelAddressServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, ResultViewModle resultModel);

		public void Failure(httptaskresult result);
	}

}
