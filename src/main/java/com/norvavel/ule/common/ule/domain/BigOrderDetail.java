/*
 * Parses an order, with its delivery packages and payment stages, from a JSONObject; unlike the
 * view models beside it, it does not extend ResultViewModle. The constructor copies scalar fields,
 * then builds a Delevery for each element of delevery, and each Delevery builds OrderItem entries
 * from its prd array. Finally it replaces orderAmountItemList with one OrderAmountItem per
 * orderAmountItem element. None of these loops catches per-element errors, so one malformed
 * delivery, product or payment stage aborts construction of the whole object.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigOrderDetail implements Serializable {
    private static final long serialVersionUID = 1929711353899801116L;

    /**
     * Integer fields are filled by optInt, so an absent or non-numeric value becomes 0, which
     * cannot be told apart from a real 0.
     */
    public int order_id;
    public String esc_orderid;
    public String create_time;
    public String big_order_amount;
    public String pay_amount;
    public int big_order_status;
    public int big_order_sub_status;
    /**
     * Stays null unless the delevery key is present; an empty array gives an empty list.
     */
    public List<Delevery> delevery;
    /**
     * These four stay null when their keys are absent, since they have no initializer and are read
     * behind has() guards.
     */
    public String isUsedCoupon;
    public String supportedCod;
    public String supportBuyType;
    public String order_type;
    /**
     * Fields with an initializer keep it when the key is absent: the empty string for most, and
     * false for isOrderComment and isConfirmOrder.
     */
    public String businessType = "";
    public String storeId = "";
    public String supportedByType = "";
    public String sellerOnlyid = "";
    /**
     * Starts as an empty list, so it is not null after construction; the constructor swaps in a
     * fresh list when orderAmountItem is present.
     */
    public List<OrderAmountItem> orderAmountItemList = new ArrayList<OrderAmountItem>();
    public String activityDesc = "";// 活动描述
    public String activityUrl = "";// 活动链接

    public String isOrderComment = "false";// 大订单是否已经被评价过：true/false
    public String isConfirmOrder = "false";// 是否已经做过订单确认（客观点收货）：true/false

    public String feedback = "";
    public String serviceQuality = "";// 服务质量指标
    public String logisticsQuality = "";// 物流质量指标

    public String isCanCancel="";// 是否可以取消订单

    public String isMerAuditFlag = "";// true:有商户信息审核页面需要显示 false:没有
    public String merchantAuditStatusDes = "";// 商户信息审核页面描述
    public String toHtml5URL = "";// 商户直接跳转URL
    public String queryAuditDetailFlag = "";// 是否查询审核结果详情标志 true/false
    public String pay_version = "";
    public String isGroupFlag = "";// 是否为拼团订单（true表示拼团）
    public String orderStatusDesc = "";// 订单状态描述
    public String isShowCountdownFlag = "";// 是否显示倒计时（true表示显示）
    /**
     * Both millisecond values are kept as the raw strings from the response; nothing here parses
     * or compares them.
     */
    public String currentMillisTime = "";
    public String orderActiveMillisTime = "";
    public String isCheckSFZ = "";

    public String transProvince = "";
    public String transCity = "";
    public String transArea = "";
    public String transTown = "";
    public String transAddress = "";

    /**
     * One payment stage. Every key is read with unguarded optString, so absent keys become empty
     * strings and the field initializers are always overwritten.
     */
    public class OrderAmountItem implements Serializable {


        public String payDeadline = "";

        public String type = "";
        public String payTime = "";
        public String payStartline = "";
        public String payedAmount = "";
        public String paymentAmount = "";
        public String orderAmount = "";

        public OrderAmountItem(JSONObject jsn) throws JSONException {
            payDeadline = jsn.optString("payDeadline");
            type = jsn.optString("type");
            payTime = jsn.optString("payTime");
            payStartline = jsn.optString("payStartline");
            payedAmount = jsn.optString("payedAmount");
            paymentAmount = jsn.optString("paymentAmount");
            orderAmount = jsn.optString("orderAmount");
        }
    }

    /**
     * Non-static inner class: each Delevery keeps a reference to the BigOrderDetail that built it,
     * so serializing a Delevery on its own also serializes that enclosing order.
     */
    public class Delevery implements Serializable {
        private static final long serialVersionUID = 2929711353899801116L;

        public String delevery_order_id;
        public String storage_name;
        public int order_status;
        public int order_sub_status;
        public String trans_address;
        public String trans_phone;
        public String invoice_title;
        public String invoice_content;
        public String storage_address;
        public String order_amount;

        public String trans_name;

        public String package_id;
        public String package_status;
        public String trans_amount;
        public String trans_type;
        public String sale_type = "";
        public int buy_type;
        public int order_type;
        public List<OrderItem> prd;
        public String complete_time = "";

        public Delevery(JSONObject jsn) throws JSONException {
            // If reading the id throws, the id falls back to -1 and parsing continues.
            try {
                delevery_order_id = jsn.optString("delevery_order_id");
            } catch (Exception e) {
                delevery_order_id = "-1";
            }
            // The unguarded optString and optInt calls give empty strings and 0 for missing keys,
            // while sale_type and complete_time keep their empty initializers.
            storage_name = jsn.optString("storage_name");
            order_status = jsn.optInt("order_status");
            order_sub_status = jsn.optInt("order_sub_status");
            trans_address = jsn.optString("trans_address");
            trans_phone = jsn.optString("trans_phone");
            invoice_title = jsn.optString("invoice_title");
            invoice_content = jsn.optString("invoice_content");
            storage_address = jsn.optString("storage_address");
            order_amount = jsn.optString("order_amount");
            trans_name = jsn.optString("trans_name");

            package_id = jsn.optString("package_id");
            package_status = jsn.optString("package_status");
            trans_amount = jsn.optString("trans_amount");
            trans_type = jsn.optString("trans_type");
            buy_type = jsn.optInt("buy_type");
            order_type = jsn.optInt("order_type");
            if (jsn.has("sale_type")) {
                sale_type = jsn.optString("sale_type");
            }
            if (jsn.has("prd")) {
                // prd stays null when the key is absent; a non-array value or a non-object element
                // throws and fails the whole BigOrderDetail.
                JSONArray data = jsn.getJSONArray("prd");
                prd = new ArrayList<OrderItem>();
                for (int i = 0; i < data.length(); i++) {
                    prd.add(new OrderItem(data.getJSONObject(i)));
                }
            }
            if (jsn.has("complete_time")) {
                complete_time = jsn.optString("complete_time");
            }
        }

    }

    /**
     * For example, a response without isOrderComment leaves it as false, while one carrying true
     * sets it to true; a response without delevery leaves delevery null while orderAmountItemList
     * remains an empty list.
     */
    public BigOrderDetail(JSONObject jsn) throws JSONException {
        order_id = jsn.optInt("order_id");
        esc_orderid = jsn.optString("esc_orderid");
        create_time = jsn.optString("create_time");
        big_order_amount = jsn.optString("big_order_amount");
        pay_amount = jsn.optString("pay_amount");
        big_order_status = jsn.optInt("big_order_status");
        big_order_sub_status = jsn.optInt("big_order_sub_status");

        if (jsn.has("isUsedCoupon")) {
            isUsedCoupon = jsn.optString("isUsedCoupon");
        }
        if (jsn.has("supportedCod")) {
            supportedCod = jsn.optString("supportedCod");
        }

        if (jsn.has("supportBuyType")) {
            supportBuyType = jsn.optString("supportBuyType");
        }
        if (jsn.has("order_type")) {
            order_type = jsn.optString("order_type");
        }

        if (jsn.has("businessType")) {
            businessType = jsn.optString("businessType");
        }
        if (jsn.has("storeId")) {
            storeId = jsn.optString("storeId");
        }
        if (jsn.has("supportedByType")) {
            supportedByType = jsn.optString("supportedByType");
        }
        if (jsn.has("sellerOnlyid")) {
            sellerOnlyid = jsn.optString("sellerOnlyid");
        }
        if (jsn.has("isOrderComment")) {
            isOrderComment = jsn.optString("isOrderComment");
        }
        if (jsn.has("isConfirmOrder")) {
            isConfirmOrder = jsn.optString("isConfirmOrder");
        }
        if (jsn.has("feedback")) {
            feedback = jsn.optString("feedback");
        }
        if (jsn.has("activityDesc")) {
            activityDesc = jsn.optString("activityDesc");
        }
        if (jsn.has("activityUrl")) {
            activityUrl = jsn.optString("activityUrl");
        }

        if (jsn.has("isCanCancel")) {
            isCanCancel = jsn.optString("isCanCancel");
        }

        if (jsn.has("isMerAuditFlag")) {
            isMerAuditFlag = jsn.optString("isMerAuditFlag");
        }
        if (jsn.has("merchantAuditStatusDes")) {
            merchantAuditStatusDes = jsn.optString("merchantAuditStatusDes");
        }
        if (jsn.has("toHtml5URL")) {
            toHtml5URL = jsn.optString("toHtml5URL");
        }
        if (jsn.has("queryAuditDetailFlag")) {
            queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
        }
        if (jsn.has("pay_version")) {
            pay_version = jsn.optString("pay_version");
        }

        if (jsn.has("isGroupFlag")) {
            isGroupFlag = jsn.optString("isGroupFlag");
        }
        if (jsn.has("orderStatusDesc")) {
            orderStatusDesc = jsn.optString("orderStatusDesc");
        }
        if (jsn.has("isShowCountdownFlag")) {
            isShowCountdownFlag = jsn.optString("isShowCountdownFlag");
        }
        if (jsn.has("currentMillisTime")) {
            currentMillisTime = jsn.optString("currentMillisTime");
        }
        if (jsn.has("orderActiveMillisTime")) {
            orderActiveMillisTime = jsn.optString("orderActiveMillisTime");
        }

        if (jsn.has("isCheckSFZ")) {
            isCheckSFZ = jsn.optString("isCheckSFZ");
        }

        if (jsn.has("transProvince")) {
            transProvince = jsn.optString("transProvince");
        }
        if (jsn.has("transCity")) {
            transCity = jsn.optString("transCity");
        }
        if (jsn.has("transArea")) {
            transArea = jsn.optString("transArea");
        }
        if (jsn.has("transTown")) {
            transTown = jsn.optString("transTown");
        }
        if (jsn.has("transAddress")) {
            transAddress = jsn.optString("transAddress");
        }

        if (jsn.has("delevery")) {
            // getJSONArray and getJSONObject throw for a non-array value or a non-object element,
            // and nothing here catches them, so a single bad delivery fails the whole order.
            JSONArray data = jsn.getJSONArray("delevery");
            delevery = new ArrayList<BigOrderDetail.Delevery>();
            for (int i = 0; i < data.length(); i++) {
                delevery.add(new Delevery(data.getJSONObject(i)));
            }
        }
        if (jsn.has("orderAmountItem")) {
            JSONArray orderAmountItemData = jsn.getJSONArray("orderAmountItem");
            // The empty list from the field initializer is discarded and rebuilt, so items appear
            // in response order; with two elements the list ends with exactly two items.
            orderAmountItemList = new ArrayList<OrderAmountItem>();
            for (int i = 0; i < orderAmountItemData.length(); i++) {
                orderAmountItemList.add(new OrderAmountItem(orderAmountItemData.getJSONObject(i)));
            }
        }
    }
}
