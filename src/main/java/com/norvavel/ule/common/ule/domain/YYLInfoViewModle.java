/*
 * Parses a binding flag, lottery count, user ID and prize list from JSON after the base class
 * reads its part. Any failure inside is printed and swallowed, so a partly filled object can
 * result.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 宇有礼
 *
 */

public class YYLInfoViewModle extends ResultViewModle {
	
	private static final long serialVersionUID = -8552380693787400822L;

	/**
	 * 是否绑定
	 */
	public boolean isBand;
	
	/**
	 * 抽奖次数
	 */
	public int lotteryNum;
	
	
	/**
	 * 用户id
	 */
	public String userId;
	
	/*
	 * 中奖信息
	 */
	
	public List<PrizeInfo> prizeInfos;
	
	
	public YYLInfoViewModle(JSONObject js) throws JSONException {
		super(js);
		try {
			// Only isActive 1 sets isBand to true; 0 and any other number give false.
			int band = js.getInt("isActive");
			if (band == 0) {
				isBand = false;
			}
			else if (band == 1) {
				isBand = true;
			}
			else {
				isBand = false;
			}
			
			lotteryNum = js.getInt("lotteryNum");
			// If a key before this point is missing, the fields after it keep their defaults:
			// lotteryNum 0, userId and prizeInfos null.
			userId = js.getString("userId");
			JSONArray prizeInfo = js.getJSONArray("prizeInfo");
			prizeInfos = new ArrayList<PrizeInfo>();
            PrizeInfo prizeInfo2;
			for (int i = 0; i < prizeInfo.length(); i++) {
				prizeInfo2 = new PrizeInfo(prizeInfo.getJSONObject(i));
				// Prizes whose salePrize is null are left out of the list.
				if (prizeInfo2.salePrize != null) prizeInfos.add(prizeInfo2);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
