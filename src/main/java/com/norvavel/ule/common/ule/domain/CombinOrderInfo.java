/*
 * Parses a combined order response: the base result, then a nested "combinOrderInfo" object with
 * amounts, sub-orders and payment records. Without that object every amount keeps its "0" default,
 * text fields keep "", both lists stay empty and combinOrderId stays null. subOrderInfo and
 * paymentInfo each read one array element, copying only the keys present.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombinOrderInfo extends ResultViewModle {

    private static final long serialVersionUID = 1L;

    /**
     * 子订单信息
     */
    public class subOrderInfo {
        public String escOrderId;               //订单号
        public String merchantId;               //商家号
        public String buyerNote;                //买家留言
        public String storeName;                //门店名称


        /**
         * Every key is optional, and an absent key leaves its field null.
         */
        public subOrderInfo(JSONObject jsn) throws JSONException
        {
            if(jsn.has("storeName"))storeName=jsn.getString("storeName");
            if(jsn.has("merchantId"))merchantId=jsn.getString("merchantId");
            if(jsn.has("escOrderId"))escOrderId=jsn.getString("escOrderId");
            if(jsn.has("buyerNote"))buyerNote=jsn.getString("buyerNote");
        }


    }

    /**
     * 支付信息
     */
    public class paymentInfo
    {
        public String tn;                       //支付流水
        public String amount;                   //交易金额
        public String transType;                //交易类型
        public String status;                   //交易状态
        public String gateWay;                  //支付方式
        public String tempAmount;
        public String channel;                  //支付渠道
        public String referenceId;
        public String startTime;                 //支付开始时间
        public String endTime;                   //结束时间
        public String remark;                   ///交易失败原因
        public String updateTime;                   ///交易更新时间

        /**
         * Follows the same optional-key rule, so a record without "remark" keeps remark null.
         */
        public paymentInfo(JSONObject jsn) throws JSONException
        {
            if(jsn.has("tn"))tn=jsn.getString("tn");
            if(jsn.has("remark"))remark=jsn.getString("remark");
            if(jsn.has("status"))status=jsn.getString("status");
            if(jsn.has("updateTime"))updateTime=jsn.getString("updateTime");
            if(jsn.has("gateWay"))gateWay=jsn.getString("gateWay");
            if(jsn.has("referenceId"))referenceId=jsn.getString("referenceId");
            if(jsn.has("tempAmount"))tempAmount=jsn.getString("tempAmount");
            if(jsn.has("endTime"))endTime=jsn.getString("endTime");
            if(jsn.has("amount"))amount=jsn.getString("amount");
            if(jsn.has("startTime"))startTime=jsn.getString("startTime");
            if(jsn.has("transType"))transType=jsn.getString("transType");
            if(jsn.has("channel"))channel=jsn.getString("channel");
        }
    }

   //金额
    public String OrderAmount = "0";
    //部分消耗优思卡额度
    public String uleCardPrePay = "0";
    //绑定的实体卡可以使用的额度
    public String bindUleCardPrePay = "0";
    //支持的购买类型
    public String supportBuyType = "";
    //优思卡金额限制
    public String UlecardAmountLimit = "0";
    //已消耗账户余额
    public String accountBalancePrePay = "0";
    //已付金额
    public String PayedAmount = "0";
    //待支付的金额
    public String prePay = "0";
    //活动详情
    public String activityDesc = "";
    //活动地址
    public String activityUrl = "";


    public ArrayList<subOrderInfo> OrderInfo = new ArrayList<>();
    /**
     * Not read from JSON here, so it stays true unless other code changes it.
     */
    public boolean showWalletAccountPay = true;

    public ArrayList<paymentInfo> paymentInfoArray = new ArrayList<>();

    /**
     * Has no default, so it is null when the nested object or its key is missing.
     */
    public String combinOrderId;
    public CombinOrderInfo(JSONObject superobj) throws JSONException {
        super(superobj);
        JSONObject obj = null;
        if(superobj.has("combinOrderInfo")) {
            obj=superobj.getJSONObject("combinOrderInfo");
        }
        if(obj!=null)
        {
            // Read without a has check; optString returns "" for a missing key, which matches the
            // field defaults.
            activityUrl = obj.optString("activityUrl");
            activityDesc = obj.optString("activityDesc");

            // JSON keys start in lower case while several fields start in upper case:
            // "orderAmount" fills OrderAmount and "ulecardAmountLimit" fills UlecardAmountLimit.
            // Keep this mapping when renaming either side.
            if(obj.has("uleCardPrePay"))uleCardPrePay =obj.getString("uleCardPrePay");
            if(obj.has("supportBuyType"))supportBuyType=obj.getString("supportBuyType");
            if(obj.has("orderAmount"))OrderAmount=obj.getString("orderAmount");
            if(obj.has("combinOrderId"))combinOrderId=obj.getString("combinOrderId");
            if(obj.has("accountBalancePrePay"))accountBalancePrePay = obj.getString("accountBalancePrePay");
            if(obj.has("prePay"))prePay=obj.getString("prePay");
            if(obj.has("payedAmount"))PayedAmount=obj.getString("payedAmount");
            if(obj.has("bindUleCardPrePay"))bindUleCardPrePay=obj.getString("bindUleCardPrePay");
            if(obj.has("ulecardAmountLimit"))UlecardAmountLimit=obj.getString("ulecardAmountLimit");


            if(obj.has("orderInfo"))
            {
                // The value is fetched as text and parsed into a JSONArray, so text holding an
                // array is accepted. Bad text, or an element that is not an object, throws out of
                // the constructor with nothing caught.
                String orderInfo = obj.getString("orderInfo");
                JSONArray orderArray = new JSONArray(orderInfo);
                for (int i = 0 ; i < orderArray.length(); i++)
                {
                    OrderInfo.add(new subOrderInfo(orderArray.getJSONObject(i)));
                }
            }

            if(obj.has("paymentInfo"))
            {
                // Parsed the same way as the order list, filling paymentInfoArray in array order.
                String orderInfo = obj.getString("paymentInfo");
                JSONArray orderArray = new JSONArray(orderInfo);
                for (int i = 0 ; i < orderArray.length(); i++)
                {
                    paymentInfoArray.add(new paymentInfo(orderArray.getJSONObject(i)));
                }
            }
        }
    }

}
