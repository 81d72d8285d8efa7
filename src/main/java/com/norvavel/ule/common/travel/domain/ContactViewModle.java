/*
 * Collects PersonInfo entries from the "personInfo" array once the base class has read the common
 * result fields; the list starts empty and stays empty when the key is absent.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactViewModle extends ResultViewModle {
	public List<PersonInfo> personInfo = new ArrayList<PersonInfo>();


	public ContactViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("personInfo")) {
			JSONArray ja = jsn.optJSONArray("personInfo");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					// A failing entry is printed and skipped, so the remaining people still load.
					personInfo.add(new PersonInfo(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
