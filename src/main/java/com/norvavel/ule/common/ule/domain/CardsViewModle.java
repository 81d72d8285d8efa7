/*
 * Parses the cardsInfo array into Card objects after the base ResultViewModle constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardsViewModle extends ResultViewModle {
	private static final long serialVersionUID = 4197866231469370387L;

	public List<Card> cardsInfo = new ArrayList<Card>();

	public CardsViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// One try wraps the whole loop, so the first failing element ends parsing and only the
		// cards before it are kept: with three elements and a bad second one, cardsInfo holds one
		// card.
		try {
			if (jsn.has("cardsInfo")) {
				JSONArray data = jsn.getJSONArray("cardsInfo");
				for (int i = 0; i < data.length(); i++) {
					cardsInfo.add(new Card(data.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
