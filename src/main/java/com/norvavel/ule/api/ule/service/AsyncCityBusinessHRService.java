/*
 * Loads city business data for a province, a city and an optional area. initPostParams builds a
 * form body from those names and leaves areaName out when it is empty or null; the query string is
 * empty. Complete logs the raw reply, parses it into a CityBusinessHRModle and gives it to the
 * listener's Success. Parse failures and network errors go through Error, which retries through
 * the base class handler or reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.CityBusinessHRModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCityBusinessHRService extends BaseAsyncService{
	public void setCityBusinessHRServiceLinstener(AsyncCityBusinessHRServiceLinstener l){
		serviceLinstener = l;
	}
	
	private static final String TAG = "AsyncCityBusinessHRService";

	public AsyncCityBusinessHRService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String user_id,String provinceName,String cityName, String areaName) {
		super("/travel/lifecost/getCityBusiness4GrpHR.do", Server, app, user, device,
				clm_id, market_id, base_info);
		// The three names go into fields declared at the end of the class, where initPostParams
		// reads them.
		this.provinceName=provinceName;
		this.cityName=cityName;
		this.areaName=areaName;
	}
	
	protected AsyncCityBusinessHRServiceLinstener serviceLinstener;
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,
				"Error");
		// Retries after _delay while retrying is on and _count is above zero; each retry lowers
		// _count by one.
		if(_retryAble && _count>0 ){
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask(){
			     public void run()
			     {
			    		// Cancelling inside run ends the timer's thread after this one task.
			    		timer.cancel();
			    		try {
			        	Handler h = getHttpTaskHandler();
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
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,
				"Start");
		if(serviceLinstener!=null){
			serviceLinstener.Start(result);
		}
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,
				"Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,
				"Complete");
		CityBusinessHRModle item = null;
		try{
			String content = (String)result.Response;
			JSONObject jsn =new JSONObject(content) ;
			Log.d(TAG, "citybuss content:"+content);

			item = new CityBusinessHRModle(jsn);
		}catch(Exception e){
			UleLog.excaption(e);
			// The exception message is kept in result.Message, so Failure can report it when no
			// retry remains.
			result.Message = e.getMessage();
			Error(result);
			return;
		}
		if(serviceLinstener!=null){
			serviceLinstener.Success(result,item);
		}
	}

	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("provinceName=");
		sb.append(provinceName);
		sb.append("&cityName=");
		sb.append(cityName);
		// TextUtils.isEmpty treats null and "" alike, so either one leaves out the areaName pair.
		// With province A, city B and no area the body is provinceName=A&cityName=B.
		if(! TextUtils.isEmpty(areaName)){
			sb.append("&areaName=");
			sb.append(areaName);
		}
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
	
	public interface AsyncCityBusinessHRServiceLinstener{
		public void Success(httptaskresult result,CityBusinessHRModle item);
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
		
	}

	
	/**
	 * Set only by the constructor. provinceName and cityName always go into the body, so a null
	 * one is written as the text null.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;
}
