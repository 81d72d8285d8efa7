/*
 * Sends device registration operations to the server and reports each outcome to the web side by
 * callback id. Each public method reads backId, builds a param object with the device IMEI (plus
 * userId where needed), wraps it with generateParams and posts it through pulish. The HTTP reply
 * arrives in a NetCallBack that hands it to dealResult, which answers backId with a boolean. If
 * sending throws, the method answers at once with a string, "error" or "false", instead.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Mobile;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 此类提供app与server通信基础模块
 */
public class ServerBridge extends BaseBridge {
	private BaseActivity context;
	public ServerBridge(BaseActivity context) {
		super(context);
		this.context = context;
	}

	/***
	 * 判断设备号是否存在黑名单中
	 * 
	 * @param object
	 */
	public void checkInBlacklist(JSONObject object) {
		// backId names the web callback. It is captured as final so the asynchronous reply can use
		// it.
		final String backId=object.getString("backId");
		NetCallBack netCallBack = new NetCallBack() {

			@Override
			public void callBack(NetResult netResult) {
				// The messages passed here pair a true result with the device being on the
				// blacklist.
				dealResult(netResult, backId, "设备在黑名单中", "设备不在黑名单");
			}
		};

		JSONObject params = new JSONObject();
		params.put("imei", Mobile.getImei(context));
		try {
			pulish(generateParams("isInBlacklist", params), context, netCallBack);
		} catch (Throwable e) {
			Log.e("deviceinfo", "判断黑名单出现异常，" + e.getMessage());
			EventManager.callBack(context, backId, "error");
			e.printStackTrace();
		}
	}

	/***
	 * 用户登录之后，调用此方法用于绑定用户设备
	 * 
	 * @param jsonObject
	 */
	public void bindDevice(JSONObject jsonObject) {
		final String backId=jsonObject.getString("backId");
		NetCallBack netCallBack = new NetCallBack() {

			@Override
			public void callBack(NetResult netResult) {
				dealResult(netResult, backId, "绑定成功", "绑定失败");
			}
		};

		JSONObject params = new JSONObject();
		params.put("imei", Mobile.getImei(context));
		// The caller's userId is sent under the lowercase key userid.
		params.put("userid", jsonObject.getString("userId"));
		try {
			pulish(generateParams("bindDevice", params), context, netCallBack);
		} catch (Throwable e) {
			Log.e("deviceinfo", "绑定出现异常，" + e.getMessage());
			EventManager.callBack(context, backId, "false");
			e.printStackTrace();
		}
	}

	/***
	 * 用户在退出之前调用此方法用于解除用户设备绑定
	 * 
	 * @param jsonObject
	 */
	public void unbindDevice(JSONObject jsonObject) {
		final String backId=jsonObject.getString("backId");
		NetCallBack netCallBack = new NetCallBack() {

			@Override
			public void callBack(NetResult netResult) {
				dealResult(netResult, backId, "解绑成功", "解绑失败");
			}
		};

		JSONObject params = new JSONObject();
		params.put("imei", Mobile.getImei(context));
		params.put("userid", jsonObject.getString("userId"));
		try {
			pulish(generateParams("unbindDevice", params), context, netCallBack);
		} catch (Throwable e) {
			Log.e("deviceinfo", "解绑出现异常，" + e.getMessage());
			EventManager.callBack(context, backId, "false");
			e.printStackTrace();
		}
	}

	/***
	 * 根据从native侧传到web侧的回调函数ID以及成功和失败消息提示进行回调
	 * 
	 * @param netResult
	 * @param backId
	 * @param successMessage
	 * @param failMessage
	 */
	private void dealResult(NetResult netResult, String backId, String successMessage, String failMessage) {
		// A null result means the request did not reach the server, so the callback gets false.
		if (null == netResult) {
			Log.e("deviceinfo", "与Server通信失败");
			EventManager.callBack(context, backId, false, "");
			return;
		}
		boolean successFlag = false;
		// Success needs all of these: HTTP 200, a body that parses, success true and data equal to
		// "1". For example, {"success":true,"data":"1"} gives true, while data "0" or a body that
		// does not parse gives false.
		if (netResult.getCode() == 200) {
			String data = netResult.getStringData();
			boolean success = false;
			String backString = "";
			try {
				JSONObject jo = JSONObject.parseObject(data);
				success = JsonUtil.getBoolean(jo, "success");
				backString = JsonUtil.getString(jo, "data");
			} catch (Exception e) {
				Log.e("deviceinfo", failMessage);	
			}
			if (success) {
				if ("1".equals(backString)) {
					Log4j.debug("deviceinfo", successMessage);
					successFlag = true;
				} else {
					Log4j.debug("deviceinfo", failMessage);
				}
			} else {
				Log4j.debug("deviceinfo", failMessage);
			}
		} else {
			Log4j.debug("deviceinfo", failMessage);
		}
		// Reached once on every path with a non-null result, always with an empty message.
		EventManager.callBack(context, backId, successFlag, "");
	}

	/***
	 * 发送数据到Server
	 * 
	 * @param params
	 * @param ctx
	 * @param callBack
	 * @throws Throwable
	 */
	private void pulish(String params, Context ctx, NetCallBack callBack) throws Throwable {
		// Every operation posts to the same remote path; the operation name travels inside the
		// payload.
		HttpTask task = new HttpTask(ctx, ResourceManager.getRemoteSrc("/mobile/device"));// 设备绑定地址
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		// The JSON payload is sent as a single form field named data.
		list.add(new BasicNameValuePair("data", params));
		task.setParams(list);
		task.request(callBack);
	}

	/***
	 * 将ID和参数封装成通信指定的json数据格式
	 * 
	 * @param operation
	 * @param params
	 * @return
	 */
	private String generateParams(String operation, JSONObject params) {
		// For bindDevice this yields {"operation":"bindDevice","param":{"imei":...,"userid":...}}.
		JSONObject jo = new JSONObject();
		jo.put("operation", operation);
		jo.put("param", params);
		return jo.toString();
	}

}
