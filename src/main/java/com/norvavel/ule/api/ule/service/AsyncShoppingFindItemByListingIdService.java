/*
 * Looks up an item by listing id at a fixed share path. It posts the id with the channel fields
 * and a constant formType as a form string. Complete parses the reply into a
 * FindItemByListingIdModel for the listener, and Error either schedules a delayed retry through
 * the base class's handler or reports Failure. The listener must be set before the task runs to
 * receive any outcome.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.FindItemByListingIdModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 商品详情验证
 *
 */
public class AsyncShoppingFindItemByListingIdService extends BaseAsyncService {
    private static final String TAG = "AsyncShoppingFindItemByListingIdService";
    /**
     * This field is public and read only when initPostParams builds the body, so a change made
     * before that point is what gets sent.
     */
    public String listingId = "";
    protected FindItemByListingIdServiceListener serviceLinstener;

    public AsyncShoppingFindItemByListingIdService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String listingId) {

        super("/api/share/findItemByListingId.do", Server, app, user, device, clm_id, market_id, base_info);
        this.listingId = listingId;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // A retry happens only while _retryAble is set and _count is above zero, and each failure
        // spends one. With _count at 2, the third consecutive failure reaches Failure.
        if (_retryAble && _count > 0) {
            _count--;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cancelling in finally ends the one-shot Timer even when obtaining or
                        // sending the message throws.
                        timer.cancel();
                    }
                }
            }, _delay);
        } else if (serviceLinstener != null)
            serviceLinstener.Failure(result);
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        if (serviceLinstener != null)
            serviceLinstener.Start(result);
    }

    @Override
    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    @Override
    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");
        String content;
        FindItemByListingIdModel item;
        try {
            content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new FindItemByListingIdModel(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            // The parse error text goes into result.Message before Error runs, so Failure can
            // report it once retries are spent.
            result.Message = e.getMessage();
            Error(result);
            return;
        }
        // This is reached only after the model was built. With no listener set, the item is
        // dropped.
        if (serviceLinstener != null)
            serviceLinstener.Success(result, item);


    }

    @Override
    protected String initPostParams() {
        // formType is always "MOBILE_APP". Example: listingId "123" gives
        // "listingId=123&clmID=..&formType=MOBILE_APP&marketID=..&baseInfo=..". baseInfo is
        // URL-encoded as UTF-8.
        StringBuilder sb = new StringBuilder();
        // listingId, clmID and marketID are appended without encoding, so a null field would
        // appear as the text "null".
        sb.append("listingId=").append(listingId)
                .append("&clmID=").append(clmID)
                .append("&formType=").append("MOBILE_APP")
                .append("&marketID=").append(marketID)
                .append("&baseInfo=").append(encodeFormValue(baseInfo));
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // No query string is used; all values are in the post body.
        return "";
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public void setFindItemByListingIdServiceListener(FindItemByListingIdServiceListener l) {
        this.serviceLinstener = l;
    }

    /**
     * @ClassName: FindItemByListingIdServiceListener
     */
    public interface FindItemByListingIdServiceListener {
        /**
         * Start mirrors the base Start callback. Success carries the parsed
         * FindItemByListingIdModel, and Failure comes when no retry is allowed or _count has run
         * out.
         */
        public void Start(httptaskresult result);

        public

        void Success(httptaskresult result, FindItemByListingIdModel findItemByListingIdModle);

        public void Failure(httptaskresult result);

    }
}
