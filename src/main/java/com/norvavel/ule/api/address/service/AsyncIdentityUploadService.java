/*
 * Sends a user ID and a file string to the identity-upload endpoint as a URL-encoded form body,
 * and reports the outcome to an optional listener. The inherited base service drives the request
 * through the overridden Start, Progress, Error and Complete hooks. initPostParams builds the body
 * from the userID and fileString fields. Complete parses the reply into an IdentityUploadModel for
 * Success and hands any parse failure to Error. Error schedules a retry through the task handler
 * while the inherited retry counter lasts, and otherwise reports Failure.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.IdentityUploadModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 收货人身份证上传 AsyncIdentityUploadService
 */
public class AsyncIdentityUploadService extends BaseAsyncService {
    private final static String TAG = "AsyncIdentityUploadService";
    /**
     * Receives Start, Success and Failure. It stays null until the setter runs, and each callback
     * checks for null, so without a listener the service only logs.
     */
    protected IdentityUploadServiceLinstener serviceLinstener;
    /** 用户ID* */
    public String userID = "";
    /** 身份证图片* */
    public String fileString = "";

    public AsyncIdentityUploadService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
            String clm_id, String market_id, String base_info, String userID, String fileString) {
        // Passes the endpoint path and the server, app, user and device context to the base
        // service. The two extra values are kept in the public fields that initPostParamsMap reads
        // when the body is built.
        super("/api/user/identityUpload.do", Server, app, user, device, clm_id, market_id,
                base_info);
        this.userID = userID;
        this.fileString = fileString;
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
        // A retry happens only while retry is enabled and the inherited counter is above zero, and
        // each retry takes one off the counter. With _count at 2, the third error in a row goes to
        // Failure instead.
        if (_retryAble && _count > 0) {
            _count--;
            // Each retry gets its own one-shot Timer, which waits _delay and then posts
            // TASK_RETY_MSG to the task handler. Cancelling in finally lets the timer thread end
            // after its single run, even when posting throws.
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
            // Retry is disabled or used up, so the listener gets the failed result.
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }

        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        IdentityUploadModel item = null;
        try {
            // The reply must be a JSON text string. A non-string response, malformed JSON or an
            // error in the model constructor all land in the catch.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new IdentityUploadModel(jsn);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception text is stored in the result before calling Error. A parse failure is
            // therefore treated like a request error: it may use up a retry or reach the listener
            // as Failure, and Success is skipped.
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
        Map<String, String> paramsMap = this.initPostParamsMap();
        String paramsEncoding = "UTF-8";
        return this.getEncodeParams(paramsMap, paramsEncoding);
    }

    /**
     * Only the two fields go into the body. HashMap keeps no fixed order, so the pairs may appear
     * in either order.
     */
    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Gson gson = new Gson();

        paramsMap.put("userID", userID);
        paramsMap.put("fileString", fileString);

        return paramsMap;
    }

    /**
     * URL-encodes each key and value, joins them with '=', and follows each pair with '&', then
     * cuts the last '&'. For {userID=42, fileString=a b} the builder holds
     * "userID=42&fileString=a+b&" and the method returns "userID=42&fileString=a+b". An empty map
     * returns "". URLEncoder.encode does not accept null, so every value must be non-null.
     */
    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0,
                    encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a charset every Java platform must support, so with the encoding passed by
            // initPostParams this unchecked wrap is not reached.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }



    @Override
    protected String initQueryParams() {
        // No query parameters are added; all data travels in the post body.
        return "";
    }



    /**
     * set Serviceinfo Linstener
     * 
     * @param l Serviceinfo Linstener
     */
    public void setIdentityUploadServiceLinstener(IdentityUploadServiceLinstener l) {
        // Replaces any earlier listener, so later callbacks go to this one.
        serviceLinstener = l;
    }

    /** ServiceItem 异步服务回调接口 */
    public interface IdentityUploadServiceLinstener {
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
        public void Success(httptaskresult result, IdentityUploadModel item);

    }


}
