/*
 * Parses a recharge coupon response into paging and tip fields plus a list of CouponListBean
 * entries built from couponList. Every string field starts as the empty string and is replaced
 * only when its key is present, so none of them is null after parsing. Coupon elements are parsed
 * one at a time, and a failing element is logged and skipped. A couponList value that is not an
 * array instead throws JSONException out of the constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRechargeCouponInfoModel extends ResultViewModle {

    /**
     * Paging values are kept as the server's strings; no numeric parsing is done here.
     */
    public String couponListSize = "";
    public String tip = "";
    public String currentPage = "";
    public String nextPage = "";
    public String totalPages = "";

    /**
     * This is a static nested class, so it holds no reference to the outer model.
     */
    public static class CouponListBean implements Serializable {

        public String couponId = "";
        public String code = "";
        public String amount = "";
        public String couponColour = "";
        public String typeId = "";
        public String userId = "";
        public String status = "";
        public String orderId = "";
        public String usedUserId = "";
        public String usedTime = "";
        public String remark = "";
        public String activeDate = "";
        public String expiredDate = "";
        public String createTime = "";
        public String storeId = "";
        /**
         * Holds a CouponInfo.USE_STATE value. Nothing in the constructor assigns it, so every
         * parsed coupon starts as UNSUE.
         */
        public CouponInfo.USE_STATE useState = CouponInfo.USE_STATE.UNSUE;

        public enum USE_STATE {
            UNSUE, USED;
        }

        /**
         * Copies each of the fifteen string fields from the key of the same name. A missing key
         * keeps that field's empty-string default.
         */
        public CouponListBean(JSONObject jsn) throws JSONException {
            if (jsn.has("couponId")) {
                couponId = jsn.optString("couponId");
            }
            if (jsn.has("code")) {
                code = jsn.optString("code");
            }
            if (jsn.has("amount")) {
                amount = jsn.optString("amount");
            }

            if (jsn.has("couponColour")) {
                couponColour = jsn.optString("couponColour");
            }
            if (jsn.has("typeId")) {
                typeId = jsn.optString("typeId");
            }
            if (jsn.has("userId")) {
                userId = jsn.optString("userId");
            }
            if (jsn.has("status")) {
                status = jsn.optString("status");
            }

            if (jsn.has("orderId")) {
                orderId = jsn.optString("orderId");
            }
            if (jsn.has("usedUserId")) {
                usedUserId = jsn.optString("usedUserId");
            }
            if (jsn.has("usedTime")) {
                usedTime = jsn.optString("usedTime");
            }
            if (jsn.has("remark")) {
                remark = jsn.optString("remark");
            }
            if (jsn.has("activeDate")) {
                activeDate = jsn.optString("activeDate");
            }
            if (jsn.has("expiredDate")) {
                expiredDate = jsn.optString("expiredDate");
            }
            if (jsn.has("createTime")) {
                createTime = jsn.optString("createTime");
            }
            if (jsn.has("storeId")) {
                storeId = jsn.optString("storeId");
            }
        }
    }

    public List<CouponListBean> couponList = new ArrayList<CouponListBean>();

    public GetRechargeCouponInfoModel(JSONObject jsn) throws JSONException {
        super(jsn);

        if (jsn.has("couponListSize")) {
            couponListSize = jsn.optString("couponListSize");
        }
        if (jsn.has("tip")) {
            tip = jsn.optString("tip");
        }
        if (jsn.has("currentPage")) {
            currentPage = jsn.optString("currentPage");
        }
        if (jsn.has("nextPage")) {
            nextPage = jsn.optString("nextPage");
        }
        if (jsn.has("totalPages")) {
            totalPages = jsn.optString("totalPages");
        }
        if (jsn.has("couponList")) {
            // This call sits outside the try, so only element failures are caught. For example,
            // with three elements where the second is not an object, the list ends up holding the
            // first and third.
            JSONArray ja = jsn.getJSONArray("couponList");
            for (int i = 0; i < ja.length(); i++) {
                try {
                    couponList.add(new CouponListBean(ja.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
