/*
 * Creates an order by posting to /payment2/post-mall-seckill-v2-order-create.do over HTTPS. The
 * constructor takes an order description, the user ID from the UserInfo, and a key and vector.
 * When the body is built, getOrderInfo writes the order as a JSON string, AES128Utils encrypts it
 * into data, and userId is added in plain text before getEncodeParams URL-encodes both. The reply
 * is parsed into a MinAutumnCreateOrderModle for the listener, and parse or network errors go
 * through Error, which retries while the base class count allows it.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES128Utils;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.MinAutumnCreateOrderModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 创建秒杀订单
 */
public class AsyncSeckllCreateOrderServer extends BaseAsyncService {

	private static final String TAG = "AsyncSeckllCreateOrderServer";
	/**
	 * While this is null, the callbacks only log.
	 */
	protected onSeckllCreateOrderServerLinstener serviceLinstener;										
	private String userId = "";
	//加密key
	private String aesKey="";
	//加密向量
	private byte[] iv = null;
	
	/**
	 * Read only when the body is built, through getOrderInfo.
	 */
	private AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo mOrderInfo;
	
	/**
	 * user must not be null, since its userID is read here.
	 */
	public AsyncSeckllCreateOrderServer(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info,AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo  minAutumnNewOrderInfo,String aesKey,byte[] iv) {
		super("/payment2/post-mall-seckill-v2-order-create.do", Server, app, user, device, clm_id, market_id, base_info);
		this.mOrderInfo = minAutumnNewOrderInfo;
		this.userId = user.userID;
		this.aesKey=aesKey;
		this.iv=iv;
		// Sets the base class's isHttps flag so this task uses HTTPS.
		isHttps=true;
	}
	
	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG,	"Error");
		// Uses up one of _count's retries per call, posting TASK_RETY_MSG after _delay; when none
		// are left, the listener gets Failure.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							// Stops the Timer's thread once this single task has run.
							timer.cancel();
							try {
								Handler h = getHttpTaskHandler();
								Message msg = h
										.obtainMessage(TASK_RETY_MSG);
								h.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, _delay);
		} else if(serviceLinstener!=null) serviceLinstener.Failure(result);
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG,	"Start");
		if(serviceLinstener!=null) serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG,	"Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG,	"Complete");
		MinAutumnCreateOrderModle item;
		try {
			// A non-string Response throws here and, like bad JSON, is routed to Error and may be
			// retried.
			String content = (String) result.Response;			
			JSONObject js = new JSONObject(content);
			item = new MinAutumnCreateOrderModle(js);
			
		} catch (Exception e) {
			e.printStackTrace();
			this.Error(result);
			return;
		}
		
		
		if(serviceLinstener!=null) 
			serviceLinstener.Success(result,item);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected String initPostParams(){
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		try {
			// the plaintext order carries the seckill token, so it is not logged
			UleLog.debug(TAG, "OrderInfo is ready");
			// If building or encrypting the order throws, the exception is only printed and data
			// is left out, so the body carries userId alone.
			paramsMap.put("data", AES128Utils.encode(aesKey, iv, getOrderInfo(mOrderInfo)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		paramsMap.put("userId", userId);
		
		return paramsMap;
	}
	
	
	/**
	 * URL-encodes each pair, with null taken as empty, joins them with & and trims the last &; the
	 * order follows the HashMap.
	 */
	protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {  
        StringBuilder encodedParams = new StringBuilder();  
        try {  
            for (Map.Entry<String, String> entry : params.entrySet()) {  
                encodedParams.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));  
                encodedParams.append('=');  
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));  
                encodedParams.append('&');  
            }  
            return  (encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1));   
        } catch (UnsupportedEncodingException uee) {  
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);  
        }  
    } 
	
	
	/**
	 * Builds the order JSON by joining strings. Values go in escaped between quotes, and a null
	 * field becomes the text null.
	 * seckillToken is filled from item.userToken. Voucher, cart, coupon and pack-station fields
	 * are always empty.
	 */
	public String getOrderInfo(AsyncMinAutumnCreateOrderService.MinAutumnNewOrderInfo item){
		// The key order and nesting here are the whole request layout; each variable value passes
		// through esc, and the fixed values are written literally.
		return "{\"cartType\":\"\",\"seckillToken\":\""+esc(item.userToken)+"\",\"voucherNo\":\"\",\"cartToken\":\"\",\"orderType\":\"2001\",\"userId\":\""+esc(item.userID)+"\","+
				//收货地址
				"\"address\":{\"proCode\":\""+ esc(item.provinceId) +"\",\"proName\":\""+ esc(item.province) +"\",\"cityCode\":\""+ esc(item.cityId) +"\",\"cityName\":\""+ esc(item.city) +"\",\"areaCode\":\""+ esc(item.areaId) +"\",\"areaName\":\"" + esc(item.area) + "\",\"townsCode\":\""+ esc(item.townsCode) +"\",\"townsName\":\""+ esc(item.townsName) +"\",\"usrAddress\":\"" + esc(item.userAddress) + "\",\"version\":\"" + esc(item.version) +"\",\"usrName\":\""+ esc(item.userName) +"\",\"zipcode\":\"" + esc(item.postalCode) + "\",\"mobileNum\":\"" + esc(item.phoneNumber) + "\",\"telNumber\":\"\",\"telAreaCode\":\"\"},"+
				//提货信息
				"\"packStation\":{\"packStationFlag\":\"0\",\"packStationAddress\":\"\",\"packStationCode\":\"\"},"+  
				//发票信息
				"\"invoice\":{\"invoiceFlag\":\""+ esc(item.needInvoice) +"\",\"InvoiceHead\":\"" + esc(item.invoiceTitle) + "\"}," +
				"\"orderInfo\":[{\"store\":{\"storeId\":\"" + esc(item.storeId) + "\",\"storeName\":\"\"},\"items\":[{\"itemid\":\"" + esc(item.itemId) + "\",\"listid\":\""+ esc(item.listId) +"\",\"qty\":\"" + esc(item.qty) +"\"}],\"transInfo\":{\"transMode\":\"\"},\"couponCode\":\"\",\"points\":\"\"}],"+
				"\"cunyouzhnaInfo\":[],\"seckillChannel\":\"" + esc(item.seckillChannel) + "\",\"macId\":\"" + esc(item.macId) + "\"}";
	}

	/**
	 * JSONObject.quote wraps the text in quotes and escapes it, and the substring drops those
	 * outer quotes so the value fits between quotes written by hand; for example a"b becomes a\"b,
	 * and a null becomes null.
	 */
	private static String esc(Object v) {
		String q = JSONObject.quote(String.valueOf(v));
		return q.substring(1, q.length() - 1);
	}

	@Override
	protected String initQueryParams() {
		return "";
	}
				
	public void setonSeckllCreateOrderServerLinstener(
			onSeckllCreateOrderServerLinstener l) {
		this.serviceLinstener = l;
	}
	/**
	 * Success gets the parsed order model; Failure comes after retries end, including retries
	 * started by a parse failure.
	 */
	public interface onSeckllCreateOrderServerLinstener {

		void Start(httptaskresult result);	

		void Failure(httptaskresult result);

		void Success(httptaskresult result, MinAutumnCreateOrderModle pl);
	}
}
