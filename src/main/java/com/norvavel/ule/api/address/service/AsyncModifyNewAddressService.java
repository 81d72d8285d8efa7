/*
 * Sends an edited address record to the address-update endpoint and reports the result to an
 * optional listener. The constructor stores an RModifyNewAddressModel. initPostParamsMap copies
 * its fields one by one into a form map, and getEncodeParams turns that map into a UTF-8
 * URL-encoded body. The inherited base service calls the overridden hooks. Complete parses the
 * reply into a generic ResultViewModle for Success. Error either schedules a delayed retry while
 * the inherited counter lasts or reports Failure.
 */
package com.norvavel.ule.api.address.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.rdomain.RModifyNewAddressModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改收货人信息 AsyncModifyNewAddressService
 * 
 */
public class AsyncModifyNewAddressService extends BaseAsyncService {
    private final static String TAG = "AsyncModifyNewAddressService";
    /**
     * Optional callback target, set through setModifyNewAddressServiceLinstener. Each callback
     * checks it for null before use.
     */
    protected ModifyNewAddressServiceLinstener serviceLinstener;
    /**
     * Set only by the constructor. initPostParamsMap dereferences it, so it must be non-null by
     * the time the body is built.
     */
    private RModifyNewAddressModel rModifyNewAddressModel = null;

    public AsyncModifyNewAddressService(String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id, String base_info,
            RModifyNewAddressModel rModifyNewAddressModel) {
        // Fixes the endpoint path. The remaining context arguments go unchanged to the base
        // service.
        super("/api/user/updateAddress.do", Server, app, user, device, clm_id, market_id,
                base_info);
        this.rModifyNewAddressModel = rModifyNewAddressModel;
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
        // Retries only while retry is enabled and the inherited counter is above zero, taking one
        // off the counter each time. Once the counter reaches zero, the next error goes to
        // Failure.
        if (_retryAble && _count > 0) {
            _count--;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // The timer is cancelled before the post. Timer.cancel does not stop the task
                    // already running, so the retry message is still sent, and the timer thread
                    // ends after this single run.
                    timer.cancel();
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: 重新发送请求
                        Message msg =
                                h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, _delay);
        } else {
            // Retry is disabled or used up, so the failed result goes to the listener.
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }

        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        ResultViewModle item = null;
        try {
            // A non-string response, malformed JSON or a failing ResultViewModle constructor all
            // end in the catch block.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new ResultViewModle(jsn);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception message is copied into the result and routed through Error. A parse
            // failure can therefore trigger a retry or a Failure callback, and Success is not
            // called.
            result.Message = ex.getMessage();
            Error(result);
            return;
        }

        // Success receives both the raw result and the parsed model.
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

    protected Map<String, String> initPostParamsMap() {

        Map<String, String> paramsMap = new HashMap<String, String>();
        // 将对象转换成json类型的字符串
        Gson gson = new Gson();

        // The model is serialized to JSON only for the log line below. The body itself is built
        // from the individual fields.
        String p = gson.toJson(rModifyNewAddressModel);

        UleLog.info(TAG, "p " + p);

        // Each model field maps to a form key of the same name. URLEncoder.encode does not accept
        // null, so every field copied here must be non-null when getEncodeParams runs.
        paramsMap.put("userID", rModifyNewAddressModel.userID);
        paramsMap.put("userName", rModifyNewAddressModel.userName);
        paramsMap.put("province", rModifyNewAddressModel.province);
        paramsMap.put("city", rModifyNewAddressModel.city);
        paramsMap.put("area", rModifyNewAddressModel.area);
        paramsMap.put("town", rModifyNewAddressModel.town);
        paramsMap.put("postalCode", rModifyNewAddressModel.postalCode);
        paramsMap.put("userAddress", rModifyNewAddressModel.userAddress);
        paramsMap.put("phoneNumber", rModifyNewAddressModel.phoneNumber);
        // addressid is the one key this map has beyond those sent by AsyncSaveNewAddressService.
        paramsMap.put("addressid", rModifyNewAddressModel.addressid);
        paramsMap.put("telAreaCode", rModifyNewAddressModel.telAreaCode);
        paramsMap.put("telNumber", rModifyNewAddressModel.telNumber);
        paramsMap.put("ismyprimaryaddress", rModifyNewAddressModel.ismyprimaryaddress);
        paramsMap.put("addressType", rModifyNewAddressModel.addressType);
        paramsMap.put("townName", rModifyNewAddressModel.townName);
        paramsMap.put("provinceName", rModifyNewAddressModel.provinceName);
        paramsMap.put("cityName", rModifyNewAddressModel.cityName);
        paramsMap.put("areaName", rModifyNewAddressModel.areaName);
        paramsMap.put("addressTypeId", rModifyNewAddressModel.addressTypeId);
        paramsMap.put("addressTypeName", rModifyNewAddressModel.addressTypeName);

        // HashMap iteration order is not fixed, so the pair order in the encoded body may differ
        // from the order of these puts.
        return paramsMap;
    }


    /**
     * Encodes each key and value and adds '=' between them and '&' after each pair, then drops the
     * final '&'. For {city=12, town=3} the builder holds "city=12&town=3&" and the method returns
     * "city=12&town=3", in whatever order the map yields. An empty map gives "".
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
            // UTF-8 support is required of every Java platform, so with the encoding from
            // initPostParams this unchecked wrap is not reached.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected String initQueryParams() {
        // All request data is in the post body; no query parameters are added.
        return "";
    }


    /**
     * set Serviceinfo Linstener
     * 
     * @param l Serviceinfo Linstener
     */
    public void setModifyNewAddressServiceLinstener(ModifyNewAddressServiceLinstener l) {
        // Replaces any earlier listener for later callbacks.
        serviceLinstener = l;
    }

    /** ServiceItem 异步服务回调接口 */
    public interface ModifyNewAddressServiceLinstener {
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
        public void Success(httptaskresult result, ResultViewModle item);

    }


}
