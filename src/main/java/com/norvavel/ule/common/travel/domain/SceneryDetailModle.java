/*
 * Builds a scenery detail view from one JSON response object. The base class constructor reads the
 * object first; then each scalar key that is present is copied here as a string, and nested
 * objects and arrays go to their own info classes. A key that is absent leaves its string or
 * nested field null. The ticket and image lists start empty and stay empty when their arrays are
 * missing.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryDetailModle extends ResultViewModle{

    private static final long serialVersionUID = 1L;
    /**
     * Coordinates are kept as the server's text with no default, so they are null when the keys
     * are absent; SceneryOrderListInfo instead defaults its coordinates to "0.0".
     */
    public String lon;
    public String lat;
    public String sceneryId;
    public String provinceid;
    public String cityid;
    public String city;
    public String sceneryName;
    public String payMode;
    public String address;
    public String sceneryAlias;
    public String province;
    public String grade;
    public String amountAdvice;
    public String ifUseCard;
    
    public String bookFlag;
    
    public String distance;
    
    // 景点内容描述
    public SceneryAheadInfo ahead;
    // 主题基本属性
    public SceneryThemeInfo theme;
    // 主题门票
    public ArrayList<SceneryTicketInfo> ticketList = new ArrayList<SceneryTicketInfo>();
    //景区图片
    public ArrayList<SceneryImageInfo> imagelist = new ArrayList<SceneryImageInfo>();

    /**
     * The lookups here use opt methods, which return a default instead of throwing, so a
     * JSONException can come only from the super constructor or a nested constructor.
     */
    public SceneryDetailModle(JSONObject jsn) throws JSONException {
        super(jsn);
        if(jsn.has("lon")){
            lon=jsn.optString("lon");
        }
        if(jsn.has("lat")){
            lat=jsn.optString("lat");
        }
        if(jsn.has("sceneryId")){
            sceneryId=jsn.optString("sceneryId");
        }
        if(jsn.has("provinceid")){
            provinceid=jsn.optString("provinceid");
        }
        if(jsn.has("cityid")){
            cityid=jsn.optString("cityid");
        }
        if(jsn.has("city")){
            city=jsn.optString("city");
        }
        if(jsn.has("sceneryName")){
            sceneryName=jsn.optString("sceneryName");
        }
        if(jsn.has("payMode")){
            payMode=jsn.optString("payMode");
        }
        if(jsn.has("address")){
            address=jsn.optString("address");
        }
        if(jsn.has("sceneryAlias")){
            sceneryAlias=jsn.optString("sceneryAlias");
        }
        if(jsn.has("province")){
            province=jsn.optString("province");
        }
        if(jsn.has("grade")){
            grade=jsn.optString("grade");
        }
        if(jsn.has("amountAdvice")){
            amountAdvice=jsn.optString("amountAdvice");
        }
        if(jsn.has("ifUseCard")){
            ifUseCard=jsn.optString("ifUseCard");
        }
        if(jsn.has("bookFlag")){
            bookFlag=jsn.optString("bookFlag");
        }
        if(jsn.has("distance")){
            distance=jsn.optString("distance");
        }
        // The has check does not prove the value is an object: for a non-object "ahead",
        // optJSONObject yields null, and that null is what SceneryAheadInfo receives. The same
        // holds for "theme" below.
        if (jsn.has("ahead")) {
            ahead=new SceneryAheadInfo(jsn.optJSONObject("ahead"));
        }
        if (jsn.has("theme")) {
            theme=new SceneryThemeInfo(jsn.optJSONObject("theme"));
        }
        if (jsn.has("ticketList")) {
            JSONArray js=jsn.optJSONArray("ticketList");
            // The null test in the loop condition skips the loop when "ticketList" holds something
            // other than an array. Each element goes through optJSONObject, so a non-object
            // element reaches SceneryTicketInfo as null.
            for (int i = 0; js != null && i < js.length(); i++) {
                ticketList.add(new SceneryTicketInfo(js.optJSONObject(i)));
            }
        }
        if (jsn.has("imagelist")) {
            JSONArray js=jsn.optJSONArray("imagelist");
            // Images are appended in array order, so an index into imagelist matches the position
            // in the JSON array.
            for (int i = 0; js != null && i < js.length(); i++) {
                imagelist.add(new SceneryImageInfo(js.optJSONObject(i)));
            }
        }
        
        
    }

}
