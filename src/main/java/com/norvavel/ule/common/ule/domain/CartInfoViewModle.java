/*
 * Adds an optional cart and an item id string to the base result fields, all read from the same
 * JSON object.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CartInfoViewModle extends ResultViewModle {
    private static final long serialVersionUID = 1L;
    public String itemIds;
    public CartInfo cartInfo;
    public CartInfoViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // Both fields stay null when their key is absent, while a present "cartInfo" that is not
        // an object throws.
        if(jsn.has("cartInfo"))cartInfo = new CartInfo(jsn.getJSONObject("cartInfo"));
        if(jsn.has("itemIds"))itemIds = jsn.getString("itemIds");
    }
}
