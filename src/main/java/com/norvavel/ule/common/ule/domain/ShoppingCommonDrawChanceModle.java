/*
 * Copies fourteen display strings from a draw-chance response. Each uses optString, so these reads
 * never throw and a missing key gives "", the same as the field initializer. Any failure can
 * therefore only come from the base constructor.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCommonDrawChanceModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	public String tipContent="";
	public String drawTitle="";
	public String isSecKillFlag="";
	public String drawUrl="";
	public String isDrawChance="";
	public String skillTitle="";
	public String btnDrawTxt="";
	public String btnSecKillTxt="";
	public String skillUrl="";
	public String linkUrl="";
	public String shareTitle="";
	public String shareContent="";
	public String text="";
	public String imgUrl="";
	public ShoppingCommonDrawChanceModle(JSONObject jsn) throws JSONException {
		super(jsn);
		this.tipContent=jsn.optString("tipContent");
		this.drawTitle=jsn.optString("drawTitle");
		// Flags such as this and isDrawChance are kept as raw strings; nothing here interprets
		// their values.
		this.isSecKillFlag=jsn.optString("isSecKillFlag");
		this.drawUrl=jsn.optString("drawUrl");
		this.isDrawChance=jsn.optString("isDrawChance");
		this.skillTitle=jsn.optString("skillTitle");
		this.btnDrawTxt=jsn.optString("btnDrawTxt");
		this.btnSecKillTxt=jsn.optString("btnSecKillTxt");
		this.skillUrl=jsn.optString("skillUrl");
		this.linkUrl=jsn.optString("linkUrl");
		this.shareTitle=jsn.optString("shareTitle");
		this.shareContent=jsn.optString("shareContent");
		this.text=jsn.optString("text");
		this.imgUrl=jsn.optString("imgUrl");
	}
}
