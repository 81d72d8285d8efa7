/*
 * Parses one store promotion from JSON: an event object, a largess list and an itemRelated list,
 * each element built by its own type's constructor. It uses getJSONObject and getJSONArray, so a
 * key present with the wrong type throws JSONException out of the constructor. The two queries
 * scan largess for benefitType "1" or "2" and stop at the first match.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start as an empty EventInfo and empty lists, so missing keys never leave them null.
 */
public class StorePromotion implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 事件 */
    public EventInfo event = new EventInfo();

    /** 赠品 */
    public List<LargessInfo> largess = new ArrayList<LargessInfo>();

    /** 关联商品 */
    public List<ItemRelatedInfo> itemRelated = new ArrayList<ItemRelatedInfo>();

    /**
     * 构造函数
     * 
     * @param jsn
     * @throws JSONException
     */
    public StorePromotion(JSONObject jsn) throws JSONException {
        if (jsn.has("event")) {
            event = new EventInfo(jsn.getJSONObject("event"));
        }
        if (jsn.has("largess")) {
            JSONArray jsonArray = jsn.getJSONArray("largess");
            // An empty array skips the loop and leaves the list empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    largess.add(new LargessInfo(jsonArray.getJSONObject(i)));
                }
            }
        }
        if (jsn.has("itemRelated")) {
            JSONArray jsonArray = jsn.getJSONArray("itemRelated");
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    itemRelated.add(new ItemRelatedInfo(jsonArray.getJSONObject(i)));
                }
            }
        }
    }
    
    public boolean hasPromotionDisCount() {
        
        boolean result = false;
        
        for (int i = 0; i < largess.size(); i++) {
            // Putting the literal first means a null benefitType simply fails to match; there are
            // no largess entries, the result is false.
            if ("1".equals(largess.get(i).benefitType)) {
                result = true;
                break;
            }
        }
        
        return result;
        
    }
    
    public boolean hasPromotionGift() {
        
        boolean result = false;
        
        for (int i = 0; i < largess.size(); i++) {
            if ("2".equals(largess.get(i).benefitType)) {
                result = true;
                break;
            }
        }
        
        return result;
        
    }

}
