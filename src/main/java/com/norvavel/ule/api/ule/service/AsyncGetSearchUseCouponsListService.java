/*
 * Requests one page of a user's coupon list and hands the parsed result to a listener. The
 * constructor stores the query fields. initPostParams turns them and the inherited clmID, marketID
 * and baseInfo into a URL-encoded form body, and initQueryParams adds nothing. The overridden
 * callbacks route each outcome: Start forwards to the listener, Complete parses the response into
 * a UserCouponInfoViewModle and reports Success, and Error either schedules a retry through the
 * task handler or reports Failure. Until a listener is set with
 * setGetSearchUseCouponsListServiceLinstener, these callbacks only log.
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
import com.norvavel.ule.common.ule.domain.UserCouponInfoViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 查询用户的优惠券列表
 */
public class AsyncGetSearchUseCouponsListService extends BaseAsyncService {

    // Log的Tag
    private static final String TAG = "AsyncGetSearchUseCouponsListService";

    // 用户Id
    private String userID = "";

    // 优惠券状态
    private String status = "";

    // 店铺Id
    private String storeId = "";

    /**
     * Sent unchanged as the code form field; a null passed in goes out as an empty value through
     * getEncodeParams.
     */
    private String code = "";

    // 优惠券类型
    private String couponType = "";

    // 获取第几页数据
    private String pageIndex = "";

    //每页条数
    private String pageSize = "";

    //区别展示方法
    private String pageType = "";

    // 监听接口
    public interface GetSearchUseCouponsListServiceLinstener {

        //开始访问
        void Start(httptaskresult result);

        //错误停止访问
        void Failure(httptaskresult result);

        //获取数据
        void Success(httptaskresult query, UserCouponInfoViewModle item);
    }

    // 监听实例
    protected GetSearchUseCouponsListServiceLinstener serviceLinstener;

    /**
     *  服务初始化
     * @param Server        服务器
     * @param app           应用
     * @param user          用户
     * @param device        设备
     * @param clm_id        clmID
     * @param market_id     市场
     * @param base_info     Base信息
     * @param userID        用户ID
     * @param status        优惠券状态
     * @param storeId       店铺Id
     * @param code          code
     * @param couponType    优惠券类型
     * @param pageIndex     获取第几页数据
     * @param pageSize      每页条数
     * @param pageType      区别展示方法
     */
    public AsyncGetSearchUseCouponsListService(String Server,
                                               AppInfo app, UserInfo user, DeviceInfo device, String clm_id,
                                               String market_id, String base_info, String userID,
                                               String status, String storeId,
                                               String code,String couponType,String pageIndex,String pageSize,String pageType) {

        // The endpoint path is fixed here, so every instance targets the same coupon list path;
        // only the stored fields below differ between calls.
        super("/api/user/getSearchUseCouponsList.do",Server, app, user, device, clm_id, market_id,
                base_info);

        // Each field is stored as passed and read again by initPostParamsMap, so a null argument
        // replaces the empty-string default and later becomes an empty form value.
        this.userID = userID;

        this.status = status;

        this.storeId = storeId;

        this.code = code;

        this.couponType = couponType;

        this.pageIndex = pageIndex;

        this.pageSize = pageSize;

        this.pageType = pageType;

    }

    @Override
    public void Start(httptaskresult httpresult) {
        // 开始访问
        UleLog.debug(TAG, "Start");
        if (serviceLinstener != null) {
            serviceLinstener.Start(httpresult);
        }
    }

    @Override
    public void Progress(httptaskresult httpresult) {
        // 访问中
        UleLog.debug(TAG, "Progress");
    }

