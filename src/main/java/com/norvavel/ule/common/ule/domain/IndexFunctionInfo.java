/*
 * Wraps a result object: after ResultViewModle reads the shared part, the total text is stored and
 * each indexInfo element becomes an IndexFunctionItem.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFunctionInfo extends ResultViewModle {

    private static final long serialVersionUID = 2165133359245250601L;

    public String total = "";
    public ArrayList<IndexFunctionItem> indexInfo = new ArrayList<IndexFunctionItem>();

    public IndexFunctionInfo(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("total")) {
            total = jsn.optString("total");
        }
        if (jsn.has("indexInfo")) {
            JSONArray ja = jsn.optJSONArray("indexInfo");
            // The try sits inside the loop so later elements still load after one fails.
            for (int i = 0; ja != null && i < ja.length(); i++) {
                try {
                    // Failures are dropped without printing, so the list simply shrinks. With
                    // three elements where the second fails, the first and third end up at
                    // positions 0 and 1. A non-object element is passed on as null.
                    IndexFunctionItem item = new IndexFunctionItem(ja.optJSONObject(i));
                    indexInfo.add(item);
                } catch (Exception e) {
                    // 跳过无法解析的条目
                }


            }

        }
    }

}
