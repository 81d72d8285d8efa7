/*
 * Collects device identifiers and posts them to the server on a background thread. uploadInfo
 * starts a thread that fills the shared static json in init. It wraps that object as operation
 * "uploadDeviceInfo" with param json and hands the string to pulish. pulish sends it as a single
 * form field named data to the /mobile/device address. Only a 200 reply whose JSON has success
 * true stores isUpload true in the uploadDeviceInfo preferences; every other outcome is only
 * logged.
 */
package com.peldelia.emp.client.application.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.msg.MsgUtil;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Mobile;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceInfoUpload {
    
    /**
     * One object for the whole process; init overwrites its keys on each call instead of building
     * a new one, so concurrent uploads share it.
     */
    private static JSONObject json = new JSONObject();

    private static void init(Context context){
        json.put("imsi", Mobile.getImsi(context));
        // imei
        json.put("imei", MsgUtil.getTokenId(context));
        // The value just stored under imei comes from the message token id and is also bound as
        // the UmsAgent user identifier.
        UmsAgent.bindUserIdentifier(context, json.getString("imei"));

        json.put("clientVersion", ConfigManager.getClientConfig().getClientversion());
        json.put("os", "android");
        //手机型号
        json.put("model", Build.MODEL);
        json.put("brand", Build.BRAND);
        //手机号码
        String phone = Mobile.getPhoneNumber(context)==null?"":Mobile.getPhoneNumber(context);
        json.put("phone", phone);
        //网卡物理地址
        json.put("mac", Mobile.getMacAddress(context));
        //esn
        json.put("esn", Mobile.getEsn(context));
    }
    
    public static void uploadInfo(final Context contextPoint){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // init runs here, off the caller's thread, so the device queries do not block the
                // caller.
                init(contextPoint);
                JSONObject param = new JSONObject();
                param.put("operation", "uploadDeviceInfo");
                param.put("param", json);
                String url = ResourceManager.getRemoteSrc("/mobile/device");
                try {
                    // Any Throwable from building or sending the request is caught and logged so
                    // it does not escape the thread.
                    pulish(param.toString(), url,contextPoint);
                } catch (Throwable e) {
                    Log4j.debug("deviceinfo", "设备信息上传出错！");
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * The upload counts as done only when a response arrives with code 200 and its body parses
     * with success true. A null result means no response, and a parse error counts as failure.
     */
    protected static void pulish (String data,String url, final Context context) throws Throwable {
        HttpTask httpTask = new HttpTask(context, url);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("data", data));
        httpTask.setParams(nvps);
        httpTask.request(new NetCallBack() {

            @Override
            public void callBack(NetResult result) {
                if(result==null){
                    Log.e("deviceinfo", "设备信息上传,通信失败！");
                    return;
                }
                if (result.getCode() == 200) {// 请求成功
                    String resp = result.getStringData();
                    boolean success = false;
                    try {
                        JSONObject respJson = JSONObject.parseObject(resp);
                        success = JsonUtil.getBoolean(respJson, "success");
                    } catch (Exception e) {
                        Log.e("deviceinfo", "设备信息上传失败");
                        success = false;
                    }
                    if(success){
                        Log4j.debug("deviceinfo", "设备信息上传成功!");
                        SharedPreferences preferences = context.getSharedPreferences("uploadDeviceInfo", Context.MODE_PRIVATE   );
                        Editor editor = preferences.edit();
                        editor.putBoolean("isUpload", true);
                        // commit writes the flag synchronously before returning.
                        editor.commit();
                    } else {
                        Log.e("deviceinfo", "设备信息上传失败");
                    }
                } else {
                    Log.e("deviceinfo", "设备信息上传请求出错!");
                }
            }
        });
    }
}
