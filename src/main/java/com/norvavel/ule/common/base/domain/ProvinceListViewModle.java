/*
 * Reads the reply status through ResultViewModle, then turns each provinceInfo element into a
 * Province, keeping array order.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<Province> provinceInfo = new ArrayList<Province>();

	public ProvinceListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// A missing or non-array provinceInfo leaves the list empty, never null.
		JSONArray provinceInfoArray = jsn.optJSONArray("provinceInfo");
		if (provinceInfoArray != null) {
			for (int i = 0; i < provinceInfoArray.length(); i++) {
				// A non-object element makes getJSONObject throw; it is printed and skipped, so
				// the rest still load.
				try {
					provinceInfo.add(new Province(provinceInfoArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
