/*
 * Parses one page of chat records into paging counters kept as text, plus an item list.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class ChatRecordsInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String totalCount;
    public String pageSize;
    public String pageIndex;
    public List<ChatRecordItem> items = new ArrayList<>();

    public ChatRecordsInfo(JSONObject jsn){
        if(jsn.has("totalCount"))totalCount=jsn.optString("totalCount");
        if(jsn.has("pageSize"))pageSize=jsn.optString("pageSize");
        if(jsn.has("pageIndex"))pageIndex=jsn.optString("pageIndex");
        if (jsn.has("items")){
            // optJSONArray yields null for a non-array value, which the loop condition guards
            // against. Each failing item is printed and skipped, so items may be shorter than the
            // array, but the constructor never throws.
            JSONArray ja = jsn.optJSONArray("items");
            for (int i=0;ja!=null && i<ja.length();i++){
                try {
                    items.add(new ChatRecordItem(ja.optJSONObject(i)));
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }
}
