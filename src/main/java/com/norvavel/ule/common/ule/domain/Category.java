/*
 * Parses one category and its direct children from JSON. The four id and name keys are required
 * and throw JSONException when missing, while the remaining keys fall back to defaults.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类信息
 */

public class Category implements Serializable {

    private static final long serialVersionUID = 1928711353899801133L;

    public String categoryId;               //分类id
    public String categoryName;             //分类名称
    public String categoryParentId;         //父分类id
    public String categoryParentName;       //父分类名称
    public String categoryLevel;            //分类级别
    public String leafCategory;
    public String numOfListings;
    /**
     * Holds -1 when "childCategoryCount" is missing or not an integer, so 0 still means a reported
     * count of zero.
     */
    public int childCategoryCount;
    public List<ChildCategory> childCategories = new ArrayList<>();

    public Category(JSONObject jsn) throws JSONException {
        categoryId = jsn.getString("categoryId");
        categoryName = jsn.getString("categoryName");
        categoryParentId = jsn.getString("categoryParentId");
        categoryParentName = jsn.getString("categoryParentName");
        // Each optional key has its own try block, so one bad value does not discard the others,
        // and a failed key becomes null.
        try {
            categoryLevel = jsn.getString("categoryLevel");
        } catch (Exception e) {
            categoryLevel = null;
        }
        try {
            leafCategory = jsn.getString("leafCategory");
        } catch (Exception e) {
            leafCategory = null;
        }
        try {
            numOfListings = jsn.getString("numOfListings");
        } catch (Exception e) {
            numOfListings = null;
        }
        try {
            childCategoryCount = jsn.getInt("childCategoryCount");
        } catch (Exception e) {
            childCategoryCount = -1;
        }
        JSONArray data;
        // Any failure, including a missing "childCategories" key or a child lacking a required
        // field, sets the list to null and drops the children already added. Readers must check
        // for null, not just for empty.
        try {
            data = jsn.getJSONArray("childCategories");
            for (int i = 0; i < data.length(); i++)
                childCategories.add(new ChildCategory(data.getJSONObject(i)));
        } catch (Exception e) {
            childCategories = null;
        }
    }

    public class ChildCategory implements Serializable {
        public String childCategoryId;
        public String childCategoryName;
        public int brandCount;

        /**
         * All three keys are required, and brandCount must be readable as an int or construction
         * throws.
         */
        public ChildCategory(JSONObject jsn) throws JSONException {
            childCategoryId = jsn.getString("childCategoryId");
            childCategoryName = jsn.getString("childCategoryName");
            brandCount = jsn.getInt("brandCount");
        }
    }

    public class NewChildCategory extends ChildCategory {

        public int sublistCount;
        public List<ChildCategory> sublist = new ArrayList<>();

        /**
         * Fills only the inherited fields, so sublistCount stays 0 and sublist stays empty unless
         * a caller sets them.
         */
        public NewChildCategory(JSONObject jsn) throws JSONException {
            super(jsn);
        }
    }
}
