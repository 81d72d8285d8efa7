/*
 * Turns a JSON response into a list of TravelPostCardInfo from the "cardsInfo" array, after the
 * base constructor has run.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCardsListViewModle extends ResultViewModle implements
		Serializable {

	private static final long serialVersionUID = -2430705904497353653L;
	
	public List<TravelPostCardInfo> cardsInfo = new ArrayList<TravelPostCardInfo>();
	public PostCardsListViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("cardsInfo")) {
			JSONArray ja  = jsn.optJSONArray("cardsInfo");
			// A "cardsInfo" value that is not an array makes ja null and leaves the list empty; an
			// element that is not an object makes getJSONObject throw, and only that element is
			// skipped.
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					cardsInfo.add(new TravelPostCardInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