    /**
     * Retries share the inherited counter _count, and each retry decrements it once: starting at
     * 2, two errors schedule retries and the third reports Failure. Complete also calls this
     * method when parsing fails, so a malformed body uses up a retry just as a network error does.
     */
    @Override
    public void Error(httptaskresult httpresult) {
        // 访问错误
        UleLog.debug(TAG, "Error");

        // 服务器异常
        if (_retryAble && _count > 0) {

            //可以重试，对运行次数进行-1操作
            _count--;
            // A new Timer per retry runs its task once on the timer's own thread after _delay
            // milliseconds. The task only posts TASK_RETY_MSG to the handler from
            // getHttpTaskHandler and leaves the restart to that handler.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                // 对方法进行重写
                @Override
                public void run() {

                    try {
                        Handler httphander = getHttpTaskHandler();

                        //启动EVENT消息，会在发送消息线程中进行运行
                        Message mess = httphander.obtainMessage(TASK_RETY_MSG);

                        //发送起始请求消息
                        httphander.sendMessage(mess);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cancelling in finally stops this timer's thread after its single run,
                        // even when getting the handler or sending the message throws.
                        timer.cancel();
                    }
                }
            }, _delay); // 延迟一段时间后，重新发起访问
        } else {

            // 失败事件
            if (serviceLinstener != null) {
                // Reached when retrying is off or the count is spent. Complete in this class does
                // not copy the parse error text into httpresult.Message before coming here.
                serviceLinstener.Failure(httpresult);
            }
        }
    }

    @Override
    public void Complete(httptaskresult httpresult) {
        // 访问成功
        UleLog.debug(TAG, "Complete");

        // Stays null only on the exception path, which returns before Success, so the listener
        // never receives a null item.
        UserCouponInfoViewModle item = null;

        // 服务器请求的结果
        try {

            // 获取数据内容
            String content = (String) httpresult.Response;

            // 根据结果Json 创建
            JSONObject js = new JSONObject(content);

            // 获取请求结果
            item = new UserCouponInfoViewModle(js);

        } catch (Exception e) {
            // Any failure in the try lands here, including a Response that is not a String or is
            // not valid JSON.
            e.printStackTrace();

            //数据异常，进行错误确认
            Error(httpresult);
            // Returning keeps Success from firing after Error has already reported Failure or
            // scheduled a retry.
            return;
        }

        // 成功之后
        if (serviceLinstener != null) {
            serviceLinstener.Success(httpresult, item);
        }
    }

    @Override
    protected String initPostParams() {
        // The body is rebuilt from the current field values on each call. UTF-8 is supported on
        // every Java platform, so the RuntimeException branch of getEncodeParams is not reached
        // from here.
        return getEncodeParams(initPostParamsMap(), "UTF-8");
    }
    /**
     * Puts eleven distinct keys into a HashMap, so their order in the encoded body follows the
     * map's iteration order, not the put order below.
     */
    protected Map<String, String> initPostParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userID", userID);
        paramsMap.put("status", status);
        paramsMap.put("storeId", storeId);
        paramsMap.put("code", code);
        paramsMap.put("couponType", couponType);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("pageType", pageType);

        paramsMap.put("clmID", clmID);
        paramsMap.put("marketID", marketID);
        paramsMap.put("baseInfo", baseInfo);
        return paramsMap;
    }
    /**
     * URL-encodes each key and value and joins them as key=value pairs, each followed by '&'. For
     * example {pageIndex=1, storeId=a b} gives pageIndex=1&storeId=a+b&, and the last '&' is then
     * cut. A null key or value is encoded as empty, giving for example code=.
     */
    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = (entry.getKey() == null ? "" : entry.getKey());
                encodedParams.append(URLEncoder.encode(key, paramsEncoding));
                encodedParams.append('=');
                String value = (entry.getValue() == null ? "" : entry.getValue());
                encodedParams.append(URLEncoder.encode(value, paramsEncoding));
                encodedParams.append('&');
            }
            String strend = encodedParams.toString();
            // The empty check protects substring: on an empty builder, length minus one would be
            // -1 and throw.
            return strend.equals("") ? "" : encodedParams.toString().substring(0, encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected String initQueryParams() {
        // No query string; every field of this request goes in the body built by initPostParams.
        return "";
    }

    // 监听函数
    public void setGetSearchUseCouponsListServiceLinstener(GetSearchUseCouponsListServiceLinstener l) {
        // Replaces any earlier listener; passing null silences Start, Failure and Success while
        // the debug logging continues.
        serviceLinstener = l;
    }
}
