/*
 * Builds the famous-sale list from a server response: it reads an optional total and turns each
 * itemInfo element into a FamousSaleItem.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: 名品特卖更多页数据封装 <br>
 * 功能详细描述:
 * 
 */
public class FamousSaleViewModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public String total;
	public List<FamousSaleItem> itemInfo = new ArrayList<FamousSaleItem>();

	public FamousSaleViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("total")) {
			total = jsn.optString("total");
		}
		if (jsn.has("itemInfo")) {
			JSONArray ja = jsn.optJSONArray("itemInfo");
			// The null check covers an itemInfo value that is not an array. Each element has its
			// own try, so a failing element is logged and skipped while later ones still load.
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					itemInfo.add(new FamousSaleItem(ja.optJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
