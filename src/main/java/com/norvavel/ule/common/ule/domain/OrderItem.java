/*
 * Holds one product line of an existing order, either parsed from a JSON object or left blank by
 * the no-argument constructor. The JSON constructor requires item_id, listing_id, attributes,
 * product_name, product_num, sal_price, item_weight, sku_desc and product_pic, and throws
 * JSONException if any of them is missing or cannot be converted. The other keys are optional and
 * keep their defaults when absent.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem implements Serializable
{
    
    private static final long serialVersionUID = 1928711353899801118L;
    public int listing_id;
    public String attributes;
    public int item_id;
    public String product_name;
    public String attribute;
    public int product_num;
    public String sal_price;
    public String item_weight;
    public String sku_desc;
    public String product_pic;
    public String listingTag = "";
    public String toTshirUrl = "";
    public String delevery_order_id;
    public String buyer_comment = "";
    public String is_comment = "true";
    public String phoneNum = "";
    public String merchantSku = "";
    public String prdCommission = ""; // 产品佣金
    public String isCanReplace = "";
    
    /**
     * Leaves the int fields at 0, the uninitialised strings at null and the rest at their initial
     * values, such as is_comment "true".
     */
    public OrderItem()
    {
    }
    
    public OrderItem(JSONObject jsn) throws JSONException
    {
        item_id = jsn.getInt("item_id");
        listing_id = jsn.getInt("listing_id");
        attributes = jsn.getString("attributes");
        product_name = jsn.getString("product_name");
        product_num = jsn.getInt("product_num");
        sal_price = jsn.getString("sal_price");
        item_weight = jsn.getString("item_weight");
        sku_desc = jsn.getString("sku_desc");
        product_pic = jsn.getString("product_pic");
        // This read has no has() check; optString gives "" for a missing key.
        buyer_comment = jsn.optString("buyer_comment");
        if(jsn.has("is_comment"))
        {
            is_comment = jsn.optString("is_comment");
        }
        if(jsn.has("listingTag"))
        {
            listingTag = jsn.optString("listingTag");
        }
        if(jsn.has("toTshirUrl"))
        {
            toTshirUrl = jsn.optString("toTshirUrl");
        }
        if(jsn.has("merchantSku"))
        {
            merchantSku = jsn.optString("merchantSku");
        }
        
        if(jsn.has("prdCommission"))
        {
            prdCommission = jsn.optString("prdCommission");
        }
        
        if(jsn.has("isCanReplace"))
        {
            isCanReplace = jsn.optString("isCanReplace");
        }
        // attributes was already read with getString above, which would have thrown if the key
        // were absent. So this branch always runs, and attribute holds the same string as
        // attributes.
        if(jsn.has("attributes")){
            attribute = jsn.getString("attributes");
        }
    }
}
