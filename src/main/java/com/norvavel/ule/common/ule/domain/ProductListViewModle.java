/*
 * Holds a search or store listing result, parsed from JSON on top of the base result fields. The
 * JSON constructor reads the "listInfo" object twice. The first pass builds the whole object into
 * Productslist with its products and filter options. The second reads its totalCount and rebuilds
 * the same listInfos array as HotInfos entries. Failures in either pass are printed and swallowed,
 * which leaves listinfo null or hotInfos partly filled. The other constructor only records a
 * keyword and a list type and parses nothing.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果返回值类
 */
public class ProductListViewModle extends ResultViewModle implements Serializable {

    private static final long serialVersionUID = 5440454579603712345L;
    public int listtype;// 1为商品列表显示 2为 我的店铺
    public Productslist listinfo;
    public String keyword;// 搜索关键字
    /**
     * Initialized here so the list is empty, never null, when listInfo is absent or its array
     * fails.
     */
    public List<HotInfos> hotInfos = new java.util.ArrayList<>();
    public int totalCount;

    public ProductListViewModle(String key, int listtype) {
        this.listtype = listtype;
        this.keyword = key;
        this.listinfo = null;
    }

    /**
     * Does not set keyword or listtype, so on this path they stay null and 0.
     */
    public ProductListViewModle(JSONObject jsn) throws JSONException {
        super(jsn);

        try {
            this.listinfo = new Productslist(jsn.getJSONObject("listInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // totalCount comes from listInfo through optInt, so it is 0 when the key is absent. It is
        // set even when the Productslist parse above failed.
        if (jsn.has("listInfo")) {

            JSONObject obj = jsn.getJSONObject("listInfo");
            totalCount = obj.optInt("totalCount");
            try {
                JSONArray array = obj.getJSONArray("listInfos");
                int length = array.length();
                for (int i = 0; i < length; ++i) {
                    hotInfos.add(new HotInfos(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class Productslist implements Serializable {

        public int totalCount;
        // 搜索商品结果总数/ getStoreInfo
        public List<Product> listInfos;
        // 搜索到的商品列表信息/ getStoreInfo/ 商店列表（商品封装）
        public List<ListPromotionInfo> promotionInfos;
        // 促销筛选信息（包括立减、积分等）/ getStoreInfo/ 商店内搜索
        public List<ListCategoryTreeInfo> categoryTreeInfos;
        // 搜索关键字相关的类别树选项
        public List<ListAttributeInfo> listAttributeInfos;
        // 搜索条件属性集合（颜色，规格）
        public List<BrandInfo> brandInfos;
        // 品牌信息/ getStoreInfo/ 商店内品牌信息
        public List<Province> provinceInfos;
        // 省份信息
        public String storeBoardLogo;
        public String categoryTreeInfosName;

        /**
         * Every list is created first, so each one is empty rather than null when its key is
         * absent. listInfos is the only required array: if it is missing, or a product in it
         * fails, the exception leaves this constructor and the caller's catch leaves listinfo
         * null.
         */
        public Productslist(JSONObject jsn) throws JSONException {
            listInfos = new java.util.ArrayList<>();
            promotionInfos = new java.util.ArrayList<>();
            categoryTreeInfos = new java.util.ArrayList<>();
            listAttributeInfos = new java.util.ArrayList<>();
            brandInfos = new java.util.ArrayList<>();
            provinceInfos = new java.util.ArrayList<>();

            totalCount = jsn.optInt("totalCount");

            if (jsn.has("storeBoardLogo"))
                storeBoardLogo = jsn.optString("storeBoardLogo");

            if (jsn.has("categoryTreeInfosName")) {
                categoryTreeInfosName = jsn.optString("categoryTreeInfosName");
            }

            JSONArray list = jsn.getJSONArray("listInfos");
            for (int i = 0; i < list.length(); i++)
                listInfos.add(new Product(list.getJSONObject(i)));

            if (jsn.has("promotionInfos")) {
                JSONArray jsa = jsn.getJSONArray("promotionInfos");
                for (int i = 0; i < jsa.length(); i++) {
                    // Each entry is parsed twice, once for the name test and once to add it.
                    // Entries whose trimmed promotionName is "立减" are dropped. Any exception, from
                    // either parse or from a null name, skips only that entry.
                    try {
                        if (!"立减".equals(new ListPromotionInfo(jsa.getJSONObject(i)).promotionName
                                .trim())) {
                            promotionInfos
                                    .add(new ListPromotionInfo(jsa.getJSONObject(i)));
                        }
                    } catch (Exception e) {
                    }
                }
            }

            if (jsn.has("categoryTreeInfos")) {
                JSONArray jsa = jsn.getJSONArray("categoryTreeInfos");
                for (int i = 0; i < jsa.length(); i++) {
                    try {
                        categoryTreeInfos.add(new ListCategoryTreeInfo(jsa.getJSONObject(i)));
                    } catch (Exception e) {
                    }
                }
            }

            if (jsn.has("brandInfos")) {
                JSONArray jsa = jsn.getJSONArray("brandInfos");
                for (int i = 0; i < jsa.length(); i++) {
                    try {
                        brandInfos.add(new BrandInfo(jsa.getJSONObject(i)));
                    } catch (Exception e) {
                    }
                }
            }

            // The JSON key is "attributeInfo", not the field's name. As with the other optional
            // arrays, a bad entry is skipped without notice.
            if (jsn.has("attributeInfo")) {
                JSONArray jsa = jsn.getJSONArray("attributeInfo");
                for (int i = 0; i < jsa.length(); i++) {
                    try {
                        listAttributeInfos.add(new ListAttributeInfo(jsa.getJSONObject(i)));
                    } catch (Exception e) {
                    }
                }
            }

            if (jsn.has("provinceInfos")) {
                JSONArray jsa = jsn.getJSONArray("provinceInfos");
                for (int i = 0; i < jsa.length(); i++) {
                    try {
                        provinceInfos.add(new Province(jsa.getJSONObject(i)));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
