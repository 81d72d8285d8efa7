/*
 * Asks /api/mobile/getAddressByIp.do for the address of one IP, sent as the single form field ip,
 * and hands the parsed GetAddressByIpModel to a GetAddressByIpServiceLinstener.
 * BaseAsyncService.getData sends the request and routes task events back to Start, Progress, Error
 * and Complete on the service's handler; Error resends after the configured delay while retries
 * remain and otherwise calls Failure.
 */
package com.norvavel.ule.api.base.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.GetAddressByIpModel;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetAddressByIpService extends BaseAsyncService {

	private static final String TAG = "AsyncGetAddressByIpService";
	/**
	 * Sent as given; a null ip makes URLEncoder throw NullPointerException when the body is built.
	 */
	private String ip = "";
	protected GetAddressByIpServiceLinstener serviceLinstener;

	public AsyncGetAddressByIpService(String Server, AppInfo app,UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String ip) {
		super("/api/mobile/getAddressByIp.do" , Server,app,user, device, clm_id, market_id, base_info);
		this.ip = ip;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each failure spends one retry and schedules a one-shot Timer for _delay ms; the timer
		// posts TASK_RETY_MSG so getData reruns on the handler's thread, not the Timer's.
		if (_retryAble && _count > 0) {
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
		} else if (serviceLinstener != null) {
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		GetAddressByIpModel item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new GetAddressByIpModel(js);
		} catch (Exception ex) {
			ex.printStackTrace();
			// result.Message is not overwritten here, so Failure sees whatever the task put there,
			// not the parse error.
			Error(result);
			return;
		}
		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ip", ip);
		return paramsMap;
	}

	protected String getEncodeParams(Map<String, String> params,String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().equals("") == true ? "" : encodedParams
					.toString().substring(0, encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding,
					uee);
		}
	}

	@Override
	protected String initQueryParams() {
		// No query string; the IP travels only in the POST body.
		return "";
	}

	/**
	 * Replaces any earlier listener; with null the response is still parsed but no callback runs.
	 */
	public void setOnGetAddressByIpServiceLinstener(
			GetAddressByIpServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	public interface GetAddressByIpServiceLinstener {

		public void Start(httptaskresult result);

		public void Success(httptaskresult result, GetAddressByIpModel item);

		public void Failure(httptaskresult result);
	}
}
