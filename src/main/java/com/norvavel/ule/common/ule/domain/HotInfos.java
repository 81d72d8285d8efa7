/*
 * Holds one product entry from a JSON list as plain public string fields, filled by a single
 * constructor from a JSONObject. Each field starts with a default and is overwritten only when its
 * key is present, so a missing key keeps "" for text fields and "0" for the three 1/0 flags.
 * Values are read with optString, so a number such as 12.5 arrives as the text "12.5" and no
 * numeric conversion happens here. HotInfosModle builds one instance per element of its hotInfos
 * array.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析类：热销产品
 */
public class HotInfos implements Serializable {

    private static final long serialVersionUID = 1L;
    //品牌ID
    public String brandID = "";

    //产品名称
    public String listName = "";

    //图片路径
    public String imgUrl = "";

    //分类ID
    public String catID = "";

    public String listingType = "";

    //促销标签
    public String promotionTag = "";

    public String level2catID = "";

    //商家ID
    public String storeID = "";

    //市场价
    public String marcketPrice = "";

    //是否显示市场价：1-是，0-否
    public String isShowMarkOffPrice = "0";

    //产品ID
    public String listId = "";

    //价格
    public String salePrice = "";

    public String prdCommission = "";

    public String merchantId = "";

    //是否是先付定金：1-是，0-否
    public String isPayFirstGroupBuying = "0";

    //先付定金链接
    public String toPayFirstGroupBuyingURL = "";

    //是否是预售：1-是，0-否
    public String isPreSale = "0";

    //预售链接
    public String toPreSaleURL = "";

    public String labels = "";


    /**
     * Expects a non-null object, since the first has call would otherwise throw
     * NullPointerException. The has guard on every key is what keeps the field defaults: optString
     * without a fallback returns "" for a missing key, so without the guards the flags would drop
     * from "0" to "".
     */
    public HotInfos(JSONObject jsn) throws JSONException {

        if (jsn.has("brandID")) {
            brandID = jsn.optString("brandID");
        }
        if (jsn.has("listName")) {
            listName = jsn.optString("listName");
        }
        if (jsn.has("imgUrl")) {
            imgUrl = jsn.optString("imgUrl");
        }
        if (jsn.has("catID")) {
            catID = jsn.optString("catID");
        }
        if (jsn.has("listingType")) {
            listingType = jsn.optString("listingType");
        }
        if (jsn.has("promotionTag")) {
            promotionTag = jsn.optString("promotionTag");
        }
        if (jsn.has("level2catID")) {
            level2catID = jsn.optString("level2catID");
        }
        if (jsn.has("storeID")) {
            storeID = jsn.optString("storeID");
        }
        if (jsn.has("marcketPrice")) {
            marcketPrice = jsn.optString("marcketPrice");
        }
        // Example: {"isShowMarkOffPrice":1} stores "1", while an object without the key leaves the
        // flag at "0".
        if (jsn.has("isShowMarkOffPrice")) {
            isShowMarkOffPrice = jsn.optString("isShowMarkOffPrice");
        }
        if (jsn.has("listId")) {
            listId = jsn.optString("listId");
        }
        if (jsn.has("salePrice")) {
            salePrice = jsn.optString("salePrice");
        }
        if (jsn.has("prdCommission")) {
            prdCommission = jsn.optString("prdCommission");
        }
        if (jsn.has("merchantId")) {
            merchantId = jsn.optString("merchantId");
        }
        if (jsn.has("isPayFirstGroupBuying")) {
            isPayFirstGroupBuying = jsn.optString("isPayFirstGroupBuying");
        }
        if (jsn.has("toPayFirstGroupBuyingURL")) {
            toPayFirstGroupBuyingURL = jsn.optString("toPayFirstGroupBuyingURL");
        }
        if (jsn.has("isPreSale")) {
            isPreSale = jsn.optString("isPreSale");
        }
        if (jsn.has("toPreSaleURL")) {
            toPreSaleURL = jsn.optString("toPreSaleURL");
        }
        if (jsn.has("labels")) {
            labels = jsn.optString("labels");
        }

    }

}
