/*
 * Posts five string fields to the order-identity endpoint and reports the result to an optional
 * listener. Unlike the map-based services beside it, initPostParams writes the form body directly
 * in a fixed key order through encodeFormValue. Complete maps the reply with Gson into an
 * IdentityModel. The inherited base service drives the overridden hooks. Error either schedules a
 * delayed retry through the task handler while the inherited counter lasts, or reports Failure.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.IdentityModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改订单身份证接口 AsyncModifyOrderIdentityService
 * 
 */
public class AsyncModifyOrderIdentityService extends BaseAsyncService {

    /**
     * Taken from the class's simple name, so log tags follow the class name.
     */
    private final static String TAG = AsyncModifyOrderIdentityService.class.getSimpleName();
    protected ModifyOrderIdentityServiceLinstener serviceLinstener;
    /** 用户ID * */
    public String userID = "";
    /** 身份证正面对应的服务器URL * */
    public String frontPicUrl = "";
    /** 身份证反面对应的服务器URL * */
    public String afterPicUrl = "";
    /** 用户身份证号码* */
    public String usrNum = "";
    /** 用户订单编号* */
    public String escOrderid = "";

    public AsyncModifyOrderIdentityService(String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id, String base_info, String userID,
            String frontPicUrl, String afterPicUrl, String usrNum, String escOrderid) {
        // Fixes the endpoint path. The five request values are kept in public fields that
        // initPostParams reads when the body is built.
        super("/api/order/modifyOrderIdentity.do", Server, app, user, device, clm_id, market_id,
                base_info);
        this.userID = userID;
        this.frontPicUrl = frontPicUrl;
        this.afterPicUrl = afterPicUrl;
        this.usrNum = usrNum;
        this.escOrderid = escOrderid;
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Retries only while retry is enabled and the inherited counter is above zero, and each
        // retry takes one off the counter. With _count at 1, the second error in a row reaches
        // Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // A one-shot Timer waits _delay and then posts TASK_RETY_MSG to the task handler.
            // Cancelling in finally ends the timer thread after the single run, whether or not the
            // post throws.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: 重新发送请求
                        Message msg =
                                h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        timer.cancel();
                    }
                }
            }, _delay);
        } else {
            // Retry is disabled or used up, so the listener gets the failure.
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }

        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        IdentityModel item = null;
        try {
            String content = (String) result.Response;
            Gson gson = new Gson();
            // Gson maps JSON keys to IdentityModel fields by name through reflection. Keys without
            // a matching field are ignored, and fields missing from the reply keep their defaults.
            // A null content string yields a null item, which is still passed to Success.
            item = gson.fromJson(content, IdentityModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Malformed JSON or a non-string response is recorded in the result and sent through
            // Error. It can therefore retry or end as Failure instead of Success.
            result.Message = ex.getMessage();
            Error(result);
            return;
        }

        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }

    }

    @Override
    protected String initPostParams() {
        // Values are URL-encoded and appended, in the fixed order userID, frontPicUrl, afterPicUrl, usrNum,
        // escOrderid. A null field is written as the text "null".
        StringBuilder sb = new StringBuilder();
        // Key names are written literally and only the values are encoded. The '&' goes before
        // each key after the first, so nothing needs trimming afterwards, unlike the map-based
        // encoders in the address services.
        sb.append("userID=").append(encodeFormValue(userID)).append("&frontPicUrl=").append(encodeFormValue(frontPicUrl))
                .append("&afterPicUrl=").append(encodeFormValue(afterPicUrl)).append("&usrNum=").append(encodeFormValue(usrNum))
                .append("&escOrderid=").append(encodeFormValue(escOrderid));
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // Nothing is added to the query string; all five values travel in the body.
        return "";
    }


    /**
     * set Serviceinfo Linstener
     * 
     * @param l Serviceinfo Linstener
     */
    public void setModifyOrderIdentityServiceLinstener(ModifyOrderIdentityServiceLinstener l) {
        // Replaces any earlier listener for later callbacks.
        serviceLinstener = l;
    }

    /** ServiceItem 异步服务回调接口 */
    public interface ModifyOrderIdentityServiceLinstener {
        /**
         * 服务失败回调
         * 
         * @param result 返回Error
         * */
        public void Failure(httptaskresult result);

        /**
         * 服务开始回调
         * 
         * @param result 返回Start
         * */
        public void Start(httptaskresult result);

        /**
         * 服务成功回调
         * 
         * @param result 返回Complete
         * */
        public void Success(httptaskresult result, IdentityModel item);

    }
}
