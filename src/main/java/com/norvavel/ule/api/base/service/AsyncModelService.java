package com.norvavel.ule.api.base.service;

import android.os.Handler;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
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
 * The common run of a service that posts a form and hands one parsed model to its listener: Start,
 * then Success with the model, or Failure once the retries set by setRetryAble are spent (a reply
 * that does not parse counts as an error). Each service's nested listener extends
 * {@link Listener} with its model.
 */
public abstract class AsyncModelService<M> extends BaseAsyncService {

	public interface Listener<M> {
		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, M item);
	}

	protected Listener<M> serviceListener;

	public AsyncModelService(String Url, String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info) {
		super(Url, Server, app, user, device, clm_id, market_id, base_info);
	}

	/** The reply body as the model. */
	protected abstract M parse(String content) throws Exception;

	/** The form fields; the channel fields clmID, marketID and baseInfo are added to them. */
	protected abstract Map<String, String> initPostParamsMap();

	@Override
	protected String initPostParams() {
		Map<String, String> map = initPostParamsMap();
		map.put("clmID", clmID);
		map.put("marketID", marketID);
		map.put("baseInfo", baseInfo);
		return getEncodeParams(map, "UTF-8");
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	/** Field names and values, in pairs. */
	protected static Map<String, String> fields(String... namesAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			map.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return map;
	}

	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), paramsEncoding)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), paramsEncoding));
			}
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
		return sb.toString();
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(getClass().getSimpleName(), "Start");
		if (serviceListener != null) {
			serviceListener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(getClass().getSimpleName(), "Error " + result.Message);
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					Handler h = getHttpTaskHandler();
					h.sendMessage(h.obtainMessage(TASK_RETY_MSG));
				}
			}, _delay);
		} else if (serviceListener != null) {
			serviceListener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		M item;
		try {
			item = parse((String) result.Response);
		} catch (Exception e) {
			UleLog.excaption(e);
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if (serviceListener != null) {
			serviceListener.Success(result, item);
		}
	}
}
