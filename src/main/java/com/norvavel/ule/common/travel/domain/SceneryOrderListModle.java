/*
 * Parses a paged list of scenery orders. The page counters are read as strings, and each element
 * of "sceneryOrderList" becomes a SceneryOrderListInfo, appended in array order.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点订单列表
 */
public class SceneryOrderListModle extends ResultViewModle{

    private static final long serialVersionUID = 1L;

    public String currentPage; // 当前页
    public String totalpage; // 总页数
    public String totalRow; // 总记录数 
    // 景点订单信息
    public ArrayList<SceneryOrderListInfo> sceneryOrderList = new ArrayList<SceneryOrderListInfo>();
    
    public SceneryOrderListModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("currentPage")){
            // getString, unlike optString, can throw JSONException, which leaves this constructor
            // and aborts the whole list parse.
            this.currentPage=jsn.getString("currentPage");
        }
        if(jsn.has("totalpage")){
            this.totalpage=jsn.getString("totalpage");
        }
        if(jsn.has("totalRow")){
            this.totalRow=jsn.getString("totalRow");
        }
        if(jsn.has("sceneryOrderList")){ 
            JSONArray ja = jsn.optJSONArray("sceneryOrderList");
            for (int i = 0; ja != null && i < ja.length(); i++) {
                // getJSONObject throws on a non-object element, so one bad entry fails the whole
                // constructor instead of being skipped.
                this.sceneryOrderList.add(new SceneryOrderListInfo(ja.getJSONObject(i)));
            }
        }
    }

}
