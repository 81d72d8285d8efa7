/*
 * Parses the result of creating an order into a view object. After the base class constructor
 * reads the same JSON, each present scalar key is copied as a string; then the "flightInfo" and
 * "cstmInfo" arrays become OrderFlightInfo and OrderCstmInfo lists. orderNo and
 * virSupportedBuyType are read without a has check, so they are set even when the key is missing.
 * Element failures in either array are printed and skipped, but a key that is present without
 * holding an array makes the constructor throw.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品下单展示类
 */
public class TravelCreateOrderViewModle extends ResultViewModle implements Serializable{
    private static final long serialVersionUID = 7001625487427601462L;
    public String orderId;
    public String escOrderid;
    public String status;
    public String orderStatus;
    public String createTime;
    public String payTime;
    public String amount;
    public String supportBuyType;
    public List<OrderFlightInfo> flightInfo=new ArrayList<OrderFlightInfo>();
    public String flightType;
    public String mailName;
    public String mailPhone;
    public String tripFlag;
    public String timeout;
    public String etMemo;
    public String etMemo2;
    public String flightNum;
    public String personNum;
    public String mailAddr;
    //出行人
    public List<OrderCstmInfo> cstmInfo = new ArrayList<OrderCstmInfo>();
    public String orderNo;
    /**
     * 购买方式
     */
    public String virSupportedBuyType;
    /**
     * Scalar fields are filled before the arrays, so they are already set if a getJSONArray call
     * below throws. The exception still propagates, though, so the caller never gets the object.
     */
    public TravelCreateOrderViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("orderId")) {
            this.orderId=jsn.optString("orderId");
        }
        
        if (jsn.has("escOrderid")) {
            this.escOrderid=jsn.optString("escOrderid");
        }
        
        if (jsn.has("status")) {
            this.status=jsn.optString("status");
        }
        
        if (jsn.has("orderStatus")) {
            this.orderStatus=jsn.optString("orderStatus");
        }
        
        if (jsn.has("createTime")) {
            this.createTime=jsn.optString("createTime");
        }
        
        if (jsn.has("payTime")) {
            this.payTime=jsn.optString("payTime");
        }
        
        if (jsn.has("amount")) {
            this.amount=jsn.optString("amount");
        }
        
        if (jsn.has("supportBuyType")) {
            this.supportBuyType=jsn.optString("supportBuyType");
        }
        if (jsn.has("flightType")) {
            this.flightType=jsn.optString("flightType");
        }
        
        if (jsn.has("mailName")) {
            this.mailName=jsn.optString("mailName");
        }
        
        if (jsn.has("mailPhone")) {
            this.mailPhone=jsn.optString("mailPhone");
        }
        
        if (jsn.has("tripFlag")) {
            this.tripFlag=jsn.optString("tripFlag");
        }
        
        if (jsn.has("timeout")) {
            this.timeout=jsn.optString("timeout");
        }
        
        if (jsn.has("etMemo")) {
            this.etMemo=jsn.optString("etMemo");
        }
        
        if (jsn.has("etMemo2")) {
            this.etMemo2=jsn.optString("etMemo2");
        }
        
        if (jsn.has("flightNum")) {
            this.flightNum=jsn.optString("flightNum");
        }
        
        if (jsn.has("personNum")) {
            this.personNum=jsn.optString("personNum");
        }
        
        if (jsn.has("mailAddr")) {
            this.mailAddr=jsn.optString("mailAddr");
        }
        // Read unconditionally: when "orderNo" is absent optString returns the empty string, so
        // this field is never null after construction, unlike the has-guarded fields above.
        this.orderNo=jsn.optString("orderNo");
        
        if (jsn.has("flightInfo")) {
            // getJSONArray throws JSONException when "flightInfo" is not an array, aborting the
            // whole constructor. The bs > 0 check only skips the loop for an empty array.
            JSONArray ja = jsn.getJSONArray("flightInfo");
            int bs = ja.length();
            if (bs > 0) {
                for (int i = 0; i < bs; i++) {
                    try {
                        // Elements go through optJSONObject, so a non-object element reaches
                        // OrderFlightInfo as null. Any exception is caught and printed, and that
                        // flight is dropped while the rest are kept.
                        flightInfo.add(new OrderFlightInfo(ja.optJSONObject(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } 
        if (jsn.has("cstmInfo")) {
            JSONArray ja = jsn.getJSONArray("cstmInfo");
            int bs = ja.length();
            if (bs > 0) {
                for (int i = 0; i < bs; i++) {
                    try {
                        // getJSONObject is used here instead, so a non-object passenger entry
                        // throws inside the try and is skipped like any other failing element.
                        cstmInfo.add(new OrderCstmInfo(ja.getJSONObject(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } 
        // Read the same way as orderNo: the empty string when the key is missing, never null.
        this.virSupportedBuyType=jsn.optString("virSupportedBuyType");
    }
}
