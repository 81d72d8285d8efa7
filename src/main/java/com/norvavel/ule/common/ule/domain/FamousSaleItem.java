/*
 * Parses one sale promotion entry from JSON into text fields and two lists of listing ids, without
 * throwing a checked exception. Missing keys leave the text fields null and the lists empty.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名企特卖
 */
public class FamousSaleItem {
    public String id;

    public String phase;

    public String storeId;

    public String promotionName;

    public String storeName;

    public String merchantName;

    public String merchantId;

    public String logoPic;

    public String publicPic;

    public String startTime;

    public String endTime;

    public String categoryId;

    public String categoryName;

    public List<String> listingId = new ArrayList<String>();

    public List<String> listingId_zp = new ArrayList<String>();

    public String discountMax;

    /**
     * Scalars are copied only when present, through optString, so a numeric value such as an id of
     * 42 is stored as the text "42".
     */
    public FamousSaleItem(JSONObject jsn){
        if(jsn.has("storeName"))storeName = jsn.optString("storeName");
        if(jsn.has("publicPic"))publicPic = jsn.optString("publicPic");
        if(jsn.has("categoryId"))categoryId = jsn.optString("categoryId");
        if(jsn.has("logoPic"))logoPic = jsn.optString("logoPic");
        if(jsn.has("listingId")){
            // optJSONArray gives null for a non-array value, which the loop condition guards
            // against, so a malformed "listingId" leaves the list empty. optString turns each
            // element into text.
            JSONArray ja = jsn.optJSONArray("listingId");
            for (int i=0;ja != null && i<ja.length();i++){
                listingId.add(ja.optString(i));
            }
        }
        if(jsn.has("endTime"))endTime = jsn.optString("endTime");
        if(jsn.has("id"))id = jsn.optString("id");
        if(jsn.has("startTime"))startTime = jsn.optString("startTime");
        if(jsn.has("categoryName"))categoryName = jsn.optString("categoryName");
        if(jsn.has("discountMax"))discountMax = jsn.optString("discountMax");
        if(jsn.has("promotionName"))promotionName = jsn.optString("promotionName");
        if(jsn.has("merchantName"))merchantName = jsn.optString("merchantName");
        if(jsn.has("listingId_zp")){
            // Parsed the same way into listingId_zp, independently of listingId.
            JSONArray ja2 = jsn.optJSONArray("listingId_zp");
            for (int i=0;ja2 != null && i<ja2.length();i++){
                listingId_zp.add(ja2.optString(i));
            }
        }
        if(jsn.has("merchantId"))merchantId = jsn.optString("merchantId");

        if(jsn.has("phase"))phase = jsn.optString("phase");
        if(jsn.has("storeId"))storeId = jsn.optString("storeId");
    }
}
