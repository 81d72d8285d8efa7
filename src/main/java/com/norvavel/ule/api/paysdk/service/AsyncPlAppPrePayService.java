/*
 * Requests app pre-payment data from /api/payment/plAppPrePay.do and reports the outcome through a
 * PlAppPrePayServiceLinstener. The constructor stores the request model, which initPostParams
 * turns into JSON and encrypts into one form field, and Complete parses the reply text with Gson.
 * Start, Error and Complete forward to the listener and skip it while none is set, so the setter
 * must be called before the request starts. Error draws on the base class retry fields _retryAble,
 * _count and _delay, and Complete sends parse failures to Error, so a bad reply can be retried
 * before Failure is reported.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlAppPrePayModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlAppPrePayService extends BaseAsyncService {
    private static final String TAG = "" + AsyncPlAppPrePayService.class.getSimpleName();

    private String aesKey;
    private byte[] iv;
    /**
     * The constructor keeps this reference as given, so edits made to the model before
     * initPostParams runs end up in the request.
     */
    private RPlAppPrePayModel rPlAppPrePayModel;

    protected PlAppPrePayServiceLinstener serviceLinstener;

    public interface PlAppPrePayServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, PlAppPrePayModel item);

        public void Failure(httptaskresult result);

    }

    public AsyncPlAppPrePayService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv, RPlAppPrePayModel rPlAppPrePayModel) {
        super("/api/payment/plAppPrePay.do", Server, apiInfo);
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlAppPrePayModel = rPlAppPrePayModel;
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
        // Each error spends one retry while _count is positive. With _count at 2, the first two
        // errors schedule retries (2 to 1, then 1 to 0), and the third reaches Failure.
        if (_retryAble == true && _count > 0) {
            _count--;
            // Each retry gets its own one-shot Timer that waits _delay before asking the task
            // handler to resend. Cancelling it inside run lets its thread end after this single
            // task.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message for the http task handler
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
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
        PlAppPrePayModel item;
        try {
            // The response must already be a String. Any other type throws ClassCastException,
            // which goes through Error with its message just as malformed JSON does. A null
            // response gives a null item, which is still passed to Success.
            String content = (String) result.Response;
            Gson gson = new Gson();
            item = gson.fromJson(content, PlAppPrePayModel.class);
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
        String json = gson.toJson(rPlAppPrePayModel);
        // The whole model travels as the single field "p", encrypted with aesKey and iv. A null model
        // becomes the JSON text "null".
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // No query string is built, so all request data travels in the encrypted POST field.
        return "";
    }


    /**
     * Replaces any earlier listener. Passing null silences every callback, including Failure.
     */
    public void setOnPlAppPrePayServiceLinstener(PlAppPrePayServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
}
