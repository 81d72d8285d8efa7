/*
 * Sends a registration form over HTTPS to the register-common endpoint and turns the JSON reply
 * into a UserViewModle. The base class runs the request and calls back Start, Progress, Complete
 * and Error. This class builds the form body in initPostParams from a RegisterInfoForPostLife plus
 * the inherited clmID, marketID and baseInfo, and passes each outcome to the one
 * RegisterCommonServerListener. Complete sends parse failures into Error, which either schedules a
 * retry through the HTTP task's handler or reports Failure. Callbacks that arrive while no
 * listener is set are only logged.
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
import com.norvavel.ule.common.base.domain.UserViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 邮乐注册服务
 *
 */
public class AsyncShoppingRegisterCommonService  extends BaseAsyncService {
    private final String TAG = "AsyncShoppingRegisterCommonService";

    /**
     * 初始化类
     * @param Server
     * @param app
     * @param user
     * @param device
     * @param clm_id
     * @param market_id
     * @param base_info
     */
    public AsyncShoppingRegisterCommonService(String Server
            ,AppInfo app
            ,UserInfo user
            ,DeviceInfo device
            ,String clm_id
            ,String market_id
            ,String base_info
            ,RegisterInfoForPostLife regster_info) {
        // The endpoint constant and the shared app, user, device and channel values go to the base
        // class. isHttps is set after super() returns, so it replaces whatever value the base
        // constructor left in that flag.
        super(ConstData.API_URL_REGISTERCOMMON,Server,app,user,device,clm_id,market_id,base_info);
        // Every registration field is read through this reference when the body is built, so a
        // null here throws NullPointerException at that point.
        _regsterInfo = regster_info;
        isHttps = true;
    }
    /**
     * 错误
     */
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Retries while the inherited retry flag is on and attempts remain. With _count at 2, the
        // first error drops it to 1 and the second to 0, each scheduling a retry; the third error
        // reaches Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A fresh Timer is made for each retry and runs the task once, on its own thread,
            // after _delay milliseconds.
            final Timer timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 通知HttpTask重新执行请求
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cancelling in finally ends the timer thread whether or not the message
                        // was posted, so no thread is left over after a retry.
                        timer.cancel();
                    }
                }
            }, _delay);
        }
        else {
            // Once retries are used up or turned off, the listener gets the same result object,
            // including any Message that Complete put there.
            if (serviceLinstener != null) serviceLinstener.Failure(result);
        }
    }

    /**
     * 开始
     */
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        // Only forwards the event; with no listener set, the start is just logged.
        if (serviceLinstener != null) serviceLinstener.Start(result);
    }

    /**
     * 处理ing
     */
    public void Progress(httptaskresult result) {
        // Progress is logged only; the listener interface has no progress callback.
        UleLog.debug(TAG, "Progress");
    }

    /**
     * 完成
     */
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        UserViewModle item  = null;
        try {
            // Expects Response to hold the body as a String. Any other type throws
            // ClassCastException, which the catch below treats the same as bad JSON.
            String content = (String)result.Response;
            JSONObject js  = new JSONObject(content);
            item = new UserViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            // The exception text replaces result.Message, so Failure can report why parsing
            // failed. Error may first retry the whole request.
            result.Message = e.getMessage();
            Error(result);
            // Returning here keeps Success from being called with a null item.
            return;
        }
        if (serviceLinstener != null) serviceLinstener.Success(result,item);
    }

    @Override
    protected String initPostParams() {
        // Builds a key=value body joined by '&', with the fields in the fixed order written below.
        StringBuilder sb = new StringBuilder();
        // Registration values pass through enc, so an email of "a b@c" is sent as "email=a+b%40c".
        // clmID and marketID are appended as they stand.
        sb.append("email=").append(enc(_regsterInfo.email)).append("&")
                .append("mobileNumber=").append(enc(_regsterInfo.mobileNumber)).append("&")
                .append("userPasswd=").append(enc(_regsterInfo.userPasswd)).append("&")
                .append("confirmPasswd=").append(enc(_regsterInfo.confirmPasswd)).append("&")
                .append("userName=").append(enc(_regsterInfo.userName)).append("&")
                .append("userNameEn=").append(enc(_regsterInfo.userNameEn)).append("&")
                .append("mobileValidateCode=").append(enc(_regsterInfo.mobileValidateCode)).append("&")
                .append("type=").append(enc(_regsterInfo.type)).append("&")
                .append("channel=").append(enc(_regsterInfo.channel)).append("&")
                .append("channelType=").append(enc(_regsterInfo.channelType)).append("&")
                .append("clmID=").append(clmID).append("&")
                .append("marketID=").append(marketID).append("&")
                .append("baseInfo=").append(enc(baseInfo));
        return sb.toString();
    }

    /**
     * Encodes one value as UTF-8 with URLEncoder. A null becomes the four letters "null" in the
     * body, not an empty value.
     */
    private static String enc(String v) {
        if (v == null) return "null";
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value. UTF-8 is a charset every Java platform must support, so
            // this branch is not expected to run.
            return v;
        }
    }

    @Override
    protected String initQueryParams() {
        // No query string is sent; every parameter travels in the POST body.
        return "";
    }
    /*******************************************
     *            类，侦听对象                      *
     *******************************************/
    /**
     * 侦听接口
     */
    public interface RegisterCommonServerListener{
        void Start(httptaskresult result);
        /**
         * Called only after the body parsed into a UserViewModle, so items is not null here.
         */
        void Success(httptaskresult result,UserViewModle items);
        void Failure(httptaskresult result);
    }

    /**
     * Holds one listener at a time. Setting another replaces it, and null turns the callbacks off.
     */
    protected RegisterCommonServerListener serviceLinstener;
    public void setRegisterCommonServerListener(RegisterCommonServerListener l){
        serviceLinstener = l;
    }

    /**
     * Holder for the ten registration fields, read directly by initPostParams in the outer class.
     * The fields are private and have no setters, so they stay fixed once the object is built.
     */
    public static class RegisterInfoForPostLife {
        private String email;
        private String mobileNumber;
        private String userPasswd;
        private String confirmPasswd;
        private String userName;
        private String userNameEn;
        private String mobileValidateCode;
        private String type;
        private String channel;
        private String channelType;


        /**
         * Stores every argument as given, with no checks; any null is later sent as "null" by enc.
         */
        public RegisterInfoForPostLife(String email,String mobileNumber,String userPasswd,String confirmPasswd,String userName,String userNameEn,
                                        String mobileValidateCode,String type , String channel,String channelType){
            this.email = email;
            this.mobileNumber = mobileNumber;
            this.userPasswd = userPasswd;
            this.confirmPasswd = confirmPasswd;
            this.userName = userName;
            this.userNameEn = userNameEn;
            this.mobileValidateCode = mobileValidateCode;
            this.type = type;
            this.channel = channel;
            this.channelType = channelType;
        }
    }

    /**
     * Set once in the constructor and read only when the body is built.
     */
    private RegisterInfoForPostLife _regsterInfo;
}
