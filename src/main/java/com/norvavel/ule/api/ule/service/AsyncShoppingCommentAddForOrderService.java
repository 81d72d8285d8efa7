/*
 * Posts a new order comment to the endpoint named by ConstData.API_URL_commentAddForOrder. The
 * constructor stores the order, product and user identifiers, the comment text and three rating
 * values. initPostParams later joins these with the channel fields into one form string. Complete
 * parses the reply into a ResultViewModle for the listener, and Error either schedules a retry
 * through the base class's handler or reports Failure. The nested CommentInfo class is a plain
 * holder of per-product comment and display data.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 新增评价
 */
public class AsyncShoppingCommentAddForOrderService extends BaseAsyncService{
    private static final String TAG = "AsyncShoppingCommentAddForOrderService";
    public AddCommentAddForOrderServiceListener serviceLinstener;
    /**
     * Each field starts as "", but the constructor overwrites all nine with its arguments, so a
     * null argument reaches initPostParams as null.
     */
    private String escOrderId = "";
    private String productId = "";
    private String usrId = "";
    private String usrName = "";
    private String content = "";
    private String productQuality = "";
    private String serviceQuality = "";
    private String logisticsQuality = "";
    private String commentSource = "";

    public AsyncShoppingCommentAddForOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id, String base_info, String escOrderId, String productId, String usrId, String usrName, String content, String productQuality, String serviceQuality, String logisticsQuality, String commentSource) {

        super(ConstData.API_URL_commentAddForOrder, Server, app, user, device, clm_id,market_id,

                base_info);
        this.escOrderId = escOrderId;
        this.productId = productId;
        this.usrId = usrId;
        this.usrName = usrName;
        this.content = content;
        this.productQuality = productQuality;
        this.serviceQuality = serviceQuality;
        this.logisticsQuality = logisticsQuality;
        this.commentSource = commentSource;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // A retry happens only while _retryAble is set and _count is above zero, and each failure
        // spends one. With _count at 1, the first failure is retried and the second goes to
        // Failure.
        if (_retryAble && _count > 0) {
            _count--;
            // The Timer is captured by the anonymous task, which needs it to cancel the Timer
            // after its single run.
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
                        // Cancelling in finally ends the one-shot Timer even when
                        // getHttpTaskHandler or sendMessage throws, so no Timer thread is left
                        // waiting.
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
        ResultViewModle item;
        try {
            content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new ResultViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            // The exception text is copied into result.Message before Error runs. A listener's
            // Failure can then show why parsing failed, once retries are used up.
            result.Message = e.getMessage();
            Error(result);
            return;
        }
        // This is reached only when parsing succeeded. With no listener set, the parsed item is
        // dropped.
        if (serviceLinstener != null)
            serviceLinstener.Success(result, item);
    }

    @Override
    protected String initPostParams() {
        // usrName, content and baseInfo are URL-encoded as UTF-8; the other values are appended
        // exactly as stored.
        StringBuilder sb = new StringBuilder();
        // The unencoded values go through StringBuilder.append, which writes a null field as the
        // text "null". For example, escOrderId "E1" and productId "P9" start the body as
        // "escOrderId=E1&productId=P9&usrId=".
        sb.append("escOrderId=").append(escOrderId)
                .append("&productId=").append(productId)
                .append("&usrId=").append(usrId)
                .append("&usrName=").append(encodeFormValue(usrName))
                .append("&content=").append(encodeFormValue(content))
                .append("&productQuality=").append(productQuality)
                .append("&serviceQuality=").append(serviceQuality)
                .append("&logisticsQuality=").append(logisticsQuality)
                .append("&commentSource=").append(commentSource)
                .append("&clmID=").append(clmID)
                .append("&marketID=").append(marketID)
                .append("&baseInfo=").append(encodeFormValue(baseInfo));
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // No query string is used; every field is sent in the post body.
        return "";
    }

    /**
     * Start mirrors the base Start callback. Success carries the parsed ResultViewModle, and
     * Failure comes when no retry is allowed or _count has run out.
     */
    public interface AddCommentAddForOrderServiceListener {
        public void Start(httptaskresult result);
        public void Success(httptaskresult result, ResultViewModle item);

        public void Failure(httptaskresult result);

    }

    /**
     * 设置监听
     * @param l
     */
    public void setAddCommentAddForOrderServiceListener(AddCommentAddForOrderServiceListener l){
        this.serviceLinstener = l;
    }

    /**
     * The class only carries data; it has public fields and no behavior beyond its two
     * constructors.
     */
    public static class CommentInfo {
        public String escOrderId ="";//订单序列号
        public String productId ="";//商品ID
        public String usrId ="";//用户ID
        public String usrName ="";//用户名
        public String content ="";//评价内容
        public String productQuality ="";//商品质量星级
        public String serviceQuality ="";//服务质量星级
        public String logisticsQuality ="";//物流质量星级
        public String commentSource ="3";//来源

        public String product_pic;//商品图片
        public String sal_price;//价格
        public String product_name;//商品名称
        public String product_num;//商品数量
        public String attributes;

        /**
         * This constructor leaves escOrderId as "" and the display fields product_pic, sal_price,
         * product_name, product_num and attributes as null.
         */
        public CommentInfo(String productId, String usrId, String usrName,
                           String content, String productQuality, String serviceQuality,
                           String logisticsQuality, String commentSource) {
            super();
            this.productId = productId;
            this.usrId = usrId;
            this.usrName = usrName;
            this.content = content;
            this.productQuality = productQuality;
            this.serviceQuality = serviceQuality;
            this.logisticsQuality = logisticsQuality;
            this.commentSource = commentSource;
        }

        /**
         * This constructor sets product and display data but no user fields. escOrderId, usrId and
         * usrName stay "", and commentSource keeps its default "3".
         */
        public CommentInfo(String productId, String content, String productQuality, String serviceQuality, String logisticsQuality, String product_pic, String product_name, String attributes, String sal_price, String product_num) {
            super();


            this.productId = productId;
            this.content = content;
            this.productQuality = productQuality;
            this.serviceQuality = serviceQuality;
            this.logisticsQuality = logisticsQuality;
            this.product_pic = product_pic;
            this.sal_price = sal_price;
            this.product_name = product_name;
            this.product_num = product_num;
            this.attributes = attributes;

        }
    }
}
