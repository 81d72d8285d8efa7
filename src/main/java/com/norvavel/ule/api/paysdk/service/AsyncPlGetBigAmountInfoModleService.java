/*
 * Requests large-amount payment information from /api/payment/plGetBigAmountInfo.do and delivers a
 * PlGetBigAmountInfoModle to a PlGetBigAmountInfoModleServiceLinstener. The constructor, placed
 * last in the class, stores the AES key, IV and request model, which initPostParams encrypts into
 * one form field. Unlike the Gson-based replies elsewhere, Complete builds an org.json JSONObject
 * and passes it to the model's constructor. Error and Complete share the base class retry
 * counters, so a reply that fails to parse is retried like a transport error. Callbacks reach the
 * listener only after the setter has supplied one.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetBigAmountInfoModle;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetBigAmountInfoModle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncPlGetBigAmountInfoModleService extends BaseAsyncService {
    private static final String TAG = AsyncPlGetBigAmountInfoModleService.class.getSimpleName();

    protected PlGetBigAmountInfoModleServiceLinstener serviceLinstener;
    /**
     * Serialized by Gson in initPostParams. A null model becomes the JSON text "null".
     */
    private RPlGetBigAmountInfoModle rPlGetBigAmountInfoModle;
    private String aesKey;
    private byte[] iv;

    public interface PlGetBigAmountInfoModleServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, PlGetBigAmountInfoModle item);

        public void Failure(httptaskresult result);
    }

    /**
     * The only way to attach the listener. Unlike the other services, the setter name has no "On".
     */
    public void setPlGetBigAmountInfoModleServiceLinstener(PlGetBigAmountInfoModleServiceLinstener l) {
        this.serviceLinstener = l;
    }


    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Retries run only while _retryAble is true and _count is positive, each error taking one.
        // With _count at 1, the first error schedules a resend and the second calls Failure.
        if (_retryAble == true && _count > 0) {
            _count--;
            // A new Timer per retry waits _delay, then posts the retry message. The finally block
            // cancels it even if sending throws, so its thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message for the http task handler
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        timer.cancel();
                    }
                }
            }, _delay);
        } else {
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }
        }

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
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        PlGetBigAmountInfoModle item;
        try {
            String content = (String) result.Response;
            // The JSONObject constructor throws on an empty or non-object string and on a null
            // response, so unlike the Gson services a null reply goes to Error rather than to
            // Success with a null item.
            JSONObject jsn = new JSONObject(content);
            // Field extraction happens inside the model constructor. Any exception it throws is
            // caught below and goes through Error as well.
            item = new PlGetBigAmountInfoModle(jsn);
        } catch (Exception e) {
            e.printStackTrace();
            result.Message = e.getMessage();
            Error(result);
            return;
        }
        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

    protected Map<String, String> initPostParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Gson gson = new Gson();
        String json = gson.toJson(rPlGetBigAmountInfoModle);
        // The request model becomes JSON, is encrypted with aesKey and iv, and is sent as the only POST
        // field "p".
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // An empty query string, because all data is in the encrypted POST field.
        return "";
    }

    public AsyncPlGetBigAmountInfoModleService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv,RPlGetBigAmountInfoModle rPlGetBigAmountInfoModle) {
        // The endpoint path is fixed here and passed to the base class together with the server
        // and the API info.
        super("/api/payment/plGetBigAmountInfo.do", Server, apiInfo);
            this.aesKey = aesKey;
            this.iv = iv;
            this.rPlGetBigAmountInfoModle = rPlGetBigAmountInfoModle;
    }
}
