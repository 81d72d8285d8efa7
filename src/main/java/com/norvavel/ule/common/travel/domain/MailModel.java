/*
 * Reads postage options from a response's data array into MailData objects after the parent
 * constructor has run on the same JSON. Elements that fail to parse are printed and skipped, and a
 * missing array leaves mailList empty.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailModel extends ResultViewModle {
	
	public ArrayList<MailData> mailList=new ArrayList<MailData>();
	
	public MailModel(JSONObject json) throws JSONException {
		super(json);
		if(json.has("data")){
			JSONArray data=json.optJSONArray("data");
			for(int i=0;data != null && i<data.length();++i){
				try {
					mailList.add(new MailData(data.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
	}
	/**
	 * A non-static inner class, so each instance holds a reference to the MailModel that created
	 * it and can only be constructed through such an instance.
	 */
	public class MailData{
		
		public String postType;
		public String postCode;
		public String postFee;
		
		public MailData(JSONObject json) throws JSONException {
			if(json.has("postType")){
				postType=json.optString("postType");
			}
			if(json.has("postCode")){
				postCode=json.optString("postCode");
			}
			if(json.has("postFee")){
				postFee=json.optString("postFee");
			}
		}
	}
	


}
