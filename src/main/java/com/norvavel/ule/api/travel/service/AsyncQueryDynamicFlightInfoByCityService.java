/*
 * Sends a flight-dynamics search by departure and arrival city, with paging, to
 * /trip/flightDynamicSearch.do, and reports the parsed DynamicSegment through a
 * QueryDynamicFlightInfoByCityListener. The base class drives Start, Progress, Error and Complete.
 * Complete turns the response into a DynamicSegment and sends parse failures to Error. Error
 * retries on a timer until _count runs out and then reports Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.DynamicSegment;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncQueryDynamicFlightInfoByCityService extends BaseAsyncService {

	private static final String TAG = AsyncQueryDynamicFlightInfoByCityService.class.getSimpleName();
	/**
	 * The public search fields are read when initPostParams runs, so callers may change them after
	 * construction and before the body is built.
	 */
	public String departure;
	public String arrival;
	/**
	 * Filled from the constructor's pageNo. Unlike the flight-number search, the page index here
	 * is an int.
	 */
	public int pageIndex;
	public String loginName;
	public String pageSize;
	public String query_type;

	protected QueryDynamicFlightInfoByCityListener serviceListener;

	public void setQueryFlightsServiceLinstener(
			QueryDynamicFlightInfoByCityListener p) {
		serviceListener = p;
	}

	public interface QueryDynamicFlightInfoByCityListener {
		void Start(httptaskresult result);

		void Success(httptaskresult result, DynamicSegment item);

		void Failure(httptaskresult result);
	}

	public AsyncQueryDynamicFlightInfoByCityService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String departure,
			String arrival, int pageNo, String loginname, String pageSize,
			String query_type) {
		// Shares this endpoint with the flight-number search, which sends a different set of
		// fields.
		super("/trip/flightDynamicSearch.do", Server, app, user, device, clm_id,
				market_id, base_info);
		this.departure = departure;
		this.arrival = arrival;
		this.pageIndex = pageNo;
		this.loginName = loginname;
		this.pageSize = pageSize;
		this.query_type = query_type;
	}

	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");

		if (null != serviceListener) {
			serviceListener.Start(result);
		}
	}

	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		// Each error while retries remain uses one retry. When _count reaches 0, the next error
		// goes to Failure instead.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler handler = getHttpTaskHandler();
						Message msg = handler.obtainMessage(TASK_RETY_MSG);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The finally block cancels the one-shot timer even if posting the retry
						// message throws, so its thread does not linger.
						timer.cancel();
					}
				}
			}, _delay);
		} else {

			if (null != serviceListener) {
				serviceListener.Failure(result);
			}
		}

	}

	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");

		DynamicSegment item;
		try {
			// Any failure in the cast, the JSON parse or the DynamicSegment constructor is caught.
			// It is reported through Error with the exception text, so it may be retried.
			String str = (String) result.Response;
			JSONObject values = new JSONObject(str);

			item = new DynamicSegment(values);
		} catch (Exception e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}

		// Without a listener the parsed segment is dropped, after the debug log.
		if (null != serviceListener) {
			serviceListener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder params = new StringBuilder();
		// pageIndex is an int and is sent as its decimal text. The other fields are strings
		// appended as given (baseInfo URL-encoded), with null becoming "null". clmID, marketID and
		// baseInfo are the inherited fields.
		params.append("departure=").append(departure).append("&");
		params.append("arrival=").append(arrival).append("&");
		params.append("pageIndex=").append(pageIndex).append("&");
		params.append("loginName=").append(loginName).append("&");
		params.append("clmID=").append(clmID).append("&");
		params.append("marketID=").append(marketID).append("&");
		params.append("pageSize=").append(pageSize).append("&");
		params.append("query_type=").append(query_type).append("&");
		// baseInfo comes last, with no trailing &, so the body does not end in an empty pair.
		params.append("baseInfo=").append(encodeFormValue(baseInfo));
		return params.toString();
	}

	@Override
	protected String initQueryParams() {
		// The query string is empty; all fields go in the body above.
		return "";
	}
}
