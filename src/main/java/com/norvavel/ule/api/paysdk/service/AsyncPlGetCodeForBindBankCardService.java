/*
 * Posts an encrypted request to the bank-card binding code endpoint and reports the reply to one
 * listener. The caller builds the service with the request model, key and iv, then registers a
 * listener. The base class runs the HTTP task: it calls initPostParams for the body, then Start,
 * Complete or Error. Complete parses the JSON reply into a PlGetCodeForBindBankCardModel. A parse
 * failure goes through Error, which schedules a retry through the base class handler while the
 * shared _count lasts, and otherwise reports Failure.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetCodeForBindBankCardModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetCodeForBindBankCardModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlGetCodeForBindBankCardService extends BaseAsyncService{

    private static final String TAG = "AsyncPlGetCodeForBindBankCardService";
    private String aesKey;
    private byte[] iv;
    private RPlGetCodeForBindBankCardModel rPlGetCodeForBindBankCardModel;
    /**
     * This is the only callback target. While it is null, Start, Success and Failure are dropped,
     * so set it before the request begins.
     */
    protected PlGetCodeForBindBankCardServiceLinstener serviceLinstener;

    public AsyncPlGetCodeForBindBankCardService(String Server, UleApiInfo apiInfo, String aesKey,
                                                byte[] iv, RPlGetCodeForBindBankCardModel rPlGetCodeForBindBankCardModel) {
        // The endpoint path is fixed for this service; Server and apiInfo pass to the base class
        // unchanged.
        super("/api/payment/plGetCodeForBindBankCard.do", Server, apiInfo);

        // aesKey and iv are stored by reference; encryption happens later, in initPostParams, with
        // whatever these hold at that time.
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlGetCodeForBindBankCardModel = rPlGetCodeForBindBankCardModel;
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");

        // Start reaches only a listener that is already set; Progress below is logged and never
        // forwarded.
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

        // _retryAble, _count and _delay come from the base class. Each failed attempt spends one
        // unit of _count, so with _count at 2 the request runs at most three times before Failure
        // is reported.
        if (_retryAble && _count > 0) {

            _count--;
            // Each retry gets its own Timer thread, which fires once after _delay milliseconds.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // retry: ask the http task handler to run the request again
                        Handler handler = getHttpTaskHandler();
                        // The message goes from the timer thread to the handler, so the retry
                        // itself runs on the handler's thread.
                        Message message = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(message);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Cancelling in finally ends the Timer thread even when getting the
                        // handler or sending throws.
                        timer.cancel();
                    }
                }
            }, _delay);
        }
        else {

            // This is reached once retries are off or used up; result carries the last error,
            // including a parse message set by Complete.
            if (serviceLinstener != null) {
                serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        PlGetCodeForBindBankCardModel item;
        try {
            // A Response that is not a String throws ClassCastException here and takes the same
            // Error path as bad JSON.
            String content = (String) result.Response;

            Gson gson = new Gson();
            // Gson returns null for a null or empty body instead of throwing, so Success can
            // receive a null model.
            item = gson.fromJson(content, PlGetCodeForBindBankCardModel.class);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            result.Message = ex.getMessage();
            // Sending parse failures through Error lets them use up retries just like transport
            // errors.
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
        // The whole request model becomes JSON and is encrypted with the stored key and iv; the
        // result is the only form field, named p.
        String json = gson.toJson(rPlGetCodeForBindBankCardModel);
        // Only the field name is logged, never the JSON or the encrypted text.
        UleLog.info(TAG, "p");
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);

        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // An empty query string keeps all request data in the encrypted body.
        return "";
    }

    public void setOnPlGetCodeForBindBankCardServiceLinstener(PlGetCodeForBindBankCardServiceLinstener listener) {
        // A later call replaces the earlier listener, and passing null turns callbacks off.
        serviceLinstener = listener;
    }

    public interface PlGetCodeForBindBankCardServiceLinstener {
        void Start(httptaskresult result);

        void Success(httptaskresult result, PlGetCodeForBindBankCardModel model);

        void Failure(httptaskresult result);
    }


}
