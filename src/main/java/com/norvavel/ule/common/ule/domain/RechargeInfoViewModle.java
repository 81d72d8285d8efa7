/*
 * Builds a phone-recharge offer from a JSON response. The base constructor reads the common result
 * fields first. Then the city, operator, optional activity and key strings are read, and the
 * "prizeInfo" array becomes PrizeInfo entries. Any exception in that block is printed and
 * swallowed. The object still comes back partly filled: fields read before the failure keep their
 * values, later ones stay null, and the list holds whatever was added so far.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * {"prizeInfo":[{"prize":"5.0","salePrize":"4.75"},
 * {"prize":"10.0","salePrize":"9.5"},
 * {"prize":"20.0","salePrize":"19.0"},
 * {"prize":"30.0","salePrize":"28.5"},
 * {"prize":"50.0","salePrize":"47.5"},
 * {"prize":"100.0","salePrize":"95.0"},
 * {"prize":"300.0","salePrize":"285.0"},
 * {"prize":"500.0","salePrize":"475.0"}],
 * "city":"510100","activity":"折扣","operator":"0","flag":"000000"}
 */
public class RechargeInfoViewModle extends ResultViewModle{

	private static final long serialVersionUID = -1935117535487596513L;
	
	public String city;//城市代码
	public String operator;//号码类别
	public String activity;//折扣
	public String key1;//手机充值key1
	public String key2;//手机充值key2
	public String key3;//手机充值key3
	
	public List<PrizeInfo> prizeInfo = new ArrayList<PrizeInfo>();
    
	public RechargeInfoViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		try {
			city = jsn.getString("city");
			operator = jsn.getString("operator");
			// optString gives "" when the key is absent, whereas a missing "city" or "operator"
			// makes getString throw and ends the parse early.
			activity = jsn.optString("activity");
			if(jsn.has("key1"))
				key1 = jsn.getString("key1");
			if(jsn.has("key2"))
				key2 = jsn.getString("key2");
			if(jsn.has("key3"))
				key3 = jsn.getString("key3");
			JSONArray jsa = jsn.getJSONArray("prizeInfo");
			for (int i = 0; i < jsa.length(); i++) {
				PrizeInfo p = new PrizeInfo(jsa.getJSONObject(i));
				// PrizeInfo swallows its own failures, so a missing "prize" or "salePrize" leaves
				// salePrize null, and such entries are dropped here.
				if (p.salePrize != null) prizeInfo.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class PrizeInfo implements Serializable {
		public String prize;//面值
		public String salePrize;//充值价格
		
		public PrizeInfo() {}
		
		public PrizeInfo(JSONObject jsn) throws JSONException {
			try {
				prize = jsn.getString("prize");
				salePrize = jsn.getString("salePrize");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
