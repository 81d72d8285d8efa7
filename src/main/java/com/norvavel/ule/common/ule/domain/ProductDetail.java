/*
 * Holds the full detail of one product and builds it from a JSON object, together with its nested
 * colours, specifications, promotions and SKU entries. The constructor runs the inherited
 * no-argument Product constructor, not Product(JSONObject). Only the inherited fields assigned
 * here are set; the rest keep Product's initializers. Required keys are read with get methods, and
 * any one of them missing throws JSONException. The colors, specifications and itemInfos arrays
 * are optional and become null on any failure. Nested types are inner classes built from inside
 * this constructor, and LimitWayDes turns limitWay and limitNum into a display message.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情类
 */
public class ProductDetail extends Product implements Serializable {

    private static final long serialVersionUID = 1928711353899801117L;
    /**
     * defImgUrl, promotionIds and promotionDesc below redeclare Product fields of the same names
     * and hide them. Code that holds this object as a Product reads the inherited fields, which
     * this constructor does not set.
     */
    public String defItemId;
    // 默认商品ID
    public String defImgUrl;
    // 商品详情页首图
    public List<ColorSpec> colors;
    // 颜色 规格 列表
    public List<Specification> specifications;
    // 颜色 规格 ID,Name  单独
    public int limitWay;
    // 商品限购方式（0不限购，1是订单限购，2是用户限购，3是IP限购，4是最低购买数量，5是日限购量,6是每日每用户限购）
    public int limitNum;
    // 商品限购数量
    public List<Promotion> promotionIds;
    // 促销ID
    public String promotionDesc;
    // 促销描述
    public String collectionCount;
    // 收藏数
    public String listDescUrl;
    // 商品详情url
    public List<ItemInfo> itemInfos;

    public ProductDetail(JSONObject jsn) throws JSONException {
        listId = jsn.getInt("listId");
        listName = jsn.getString("listName");
        storeId = jsn.getInt("storeId");
        storeName = jsn.getString("storeName");
        brandId = jsn.getInt("brandId");
        brandName = jsn.getString("brandName");
        defItemId = jsn.getString("defItemId");
        defImgUrl = jsn.getString("defImgUrl");
        salePrice = jsn.getString("salePrice");
        marcketPrice = jsn.getString("marcketPrice");
        // Same preference as Product, dcCode and then dcId, but here the fallback is an empty
        // string rather than null.
        dcCode = jsn.has("dcCode") ? jsn.getString("dcCode") : jsn.has("dcId") ? jsn.getString("dcId") : "";
        try {
            // Any exception, including one from a single bad entry, discards the partly built list
            // and sets colors to null. A null value therefore marks an absent or unreadable array,
            // while an empty list means an empty array.
            JSONArray cls = jsn.getJSONArray("colors");
            colors = new java.util.ArrayList<>();
            for (int i = 0; i < cls.length(); i++)
                colors.add(new ColorSpec(cls.getJSONObject(i)));
        } catch (Exception e) {
            colors = null;
        }

        try {
            JSONArray spf = jsn.getJSONArray("specifications");
            specifications = new java.util.ArrayList<>();
            for (int i = 0; i < spf.length(); i++)
                specifications.add(new Specification(spf.getJSONObject(i)));
        } catch (Exception e) {
            specifications = null;
        }

        // Absent or non-numeric limit values become 0, and LimitWayDes turns 0 into an empty
        // message.
        try {
            this.limitWay = jsn.getInt("limitWay");
        } catch (Exception e) {
            limitWay = 0;
        }
        try {
            this.limitNum = jsn.getInt("limitNum");
        } catch (Exception e) {
            limitNum = 0;
        }
        // promotionIds has no try block, unlike the lists above. A missing array or a bad entry
        // therefore aborts the whole constructor.
        JSONArray prmt = jsn.getJSONArray("promotionIds");
        promotionIds = new java.util.ArrayList<>();
        for (int i = 0; i < prmt.length(); i++)
            promotionIds.add(new Promotion(prmt.getJSONObject(i)));
        promotionDesc = jsn.getString("promotionDesc");
        collectionCount = jsn.getString("collectionCount");
        listDescUrl = jsn.getString("listDescUrl");
        try {
            JSONArray pd = jsn.getJSONArray("itemInfos");
            itemInfos = new java.util.ArrayList<>();
            for (int i = 0; i < pd.length(); i++)
                itemInfos.add(new ItemInfo(pd.getJSONObject(i)));
        } catch (Exception e) {
            itemInfos = null;
        }
    }

