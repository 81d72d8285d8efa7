/*
 * Sends a new address record to the address-creation endpoint and reports the result to an
 * optional listener. The constructor keeps an RSaveNewAddressModel. initPostParamsMap copies its
 * fields into a form map, and getEncodeParams encodes that map as a UTF-8 form body. The inherited
 * base service calls the overridden Start, Progress, Error and Complete hooks. Complete parses the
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
import com.norvavel.ule.common.address.rdomain.RSaveNewAddressModel;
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
 * 保存新地址 AsyncSaveNewAddressService
 * 
 */
public class AsyncSaveNewAddressService extends BaseAsyncService {
    private final static String TAG = "AsyncSaveNewAddressService";
    /**
     * Optional listener. Each callback checks it for null before use.
     */
    protected SaveNewAddressServiceLinstener serviceLinstener;
    /**
     * Set only by the constructor. initPostParamsMap dereferences it, so a null model fails when
     * the body is built.
     */
    private RSaveNewAddressModel rSaveNewAddressModel = null;

    public AsyncSaveNewAddressService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
            String clm_id, String market_id, String base_info,
            RSaveNewAddressModel rSaveNewAddressModel) {
        // Fixes the endpoint path. The remaining context arguments pass unchanged to the base
        // service.
        super("/api/user/createAddress.do", Server, app, user, device, clm_id, market_id, base_info);
        this.rSaveNewAddressModel = rSaveNewAddressModel;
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
        // off each time. With _count at 3, the fourth error in a row goes to Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // Each retry creates a new one-shot Timer that waits _delay and then posts
            // TASK_RETY_MSG to the task handler. The finally block cancels the timer so its thread
            // ends after this one run, even if posting throws.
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
            // A non-string response, malformed JSON or a failing model constructor all reach the
            // catch block.
            String content = (String) result.Response;
            JSONObject jsn = new JSONObject(content);
            item = new ResultViewModle(jsn);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception text is stored in the result and routed through Error. A parse failure
            // can therefore retry or end as Failure, and Success is skipped.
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
        // Builds the field map, then encodes it as UTF-8 form data.
        Map<String, String> paramsMap = this.initPostParamsMap();
        String paramsEncoding = "UTF-8";
        return this.getEncodeParams(paramsMap, paramsEncoding);
    }

    protected Map<String, String> initPostParamsMap() {

        Map<String, String> paramsMap = new HashMap<String, String>();
        // 将对象转换成json类型的字符串
        Gson gson = new Gson();

        // The JSON is produced only for the log line below. The body is built from the individual
        // fields instead.
        String p = gson.toJson(rSaveNewAddressModel);

        UleLog.info(TAG, "p " + p);

        // Each model field goes under a form key of the same name. URLEncoder.encode does not
        // accept null, so every field must be set before the body is encoded.
        paramsMap.put("userID", rSaveNewAddressModel.userID);
        paramsMap.put("userName", rSaveNewAddressModel.userName);
        paramsMap.put("province", rSaveNewAddressModel.province);
        paramsMap.put("city", rSaveNewAddressModel.city);
        paramsMap.put("area", rSaveNewAddressModel.area);
        paramsMap.put("town", rSaveNewAddressModel.town);
        paramsMap.put("postalCode", rSaveNewAddressModel.postalCode);
        paramsMap.put("userAddress", rSaveNewAddressModel.userAddress);
        paramsMap.put("phoneNumber", rSaveNewAddressModel.phoneNumber);
        paramsMap.put("telAreaCode", rSaveNewAddressModel.telAreaCode);
        paramsMap.put("telNumber", rSaveNewAddressModel.telNumber);
        paramsMap.put("ismyprimaryaddress", rSaveNewAddressModel.ismyprimaryaddress);
        paramsMap.put("addressType", rSaveNewAddressModel.addressType);
        paramsMap.put("townName", rSaveNewAddressModel.townName);
        paramsMap.put("provinceName", rSaveNewAddressModel.provinceName);
        paramsMap.put("cityName", rSaveNewAddressModel.cityName);
        paramsMap.put("areaName", rSaveNewAddressModel.areaName);
        paramsMap.put("addressTypeId", rSaveNewAddressModel.addressTypeId);
        // There is no addressid key here; AsyncModifyNewAddressService adds that one key to this
        // set.
        paramsMap.put("addressTypeName", rSaveNewAddressModel.addressTypeName);

        // The map is a HashMap, so the order of pairs in the encoded body is not fixed.
        return paramsMap;
    }


    /**
     * Encodes each key and value, adds '=' between them and '&' after each pair, then removes the
     * final '&'. For {area=5, userName=Li Wei} the builder holds "area=5&userName=Li+Wei&" and the
     * method returns "area=5&userName=Li+Wei", with the pairs possibly swapped. An empty map gives
     * "".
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
            // UTF-8 is a charset every Java platform must support, so with the encoding from
            // initPostParams this unchecked wrap is not reached.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected String initQueryParams() {
        // No query parameters are added; all request data is in the post body.
        return "";
    }


    /**
     * set Serviceinfo Linstener
     * 
     * @param l Serviceinfo Linstener
     */
    public void setSaveNewAddressServiceLinstener(SaveNewAddressServiceLinstener l) {
        // Replaces any earlier listener for later callbacks.
        serviceLinstener = l;
    }

    /** ServiceItem 异步服务回调接口 */
    public interface SaveNewAddressServiceLinstener {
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
