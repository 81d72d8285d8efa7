/*
 * Holds one product summary of the kind shown in product lists, and builds it from a JSON object.
 * The JSON constructor copies each key into the public field of the same role. listId, brandId and
 * storeId are read with getInt, so a missing or non-numeric value throws JSONException and no
 * object results. Other keys fall back to empty strings, -1, null or the field's initializer. The
 * promotionDesc text is itself parsed as JSON into a PromotionDesc. The no-argument constructor
 * leaves every field at its initializer, so defaults such as isShowMarkOffPrice "0" hold only on
 * that path.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.PromotionDesc;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {

    private static final long serialVersionUID = 5440454579603761859L;
    /**
     * Starts as "0", but the JSON constructor always overwrites it with optString, which gives an
     * empty string when the key is absent.
     */
    public String isShowMarkOffPrice = "0";
    public int listId;
    // 商品ID？
    public String listName;
    // 商品名？
    public String listSubTitle;
    // 商品名副标题
    public int categoryId;
    public int brandId;
    public String brandName;
    // 品牌名
    public int storeId;
    // 商店ID
    public String storeName;
    // 商店名
    public String checkPrice;
    // 划线价
    public String salePrice;
    // 售价
    public String marcketPrice;
    // 市场价
    public String imgUrl;
    // 商品列表页 显示图片
    public String dcCode;
    // 配送代码
    public String defImgUrl;
    // 用于展示的主图url
    public String listPromotionName;
    // 商店促销名称
    public String promotionDesc;
    // 促销描述
    public String historyTime = "";
    public PromotionDesc promotionDescOBJ;
    public String promotionIds = "";
    public String prdCommission = "";// 商品佣金
    public String merchantId = "";
    /**
     * Constant query-string fragment that begins with '&', so it belongs after an existing query
     * part of a URL; being final, it is identical on every instance.
     */
    public final String v4SeckillClientType = "&client_type=app_ylw";

    public String isToH5 = "0";// 是否跳转H5 0代表否，1代表是
    public String toH5URL = "";// H5URL
    public String labels = "";
    public String serviceLabels = "";
    public String discount = "";

    public String thCnt;
    // 退货率

    public Product() {

    }

    public Product(JSONObject jsn) throws JSONException {
        listId = jsn.getInt("listId");
        listName = jsn.optString("listName");
        try {
            listSubTitle = jsn.optString("listSubTitle");
        } catch (Exception e) {
            listSubTitle = "";
        }
        try {
            // A missing or non-numeric categoryId leaves -1 instead of failing the whole product,
            // unlike listId, brandId and storeId.
            categoryId = jsn.getInt("categoryId");
        } catch (Exception e) {
            categoryId = -1;
        }
        brandId = jsn.getInt("brandId");
        brandName = jsn.optString("brandName");
        storeId = jsn.getInt("storeId");
        storeName = jsn.optString("storeName");
        try {
            checkPrice = jsn.optString("checkPrice");
        } catch (Exception e) {
            checkPrice = "0";
        }
        salePrice = jsn.optString("salePrice");
        marcketPrice = jsn.optString("marcketPrice");
        isShowMarkOffPrice = jsn.optString("isShowMarkOffPrice");
        try {
            imgUrl = jsn.optString("imgUrl");
        } catch (Exception e) {
            imgUrl = "";
        }
        // dcCode takes precedence over dcId; with neither key the field stays null rather than
        // empty.
        if (jsn.has("dcCode")) {
            dcCode = jsn.optString("dcCode");
        } else if (jsn.has("dcId")) {
            dcCode = jsn.optString("dcId");
        }
        if (jsn.has("defImgUrl")) {
            defImgUrl = jsn.optString("defImgUrl");
        }
        try {
            listPromotionName = jsn.optString("listPromotionName");
        } catch (Exception e) {
            listPromotionName = "";
        }
        try {
            // promotionDesc arrives as a string that holds JSON. The raw text is kept even when
            // parsing it throws JSONException, and in that case promotionDescOBJ stays null. An
            // empty string skips parsing altogether.
            if (jsn.has("promotionDesc")) {
                promotionDesc = jsn.optString("promotionDesc");
                if (!"".equals(promotionDesc)) {
                    promotionDescOBJ = new PromotionDesc(new JSONObject(promotionDesc));
                }
            }
        } catch (JSONException e) {

        }
        // Each guarded key from here on keeps its field initializer when absent ("" or, for
        // isToH5, "0"), because optString never returns null.
        if (jsn.has("promotionIds")) {
            promotionIds = jsn.optString("promotionIds");
        }
        if (jsn.has("prdCommission")) {
            prdCommission = jsn.optString("prdCommission");
        }
        if (jsn.has("merchantId")) {
            merchantId = jsn.optString("merchantId");
        }
        if (jsn.has("toH5URL")) {
            toH5URL = jsn.optString("toH5URL");
        }
        if (jsn.has("isToH5")) {
            isToH5 = jsn.optString("isToH5");
        }
        if (jsn.has("labels")) {
            labels = jsn.optString("labels");
        }
        if (jsn.has("serviceLabels")) {
            serviceLabels = jsn.optString("serviceLabels");
        }
        if (jsn.has("discount")) {
            discount = jsn.optString("discount");
        }

    }

}
