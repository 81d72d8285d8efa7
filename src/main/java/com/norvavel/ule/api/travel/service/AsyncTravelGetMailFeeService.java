/*
 * Requests the mailing list and fee data for the current user from
 * /travel/airticket/getMailingList.do. The parsed MailModel goes to a
 * QuerytMailFeeServiceListener. The base class calls Start, Progress, Error and Complete. Complete
 * parses the JSON response and sends failures to Error. Error schedules a delayed retry while
 * _count is positive, then falls back to Failure.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.MailModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 获取快递费
 */
public class AsyncTravelGetMailFeeService extends BaseAsyncService{

    private static final String TAG = "AsyncTravelGetMailFeeService";
    /**
     * Copied from the user once in the constructor. Later changes to that UserInfo do not reach
     * this field, though the public field itself can be reassigned.
     */
    public String usrId;

    protected QuerytMailFeeServiceListener serviceLinstener;
    public void setQuerytMailFeeServiceListener(QuerytMailFeeServiceListener p) {
        serviceLinstener = p;
    }

    public interface QuerytMailFeeServiceListener {
        void Start(httptaskresult result);
        void Success(httptaskresult result, MailModel item);
        void Failure(httptaskresult result);
    }

    public AsyncTravelGetMailFeeService(String Server, AppInfo app, UserInfo user,
                                        DeviceInfo device, String clm_id, String market_id, String base_info) {
        super("/travel/airticket/getMailingList.do", Server, app, user, device, clm_id, market_id,base_info);
        // user must be non-null here, or the constructor throws.
        this.usrId = user.userID;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");

        // The same budget applies as in the other services. For example, _count 2 gives two
        // delayed retries before Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // 重新执行
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // Cancelling inside run still lets this execution finish, and the timer runs
                    // nothing further, so the retry message below is still sent.
                    timer.cancel();
                    try {
                        Handler handler = getHttpTaskHandler();
                        Message msg = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, _delay);
        } else {
            // Reached when retrying is off or _count is 0. This includes parse failures passed on
            // from Complete.
            if (serviceLinstener !=null){
                serviceLinstener.Failure(result);
            }
        }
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
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        MailModel item;
        try {
            String str = (String) result.Response;
            JSONObject values = new JSONObject(str);
            // The JSON parse and the MailModel constructor both sit inside the try. Any exception
            // they throw skips Success and goes to Error with its message.
            item = new MailModel(values);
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

    @Override
    protected String initPostParams() {
        StringBuilder params = new StringBuilder();
        // The body holds only the user id, unencoded, under the key "userId". A null usrId is sent
        // as "null".
        params.append("userId=").append(usrId);
        return params.toString();
    }

    @Override
    protected String initQueryParams() {
        // No query string; the single parameter goes in the body.
        return "";
    }
}
