/*
 * Fetches the user's bank card list from /api/payment/plGetBankCards.do and hands a Gson-parsed
 * PlGetBankCardsModel to a PlGetBankCardsServiceLinstener. The constructor keeps the key, IV and
 * request model, and initPostParams encrypts the model's JSON into a single form field. Start and
 * Complete notify the listener only when one has been set through the setter. Error consumes the
 * base class retry count, and Complete routes parse exceptions into Error, so one retry budget
 * covers both network and format failures.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetBankCardsModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlGetBankCardsService extends BaseAsyncService {
    private static final String TAG = "AsyncPlPayByPsbcQuickService";

    private String aesKey;
    private byte[] iv;
    /**
     * Held by reference and serialized only when initPostParams runs.
     */
    private RPlGetBankCardsModel rPlGetBankCardsModel;

    protected PlGetBankCardsServiceLinstener serviceLinstener;

    public interface PlGetBankCardsServiceLinstener {
        public void Start(httptaskresult result);

        public void Success(httptaskresult result, PlGetBankCardsModel item);

        public void Failure(httptaskresult result);

    }

    public AsyncPlGetBankCardsService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv, RPlGetBankCardsModel rPlGetBankCardsModel) {
        super("/api/payment/plGetBankCards.do", Server, apiInfo);
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlGetBankCardsModel = rPlGetBankCardsModel;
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
        // With _count at 3, up to three resends are scheduled before an error is reported as
        // Failure, provided each failed attempt comes back through Error.
        if (_retryAble == true && _count > 0) {
            _count--;
            // The timer is made final so the anonymous TimerTask can reach it. Cancelling it at
            // the start of run ends its thread once this task returns.
            final Timer timer = new Timer();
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
                        // Exceptions from getting the handler or sending the retry message stop
                        // here without notifying the listener.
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
        PlGetBankCardsModel item;
        try {
            // ClassCastException for a non-String response and Gson errors for malformed JSON both
            // end in Error carrying the exception message. A null response produces a null item
            // passed to Success.
            String content = (String) result.Response;
            Gson gson = new Gson();
            item = gson.fromJson(content, PlGetBankCardsModel.class);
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
        String json = gson.toJson(rPlGetBankCardsModel);
        // The request model's JSON is encrypted with aesKey and iv and becomes the value of the
        // single field "p".
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);
        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // No query parameters: everything goes in the encrypted POST map.
        return "";
    }


    /**
     * Sets or replaces the single listener. While it is null, each callback only logs.
     */
    public void setOnPlGetBankCardsServiceLinstener(PlGetBankCardsServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
}
