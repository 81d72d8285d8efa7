/*
 * Encrypts a postal-points payment-detail request and parses the reply with Gson into the model
 * named in the class comment. initPostParams serializes the stored request model and encrypts it
 * with the stored AES key and IV into one form field. Start and Complete forward to the listener
 * when one is registered, and Progress only logs. Error either schedules a resend after the base
 * class's _delay, spending one unit of _count, or reports Failure once retries are disabled or
 * exhausted. Complete passes cast and parse exceptions to Error, so a malformed reply can trigger
 * a retry.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointPayDetailModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetTordaRelPointPayDetailModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads the postal-points payment detail from /api/payment/plGetTordaRelPointPayDetail.do and
 * delivers the Gson-parsed PlGetTordaRelPointPayDetailModel to the listener.
 */
public class AsyncPlGetTordaRelPointPayDetailService extends BaseAsyncService {
    private static final String TAG = "" + AsyncPlFastBindTordaRelPointService.class.getSimpleName();

    private String aesKey;
    private byte[] iv;
    /**
     * Explicitly starts as null and is set only by the constructor. Gson turns a null model into
     * "null" before encryption.
     */
    private RPlGetTordaRelPointPayDetailModel rPlGetTordaRelPointPayDetailModel = null;

    protected PlGetTordaRelPointPayDetailServiceLinstener serviceLinstener;

    /**
     * Start fires when the request begins, Success carries the parsed detail, and Failure is
     * called only after retries are exhausted or disabled.
     */
    public interface PlGetTordaRelPointPayDetailServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, PlGetTordaRelPointPayDetailModel item);

        public void Failure(httptaskresult result);

    }
    /*
    * /api/payment/plGetTordaRelPointPayDetail.do
    * */

    public AsyncPlGetTordaRelPointPayDetailService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv, RPlGetTordaRelPointPayDetailModel rPlGetTordaRelPointPayDetailModel) {
        super("/api/payment/plGetTordaRelPointPayDetail.do", Server, apiInfo);
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlGetTordaRelPointPayDetailModel = rPlGetTordaRelPointPayDetailModel;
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
        // The check and decrement run on the thread that reports the error. With _count at 2, two
        // resends are scheduled, and the third error goes to Failure.
        if (_retryAble == true && _count > 0) {
            _count--;
            // A one-shot Timer per retry delays the resend without blocking the caller. It is
            // declared final so run can cancel it.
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
                        // If the handler is unavailable or sending throws, the trace is printed,
                        // and this error produces neither a resend nor a Failure.
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not the send succeeded, so the timer's thread is always
                        // released after its single task.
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
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        PlGetTordaRelPointPayDetailModel item;
        try {
            // A non-String response throws ClassCastException, and bad JSON throws from Gson. Both
            // set result.Message and go through Error. A null response gives a null item, which
            // Success still receives.
            String content = (String) result.Response;
            Gson gson = new Gson();
            item = gson.fromJson(content, PlGetTordaRelPointPayDetailModel.class);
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
        String json = gson.toJson(rPlGetTordaRelPointPayDetailModel);
        // The request model is serialized and encrypted with aesKey and iv into the single field "p".
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        // "p" is the only entry in the returned map.
        paramsMap.put("p", p);
        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // Returns empty because this request sends no query parameters.
        return "";
    }



    /**
     * Replaces any earlier listener. Callbacks fired before this call are not replayed.
     */
    public void setOnPlGetTordaRelPointPayDetailServiceLinstener(PlGetTordaRelPointPayDetailServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
}
