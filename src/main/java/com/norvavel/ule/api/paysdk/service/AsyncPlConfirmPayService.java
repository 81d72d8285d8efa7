/*
 * Sends the payment confirmation to /api/payment/plConfirmPay.do and delivers the parsed
 * ResultViewModel to a PlConfirmPayServiceLinstener. The constructor keeps the request model, and
 * initPostParams serializes it to JSON and encrypts it with aesKey and iv. Start and Complete
 * forward to the listener whenever one is set. Error either schedules a delayed resend or reports
 * Failure once retries are used up. Complete turns any cast or Gson failure into an Error call, so
 * malformed replies count against the same retry budget as transport errors.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.ResultViewModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlConfirmPayModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlConfirmPayService extends BaseAsyncService {
    private static final String TAG = "" + AsyncPlConfirmPayService.class.getSimpleName();

    private String aesKey;
    private byte[] iv;
    /**
     * Serialized on each initPostParams call, so every retry sends its current contents.
     */
    private RPlConfirmPayModel rPlConfirmPayModel;

    protected PlConfirmPayServiceLinstener serviceLinstener;

    public interface PlConfirmPayServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, ResultViewModel item);

        public void Failure(httptaskresult result);

    }

    public AsyncPlConfirmPayService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv, RPlConfirmPayModel rPlConfirmPayModel) {
        super("/api/payment/plConfirmPay.do", Server, apiInfo);
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlConfirmPayModel = rPlConfirmPayModel;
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
        // Retries happen only while _retryAble is true and _count is above zero. With _count at 1,
        // one resend is scheduled and the next error reports Failure.
        if (_retryAble == true && _count > 0) {
            _count--;
            // Declared final so the anonymous task can cancel it. A new Timer is created for every
            // retry.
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
                        // Cancels the timer whether or not the send threw, so its thread does not
                        // outlive the retry.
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
        ResultViewModel item;
        try {
            // A non-String response or unparsable JSON goes to Error with the exception message
            // instead of Success. A null response yields a null item.
            String content = (String) result.Response;
            Gson gson = new Gson();
            item = gson.fromJson(content, ResultViewModel.class);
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
        String json = gson.toJson(rPlConfirmPayModel);
        // A null model serializes to the JSON text "null", which is still encrypted and sent.
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // An empty query string, because the encrypted POST field carries everything.
        return "";
    }


    /**
     * Callbacks reach only the most recently set listener, and only those fired after this call.
     */
    public void setOnPlConfirmPayServiceLinstener(PlConfirmPayServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
}
