/*
 * Sends page AJAX calls through SimpleClient using one RequestParams object, which holds timeout,
 * headers, files, a JSON body and form fields for the instance's lifetime. setAction stores the
 * resolved address. submit refills the form fields from the page JSON, encrypting them when
 * secured, and posts. Replies are decrypted when secured and passed to EventManager as onSuccess
 * or onFailure under the model id. Unlike NativeAjax, it keeps no response text and does no XML
 * conversion.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.component.net.ok.SimpleClient;
import com.peldelia.emp.client.core.component.net.ok.base.OkCallback;
import com.peldelia.emp.client.core.component.net.ok.base.RequestParams;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.security.ChannelConfig;
import com.peldelia.emp.client.core.security.SecurityMananger;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class NativeAjaxOk extends BaseOtherNative {
    private static final String TAG = ("NativeAjaxOk");
    private static final long serialVersionUID = 1L;
    private Activity activity;
    private RequestParams params;
    private String action;
    private boolean secured = false;
    public NativeAjaxOk(Activity activity) {
        this.params = new RequestParams();
        this.activity = activity;
    }
    /**
     * 设置请求路径
     * @param remoteAction
     */
    public void setAction(String remoteAction){
        // The address is resolved when set, so the suffix checks in submit and the cookie lookup
        // see the resolved form. setAction must come before submit.
        this.action = ResourceManager.getRemoteSrc(remoteAction);
    }
    /**
     * 设置请求超时时间
     * @param timeout 秒
     */
    public void setTimeout(String timeout){
        if(!TextUtils.isEmpty(timeout)){
            int time = Integer.parseInt(timeout);
            // The timeout is held per request in params and converted from seconds ("15" gives
            // 15000). Non-numeric input throws to the caller.
            params.setTimeout(time*1000);//ms为单位
        }
    }
    /**
     * 设置请求体
     * @param postData
     */
    public void setPostData(String postData){
        if(TextUtils.isEmpty(postData)){
            return;
        }
        // The text must be a JSON object. Its entries are merged into params and stay there for
        // every later submit.
        params.addAllJson(JSONObject.parseObject(postData));
    }
    /**
     * 设置是否加密传输
     * @param secured
     */
    public void setSecured(String secured) {
        this.secured =Boolean.parseBoolean(secured);
    }
    /**
     * 添加文件
     * @param file
     */
    public void addFile(String file){
        if(TextUtils.isEmpty(file)){
            return;
        }
        JSONObject fileJS = JSONObject.parseObject(file);
        String fileKey = fileJS.getString("name");
        String path = fileJS.getString("value");
        path = ResourceManager.getResourcePathFromInstallRoot(path);
        // The file is keyed by the entry's name and built from the path resolved against the
        // install root. Whether it exists is not checked here.
        params.addFile(fileKey, new File(path));

    }
    /**
     * 批量上传文件
     * @param files
     */
    public void addFiles(String files){
        if(TextUtils.isEmpty(files)){
            return;
        }
        try{
            // A parse failure or a null array ends the call quietly, while a bad element is logged
            // with its index and skipped.
            JSONArray filesJS = JSONArray.parseArray(files);
            if(filesJS==null){
                return;
            }
            for(int i=0;i<filesJS.size();i++){
                try{
                    addFile(String.valueOf(filesJS.get(i)));
                }catch(Throwable e){
                    Log.e(TAG, "addFiles: skipped entry " + i, e);
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * 设置请求头
     * @param head
     */
    public void addHeader(String head){
        if(Tools.isStrEmpty(head)){
            return;
        }
        JSONObject newDataJS = JSONObject.parseObject(head);
        // Name and value come from the parsed object. Malformed JSON is not caught and reaches the
        // caller.
        params.addHeader(newDataJS.getString("name"), newDataJS.getString("value"));
    }

    /**
     * 提交请求
     * @param data
     */
    public void submit(String data){

        // A .mobile suffix turns secured on, and it stays on for later submits.
        if(action.endsWith(".mobile")){
            this.secured = true;
        }
        // "{}" adds no form fields. The previous submit's fields are not sent again.
        params.getParams().clear();
        if(!"{}".equals(data)){
            // .ext and .biz.mobile send the whole JSON as one field. Because .biz.mobile also sets
            // secured, it always travels encrypted as data.
            if (action.endsWith(".ext") || action.endsWith(".biz.mobile")) {
                JSONObject encodeParams = encode(data);
                params.addAllForm(encodeParams);
            } else {
                if(secured){
                    // Here the JSON text itself is encrypted, not a name=value string. Without the
                    // channel, secured data goes out as plain form fields.
                    if(ChannelConfig.isUseChannel()){
                        params.addAllForm(encode(data));
                    }else{
                        params.addAllForm(JSONObject.parseObject(data));
                    }
                }else{
                    params.addAllForm(JSONObject.parseObject(data));
                }
            }
        }
        SimpleClient.post(ResourceManager.getRemoteSrc(action), params, new OkCallback() {
            @Override
            public void onSuccess(String data) {
                // Decryption runs on the platform-default bytes of the received string.
                if (secured) {// 数据解密
                    Log.e("data1:",data);
                    data = decode(data.getBytes());
                }

                String args = EventManager.getArgs(data);
                EventManager.callBack(activity, getModelId()
                        + "onSuccess", args);
            }
            @Override
            public void onError(int code, String str) {
                // Failures pass the client's numeric code and message on unchanged.
                EventManager.callBack(activity, getModelId()
                        + "onFailure", code, str);
            }
        });
    }
    /**
     * @param str
     *            待加密数据
     * @return 设置加密方式
     */
    private JSONObject encode(String str){
        JSONObject map = new JSONObject();
        // Chooses by secured alone, giving {"data": encrypted text} or {"eos-ext": raw text}.
        if(secured){
            // 安全通道加密
            String s = SecurityMananger.encode(str);
            map.put("data", s);

        }else{
            map.put("eos-ext", str);
        }
        return map;
    }
    /**
     *
     * @param bytes
     *            待解密的数据
     * @return 解密后数据
     */
    private String decode(byte bytes[]) {
        return SecurityMananger.decode(bytes);
    }


    /**
     * 获得 Cookie 值
     */
    public String getCookies() {
        // Uses the address already resolved by setAction, so setAction must have run. Each cookie
        // name maps to its value, and the last duplicate wins.
        org.apache.http.client.CookieStore instance = CookieStoreManager.getCookieStore(action);
        JSONObject cookies = new JSONObject();
        List<Cookie> cookieList = instance.getCookies();
        for (Cookie cookie : cookieList) {
            cookies.put(cookie.getName(), cookie.getValue());
        }
        return cookies.toJSONString();
    }
}
