/*
 * Parses a category and its children from JSON leniently. Every key is optional, and an absent key
 * leaves its field null. A child that fails to parse is skipped, so childCategories holds only the
 * entries that parsed.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo {

    public class ChildCategoryInfo {
        public String childCategoryId;
        public String childCategoryName;
        public String itemCount;

        /**
         * Each key is copied only when present, and itemCount is kept as text.
         */
        public ChildCategoryInfo(JSONObject jsn) throws JSONException {
            if (jsn.has("childCategoryId"))
                childCategoryId = jsn.getString("childCategoryId");
            if (jsn.has("childCategoryName"))
                childCategoryName = jsn.getString("childCategoryName");
            if (jsn.has("itemCount"))
                itemCount = jsn.getString("itemCount");
        }
    }

    public String categoryId;               //分类id
    public String categoryName;             //分类名称
    public String categoryParentId;         //父分类id
    public String categoryParentName;       //父分类名称
    public String categoryLevel;            //分类级别
    public String leafCategory;
    public String numOfListings;
    /**
     * Stored as the text received, not converted to a number.
     */
    public String childCategoryCount;
    public List<ChildCategoryInfo> childCategories = new ArrayList<>();

    public CategoryInfo(JSONObject jsn) throws JSONException {
        if (jsn.has("categoryId"))
            categoryId = jsn.getString("categoryId");
        if (jsn.has("categoryName"))
            categoryName = jsn.getString("categoryName");
        if (jsn.has("categoryParentId"))
            categoryParentId = jsn.getString("categoryParentId");
        if (jsn.has("categoryParentName"))
            categoryParentName = jsn.getString("categoryParentName");
        if (jsn.has("categoryLevel"))
            categoryLevel = jsn.getString("categoryLevel");
        if (jsn.has("leafCategory"))
            leafCategory = jsn.getString("leafCategory");
        if (jsn.has("numOfListings"))
            numOfListings = jsn.getString("numOfListings");
        if (jsn.has("childCategoryCount"))
            childCategoryCount = jsn.getString("childCategoryCount");
        JSONArray data;
        // A missing key leaves the list empty, but a present value that is not an array throws
        // from the constructor.
        if (jsn.has("childCategories")) {
            data = jsn.getJSONArray("childCategories");
            for (int i = 0; i < data.length(); i++)
                try{
                    childCategories.add(new ChildCategoryInfo(data.getJSONObject(i)));
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
    }

}
