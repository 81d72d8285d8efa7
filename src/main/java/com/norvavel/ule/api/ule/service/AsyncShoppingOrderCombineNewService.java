/*
 * Sends the combine-order POST for one cart order and reports the outcome through a listener. The
 * base class runs the request and calls Start, Progress, Error and Complete. This class builds the
 * URL-encoded form body and turns those calls into listener events. Complete parses the reply into
 * an OrderCombineNew and passes it to Success. A reply that cannot be parsed goes through the same
 * Error path as a transport failure. Error either schedules a delayed retry through the base task
 * handler while retries remain, or reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.OrderCombineNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingOrderCombineNewService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingOrderCombineNewService";
	private String escOrderId = "";// 超市购物车订单号
	private String userID = "";// 用户ID
	/**
	 * Stays empty when the shorter constructor is used, so the body then carries presellType with
	 * an empty value.
	 */
	private String presellType = "";// 预售类型

	/**
	 * 请求回调监听
	 */
	protected PlCreateCombineOrderServiceLinstener serviceLinstener;

	/**
	 * 
	 * @param Server
	 *            请求Server
	 * @param app
	 *            客户端信息
	 * @param user
	 *            提交用户信息
	 * @param device
	 *            设备信息
	 * @param userID
	 *            用户ID
	 * @param escOrderId
	 *            超市购物车订单号
	 */
	public AsyncShoppingOrderCombineNewService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userID, String escOrderId) {
		super("/api/order/plCreateCombineOrder.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;
		// Both constructors set this inherited flag, so the two variants differ only in
		// presellType.
		isHttps = true;
	}

	public AsyncShoppingOrderCombineNewService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String userID, String escOrderId,
			String preSellType) {
		super("/api/order/plCreateCombineOrder.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.userID = userID;
		this.escOrderId = escOrderId;
		this.presellType = preSellType;
		isHttps = true;
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		// Every listener call is guarded, so the service can run with no listener set and its
		// results are then only logged.
		if (null != serviceLinstener) {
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
		// Retries only while the inherited retry flag is on and the counter is positive. Each
		// retry uses up one count, so with _count 2 the third failure goes to Failure.
		if (_retryAble && (_count > 0)) {
			_count--;
			// Each retry gets its own Timer, and so its own background thread. That thread waits
			// _delay milliseconds before running the task once.
			final Timer timer = new Timer();
			// 延时后通知任务重试
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						// The retry is signalled as a message to the base task handler, so the
						// base class handles it on the handler's thread, not on this timer thread.
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cancelling in finally ends the timer thread after its one task, whether
						// or not the message was sent. If getting or using the handler throws, the
						// exception is only printed and no listener call is made for this failure.
						timer.cancel();
					}
				}
			}, _delay);
		} else if (null != serviceLinstener) {
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		OrderCombineNew item = null;
		try {
			// The response is assumed to be a String. A null or non-JSON body throws here and
			// lands in the catch.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new OrderCombineNew(js);
		} catch (Exception e) {
			e.printStackTrace();
			// A malformed reply is passed to Error, so it uses up a retry or ends in Failure. The
			// return keeps Success from being called with a null item.
			Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// UTF-8 is always supported by Java, so the RuntimeException in getEncodeParams is not
		// reached from here.
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}

	protected Map<String, String> initPostParamsMap() {
		// A HashMap gives no fixed order, so the order of the fields in the body can vary.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("escOrderId", escOrderId);
		paramsMap.put("presellType", presellType);
		paramsMap.put("clmID", clmID);
		paramsMap.put("marketID", marketID);
		paramsMap.put("baseInfo", baseInfo);
		return paramsMap;
	}

	/**
	 * Builds key=value pairs joined by '&', with each key and value URL-encoded. A null key or
	 * value becomes an empty string, so {presellType=null} gives "presellType=". A value "A B" is
	 * encoded as "A+B".
	 */
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder
						.encode(entry.getKey() == null ? "" : entry.getKey(),
								paramsEncoding));
				encodedParams.append('=');
				encodedParams
						.append(URLEncoder.encode(entry.getValue() == null ? ""
								: entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// Each pair is followed by '&', and the last one is cut off. For example,
			// "userID=7&escOrderId=9&" becomes "userID=7&escOrderId=9". An empty map gives "".
			return encodedParams.toString().equals("") ? "" : encodedParams
					.toString().substring(0,
							encodedParams.toString().length() - 1);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		// The URL gets no query string; every field travels in the POST body.
		return "";
	}

	/**
	 * 设置请求回调监听
	 */
	public void setOnPlCreateCombineOrderServiceLinstener(
			PlCreateCombineOrderServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	/**
	 * 请求回调接口
	 */
	public interface PlCreateCombineOrderServiceLinstener {
		public void Start(httptaskresult httptaskresult);

		public void Failure(httptaskresult httptaskresult);

		public void Success(httptaskresult httptaskresult,
				OrderCombineNew getHomePageNews);
	}

}
