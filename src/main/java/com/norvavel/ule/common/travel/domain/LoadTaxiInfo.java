/*
 * Holds taxi fare data from one JSON object: two text keys and a priceIndicates array converted
 * into PriceIndicateInfo entries. Missing keys leave the text fields null and the list empty. Each
 * array element that is not an object, or whose constructor throws, is printed and skipped, so the
 * rest still load.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTaxiInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public List<PriceIndicateInfo> priceIndicates = new ArrayList<PriceIndicateInfo>();
	public String priceIndicative;
	public String taxiData;
	public LoadTaxiInfo(JSONObject jsn) throws JSONException{
		if(jsn.has("priceIndicative")){
			priceIndicative=jsn.optString("priceIndicative");
		}
		if(jsn.has("taxiData")){
			taxiData=jsn.optString("taxiData");
		}
		if(jsn.has("priceIndicates")){
			JSONArray ja=jsn.optJSONArray("priceIndicates");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					priceIndicates.add(new PriceIndicateInfo(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}

	}

}
