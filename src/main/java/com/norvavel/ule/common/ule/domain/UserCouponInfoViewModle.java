/*
 * Parses a user's coupon list response: the base class reads its part of the JSON first, then this
 * class adds the coupon entries and a set of counts, a tip and paging values. Each coupon is
 * parsed on its own, so one bad entry is printed and skipped while the rest are kept. Every string
 * field starts as "" and stays "" when its key is absent.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.CouponInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponInfoViewModle extends ResultViewModle {

    private static final long serialVersionUID = 8130939310967044709L;

    public List<CouponInfo> couponInfo = new ArrayList<CouponInfo>();

    public String noCouponsDescription = ""; // 若无优惠券显示的描述

    public String expiredsDateNum = ""; // 优惠券有效期判断参数

    public String useCouponCount = ""; // 可使用的优惠券数

    public String usedCouponCount = ""; // 已使用的优惠券数

    public String expiredCouponCount = ""; // 已失效的优惠券数

    public String weekExpiredCouponCount = ""; // 一周内将要过期的优惠券张数

    public String tip = "";

    public String currentPage = "";

    public String nextPage = "";

    public String totalPages = "";

    public UserCouponInfoViewModle(JSONObject jsn) throws JSONException {
        // Must run first, as Java requires, so the base fields are filled before this class reads
        // its own keys.
        super(jsn);
        if (jsn.has("couponInfo")) {
            // getJSONArray throws JSONException if couponInfo is not an array, and that failure
            // leaves the constructor; only per-element failures are caught below.
            JSONArray ja = jsn.getJSONArray("couponInfo");
            for (int i = 0;i < ja.length();i++) {
                try {
                    // Any exception from one element is printed and that element is dropped, so
                    // couponInfo can be shorter than the JSON array.
                    couponInfo.add(new CouponInfo(ja.getJSONObject(i)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (jsn.has("noCouponsDescription")) {
            noCouponsDescription = jsn.optString("noCouponsDescription");
        }

        if (jsn.has("expiredsDateNum")) {
            expiredsDateNum = jsn.optString("expiredsDateNum");
        }
        
        // Counts are kept as the raw strings from the response; callers must parse them before
        // doing arithmetic.
        if (jsn.has("useCouponCount")) {
            useCouponCount = jsn.optString("useCouponCount");
        }
        
        if (jsn.has("usedCouponCount")) {
            usedCouponCount = jsn.optString("usedCouponCount");
        }

        if (jsn.has("expiredCouponCount")) {
            expiredCouponCount = jsn.optString("expiredCouponCount");
        }
        
        if (jsn.has("weekExpiredCouponCount")) {
            weekExpiredCouponCount = jsn.optString("weekExpiredCouponCount");
        }
        
        if (jsn.has("tip")) {
            tip = jsn.optString("tip");
        }
        
        // Paging values stay strings as well, and "" means the key was missing rather than page
        // zero.
        if(jsn.has("currentPage")){
        	currentPage = jsn.optString("currentPage");
        }
        
        if(jsn.has("nextPage")){
        	nextPage = jsn.optString("nextPage");
        }
        
        if(jsn.has("totalPages")){
        	totalPages = jsn.optString("totalPages");
        }
    }

}
