/*
 * Reads an airport list response: a cache time plus two arrays, each parsed into
 * LoadAirportListInfo objects after the parent constructor has run on the same JSON. Both lists
 * start empty. An element that is not an object, or whose constructor throws, is printed and
 * skipped. The no-argument constructor reads nothing.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAirportListModle extends ResultViewModle implements Serializable{
	public int airportListCacheTime;
	public List<LoadAirportListInfo> airportList=new ArrayList<LoadAirportListInfo>();
	public List<LoadAirportListInfo> hotAirports=new ArrayList<LoadAirportListInfo>();
	
	public LoadAirportListModle(){
		
	}
	
	public LoadAirportListModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// optInt gives 0 for a missing or non-numeric value, so 0 also means no usable cache time
		// was sent.
		if(jsn.has("airportListCacheTime")){
			airportListCacheTime=jsn.optInt("airportListCacheTime");
		}
		if(jsn.has("airportList")){
			JSONArray ja=jsn.optJSONArray("airportList");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					airportList.add(new LoadAirportListInfo(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}
		// Parsed separately from airportList, so an airport that appears in both arrays becomes
		// two independent objects.
		if(jsn.has("hotAirports")){
			JSONArray ja=jsn.optJSONArray("hotAirports");
			for(int i=0;ja != null && i<ja.length();++i){
				try {
					hotAirports.add(new LoadAirportListInfo(ja.getJSONObject(i))) ;
				} catch (Exception e) {
					e.printStackTrace();
				} 				
			}
		}

	}

}
