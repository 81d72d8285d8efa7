/*
 * Posts an encrypted lookup of mobile numbers by certificate number and passes the decoded reply
 * to a single listener. Callers construct it with the request model, key and iv, then register a
 * listener. The base class builds the body through initPostParams and drives Start, Complete and
 * Error. Complete parses the reply into a PlGetMobilesByCertificateNoModel. Any parse or transport
 * failure ends in Error, which uses the base class retry fields and handler before finally
 * reporting Failure.
 */
package com.norvavel.ule.api.paysdk.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.AES256CbcEncry;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlGetMobilesByCertificateNoModel;
import com.norvavel.ule.common.paysdk.rdomain.RPlGetMobilesByCertificateNoModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncPlGetMobilesByCertificateNoService extends BaseAsyncService {

    private static final String TAG = "AsyncPlPayByTordaRelPointService";
    private String aesKey;
    private byte[] iv;
    private RPlGetMobilesByCertificateNoModel rPlGetMobilesByCertificateNoModel = null;

    /**
     * The single callback target; with no listener set, results are logged and otherwise
     * discarded.
     */
    protected PlGetMobilesByCertificateNoServiceLinstener serviceLinstener;

    public AsyncPlGetMobilesByCertificateNoService(String Server, UleApiInfo apiInfo, String aesKey, byte[] iv,
                                                   RPlGetMobilesByCertificateNoModel rPlGetMobilesByCertificateNoModel) {
        // The fixed endpoint path is combined with Server by the base class, together with
        // apiInfo.
        super("/api/payment/plGetMobilesByCertificateNo.do", Server, apiInfo);

        // aesKey and iv are kept by reference; they are used only when initPostParams runs, so the iv
        // array must not change before then.
        this.aesKey = aesKey;
        this.iv = iv;
        this.rPlGetMobilesByCertificateNoModel = rPlGetMobilesByCertificateNoModel;
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        // Start is passed on only when a listener is registered; Progress never is.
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

        // Retries draw on the base class _count. For example, with _count at 3 the fourth
        // consecutive error reports Failure, because each earlier one decrements the count and
        // schedules a resend.
        if(_retryAble && _count > 0){

            _count--;
            // Each retry uses a separate Timer whose thread waits _delay milliseconds and then
            // runs once.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer is cancelled before the work, so its thread stops after this run
                    // even if the code below throws.
                    timer.cancel();
                    try {
                        // retry: ask the http task handler to run the request again
                        Handler handler = getHttpTaskHandler();
                        // Posting TASK_RETY_MSG hands the resend to the handler's thread.
                        Message message = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(message);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, _delay);
        }
        else {

            // This is reached when retrying is disabled or _count is spent; result holds the last
            // error text.
            if(serviceLinstener!=null){
                serviceLinstener.Failure(result);
            }
        }
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        PlGetMobilesByCertificateNoModel item;
        try {
            // A Response that is not a String causes a ClassCastException, which goes to Error
            // like a JSON error.
            String content = (String) result.Response;

            Gson gson = new Gson();
            // A null or empty body makes Gson return null, and that null model is still passed to
            // Success.
            item = gson.fromJson(content, PlGetMobilesByCertificateNoModel.class);

        }
        catch (Exception ex) {
            ex.printStackTrace();

            // Keeping the exception message on the result lets a final Failure explain the parse
            // problem.
            result.Message = ex.getMessage();

            // Because parse errors go through Error, they use up retries the same way network
            // errors do.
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
        // The request model is converted to JSON and encrypted with the stored key and iv; the
        // output is the only post field, p.
        String json = gson.toJson(rPlGetMobilesByCertificateNoModel);
        // Logs only the field name, not the certificate data or its ciphertext.
        UleLog.info(TAG, "p");
        String p = AES256CbcEncry.encode(aesKey, iv, json);
        paramsMap.put("p", p);

        return paramsMap;
    }

    @Override
    protected String initQueryParams() {
        // Returning an empty string leaves the URL without request data.
        return "";
    }

    public void setOnPlGetMobilesByCertificateNoServiceLinstener(
            PlGetMobilesByCertificateNoServiceLinstener listener){

        // Each call replaces the previous listener; null silences all callbacks.
        serviceLinstener = listener;
    }

    public interface PlGetMobilesByCertificateNoServiceLinstener {

        void Start(httptaskresult result);

        void Success(httptaskresult result, PlGetMobilesByCertificateNoModel model);

        void Failure(httptaskresult result);
    }


}
