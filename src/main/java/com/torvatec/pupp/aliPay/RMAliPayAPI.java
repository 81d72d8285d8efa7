/*
 * Runs an Alipay payment on an AsyncTask and reports the outcome to a listener. Pay stores the
 * listener and a new PayTask on the shared instance and executes the task. doInBackground copies
 * payV2's resultStatus, result and memo into an RMPayResult, and onPostExecute adds the success
 * text for status 9000 before calling the listener. Because the listener is a field, a second Pay
 * before the first finishes makes both tasks report to the newer listener.
 */
package com.torvatec.pupp.aliPay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torvatec.pupp.model.RMPay;
import com.torvatec.pupp.model.RMPayErrorInfo;
import com.torvatec.pupp.model.RMPayResult;
import com.torvatec.pupp.utils.RMPayAPIListener;

import java.util.Map;

public class RMAliPayAPI {

    //阿里支付SDK
    private PayTask mPayTask = null;
    private AliPayAsyncTask mAliPayAsyncTask = null;
    private RMPayAPIListener mRMPayAPIListener;

    //单例模式
    private static volatile RMAliPayAPI mRMAliPayAPI;
    private RMAliPayAPI() {

    }
    /**
     * Double-checked locking on a volatile field, so concurrent first calls still build only one
     * instance.
     */
    public static RMAliPayAPI getInstance() {
        if (mRMAliPayAPI == null) {
            synchronized (RMAliPayAPI.class) {
                if (mRMAliPayAPI == null) {
                    mRMAliPayAPI = new RMAliPayAPI();
                }
            }
        }
        return mRMAliPayAPI;
    }

    /**
     * Must be called on the main thread, as AsyncTask.execute requires; the result arrives later
     * through the listener.
     */
    public void Pay(Activity mActivity, RMPay mRMPay, RMPayAPIListener mRMPayAPIListener) {

        this.mRMPayAPIListener = mRMPayAPIListener;

        mPayTask = new PayTask(mActivity);      //阿里支付SDK
        mAliPayAsyncTask = new AliPayAsyncTask();
        mAliPayAsyncTask.execute(mRMPay);

    }
    public void CancelPay() {

        // A cancelled task runs onCancelled instead of onPostExecute, which still passes the
        // finished result to the listener.
        if (mAliPayAsyncTask != null) mAliPayAsyncTask.cancel(true);

    }
    public String getAliPayVersion(Activity mActivity){
        mPayTask = new PayTask(mActivity);      //阿里支付SDK
        return mPayTask.getVersion();
    }
    private class AliPayAsyncTask extends AsyncTask<RMPay,Integer,RMPayResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected RMPayResult doInBackground(RMPay... mRMPay) {
            RMPayResult mRMPayResult = new RMPayResult();
            if (mRMPay.length > 0) {
                // payV2 blocks until Alipay returns, which is why it runs off the main thread;
                // only the first RMPay is used.
                Map<String, String> result = mPayTask.payV2(mRMPay[0].getTranData(), true);
                for (String key : result.keySet()) {

                    if (TextUtils.equals(key, "resultStatus")) {

                        mRMPayResult.setErrorCode(Integer.parseInt(result.get(key)));

                    } else if (TextUtils.equals(key, "result")) {

                        mRMPayResult.setData(result.get(key));

                    } else if (TextUtils.equals(key, "memo")) {

                        mRMPayResult.setErrorMessage(result.get(key));

                    }

                }
            } else {
                mRMPayResult.setErrorCode(RMPayErrorInfo.ERROR_PAY_PARAM_EMPTY);
                mRMPayResult.setErrorMessage(RMPayErrorInfo.ERROR_PAY_PARAM_EMPTY_MSG);
            }

            return mRMPayResult;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(RMPayResult rMPayResult) {

            // Only status 9000 gets its memo replaced with the success text; 6001, for example,
            // keeps Alipay's memo. Codes here are raw Alipay statuses, except 12003.
            if (rMPayResult.getErrorCode() == AliPayResult.SUCCESS.getCode()) {
                rMPayResult.setErrorMessage(AliPayResult.SUCCESS.getDesc());
            }

            mRMPayAPIListener.onCallBack(rMPayResult);
        }

        @Override
        protected void onCancelled(RMPayResult rMPayResult) {
            // AsyncTask may pass null here; only a non-null result reaches the listener.
            if (rMPayResult != null) onPostExecute(rMPayResult);
        }

        @Override
        protected void onCancelled() {

        }
    }
}
