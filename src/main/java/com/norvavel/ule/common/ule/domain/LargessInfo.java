/*
 * Holds benefit values (points, money, event hint, benefit type, low price) and a list of
 * GiftSentInfo, each copied from the matching JSON key.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LargessInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String pointSent="";
	public String eventHintSent="";
	public String benefitType="";
	public String moneySent="";
	public List<GiftSentInfo> giftSent=new ArrayList<GiftSentInfo>();
	public String lowPrice="";
	
	/**
	 * Absent keys leave fields at "" and giftSent empty; getString is only called after has, so
	 * absence alone never throws.
	 */
	public LargessInfo(JSONObject jsn) throws JSONException {
		if(jsn.has("pointSent")){
			this.pointSent=jsn.getString("pointSent");
		}
		if(jsn.has("eventHintSent")){
			this.eventHintSent=jsn.getString("eventHintSent");
		}
		if(jsn.has("benefitType")){
			this.benefitType=jsn.getString("benefitType");
		}
		if(jsn.has("moneySent")){
			this.moneySent=jsn.getString("moneySent");
		}
		if(jsn.has("lowPrice")){
			this.lowPrice=jsn.getString("lowPrice");
		}
		if(jsn.has("giftSent")){
			JSONArray jsonArray=jsn.getJSONArray("giftSent");
			if(jsonArray!=null&&jsonArray.length()>0){
				int length=jsonArray.length();
				for (int i = 0; i < length; i++) {
					// Gifts keep array order; a non-object element throws and aborts the whole
					// constructor.
					this.giftSent.add(new GiftSentInfo(jsonArray.getJSONObject(i)));
				}
			}
		}
	}
}
