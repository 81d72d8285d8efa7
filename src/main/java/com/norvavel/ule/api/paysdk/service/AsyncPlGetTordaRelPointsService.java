/*
 * Requests the Torda rel-point balance data through an encrypted post and hands the parsed reply
 * to a single listener. The caller constructs the service, then sets the listener. The base class
 * calls initPostParams for the body and reports through Start, Complete and Error. Complete parses
 * the reply into a PlGetTordaRelPointsModel. Failed parses go through Error, which retries through
 * the base class handler while _count remains, and otherwise calls Failure.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetTordaRelPointsModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetTordaRelPointsModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlGetTordaRelPointsService extends BaseAsyncService {

    private static final String TAG = "AsyncPlGetTordaRelPointsService";
    private String aesKey;
    private byte[] iv;
    private RPlGetTordaRelPointsModel rPlGetTordaRelPointsModel = null;

    /**
     * Protected so subclasses can swap it; while null, results go nowhere.
     */
    protected PlGetTordaRelPointsServiceLinstener serviceLinstener;

    public AsyncPlGetTordaRelPointsService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv,
                                            RPlGetTordaRelPointsModel rPlGetTordaRelPointsModel) {
        // aesKey and iv are held by reference and used only when post params are built, so later
        // changes to the iv array still reach the request.
        super("/api/payment/plGetTordaRelPoints.do", Server, apiInfo);

        // The key, iv and request model are stored only for initPostParams; nothing is encrypted
        // at construction.
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlGetTordaRelPointsModel = rPlGetTordaRelPointsModel;
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        // Only Start is forwarded from the lifecycle hooks that carry no result; Progress just
        // logs.
        if(serviceLinstener!=null){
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

        // Each error with _count above zero spends one retry, so with _count at 2 three failed
        // attempts in a row end in Failure.
        if(_retryAble && _count > 0){

            _count--;
            // Each retry gets its own Timer, whose background thread fires once after _delay
            // milliseconds.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // retry: ask the http task handler to run the request again
                        Handler handler = getHttpTaskHandler();
                        // The retry request is posted to the base class handler, which performs
                        // the resend on its own thread.
                        Message message = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(message);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Cancelling in finally stops the Timer thread even if obtaining the
                        // handler fails.
                        timer.cancel();
                    }
                }
            }, _delay);
        }
        else {

            if(serviceLinstener!=null){
                // Reached once retries are disabled or exhausted, carrying the last attempt's
                // result.
                serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        PlGetTordaRelPointsModel item;
        try {
            // A Response of another type fails this cast and is handled by Error.
            String content = (String) result.Response;

            Gson gson = new Gson();
            // Gson returns null for a null or empty body, and Success then gets a null model.
            item = gson.fromJson(content, PlGetTordaRelPointsModel.class);

        }
        catch (Exception ex) {
            ex.printStackTrace();

            // Storing the exception text on the result keeps the parse reason for a final Failure.
            result.Message = ex.getMessage();

            Error(result);
            return;
        }

        if(serviceLinstener!=null){
            serviceLinstener.Success(result,item);
        }
    }

    @Override
    protected Map<String, String> initPostParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();

        Gson gson = new Gson();
        // The whole request model is serialized, encrypted with the stored key and iv, and placed
        // in the single form field p.
        String json = gson.toJson(rPlGetTordaRelPointsModel);
        // The log records only the field name.
        UleLog.info(TAG, "p");
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);

        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // Nothing is sent in the query string; all request data goes in the encrypted body.
        return "";
    }

    public void setOnPlGetTordaRelPointsServiceLinstener(
            PlGetTordaRelPointsServiceLinstener listener){

        // Overwrites any earlier listener; passing null disables callbacks.
        serviceLinstener = listener;
    }

    public interface PlGetTordaRelPointsServiceLinstener {

        void Start(httptaskresult result);

        void Success(httptaskresult result, PlGetTordaRelPointsModel model);

        void Failure(httptaskresult result);
    }


}
