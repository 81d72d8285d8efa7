/*
 * Collects the "prizeResInfo" array into PrizeResInfo objects in array order. A non-array value
 * makes optJSONArray return null, and the null check in the loop condition then stops before the
 * first pass, leaving the list empty.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanningReceiveCouponModel extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public List<PrizeResInfo> prizeResInfo=new ArrayList<PrizeResInfo>();
	public ScanningReceiveCouponModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("prizeResInfo")) {
			JSONArray jsonArray = jsn.optJSONArray("prizeResInfo");
			for (int i=0;jsonArray != null && i<jsonArray.length();i++) {
				prizeResInfo.add(new PrizeResInfo(jsonArray.optJSONObject(i)));
			}
		}
	}
}
