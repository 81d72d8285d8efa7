/*
 * Calls /api/payment/plFastBindTordaRelPoint.do to bind a card, as the class comment describes,
 * and reports a ResultViewModel to a PlFastBindTordaRelPointServiceLinstener. The constructor
 * stores the AES key, IV and request model, and initPostParams later serializes and encrypts the
 * model into the only form field. Start and Complete pass events to the listener when one is
 * registered, and Progress is only logged. Error decides between a delayed resend and Failure
 * using the base class fields _retryAble, _count and _delay. Complete sends parse problems to
 * Error, so they may be retried as well.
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
import com.norvavel.ule.common.paysdk.rdomain.RPlFastBindTordaRelPointModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 邮政积分快捷绑定卡
 */
public class AsyncPlFastBindTordaRelPointService extends BaseAsyncService {
    private static final String TAG = "" + AsyncPlFastBindTordaRelPointService.class.getSimpleName();

    private String aesKey;
    private byte[] iv;
    /**
     * Starts as null and stays null only if the constructor receives null. Gson then writes "null"
     * as the JSON that gets encrypted.
     */
    private RPlFastBindTordaRelPointModel rPlFastBindTordaRelPointModel = null;

    protected PlFastBindTordaRelPointServiceLinstener serviceLinstener;

    public interface PlFastBindTordaRelPointServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, ResultViewModel item);

        public void Failure(httptaskresult result);

    }
    // /api/payment/plFastBindTordaRelPoint.do
    public AsyncPlFastBindTordaRelPointService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv, RPlFastBindTordaRelPointModel rPlFastBindTordaRelPointModel) {
        super("/api/payment/plFastBindTordaRelPoint.do", Server, apiInfo);
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlFastBindTordaRelPointModel = rPlFastBindTordaRelPointModel;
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
        // Every error that passes this check uses up one retry. Once _count reaches zero, or if
        // retries are disabled, the listener's Failure is called with the same result.
        if (_retryAble == true && _count > 0) {
            _count--;
            // A separate Timer per retry delays the resend by _delay without blocking the thread
            // that reported the error.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling before the send still lets this task finish, and it stops the
                    // timer's thread from waiting for more work.
                    timer.cancel();
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message for the http task handler
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        // A failure to get the handler or send the message is only printed. The
                        // listener then hears neither Failure nor a retry outcome from this path.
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
        ResultViewModel item;
        try {
            // The response is cast to String and parsed by Gson. Either step failing sets
            // result.Message to the exception text and goes through Error. A null response reaches
            // Success with a null item.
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
        String json = gson.toJson(rPlFastBindTordaRelPointModel);
        // The model's JSON is encrypted with aesKey and iv and sent as the single POST field "p".
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // Returns an empty string: this request has no query parameters.
        return "";
    }


    /**
     * Only one listener is kept. A later call replaces the earlier one.
     */
    public void setOnPlFastBindTordaRelPointServiceLinstener(PlFastBindTordaRelPointServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
}
