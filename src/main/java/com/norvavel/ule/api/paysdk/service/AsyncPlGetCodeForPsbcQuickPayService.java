/*
 * Sends an encrypted request for the Psbc quick-pay verification code and hands the decoded reply
 * to a single listener. After construction and listener registration, the base class builds the
 * body from initPostParams and drives the lifecycle through Start, Complete and Error. Complete
 * turns the reply into a PlGetCodeForPsbcQuickPayModel. Both transport errors and parse errors end
 * in Error, which retries through the base class handler while _count is above zero and otherwise
 * calls Failure.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetCodeForPsbcQuickPayModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetCodeForPsbcQuickPayModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlGetCodeForPsbcQuickPayService extends BaseAsyncService{

    private static final String TAG = "AsyncPlGetCodeForPsbcQuickPayService";
    private String aesKey;
    private byte[] iv;
    private RPlGetCodeForPsbcQuickPayModel rPlGetCodeForPsbcQuickPayModel;
    /**
     * Callbacks are skipped while this is null; the field is protected, so subclasses can also
     * replace it.
     */
    protected PlGetCodeForPsbcQuickPayServiceLinstener serviceLinstener;

    public AsyncPlGetCodeForPsbcQuickPayService(String Server, UleApiInfo apiInfo, String aesKey,
                                                byte[] iv, RPlGetCodeForPsbcQuickPayModel rPlGetCodeForPsbcQuickPayModel) {
        // Only the endpoint path differs from the other services; server and api info are passed
        // straight to the base class.
        super("/api/payment/plGetCodeForPsbcQuickPay.do", Server, apiInfo);

        // aesKey and iv are stored by reference; encryption uses them later in initPostParams, so
        // changes to the iv array before then take effect.
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlGetCodeForPsbcQuickPayModel = rPlGetCodeForPsbcQuickPayModel;
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");

        // Forwarded only if a listener exists; Progress events stop at the log.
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

        // The retry budget lives in the base class fields. Each error with budget left decrements
        // _count, so a budget of 1 allows one resend and the next error becomes Failure.
        if (_retryAble && _count > 0) {

            _count--;
            // A fresh Timer per retry waits _delay milliseconds on its own thread before asking
            // for the resend.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // retry: ask the http task handler to run the request again
                        Handler handler = getHttpTaskHandler();
                        // The retry request is posted as TASK_RETY_MSG, leaving the actual resend
                        // to the handler's thread.
                        Message message = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(message);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // The finally block stops the one-shot Timer thread whether or not the
                        // message was sent.
                        timer.cancel();
                    }
                }
            }, _delay);
        }
        else {

            // The result passed here holds whatever Message the last attempt set, such as a parse
            // error from Complete.
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        PlGetCodeForPsbcQuickPayModel item;
        try {
            // If Response is not a String, the cast throws and the failure follows the Error path.
            String content = (String) result.Response;

            Gson gson = new Gson();
            // A null or empty body gives a null model from Gson, and that null reaches Success
            // unchecked.
            item = gson.fromJson(content, PlGetCodeForPsbcQuickPayModel.class);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // The exception text is stored on the result before Error runs, so a final Failure
            // carries the parse reason.
            result.Message = ex.getMessage();
            Error(result);
            return;
        }

        if (serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected Map<String, String> initPostParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();

        Gson gson = new Gson();
        // The request model is serialized whole, encrypted with the stored key and iv, and sent as
        // the single form field p.
        String json = gson.toJson(rPlGetCodeForPsbcQuickPayModel);
        // Logs just the field name; the payload stays out of the log.
        UleLog.info(TAG, "p");
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);

        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // No query string is added, so nothing travels unencrypted in the URL from this service.
        return "";
    }

    public void setOnPlGetCodeForPsbcQuickPayServiceLinstener(PlGetCodeForPsbcQuickPayServiceLinstener listener) {
        // Replaces any earlier listener; null disables callbacks.
        serviceLinstener = listener;
    }

    public interface PlGetCodeForPsbcQuickPayServiceLinstener {
        void Start(httptaskresult result);

        void Success(httptaskresult result, PlGetCodeForPsbcQuickPayModel model);

        void Failure(httptaskresult result);
    }


}
