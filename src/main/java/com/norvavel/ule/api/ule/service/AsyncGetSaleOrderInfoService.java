/*
 * Loads the details of one sale order by posting userID, orderId and escOrderid to the endpoint
 * named by ConstData.API_URL_GETSALEORDERINFO, together with the common clmID, marketID and
 * baseInfo. The inherited isHttps flag is set for this request. The inherited async task calls
 * Start, Error and Complete. Complete parses the response into a BigOrderDetailViewModle for the
 * listener's Success, and a parse failure is passed to Error with its message. Error retries on a
 * one-shot timer while _count allows, then reports Failure. The body is built by hand in a fixed
 * field order.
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
import com.norvavel.ule.common.ule.domain.BigOrderDetailViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncGetSaleOrderInfoService extends BaseAsyncService{
	private static final String TAG = "AsyncGetSaleOrderInfoService";
	
	/**
	 * These are public and not final, so callers can change them after construction.
	 * initPostParams reads their values at the moment the body is built.
	 */
	public String userID;
	public String orderId;
	public String escOrderid;
	
	
	public AsyncGetSaleOrderInfoService(String Server
			,AppInfo app,UserInfo user,DeviceInfo device,String clm_id,String market_id,String base_info
			,String user_id
			,String order_id
			,String esc_order_id
			) {
		super(ConstData.API_URL_GETSALEORDERINFO,Server,app,user,device,clm_id,market_id,base_info);
		
		userID = user_id;
		orderId = order_id;
		escOrderid = esc_order_id;
		// This is set after super returns, so it replaces whatever value the base constructor left
		// in the inherited flag.
		isHttps = true;
	}
	
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,"Error");
		// With _count at 2, two errors each schedule a retry and the third reaches Failure.
		if(_retryAble && _count > 0)
		{
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Stops the timer's thread after its one run, then asks the HTTP task handler
					// to repeat the request through TASK_RETY_MSG.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		}else
		{
			if(serviceLinstener != null)
			{
				serviceLinstener.Failure(result);
			}
		}
		
	}
	
	@Override
	public void Start(httptaskresult result)
	{
		UleLog.debug(TAG,"Start");
		if(serviceLinstener != null)
		{
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result)
	{
		UleLog.debug(TAG,"Progress");
	}

	@Override
	public void Complete(httptaskresult result)
	{
		UleLog.debug(TAG,"Complete");
		
		BigOrderDetailViewModle item;
		try 
		{
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new BigOrderDetailViewModle(js);
		} catch (Exception e) 
		{
			UleLog.excaption(e);
			// Keeps the parse error text, so the listener sees it in Failure once retries are used
			// up.
			result.Message = e.getMessage();
			Error (result);
			return;
		}
		
		if (serviceLinstener != null)
		{
			serviceLinstener.Success(result, item);
		}
		
	}

	
	
	@Override
	protected String initPostParams() 
	{
		// Order is fixed and only baseInfo is URL-encoded. A null field is sent as the text "null",
		// and the other values must not contain '&' or '='. Example: userID "u1", orderId "o1" and a null
		// escOrderid give userID=u1&orderId=o1&escOrderid=null&...
		StringBuilder sb = new StringBuilder();
		sb.append("userID").append("=").append(userID).append("&")
		.append("orderId").append("=").append(orderId).append("&")
		.append("escOrderid").append("=").append(escOrderid).append("&")
		.append("clmID").append("=").append(clmID).append("&")
		.append("marketID").append("=").append(marketID).append("&")
		.append("baseInfo").append("=").append(encodeFormValue(baseInfo));
		return sb.toString();
	};
	
	
	

	/**
	 * All parameters go in the post body built above.
	 */
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	
	
	public interface GetSaleOrderInfoServiceLinstener
	{
		void Start(httptaskresult result);
		void Success(httptaskresult result, BigOrderDetailViewModle item);
		void Failure(httptaskresult result);
	}
	protected GetSaleOrderInfoServiceLinstener serviceLinstener;
	
	
	/**
	 * Until this is set, events are dropped, because each callback checks for a null listener.
	 */
	public void setGetSaleOrderInfoServiceLinstener(GetSaleOrderInfoServiceLinstener linstener)
	{
		serviceLinstener = linstener;
	}

}
