/*
 * Looks up freight for several items at once. The region ids, merchant, store, platform,
 * free-shipping flag and item info from an RFindMultiItemFreightModel are posted as form fields.
 * The JSON reply is parsed with Gson into a FindMultiItemFreightModel for the listener's Success.
 * Start and Failure are forwarded to the listener too. An error or an unparsable reply goes
 * through a timer-driven retry while retries remain.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.address.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.FindMultiItemFreightModel;
import com.norvavel.ule.common.address.rdomain.RFindMultiItemFreightModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持购物车多商品运费查询
 */
public class AsyncFindMultiItemFreightService extends BaseAsyncService {

	private static final String TAG = "AsyncFindMultiItemFreightService";
	protected FindMultiItemFreightServiceLinstener serviceLinstener;

	/**
	 * Must be non-null when the body is built, because all nine posted fields are read from it.
	 */
	private RFindMultiItemFreightModel rFindMultiItemFreightModel = null;

	public AsyncFindMultiItemFreightService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info,
			RFindMultiItemFreightModel rFindMultiItemFreightModel) {
		super(ConstData.API_URL_FINDMULTIITEMFREIGHT, Server, app, user, device, clm_id,
				market_id, base_info);
		this.rFindMultiItemFreightModel = rFindMultiItemFreightModel;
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
		// With _retryAble set and _count at 1, the first error schedules one retry. A second error
		// finds _count at 0 and reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling from inside run lets this one task finish and ends the timer's
					// thread, so each retry leaves no thread behind.
					timer.cancel();
					try {
						Handler h = AsyncFindMultiItemFreightService.this.getHttpTaskHandler();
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
		FindMultiItemFreightModel item;
		try {
			String content = (String) result.Response;
			Gson gson = new Gson();
			// A Gson parse failure is caught below and passed to Error, so it can spend a retry
			// like a network error.
			item = gson.fromJson(content, FindMultiItemFreightModel.class);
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
    	// The JSON form is only logged. The body is built from the fields put below.
    	String json = gson.toJson(rFindMultiItemFreightModel);
    	UleLog.info(TAG, "p " + json);
    	// None of these nine values may be null, because URLEncoder.encode in getEncodeParams
    	// throws NullPointerException on a null value.
    	paramsMap.put("provinceId", rFindMultiItemFreightModel.provinceId);
    	paramsMap.put("cityId", rFindMultiItemFreightModel.cityId);
    	paramsMap.put("areaId", rFindMultiItemFreightModel.areaId);
    	paramsMap.put("townIdAgt", rFindMultiItemFreightModel.townIdAgt);
    	paramsMap.put("merchantId", rFindMultiItemFreightModel.merchantId);//商家编号
    	paramsMap.put("storeId", rFindMultiItemFreightModel.storeId);//店铺编号
    	paramsMap.put("thirdPlatformId", rFindMultiItemFreightModel.thirdPlatformId);//第三方平台标识
    	paramsMap.put("freeCount",rFindMultiItemFreightModel.freeCount);//是否一次包邮
    	paramsMap.put("itemInfo", rFindMultiItemFreightModel.itemInfo);//商品信息
    	return paramsMap;
    }
    
    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // HashMap iteration order is not fixed, so the server sees these nine fields in no set
            // order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // Cuts the final '&'. For example, "provinceId=1&cityId=2&" becomes
            // "provinceId=1&cityId=2". An empty map gives an empty string.
            return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

	@Override
	protected String initQueryParams() {
		// No query string is sent; all fields go in the POST body.
		return "";
	}
	
	public void setFindMultiItemFreightServiceLinstener(FindMultiItemFreightServiceLinstener l) {
		serviceLinstener = l;
	}
	
	public interface FindMultiItemFreightServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, FindMultiItemFreightModel item);

		public void Failure(httptaskresult result);
	}

}
