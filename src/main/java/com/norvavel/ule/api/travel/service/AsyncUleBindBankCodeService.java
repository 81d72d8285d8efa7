/*
 * Requests a code for binding a bank card: the constructor stores a BindBanckCardInfo,
 * initPostParams turns it into a form body, and the inherited async machinery then calls Start,
 * Complete or Error. Complete parses the reply text as JSON into a ResultViewModle and passes it
 * to the listener's Success. A parse failure is routed to Error with the exception message. Error
 * either schedules a retry on the base class handler or reports Failure. Set the listener before
 * the request runs, because each callback skips a null listener.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;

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
	public void setBindBankCodeServiceLinstener(BindBankCodeServiceLinstener l){
		serviceLinstener = l;
	}
	/**
	 * Card data from the constructor. initPostParams reads every field of it, so a null object
	 * here throws when the body is built.
	 */
	private BindBanckCardInfo _bindBanckCardInfo;
	public AsyncUleBindBankCodeService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,BindBanckCardInfo info) {
		// Fixed endpoint path; the other arguments go straight to the base class.
		super("/api/payment/getCodeForBindBankCard.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this._bindBanckCardInfo =info;
	
	}
	protected BindBankCodeServiceLinstener serviceLinstener;
	
	@Override
	public void Start(httptaskresult result) {
		if(serviceLinstener!=null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Error(httptaskresult result) {
		// Retries while the base class allows it and attempts remain. Each retry uses one unit of
		// _count, so with _count at 2 the third error reaches Failure.
		if(_retryAble && _count>0 ){
			_count--;
			// A new one-shot Timer for each retry waits _delay before it wakes the task handler.
			Timer timer = new Timer();
			timer.schedule(new TimerTask(){
			     public void run()
			     {
			    		// Cancelling inside run ends the timer's thread once this single task has
			    		// fired.
			    		timer.cancel();
			    		try {
			        	Handler h = getHttpTaskHandler();
			        	// TASK_RETY_MSG is posted to the base class handler, so the retry runs on
			        	// that handler's thread and not on the timer thread.
			        	android.os.Message msg = h.obtainMessage(TASK_RETY_MSG);
			        	h.sendMessage(msg);
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
			     }
			    }, this._delay);
		}else{
			if(serviceLinstener!=null){ 
				serviceLinstener.Failure(result);
			}
		}
	}

	@Override
	public void Complete(httptaskresult result) {
		ResultViewModle item = null;
		try{
			// A non-String response, invalid JSON or a failing model constructor all land in
			// Error, so a malformed reply is retried like a network error.
			String content = (String)result.Response;
			JSONObject js =new JSONObject(content) ;
			item = new ResultViewModle(js);
		}catch(Exception e){
			e.printStackTrace();
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if(serviceLinstener!=null){
			serviceLinstener.Success(result,item);
		}
	}
	@Override
	protected String initPostParams()  {
		// Card values and baseInfo are URL encoded. A null field is sent as the text
		// "null", and the order of the pairs is fixed.
		StringBuilder sb = new StringBuilder();
		sb.append("userID=");
		sb.append(encodeFormValue(_bindBanckCardInfo.userID));
		sb.append("&userName=");
		sb .append(encodeFormValue(_bindBanckCardInfo.userName));
		sb .append("&userMobile=");
		sb .append(encodeFormValue(_bindBanckCardInfo.userMobile));
		sb .append("&certType=");
		sb .append(encodeFormValue(_bindBanckCardInfo.certType));
		sb .append("&certNo=");
		sb .append(encodeFormValue(_bindBanckCardInfo.certNo));
		sb .append("&cardNo=");
		sb .append(encodeFormValue(_bindBanckCardInfo.cardNo));
		sb .append("&needPay=");
		sb .append(encodeFormValue(_bindBanckCardInfo.needPay));
		sb .append("&amount=");
		sb .append(encodeFormValue(_bindBanckCardInfo.amount));
		sb .append("&orderId=");
		sb .append(encodeFormValue(_bindBanckCardInfo.orderId));
		sb .append("&clmID=");
		sb .append(this.clmID);
		sb .append("&marketID=");
		sb .append(this.marketID);
		sb .append("&baseInfo=");
		sb .append(encodeFormValue(this.baseInfo));
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		
		// Everything travels in the POST body, so the query part is empty.
		return "";
	}
	
	public interface BindBankCodeServiceLinstener{
		public void Success(httptaskresult result ,ResultViewModle item);
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
	}
	
	public static class BindBanckCardInfo{
		public  String userID;
		public  String userName;
		public  String userMobile;
		public String certType;
		public String certNo;
		public String cardNo;
		public String needPay;
		public String amount;
		public String orderId;
		
		
		/**
		 * need_pay is stored as "Y" or "N" because the body carries each field as text.
		 */
		public BindBanckCardInfo(String user_id,String user_name,String user_mobile,String cert_type,String cert_no,String card_no,boolean need_pay,String amount,String order_id){
			this.userID=user_id;
			this.userName=user_name;
			this.userMobile=user_mobile;
			this.certType=cert_type;
			this.certNo=cert_no;
			this.cardNo=card_no;
			if(need_pay){
				this.needPay="Y";
			}else{
				this.needPay="N";
			}
			this.amount=amount;
			this.orderId=order_id;
		}
		
	}
	
}
