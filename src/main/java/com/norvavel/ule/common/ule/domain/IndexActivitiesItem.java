/*
 * Reads one activity entry from JSON: image links, a link, five attribute strings and a few
 * descriptive keys, each left null when its key is absent. The first attribute holds JSON text of
 * its own. After all plain fields are set, the constructor parses that text and turns each element
 * of its activitylist array into an IndexActivity, kept in order. IndexActivitiesViewModle creates
 * one of these per element of its indexInfo array.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析类：活动信息
 */
public class IndexActivitiesItem {

    //图片路径
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String img5;
    public String img6;
    public String img7;
    public String img8;
    public String img9;
    public String img10;

    public String link;//链接地址

    public String attribute1;//活动数组
    public String attribute2;

    public String attribute3;
    public String attribute4;
    public String attribute5;

    public String title;//活动标题
    public String sectionId;//索引
    public String imgUrl;//活动图片
    public String id;
    public String key;
    public String priority;

    /**
     * Grows only inside the constructor. It stays empty when attribute1 is absent, is not a JSON
     * object, or has no activitylist array.
     */
    public List<IndexActivity> activitylist = new ArrayList<IndexActivity>();

    /**
     * Needs a non-null object, because every step calls has on it. Unlike HotInfos, no field has a
     * default, so readers must handle null for any key the input omits.
     */
    public IndexActivitiesItem(JSONObject jsn) {
        if (jsn.has("img1")) {
            img1 = jsn.optString("img1");
        }
        if (jsn.has("img2")) {
            img2 = jsn.optString("img2");
        }
        if (jsn.has("img3")) {
            img3 = jsn.optString("img3");
        }
        if (jsn.has("img4")) {
            img4 = jsn.optString("img4");
        }
        if (jsn.has("img5")) {
            img5 = jsn.optString("img5");
        }
        if (jsn.has("img6")) {
            img6 = jsn.optString("img6");
        }
        if (jsn.has("img7")) {
            img7 = jsn.optString("img7");
        }
        if (jsn.has("img8")) {
            img8 = jsn.optString("img8");
        }
        if (jsn.has("img9")) {
            img9 = jsn.optString("img9");
        }
        if (jsn.has("img10")) {
            img10 = jsn.optString("img10");
        }
        if (jsn.has("link")) {
            link = jsn.optString("link");
        }
        if (jsn.has("attribute1")) {
            attribute1 = jsn.optString("attribute1");
        }
        if (jsn.has("attribute2")) {
            attribute2 = jsn.optString("attribute2");
        }
        if (jsn.has("attribute3")) {
            attribute3 = jsn.optString("attribute3");
        }
        if (jsn.has("attribute4")) {
            attribute4 = jsn.optString("attribute4");
        }
        if (jsn.has("attribute5")) {
            attribute5 = jsn.optString("attribute5");
        }
        if (jsn.has("title")) {
            title = jsn.optString("title");
        }
        if (jsn.has("sectionId")) {
            sectionId = jsn.optString("sectionId");
        }
        if (jsn.has("imgUrl")) {
            imgUrl = jsn.optString("imgUrl");
        }
        if (jsn.has("id")) {
            id = jsn.optString("id");
        }
        if (jsn.has("key")) {
            key = jsn.optString("key");
        }
        if (jsn.has("priority")) {
            priority = jsn.optString("priority");
        }
        // Runs after the has checks, so attribute1 already holds its final value. Example:
        // attribute1 = {"activitylist":[{...},{...}]} yields two IndexActivity entries. Only
        // JSONException is caught: text that isn't a JSON object lands there and leaves the list
        // empty, while any other exception from IndexActivity leaves the constructor.
        try {
            if (attribute1 != null) {
                //attribute1 中存放活动信息的json字符串
                JSONObject jsona = new JSONObject(attribute1);
                // optJSONArray returns null when the key is missing or holds a non-array, and the
                // check below turns that into an empty list.
                JSONArray ja = jsona.optJSONArray("activitylist");
                if (ja != null) {
                    // Elements are read with optJSONObject, so a non-object element reaches
                    // IndexActivity as null rather than failing here.
                    for (int i = 0; i < ja.length(); i++) {
                        //解析活动信息json的字符串
                        activitylist.add(new IndexActivity(ja.optJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
