/*
 * Parses a reply into the shared result fields and a list of areas taken from its areaInfo array.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<Area> areaInfo = new ArrayList<Area>();

	public AreaListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// A missing or non-array areaInfo gives null here, leaving the list empty.
		JSONArray areaInfoArray = jsn.optJSONArray("areaInfo");
		if (areaInfoArray != null) {
			for (int i = 0; i < areaInfoArray.length(); i++) {
				try {
					// Elements that are not objects throw, are logged and skipped, so the list can
					// be shorter than the array.
					areaInfo.add(new Area(areaInfoArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
