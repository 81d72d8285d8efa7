/*
 * Requests the user's bank cards from a fixed payment path, with the request data encrypted. When
 * the base class asks for the post body, the RGetBankCards object is serialized and AES-encrypted
 * into p. p is then URL-encoded as UTF-8 together with the token and channel fields. Complete
 * turns the reply into a PostCardsViewModle for the listener, and Error either schedules a retry
 * through the base class's handler or reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.PostCardsViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.rDomain.RGetBankCards;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * @Module API
 * @Comments 分期免息
 */
public class AsyncShoppingGetBankCardsEncService extends BaseAsyncService {

	private static final String TAG = "AsyncShoppingGetBankCardsEncService";
	protected AsyncShoppingGetBankCardsEncService.GetBankCardsEncServiceLinstener serviceLinstener;
	/**
	 * These four values are only stored by the constructor. They are read each time
	 * initPostParamsMap builds the body, so the key, iv and request object must still be valid at
	 * that point.
	 */
	private String aesKey;
	private byte[] iv;
	private String user_token;
	private RGetBankCards rGetBankCards;

	public AsyncShoppingGetBankCardsEncService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id,String market_id,String base_info,
			String aesKey,byte[] iv,String user_token,RGetBankCards rGetBankCards) {

		super("/api/payment/getBankCardsEnc.do", Server, app,
				user, device, clm_id,market_id,base_info);
		this.aesKey = aesKey;
		this.iv = iv;
		this.user_token = user_token;
		this.rGetBankCards = rGetBankCards;
		// Assigned after super, so every instance of this class sets the base class's isHttps flag
		// to true whatever the base constructor chose.
		this.isHttps = true;
	}

	@Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// A retry happens only while _retryAble is set and _count is above zero, and each failure
		// spends one. With _count at 1, one retry is scheduled and the next failure reaches
		// Failure.
		if(_retryAble && _count>0){
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling the Timer at the start of its own task lets this run complete and
					// stops the Timer's thread afterwards.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						// 2046: retry message
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}, _delay);			
		}
		else if(serviceLinstener!=null)
			serviceLinstener.Failure(result);
	}

	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if(serviceLinstener!=null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		String content;
		PostCardsViewModle item;
		try {
			content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new PostCardsViewModle(js);
		} catch (Exception e) {
			UleLog.excaption(e);
			// The exception text is stored in result.Message before Error runs, so a later Failure
			// callback can show why the reply could not be parsed.
			result.Message = e.getMessage();
			Error(result);					
			return;
		}
		// This is reached only after parsing succeeded. With no listener set, the parsed cards are
		// dropped.
		if(serviceLinstener!=null)
			serviceLinstener.Success(result, item);
	}

	@Override
	protected String initPostParams() {
		// The UTF-8 charset is given explicitly, so the encoded body does not depend on the
		// platform default.
		return getEncodeParams(initPostParamsMap(), "UTF-8");
	}
	/**
	 * Gson turns rGetBankCards into JSON, and it is sent only inside p, made by
	 * AES256CbcEncry.encode with aesKey and iv. HashMap leaves field order unfixed.
	 */
	protected Map<String, String> initPostParamsMap() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		Gson gson = new Gson();
		String json = gson.toJson(rGetBankCards);
		String p= AES256CbcEncry.encode(aesKey,iv,json);
		paramsMap.put("p", p);
		paramsMap.put("user_token",user_token);
		paramsMap.put("clmID",clmID);
		paramsMap.put("marketID",marketID);
		paramsMap.put("baseInfo",baseInfo);
		return  paramsMap;
	}
	/**
	 * Each entry becomes key=value plus '&', with null keys or values sent as empty. For example,
	 * {p="x/y", clmID=null} builds "p=x%2Fy&clmID=&", though the order may vary.
	 */
	protected String getEncodeParams(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			// The trailing '&' is trimmed. The empty check returns "" for an empty map instead of
			// calling substring with an end of -1.
			return encodedParams.toString().equals("")?"":
				encodedParams.toString().substring(0, encodedParams.toString().length()-1);
		} catch (UnsupportedEncodingException uee) {
			// An unknown charset name is rethrown unchecked, so initPostParams needs no throws
			// clause.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	protected String initQueryParams() {
		// No query string is used; every field goes in the post body.
		return "";
	}

	/**
	 * 设置监听
	 * @param l
	 */
	public void setGetBankCardsEncServiceLinstener(AsyncShoppingGetBankCardsEncService.GetBankCardsEncServiceLinstener l){
		this.serviceLinstener = l;
	}

	/**
	 * Start mirrors the base Start callback. Success carries the parsed PostCardsViewModle, and
	 * Failure comes when no retry is allowed or _count has run out.
	 */
	public interface GetBankCardsEncServiceLinstener{
		public void Start(httptaskresult result);
		public void Success(httptaskresult result,PostCardsViewModle postCards);

		public void Failure(httptaskresult result);

	}
}
