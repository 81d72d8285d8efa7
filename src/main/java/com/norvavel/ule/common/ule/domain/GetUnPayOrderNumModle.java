/*
 * Parses the unpaid-order counts into UnPayOrderCountInfo entries, one per unPayOrderCountInfos
 * element.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述:未支付订单数量解析<br>
 */
public class GetUnPayOrderNumModle extends ResultViewModle {

    private static final long serialVersionUID = 1L;
    /**
     * Empty when the key is absent.
     */
    public List<UnPayOrderCountInfo> unPayOrderCountInfos = new ArrayList<UnPayOrderCountInfo>();

    public GetUnPayOrderNumModle(JSONObject jsn) throws JSONException {
        super(jsn);
        // The catch is empty. Any failure stops the loop without logging, keeps the entries
        // already added, and lets the constructor return normally.
        try {
            if (jsn.has("unPayOrderCountInfos")) {
                JSONArray jsonArray = jsn.getJSONArray("unPayOrderCountInfos");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    unPayOrderCountInfos.add(new UnPayOrderCountInfo(jsonArray
                            .getJSONObject(i)));
                }
            }

        } catch (Exception e) {
        }

    }

}
