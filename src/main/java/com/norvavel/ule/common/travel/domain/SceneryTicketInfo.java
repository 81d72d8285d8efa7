/*
 * Parses one ticket type: the id and name are copied when present, and each element of the
 * "policyList" array becomes a SceneryPolicyInfo, kept in array order.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneryTicketInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ticketId;
    public String ticketName;
    public ArrayList<SceneryPolicyInfo> policyList = new ArrayList<SceneryPolicyInfo>();

    public SceneryTicketInfo(JSONObject jsn) {
        if (jsn.has("ticketId")) {
            this.ticketId = jsn.optString("ticketId");
        }
        if (jsn.has("ticketName")) {
            this.ticketName = jsn.optString("ticketName");
        }
        if (jsn.has("policyList")) {
            JSONArray js=jsn.optJSONArray("policyList");
            // The loop is skipped when "policyList" is not an array; a non-object element reaches
            // SceneryPolicyInfo as null through optJSONObject.
            for (int i = 0; js != null && i < js.length(); i++) {
               this.policyList.add(new SceneryPolicyInfo(js.optJSONObject(i)));
            }
        }
    }
    
    
}
