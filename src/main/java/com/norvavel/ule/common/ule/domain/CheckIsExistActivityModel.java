/*
 * Adds pop-up layer URLs and a start and end time to the base result, with each field defaulting
 * to an empty string.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckIsExistActivityModel extends ResultViewModle {
    public String isPopUpLayer = "";
    public String popUpLayerUrl = "";
    public String receiveUrl = "";
    public String startTime = "";
    public String endTime = "";
    public CheckIsExistActivityModel(JSONObject jsn) throws JSONException {
        super(jsn);
        // Keys are read only when present, so an absent key keeps "" rather than null, and callers
        // can compare values without null checks.
        if(jsn.has("isPopUpLayer"))isPopUpLayer = jsn.optString("isPopUpLayer");
        if(jsn.has("popUpLayerUrl"))popUpLayerUrl = jsn.optString("popUpLayerUrl");
        if(jsn.has("receiveUrl"))receiveUrl = jsn.optString("receiveUrl");
        if(jsn.has("startTime"))startTime = jsn.optString("startTime");
        if(jsn.has("endTime"))endTime = jsn.optString("endTime");
    }
}