    /**
     * The nested classes are inner (non-static) classes. Each instance keeps a reference to the
     * ProductDetail that created it, so serializing one also serializes that detail.
     */
    public class Promotion implements Serializable {
        private static final long serialVersionUID = 2928711353899801117L;
        public String promotionId;

        public Promotion(JSONObject jsn) throws JSONException {
            promotionId = jsn.getString("promotionId");
        }
    }

    public class Specification implements Serializable {

        private static final long serialVersionUID = 5928711353899801117L;
        public String specificationId;
        public String specificationName;

        public Specification(JSONObject jsn) throws JSONException {
            specificationId = jsn.getString("specificationId");
            specificationName = jsn.getString("specificationName");
        }
    }

    public class Color implements Serializable {
        private static final long serialVersionUID = 6928711353899801117L;
        public String colorId;
        public String colorName;

        public Color(JSONObject jsn) throws JSONException {
            colorId = jsn.getString("colorId");
            colorName = jsn.getString("colorName");
        }
    }

    public class ColorSpec implements Serializable {
        private static final long serialVersionUID = 4928711353899801117L;
        public String colorId;
        public String colorName;
        public List<Specification> specifications;

        /**
         * colorId, colorName and the specifications array are all required. A failure here
         * propagates to the colors loop, which then sets colors to null.
         */
        public ColorSpec(JSONObject jsn) throws JSONException {
            specifications = new java.util.ArrayList<>();
            colorId = jsn.getString("colorId");
            colorName = jsn.getString("colorName");
            JSONArray spc = jsn.getJSONArray("specifications");
            for (int i = 0; i < spc.length(); i++)
                specifications.add(new Specification(spc.getJSONObject(i)));
        }
    }

    public class ItemInfo implements Serializable {
        private static final long serialVersionUID = 2897711353899801117L;
        public long itemId; // 默认商品ID
        public List<imgURL> imgUrl;
        public String storage;
        // 颜色 规格 ID,Name  单独
        public Color color;
        public Specification specification;

        public ItemInfo() {
            imgUrl = new java.util.ArrayList<>();
        }

        /**
         * itemId, storage and the imgUrl array are required. color and specification are optional
         * and stay null when absent or unreadable, without failing the item.
         */
        public ItemInfo(JSONObject jsn) throws JSONException {
            imgUrl = new java.util.ArrayList<>();
            itemId = jsn.getLong("itemId");
            storage = jsn.getString("storage");
            JSONArray imgs = jsn.getJSONArray("imgUrl");
            for (int i = 0; i < imgs.length(); i++)
                imgUrl.add(new imgURL(imgs.getJSONObject(i)));
            try {
                color = new Color(jsn.getJSONObject("color"));
            } catch (Exception e) {
                color = null;
            }
            try {
                specification = new Specification(jsn.getJSONObject("specification"));
            } catch (Exception e) {
                specification = null;
            }
        }
    }

    public class imgURL implements Serializable {
        private static final long serialVersionUID = 3928711353899801117L;
        public String imgUrl;

        public imgURL(JSONObject jsn) throws JSONException {
            imgUrl = jsn.getString("imgUrl");
        }
    }

    /**
     * Maps a limitWay code to its purchase-limit message and inserts limitnum as the count; for
     * example, (2, 3) gives "此商品每用户限购3个". Code 0 yields an empty string. Any code outside 0 to 6
     * yields the no-limit message "此商品无限购", so an unexpected code still shows text.
     */
    public static String LimitWayDes(int waynum, int limitnum) {
        String s = "";
        switch (waynum) {
            case 0:
                s = "";
                break;
            case 1:
                s = "此商品每订单限购" + limitnum + "个";
                break;
            case 2:
                s = "此商品每用户限购" + limitnum + "个";
                break;
            case 3:
                s = "此商品每用户IP限购" + limitnum + "个";
                break;
            case 4:
                s = "此商品最低下单数量" + limitnum + "个";
                break;
            case 5:
                s = "此商品每日限购" + limitnum + "个";
                break;
            case 6:
                s = "此商品每日每用户限购" + limitnum + "个";
                break;
            default:
                s = "此商品无限购";
                break;
        }

        return s;
    }
}
