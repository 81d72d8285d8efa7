/*
 * Posts a user's ID-card photo URLs, ID number, name and address id to the identity-check endpoint
 * and reports the outcome through a CheckIdentityServiceLinstener. Complete parses the JSON reply
 * with Gson into an IdentityModel. Error either schedules a retry or reports Failure. Any callback
 * that arrives while no listener is set is dropped.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.address.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.IdentityModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

public class AsyncCheckIdentityService  extends BaseAsyncService {
	/**
	 * These fields are public, so they can be changed after construction. initPostParams reads
	 * them each time the body is built.
	 */
	public String userID = "";
	public String frontPicUrl = "";
	public String afterPicUrl = "";
	public String usrNum = "";
	public String addressId = "";
	public String usrName = "";
	
	private static final String TAG = AsyncCheckIdentityService.class.getSimpleName();
	protected CheckIdentityServiceLinstener serviceLinstener;
	
	/**
	 * 校验身份证和真实住址接口
	 * 
	 * @param Server 服务器地址
	 * @param app 客户端软件信息
	 * @param user 用户信息
	 * @param device 设备信息
	 * @param clm_id 渠道编码
	 * @param market_id 应用商店ID
	 * @param base_info 基础服务信息
	 * @param userID 用户id
	 * @param frontPicUrl 正面照片地址
	 * @param afterPicUrl 反面照片地址
	 * @param usrNum 身份证号码
	 * @param usrName 用户名字
	 * @param addressId 地址Id
	 */
	public AsyncCheckIdentityService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info,
			String userID,String frontPicUrl, String afterPicUrl,String usrNum,String usrName,String addressId) {
		super(ConstData.API_URL_CHECKIDENTITY,Server, app, user, device, clm_id,
				market_id, base_info);
		this.userID = userID;
		this.frontPicUrl = frontPicUrl;
		this.afterPicUrl = afterPicUrl;
		this.usrNum = usrNum;
		this.addressId = addressId;
		this.usrName = usrName;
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
		// Retries while _retryAble is set and _count is above zero. With _count at 2, for example,
		// the first two errors each schedule a retry and the third reports Failure.
		if (_retryAble && _count > 0) {
			_count--;
			// A one-shot Timer waits _delay milliseconds, cancels itself so its thread ends, and
			// posts TASK_RETY_MSG to the task's handler. If posting throws, the exception is only
			// printed and no Failure is sent.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						Handler h = AsyncCheckIdentityService.this
								.getHttpTaskHandler();
						Message msg = h
								.obtainMessage(TASK_RETY_MSG);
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
		IdentityModel item;
		try {
			// A failed cast or Gson parse is treated like a network error, so a malformed reply
			// can use up a retry before Failure is reported.
			String content = (String) result.Response;
			Gson gson = new Gson();
			item = gson.fromJson(content, IdentityModel.class);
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
		// Fields go out in this fixed order, joined with '&', with values URL-encoded as UTF-8; a
		// null field is sent as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("userID=").append(encodeFormValue(userID));
		sb.append("&frontPicUrl=").append(encodeFormValue(frontPicUrl));
		sb.append("&afterPicUrl=").append(encodeFormValue(afterPicUrl));
		sb.append("&usrNum=").append(encodeFormValue(usrNum));
		sb.append("&usrName=").append(encodeFormValue(usrName));
		sb.append("&addressId=").append(encodeFormValue(addressId));
		return  sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// No query string is sent; every field travels in the POST body.
		return "";
	}
	public void setCheckIdentityServiceLinstener(CheckIdentityServiceLinstener l) {
		serviceLinstener = l;
	}
	
	public interface CheckIdentityServiceLinstener{
		
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,IdentityModel item);

		public void Failure(httptaskresult result);
	}

}
