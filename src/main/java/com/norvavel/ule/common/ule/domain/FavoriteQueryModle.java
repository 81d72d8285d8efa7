/*
 * Parses a favorites query response into a total count and a list of FavoriteItem records, one per
 * favoriteInfo element.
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
 * 类描述: 收藏查询解析
 */
public class FavoriteQueryModle extends ResultViewModle {

	private static final long serialVersionUID = 8628613797672105091L;
	// 记录总数,收藏信息列表
	public String totalCount;
	public List<FavoriteItem> favoriteInfo = new ArrayList<FavoriteItem>();

	public class Favorite {

	}

	public FavoriteQueryModle(JSONObject jsn) throws JSONException {
		super(jsn);

		// Any exception here, including one from a single FavoriteItem, is logged and stops
		// parsing. Items added before it remain, and the constructor still returns normally.
		try {
			if (jsn.has("totalCount")) {
				totalCount = jsn.getString("totalCount");
			}
			if (jsn.has("favoriteInfo")) {
				JSONArray datas = jsn.getJSONArray("favoriteInfo");
				for (int i = 0; i < datas.length(); i++) {
					favoriteInfo.add(new FavoriteItem(datas.getJSONObject(i)));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
