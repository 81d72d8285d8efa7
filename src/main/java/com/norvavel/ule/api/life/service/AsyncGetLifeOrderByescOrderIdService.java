/*
 * Fetches one life-cost order. The post body carries userID and escOrderId to the getPayLifeList
 * path, the base class runs the request, and Complete parses the response into a
 * LifeOrdersViewModle for the listener. Errors, including responses that cannot be parsed, retry
 * through the base Handler while retries remain and then reach the listener's Failure.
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
import com.norvavel.ule.common.life.domain.LifeOrdersViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetLifeOrderByescOrderIdService extends BaseAsyncService
{
	public interface GetLifeOrderServiceLinstener{
		void Success(httptaskresult result, LifeOrdersViewModle item);
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
	}
	
	public String escOrderId;
	
	protected GetLifeOrderServiceLinstener serviceLinstener;

	public void setGetLifeOrderServiceLinstener(GetLifeOrderServiceLinstener l){
		serviceLinstener = l;
	}
	
	public String userID;
	
	public AsyncGetLifeOrderByescOrderIdService(String Server,
			AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
			String market_id, String base_info, String escOrderId) {
		super("/api/lifecost/getPayLifeList.do", Server, app, user, device, clm_id,
				market_id, base_info);
		
		// user must be non-null here, or construction throws NullPointerException before getData's
		// own checks run. The ID is copied once, so a later change to user.userID does not reach
		// the request.
		userID = user.userID;
		
		this.escOrderId = escOrderId;
		
	}

	@Override
	public void Error(httptaskresult result) {

		UleLog.debug(TAG, "Error");

		// The Timer thread only posts TASK_RETY_MSG, so getData itself runs on the Handler's
		// thread. For example, with _count 1 the first error schedules a retry and the next error
		// calls Failure.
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
						// Cancelling ends the Timer's thread after its single run.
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
		LifeOrdersViewModle item;
		try {
			String content = (String) result.Response;
			
			UleLog.debug(TAG, "content" +content);
			JSONObject jsn = new JSONObject(content);
			item = new LifeOrdersViewModle(jsn);

		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors are passed to Error so they use the same retry budget as network
			// failures.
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
		// Values are not encoded: userID "42" and escOrderId "A1" give "userID=42&escOrderId=A1",
		// and a null value becomes "null".
		StringBuilder sb =new StringBuilder();
		sb.append("userID=");
		sb.append(this.userID);
		sb.append("&escOrderId=");
		sb.append(this.escOrderId);
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	private static final String TAG = "AsyncGetLifeOrderByescOrderIdService";
}
