/*
 * Builds and sends a create-order request for the order data in a YBHCreateOrderInfo, then reports
 * the outcome through a CreateYBHOrderServiceListener. Control passes through the base class,
 * which calls Start, Progress, Error and Complete. Complete parses the response text as JSON into
 * a YBHCreatOrderModle. A parse failure takes the same path as a transport error. Error retries
 * after a delay while _retryAble holds and _count is positive, and calls Failure once the count is
 * used up. The POST body comes from initPostParams, and the query string is empty.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.YBHCreatOrderModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncCreateYBHOrderService extends BaseAsyncService {

    private static final String TAG = "AsyncCreateYBHOrderService";
    /**
     * Held by reference from the constructor and read only in initPostParams, so changes made to
     * the same object before that method runs are what get sent.
     */
    private YBHCreateOrderInfo orderInfo;

    /**
     * May stay null. Each callback checks for null first, so with no listener the results are only
     * logged.
     */
    protected CreateYBHOrderServiceListener serviceListener;
    public void setCreateYBHOrderServiceListener(CreateYBHOrderServiceListener p) {
        serviceListener = p;
    }

    /**
     * Success is called only after the response parses. Failure is called only when no retry is
     * scheduled, so a retried error produces no callback at that point.
     */
    public static interface CreateYBHOrderServiceListener {
        void Start(httptaskresult result);
        void Success(httptaskresult result, YBHCreatOrderModle item);
        void Failure(httptaskresult result);
    }

    public AsyncCreateYBHOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
                                      String clm_id, String market_id, String base_info, YBHCreateOrderInfo orderInfo) {
        // The endpoint path comes from ConstData, and every other argument goes unchanged to the
        // base service.
        super(ConstData.GET_YBH_TICKET_CREATE_ORDER, Server, app, user, device, clm_id, market_id, base_info);
        this.orderInfo = orderInfo;
    }

    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");

        if(null != serviceListener) {
            serviceListener.Start(result);
        }
    }

    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");

        // _count is the number of retries still allowed. For example, with _retryAble true and
        // _count 2, the first and second errors each schedule a retry (count 1, then 0), and the
        // third error reaches Failure.
        if(_retryAble && _count > 0) {
            _count--;
            //重新执行
            final Timer timer = new Timer();
            // A one-shot timer waits _delay, then posts TASK_RETY_MSG to the base's HTTP task
            // handler, which handles the re-run. Any exception from getting the handler or sending
            // the message is only printed, and no Failure follows.
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler handler = getHttpTaskHandler();
                        Message msg = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(msg);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // Cancelling after the task has run ends the timer's background thread. The
                    // catch above handles every Exception, so this line is reached on both paths.
                    timer.cancel();
                }
            }, _delay);
        } else {
            // Reached when retrying is off or _count is 0. The result passed on is the same
            // object, including any Message set by Complete.
            if(null != serviceListener) {
                serviceListener.Failure(result);
            }
        }
    }

    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        YBHCreatOrderModle item;
        try {
            // The cast, the JSON parse and the model constructor all sit inside this try. A
            // non-String response, malformed JSON or a model that fails to build all fall through
            // to Error.
            String str = (String)result.Response;
            JSONObject values = new JSONObject(str);

            item = new YBHCreatOrderModle(values);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception text replaces the result's message, so a listener's Failure sees why
            // parsing failed. The call may instead schedule a retry.
            result.Message = e.getMessage();
            Error(result);

            return;
        }

        if(null != serviceListener) {
            serviceListener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        // orderInfo must be non-null here. Each field is URL-encoded, so a null field is sent
        // as the text "null".
        StringBuilder params = new StringBuilder();
        params.append("userId=").append(encodeFormValue(orderInfo.userId))
               .append("&userName=").append(encodeFormValue(orderInfo.userName))
               .append("&buyerName=").append(encodeFormValue(orderInfo.buyerName))
               .append("&buyerEmail=").append(encodeFormValue(orderInfo.buyerEmail))
               .append("&buyerMobile=").append(encodeFormValue(orderInfo.buyerMobile))
               .append("&buyerPostCode=").append(encodeFormValue(orderInfo.buyerPostCode))
               .append("&salesChannel=").append(encodeFormValue(orderInfo.salesChannel))
               .append("&productId=").append(encodeFormValue(orderInfo.productId))
               .append("&productNum=").append(encodeFormValue(orderInfo.productNum))
               .append("&productPrice=").append(encodeFormValue(orderInfo.productPrice))
               .append("&userDate=").append(encodeFormValue(orderInfo.userDate))
               .append("&contactsName=").append(encodeFormValue(orderInfo.contactsName))
               .append("&contactsMobile=").append(encodeFormValue(orderInfo.contactsMobile))
               .append("&remark=").append(encodeFormValue(orderInfo.remark));
        return params.toString();
    }

    @Override
    protected String initQueryParams() {
        // No query parameters are used; everything sent is built in initPostParams.
        return "";
    }

    /**
     * A plain holder of string fields, all sent by initPostParams in declaration order. Numeric
     * values such as productNum and productPrice must already be text.
     */
    public static class YBHCreateOrderInfo {
         public String userId;
         public String userName;
         public String buyerName;
         public String buyerEmail;
         public String buyerMobile;
         public String buyerPostCode;
         public String salesChannel;
         public String productId;
         public String productNum;
         public String productPrice;
         public String userDate;
         public String contactsName;
         public String contactsMobile;
         public String remark;
    }
}
