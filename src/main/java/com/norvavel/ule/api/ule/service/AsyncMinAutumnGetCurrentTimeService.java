/*
 * Asks for the server's current time on a fixed path that already carries type=1, with empty post
 * and query parameters, and hands the raw response string to a registered listener. Errors go
 * through Error, which retries on the base class handler while retries remain and otherwise
 * reports Failure.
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

import java.util.Timer;
import java.util.TimerTask;

public class AsyncMinAutumnGetCurrentTimeService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnGetCurrentTimeService";
	protected onGetCurrentTimeServiceLinstener serviceLinstener;

	public AsyncMinAutumnGetCurrentTimeService(String Server, AppInfo app, UserInfo user, DeviceInfo device, 
			String clm_id,String market_id,String base_info) {
		super("/clock/datetime?type=1", Server, app, user, device,  clm_id,market_id,base_info);
	}
	
	public static interface onGetCurrentTimeServiceLinstener{		
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,String content);

		public void Failure(httptaskresult result);
	}

	/**
	 * Each retry uses up one _count and fires TASK_RETY_MSG after _delay from a one-shot Timer.
	 * With no retries left, or with retrying off, the listener gets Failure.
	 */
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		if (this._retryAble && this._count > 0) {
			this._count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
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
			}, this._delay);
		} else {
			if (this.serviceLinstener != null)
				this.serviceLinstener.Failure(result);
		}
	}

	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null)
			this.serviceLinstener.Start(result);
	}

	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * Nothing is parsed here, so the only failure caught is a Response that is not a String. A
	 * null Response passes the cast and reaches Success as null.
	 */
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");		
		String content;
		
		try {			
			content = (String) result.Response;	
		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}

		if (this.serviceLinstener != null) {			
			this.serviceLinstener.Success(result,content);
		}
	}

	@Override
	protected String initPostParams() {
		return "";
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	public void setOnGetCurrentTimeServiceLinstener(onGetCurrentTimeServiceLinstener serviceLinstener)
	{
		this.serviceLinstener = serviceLinstener;
	}
}
