/*
 * Requests order-confirmation data for a set of items and passes it to a listener as an
 * OrderConfirmInfo. The base class runs the request and calls Start, Progress, Error and Complete,
 * which this class turns into listener events. The form body is built as a fixed-order string.
 * Neither constructor sets isHttps. A reply that cannot be parsed goes through Error. Error
 * retries after a delay while retries remain, and otherwise reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.OrderConfirmInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncShoppingOrderConfirmInfoService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingOrderConfirmInfoService";
	private String itemInfo;// 商品信息
	private String _userId;
	private String businessType;// 业务类型
	/**
	 * Stays "0" when the constructor without an isDailySale argument is used, so the field is
	 * still sent in the body.
	 */
	private String isDailySale = "0";// 区分普通商品和甩卖商品

	/**
	 * 请求回调监听
	 */
	protected OrderConfirmInfoServiceLinstener serviceLinstener;

	public AsyncShoppingOrderConfirmInfoService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String itemInfo,
			String businessType) {
		super(ConstData.API_URL_orderConfirmInfo, Server, app, user, device,
				clm_id, market_id, base_info);
		this.itemInfo = itemInfo;
		// The user id sent in the body comes from the UserInfo passed in, so user must not be null
		// here.
		this._userId = user.userID;
		this.businessType = businessType;
	}

	/**
	 * isDailySale comes before businessType and both are Strings, so swapping the two arguments
	 * still compiles but sends the values under the wrong names.
	 */
	public AsyncShoppingOrderConfirmInfoService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String itemInfo,
			String isDailySale, String businessType) {
		super(ConstData.API_URL_orderConfirmInfo, Server, app, user, device,
				clm_id, market_id, base_info);
		this.itemInfo = itemInfo;
		this._userId = user.userID;
		this.isDailySale = isDailySale;
		this.businessType = businessType;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry happens only while the inherited flag allows it and _count is above zero. Each
		// scheduled retry lowers _count by one, so the number of retries is limited by its
		// starting value.
		if (_retryAble && (_count > 0)) {
			_count--;
			final Timer timer = new Timer();
			// 延时后通知任务重试
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						// The retry is requested by posting TASK_RETY_MSG to the base task handler
						// after _delay milliseconds on the timer's own thread.
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cancelling here stops the single-use timer thread. If the handler call
						// throws, the error is only printed and the listener hears nothing for
						// this failure.
						timer.cancel();
					}
				}
			}, _delay);
		} else if (null != serviceLinstener) {
			serviceLinstener.Failure(result);
		}
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (null != serviceLinstener) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		OrderConfirmInfo item = null;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new OrderConfirmInfo(js);
		} catch (Exception e) {
			e.printStackTrace();
			// A response that is not valid JSON, or that OrderConfirmInfo rejects, counts as an
			// error. It uses up a retry or reports Failure, and Success is skipped.
			Error(result);
			return;
		}
		if (null != serviceLinstener) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// The body is built by hand in this fixed order. Values are URL-encoded as UTF-8, and a
		// null field becomes the text "null".
		StringBuilder sb = new StringBuilder();
		// Each separator is written before the field it starts, so the body has no trailing '&'.
		// The seven fields always appear in this order.
		sb.append("userID=").append(encodeFormValue(_userId)).append("&itemInfo=")
				.append(encodeFormValue(itemInfo)).append("&isDailySale=").append(encodeFormValue(isDailySale))
				.append("&businessType=").append(encodeFormValue(businessType))
				.append("&clmID=").append(encodeFormValue(clmID)).append("&marketID=")
				.append(encodeFormValue(marketID)).append("&baseInfo=").append(encodeFormValue(baseInfo));
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// The query string is empty; all fields are sent in the body.
		return "";
	}

	/**
	 * 设置请求回调监听
	 */
	public void setOnOrderConfirmInfoServiceLinstener(
			OrderConfirmInfoServiceLinstener serviceLinstener) {
		this.serviceLinstener = serviceLinstener;
	}

	/**
	 * 请求回调接口
	 */
	public interface OrderConfirmInfoServiceLinstener {
		public void Start(httptaskresult httptaskresult);

		public void Failure(httptaskresult httptaskresult);

		public void Success(httptaskresult httptaskresult,
				OrderConfirmInfo getHomePageNews);
	}

}
