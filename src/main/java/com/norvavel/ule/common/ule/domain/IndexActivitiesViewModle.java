/*
 * Wraps a result object: ResultViewModle reads the shared part, then the total text is stored and
 * each element of the indexInfo array becomes an IndexActivitiesItem, kept in order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivitiesViewModle extends ResultViewModle {
    private static final long serialVersionUID = 1L;

    public String total;//总数
    public List<IndexActivitiesItem> indexActivities = new ArrayList<IndexActivitiesItem>();

    public IndexActivitiesViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("total")) {
            total = jsn.optString("total");
        }
        if (jsn.has("indexInfo")) {
            JSONArray ja = jsn.optJSONArray("indexInfo");
            // The ja != null test covers indexInfo holding a non-array, which leaves the list
            // empty. Elements must be objects: optJSONObject gives null otherwise, and
            // IndexActivitiesItem calls has on its argument.
            for (int i = 0; ja != null && i < ja.length(); i++) {
                IndexActivitiesItem item = new IndexActivitiesItem(ja.optJSONObject(i));
                indexActivities.add(item);
            }
        }
    }

}
