/*
 * Requests overdue bills for one payment item. The constructor stores the bill query fields, and
 * initPostParams posts them with the base class's clmID, marketID and baseInfo to the
 * getOverDueBill path. Complete parses the reply into an OverDueBillViewModle for the listener,
 * and Start and Failure go to the same listener. Errors retry through the base Handler while the
 * budget set by setRetryAble lasts.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.OverDueBillViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetOverDueBillService extends BaseAsyncService{

	public interface GetOverDueBillServiceListener{
		void Success(httptaskresult result, OverDueBillViewModle item);
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
	}
	
	public String tranCode;

	public String merchId;

	/**
	 * 缴费类型
	 */
	public String busiId;

	public String monthNum;

	public String lifeArea;

	public String subType;

	protected GetOverDueBillServiceListener serviceLinstener;

	public void setGetOverDueBillServiceListener(GetOverDueBillServiceListener l){
		serviceLinstener = l;
	}
	
	/**
	 * Arguments are stored unchecked and read only when getData builds the body. Changing the
	 * public fields after construction therefore still changes the next request or retry.
	 */
	public AsyncGetOverDueBillService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, String tran_code, String merch_id, String busi_id, String monthNum, String lifeArea, String subType) {
		super("/api/lifecost/getOverDueBill.do", Server, app, user, device, clm_id,
				market_id, base_info);
		
		tranCode = tran_code;
		merchId = merch_id;
		busiId = busi_id;
		this.monthNum	= monthNum;
		this.lifeArea = lifeArea;
		this.subType = subType;
	}

	@Override
	public void Error(httptaskresult result) {

		UleLog.debug(TAG, "Error");

		// Each failure with retries left uses up one from _count and posts TASK_RETY_MSG after
		// _delay milliseconds. With retries off or _count at zero the listener gets Failure, and
		// with no listener the failure is dropped.
		if(_retryAble && _count > 0){
			_count--;
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						Handler hd = getHttpTaskHandler();
						Message msg = hd.obtainMessage(TASK_RETY_MSG);
						hd.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cancelling in finally ends the Timer thread even when posting the
						// message throws.
						t.cancel();
					}
				}
			},_delay);
		} else {
			if (serviceLinstener!= null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Start(httptaskresult result) {

		UleLog.debug(TAG, "Start");

		if (serviceLinstener!= null) {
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

		OverDueBillViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject jsn = new JSONObject(content);
			item = new OverDueBillViewModle(jsn);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text replaces the result message so Failure reports why parsing
			// failed. The parse error then takes the same retry path as a network error.
			result.Message = e.getMessage();
			// 按照错误的逻辑处理
			Error(result);
			return;
		}

		// 回调函数，返回成功
		if (serviceLinstener!= null) {
			serviceLinstener.Success(result, item);
		}
	}

	@Override
	protected String initPostParams() {
		// 封装包体
		StringBuilder sb = new StringBuilder();
		// Fields are joined in this order with &, and only baseInfo is URL-encoded. A null field is
		// sent as the text "null", so every other value must be free of & and =.
		sb.append("tranCode=");
		sb.append(tranCode);
		sb.append("&merchId=");
		sb.append(merchId);
		sb.append("&busiId=");
		sb.append(busiId);
		sb.append("&clmID=");
		sb.append(clmID);
		sb.append("&marketID=");
		sb.append(marketID);
		sb.append("&monthNum=");
		sb.append(monthNum);
		sb.append("&baseInfo=");
		sb.append(encodeFormValue(baseInfo));
		sb.append("&lifeArea=");
		sb.append(lifeArea);
		sb.append("&subType=");
		sb.append(subType);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	private static final String TAG = "AsyncGetOverDueBillService";
}
