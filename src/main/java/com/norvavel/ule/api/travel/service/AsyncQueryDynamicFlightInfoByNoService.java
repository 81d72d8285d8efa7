/*
 * Sends a flight-dynamics search by flight number, with paging, to the same endpoint as the city
 * search. It reports a parsed DynamicSegment through a QueryDynamicFlightInfoByNoListener. The
 * base class drives Start, Progress, Error and Complete. Complete parses the response and passes
 * failures to Error. Error either schedules a delayed retry message while _count allows, or calls
 * the listener's Failure.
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
import com.norvavel.ule.common.travel.domain.DynamicSegment;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncQueryDynamicFlightInfoByNoService extends BaseAsyncService {

    private static final String TAG = AsyncQueryDynamicFlightInfoByNoService.class.getSimpleName();

    public String flightNo;
    /**
     * The page index and page size are strings here and are sent exactly as given.
     */
    public String pageIndex;
    public String pageSize;
    public String query_type;

    /**
     * Set through the setter at any time; each callback skips it when it is null.
     */
    protected QueryDynamicFlightInfoByNoListener serviceListener;
    public void setQueryFlightsServiceLinstener(QueryDynamicFlightInfoByNoListener p) {
        serviceListener = p;
    }

    public static interface QueryDynamicFlightInfoByNoListener {
        void Start(httptaskresult result);
        void Success(httptaskresult result, DynamicSegment item);
        void Failure(httptaskresult result);
    }

    public AsyncQueryDynamicFlightInfoByNoService(String Server, AppInfo app, UserInfo user,
                                                DeviceInfo device, String clm_id, String market_id, String base_info, String flightNo,
                                                String pageIndex, String pageSize, String query_type) {
        // Only the extra search fields differ from the city search; the endpoint path and base
        // arguments follow the same pattern.
        super("/trip/flightDynamicSearch.do",Server, app, user, device, clm_id, market_id,base_info);
        this.flightNo = flightNo;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.query_type = query_type;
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

        // Retrying needs both the base's _retryAble flag and a positive _count. For example,
        // _count 1 allows one retry, and the next error calls Failure.
        if(_retryAble && _count > 0) {
            _count--;
            //重新执行
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler handler = getHttpTaskHandler();
                        Message msg = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(msg);
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The timer runs once and is cancelled in finally, whether or not getting
                        // the handler or sending the message throws.
                        timer.cancel();
                    }
                }
            }, _delay);
        } else {

            if(null != serviceListener) {
                serviceListener.Failure(result);
            }
        }

    }

    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        DynamicSegment item;
        try {
            // A response that is not a String, or is not valid JSON, throws here and skips
            // Success.
            String str = (String)result.Response;
            JSONObject values = new JSONObject(str);

            item = new DynamicSegment(values);
        } catch (Exception e) {
            e.printStackTrace();
            result.Message = e.getMessage();
            // Routing the parse failure through Error gives it the same retry budget as a network
            // error.
            Error(result);

            return;
        }

        if(null != serviceListener) {
            serviceListener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        StringBuilder params = new StringBuilder();
        // Values are appended as given, so a null field becomes the text "null".
        params.append("flightNo=").append(flightNo).append("&");
        params.append("pageIndex=").append(pageIndex).append("&");
        params.append("pageSize=").append(pageSize).append("&");
        params.append("query_type=").append(query_type).append("&");
        params.append("clmID=").append(clmID).append("&");
        params.append("marketID=").append(marketID).append("&");
        // Of these fields only baseInfo goes through encodeFormValue.
        params.append("baseInfo=").append(encodeFormValue(baseInfo));

        return params.toString();
    }

    @Override
    protected String initQueryParams() {
        // No query string is used; the body carries every parameter.
        return "";
    }
}
