/*
 * Asks the endpoint named by ConstData.API_URL_COMMONDRAWCHANCE whether an order carries a draw
 * chance. It posts the user, order, type and virtual-draw fields as a plain form string. Two
 * constructors differ only in whether isVirDraw is supplied. Complete parses the reply into a
 * ShoppingCommonDrawChanceModle for the listener, and Error either schedules a retry through the
 * base class's handler or reports Failure.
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
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.ShoppingCommonDrawChanceModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 是否有抽奖机会
 *
 */
public class AsyncShoppingCommonDrawChanceService extends BaseAsyncService{
    private static final String TAG = "AsyncShoppingCommonDrawChanceService";
    /**
     * These fields are public, so a caller may change them after construction. initPostParams
     * reads them only when the base class builds the body.
     */
    public String userID = "";
    public String escOrderId = "";
    public String orderType = "";//订单类型  非抽奖activityType
    public String businessType = "";//为快递l零售0
    //是否虚拟抽奖 true false
    public String isVirDraw ="";

    protected ShoppingCommonDrawChanceListener serviceLinstener;

    /**
     *
     * @param Server 服务器地址
     * @param app 应用软件包
     * @param user 用户信息包
     * @param device 设备信息包
     * @param clm_id 渠道ID
     * @param market_id 市场ID
     * @param base_info 客户端基础信息
     * @param userID
     * @param escOrderId
     * @param orderType 订单类型  非抽奖activityType
     * @param businessType 为快递l零售0
     */
    public AsyncShoppingCommonDrawChanceService(String Server,AppInfo app,UserInfo user,DeviceInfo device,String clm_id,String market_id,String base_info,String userID,String escOrderId,String orderType,String businessType) {
        // This constructor matches the longer one except that isVirDraw is not set.
        super(ConstData.API_URL_COMMONDRAWCHANCE, Server, app, user, device,clm_id,market_id,base_info);
        this.userID = userID;
        this.escOrderId = escOrderId;
        this.orderType = orderType;
        this.businessType = businessType;
    }

    /**
     *
     * @param Server 服务器地址
     * @param app 应用软件包
     * @param user 用户信息包
     * @param device 设备信息包
     * @param clm_id 渠道ID
     * @param market_id 市场ID
     * @param base_info 客户端基础信息
     * @param userID
     * @param escOrderId
     * @param orderType
     * @param businessType 为快递l零售0
     * @param isVirDraw 是否虚拟抽奖
     */
    public AsyncShoppingCommonDrawChanceService(String Server,AppInfo app,UserInfo user,DeviceInfo device,String clm_id,String market_id,String base_info,String userID,String escOrderId,String orderType,String businessType,String isVirDraw) {
        super(ConstData.API_URL_COMMONDRAWCHANCE, Server, app, user, device,clm_id,market_id,base_info);
        this.userID = userID;
        this.escOrderId = escOrderId;
        this.orderType = orderType;
        this.businessType = businessType;
        this.isVirDraw = isVirDraw;
    }
    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // A retry happens only while _retryAble is set and _count is above zero, and each failure
        // spends one. With _count at 0, the first failure goes straight to Failure.
        if(_retryAble && _count>0){
            _count--;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the Timer first, inside its own task, still lets this run finish.
                    // It also ensures the Timer runs no further tasks and its thread ends.
                    timer.cancel();
                    try {
                        Handler h = getHttpTaskHandler();
                        // 2046: retry message
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, _delay);
        }
        else if(serviceLinstener!=null)

            serviceLinstener.Failure(result);
    }

    @Override
    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");
        if(serviceLinstener!=null)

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
        ShoppingCommonDrawChanceModle item;
        try {
            content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new ShoppingCommonDrawChanceModle(js);
        } catch (Exception e) {
            // Here the exception is only printed, and result.Message is not set before Error runs,
            // so Failure receives the result as it arrived.
            e.printStackTrace();
            Error(result);
            return;
        }
        // This is reached only after the model was built from the reply. With no listener set, it
        // is dropped.
        if(serviceLinstener!=null)

            serviceLinstener.Success(result, item);

    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // The fields are appended in a fixed order, none are URL-encoded, and baseInfo is not
        // included. For example, clmID c, marketID m, userID u, escOrderId o, orderType 1,
        // businessType 0 and isVirDraw true give
        // "clmID=c&marketID=m&userID=u&escOrderId=o&orderType=1&businessType=0&isVirDraw=true".
        sb.append("clmID=").append(clmID)
                .append("&marketID=").append(marketID)
                .append("&userID=").append(userID)
                .append("&escOrderId=").append(escOrderId)
                .append("&orderType=").append(orderType)
                .append("&businessType=").append(businessType)
                .append("&isVirDraw=").append(isVirDraw);
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // No query string is used; all values go in the post body.
        return "";
    }
    /**
     * 设置监听
     * @param serviceLinstener
     */
    public void setShoppingCommonDrawChanceListener(ShoppingCommonDrawChanceListener serviceLinstener){

        this.serviceLinstener = serviceLinstener;
    }

    /**
     * Start mirrors the base Start callback. Success carries the parsed
     * ShoppingCommonDrawChanceModle, and Failure comes when no retry is allowed or _count is
     * spent.
     */
    public interface ShoppingCommonDrawChanceListener{

        public void Start(httptaskresult result);
        public void Success(httptaskresult result,ShoppingCommonDrawChanceModle shoppingSpecialUrlModle);

        public void Failure(httptaskresult result);

    }

}
