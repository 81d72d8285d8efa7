/*
 * Reads share and display strings plus a "prizessInfo" array from a response. Every string field
 * ends up non-null, "" when its key is absent. Each array element becomes a PrizessInfo whose
 * fields also start from defaults and are overwritten only for keys that are present.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanningReceiveChanceModel extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public List<PrizessInfo> prizessInfo=new ArrayList<PrizessInfo>();
	public String imgUrl;
	public String linkUrl;
	public String shareTitle;
	public String shareContent;
	public ScanningReceiveChanceModel(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("imgUrl")) {
			// Both branches give "" for a missing key, since optString also returns "" there; the
			// else branch just makes the default explicit.
			this.imgUrl= jsn.optString("imgUrl");
		}else {
			this.imgUrl="";
		}
		if (jsn.has("linkUrl")) {
			this.linkUrl= jsn.optString("linkUrl");
		}else {
			this.linkUrl="";
		}
		if (jsn.has("shareTitle")) {
			this.shareTitle= jsn.optString("shareTitle");
		}else {
			this.shareTitle="";
		}
		if (jsn.has("shareContent")) {
			this.shareContent= jsn.optString("shareContent");
		}else {
			this.shareContent="";
		}
		// optJSONArray yields null for a missing key or a non-array value, so either case leaves
		// the list empty instead of throwing.
		if (jsn.optJSONArray("prizessInfo") != null) {
			JSONArray jsonArray = jsn.optJSONArray("prizessInfo");
			for (int i=0;i<jsonArray.length();i++) {
				prizessInfo.add(new PrizessInfo(jsonArray.optJSONObject(i)));
			}
		}
	}
	/**
	 * Inner class, so each prize keeps a reference to its enclosing model.
	 */
	public class PrizessInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public int level = 0;
		public String desc = "";
		public String name = "";
		public String levelName = "";
		public String redeemCode = "";
		public PrizessInfo(JSONObject jsonObject) throws JSONException {
			if (jsonObject.has("level")) {
				// optInt coerces numeric strings, so "level":"2" gives 2; a value it cannot read
				// as a number gives 0.
				this.level= jsonObject.optInt("level");
			}
			if (jsonObject.has("desc")) {
				this.desc= jsonObject.optString("desc");
			}
			if (jsonObject.has("name")) {
				this.name= jsonObject.optString("name");
			}
			if (jsonObject.has("levelName")) {
				this.levelName= jsonObject.optString("levelName");
			}
			if (jsonObject.has("redeemCode")) {
				this.redeemCode= jsonObject.optString("redeemCode");
			}
		}	
	}
}
