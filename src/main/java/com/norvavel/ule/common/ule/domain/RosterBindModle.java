package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class RosterBindModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public String bind;// 是否绑定 0.代表未绑定UC 1.代表绑定UC

	public String userMobile;// 绑定过的手机号码，accountType=1时有效

	public String lasterLoginOutDate;// 上次离开网站有效，格式为（Y' 年 'm' 月 'd' 日
											// 'H' 时 ' i' 分 's' 秒）

	public String accountType;// 0：普通卡号(卡号，系统中保存的用户名) 1：手机号码 2：身份证号，如果是2。就需要返回实名认证的结果
	
	public String userEmail; //登录用户邮箱字符串，accountType=0时有效

	/**
	 * Every field is optional and stays null when absent. Per the field notes, accountType decides
	 * whether userMobile or userEmail is meaningful, so check it before reading either.
	 */
	public RosterBindModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("bind")) {
			bind = jsn.getString("bind");
		}
		if (jsn.has("userMobile")) {
			userMobile = jsn.getString("userMobile");
		}
		if (jsn.has("lasterLoginOutDate")) {
			lasterLoginOutDate = jsn.getString("lasterLoginOutDate");
		}
		if (jsn.has("accountType")) {
			accountType = jsn.getString("accountType");
		}
		if (jsn.has("userEmail")) {
			userEmail = jsn.getString("userEmail");
		}
	}
}
