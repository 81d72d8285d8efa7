/*
 * Fetches listing index data through the query string: initQueryParams builds the query from
 * sectionKeys and type, and initPostParams returns an empty body. Complete parses the reply into a
 * ListingIndexViewModle, passing sectionKeys along so the model is built for the keys the query
 * asked for. Parse errors are routed through Error, which retries through the base class handler
 * while retries remain and otherwise reports Failure. Each callback writes a debug line under TAG
 * first.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BasePpcaAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.ListingIndexViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCDNListingIndexGetService extends BasePpcaAsyncService{

	private static final String TAG = "AsyncShoppingListingIndexGetService";
	public void setListingIndexGetServiceLinstener(ListingIndexGetServiceLinstener l){
		serviceLinstener = l;
	}
	/**
	 * Public fields that hold the constructor values. Complete reads sectionKeys again, so
	 * changing it between request and reply changes how the reply is parsed.
	 */
	public String sectionKeys;
	public String type;
	public String startIndex;
	public String pageSize;
	public AsyncCDNListingIndexGetService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info,String sectionKeys,String Type,
			String startIndex,String pageSize) {
		super("/mobilead/recommond/indexListingCommentGet.do", Server, app, user, device,
				clm_id, market_id, base_info);
		this.sectionKeys =sectionKeys;
		this.type=Type;
		this.startIndex=startIndex;
		this.pageSize =pageSize;
	}
	
	protected ListingIndexGetServiceLinstener serviceLinstener;
	
	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG,
				 "Error");
		// Uses one unit of _count per retry, each delayed by _delay, and calls Failure once no
		// retries remain or retrying is off.
		if(_retryAble && _count>0 ){
			_count--;
			Timer timer = new Timer();
			timer.schedule(new TimerTask(){
			     public void run()
			     {
			    		// Stops the one-shot timer's thread after its single run.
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
		UleLog.debug(TAG,"Progress");
		
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,"Complete");
		ListingIndexViewModle item = null;
		try{
			String content = (String)result.Response;
			JSONObject jsn =new JSONObject(content) ;
			item = new ListingIndexViewModle(jsn,sectionKeys);
		}catch(Exception e){
			// The exception text goes into result.Message, so a final Failure callback can show
			// why parsing failed.
			UleLog.excaption(e);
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
		return "";
	}

	@Override
	protected String initQueryParams() {
		// Returns the whole query, including its leading '?'. With sectionKeys "a" and type "1"
		// the result begins ?sectionKeys=a&type=1.
		StringBuilder sb = new StringBuilder() ;
		sb.append("?sectionKeys=");
		sb.append(this.sectionKeys);
		sb.append("&type=");
		sb.append(this.type);
		sb.append("&startIndex=");
		sb.append("");
		sb.append("&pageSize=");
		sb.append("");
		return sb.toString();
	}
	
	
	public interface ListingIndexGetServiceLinstener{
		public void Success(httptaskresult result,ListingIndexViewModle item);
		public void Start(httptaskresult result);
		public void Failure(httptaskresult result);
		
	}

}
