/*
 * Requests a verification code for binding a bank card. A BindBanckCardInfo holds the card
 * holder's details, and initPostParams sends them with clmID, marketID and baseInfo to the
 * getCodeForBindBankCard path. Complete parses the reply into a ResultViewModle for the listener.
 * Errors and replies that cannot be parsed retry through the base Handler while retries remain,
 * then go to Failure.
 */
package com.norvavel.ule.api.life.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncUleBindBankCodeService extends BaseAsyncService{

	/**
	 * Plain holder of the request values; every field is public and is read only when the post
	 * body is built.
	 */
	public static class BindBanckCardInfo {
		public String userID;
		public String userName;
		public String userMobile;
		public String certType;
		public String certNo;
		public String cardNo;
		public String needPay;
		public String amount;
		public String orderId;
		
		public BindBanckCardInfo(
				String user_id, 
				String user_name, 
				String user_mobile, 
				String cert_type,
				String cert_no, 
				String card_no, 
				boolean need_pay, 
				String amount, 
				String order_id){
			
			userID = user_id;
			userName = user_name;
			userMobile = user_mobile;
			certType = cert_type;
			certNo = cert_no;
			cardNo = card_no;
			// The boolean becomes "Y" or "N" here because the request sends needPay as text.
			if (need_pay) {
				needPay = "Y";
			} else {
				needPay = "N";
			}
			this.amount = amount;
			this.orderId = order_id;
		}
	}

	public interface BindBankCodeServiceLinstener{
		void Success(httptaskresult result, ResultViewModle item);
		void Start(httptaskresult result);
		void Failure(httptaskresult result);
	}

	private BindBanckCardInfo _bindBanckCardInfo; 

	protected BindBankCodeServiceLinstener serviceLinstener;


	public void setBindBankCodeServiceLinstener(BindBankCodeServiceLinstener l){
		serviceLinstener = l;
	}

	public AsyncUleBindBankCodeService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id,
			String base_info, BindBanckCardInfo info) {
		super("/api/payment/getCodeForBindBankCard.do", Server, app, user, device, clm_id,
				market_id, base_info);

		// info is kept by reference and read on each getData, so it must not be null by then, or
		// body building throws NullPointerException out of getData. Changes to its fields also
		// affect later retries.
		_bindBanckCardInfo = info;
	}

	@Override
	public void Start(httptaskresult result) {
		if (serviceLinstener!= null) {
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Error(httptaskresult result) {

		// Same retry rule as setRetryAble sets up: decrement _count, wait _delay milliseconds,
		// then post TASK_RETY_MSG so getData runs again on the Handler's thread.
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
					}
					// This runs after the catch, so the Timer thread stops whether or not posting
					// succeeded.
					t.cancel();
				}
			},_delay);
		} else {
			if (serviceLinstener!= null) {
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {

		ResultViewModle item;
		try {
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ResultViewModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures go to Error so they count against the same retry budget and end in
			// Failure when it is spent.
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
	protected String initPostParams()
	{
		StringBuilder sb = new StringBuilder();
		// Values are appended in this fixed order; the user-entered card values and baseInfo are
		// URL encoded.
		// A null field is sent as "null". For example, needPay false and amount 10 give
		// "...&needPay=N&amount=10&...".
		sb.append("userID=");
		sb.append(_bindBanckCardInfo.userID);
		sb.append("&userName=");
		sb.append(encodeFormValue(_bindBanckCardInfo.userName));
		sb.append("&userMobile=");
		sb.append(encodeFormValue(_bindBanckCardInfo.userMobile));
		sb.append("&certType=");
		sb.append(_bindBanckCardInfo.certType);
		sb.append("&certNo=");
		sb.append(encodeFormValue(_bindBanckCardInfo.certNo));
		sb.append("&cardNo=");
		sb.append(encodeFormValue(_bindBanckCardInfo.cardNo));
		sb.append("&needPay=");
		sb.append(_bindBanckCardInfo.needPay);
		sb.append("&amount=");
		sb.append(_bindBanckCardInfo.amount);
		sb.append("&orderId=");
		sb.append(_bindBanckCardInfo.orderId);
		sb.append("&clmID=");
		sb.append(clmID);
		sb.append("&marketID=");
		sb.append(marketID);
		sb.append("&baseInfo=");
		sb.append(encodeFormValue(baseInfo));
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams()
	{
		return "";
	}
}
