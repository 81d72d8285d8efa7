/*
 * Wraps a result object: ResultViewModle reads the shared part first, then each element of the
 * hotInfos array becomes a HotInfos entry, kept in order.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotInfosModle extends ResultViewModle {
    private static final long serialVersionUID = 1L;

    public List<HotInfos> hotInfos = new ArrayList<HotInfos>();

    public HotInfosModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // Failures are caught and printed, and elements added before the failure stay. With three
        // elements where the second is not an object, only the first is kept.
        if (jsn.has("hotInfos")) {
            try {
                JSONArray array = jsn.getJSONArray("hotInfos");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    hotInfos.add(new HotInfos(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
