/*
 * Parses a reply into the shared result fields and a list of cards from its cardsInfo array.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCardsViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<PostCard> cardsInfo = new ArrayList<PostCard>();

	public PostCardsViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Null when cardsInfo is missing or not an array, which leaves the list empty.
		JSONArray cardsInfoArray = jsn.optJSONArray("cardsInfo");
		if (cardsInfoArray != null) {
			for (int i = 0; i < cardsInfoArray.length(); i++) {
				try {
					// An element that is not an object is logged and skipped, so [card, "x", card]
					// gives two cards.
					cardsInfo.add(new PostCard(cardsInfoArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
