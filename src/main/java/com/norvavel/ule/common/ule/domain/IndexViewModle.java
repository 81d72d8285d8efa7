/*
 * Parses a result strictly. After ResultViewModle reads the shared part, session_id and the nested
 * indexInfo object are required; inside it, bannerInfo and listInfo are required, and inside
 * listInfo, totalCount and the listInfos array. Every read uses a get method, so a missing or
 * mistyped key throws JSONException out of the constructor instead of leaving a default.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexViewModle extends ResultViewModle {

    private static final long serialVersionUID = -8473376263418619619L;

    public String session_id;

    public IndexInfo indexinfo;


    public IndexViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        session_id = jsn.getString("session_id");
        indexinfo = new IndexInfo(jsn.getJSONObject("indexInfo"));
    }


    /**
     * These are inner (non-static) classes, so each needs an enclosing IndexViewModle instance;
     * they are created only from that class's constructor chain.
     */
    public class IndexInfo {

        public Banner bannerInfo;
        public Productslist listInfo;


        public IndexInfo(JSONObject jasn) throws JSONException {
            bannerInfo = new Banner(jasn.getJSONObject("bannerInfo"));
            listInfo = new Productslist(jasn.getJSONObject("listInfo"));
        }

    }

    public class Productslist {

        public int totalCount;
        public List<Product> listInfos = new ArrayList<Product>();

        public Productslist(JSONObject jasn) throws JSONException {
            // totalCount is kept as sent and is not checked against the number of parsed
            // listInfos.
            totalCount = jasn.getInt("totalCount");
            JSONArray list = jasn.getJSONArray("listInfos");
            for (int i = 0; i < list.length(); i++) {
                listInfos.add(new Product(list.getJSONObject(i)));
            }
        }

    }

}
