/*
 * A serializable holder of the signed-in user's ids, token, names, contact and organization
 * strings, filled by Gson in UserViewModle and UleLifePayUserViewModle or by the six-argument
 * constructor.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

/**
 * The signed-in user; every field starts as "" because callers call length() and trim() on them.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userID = "";
	public String userToken = "";
	public String userName = "";
	public String mobileNumber = "";
	public String userMobile = "";
	public String employeeId = "";
	public String cardId = "";
	public String bindMobile = "";
	public String loginMobileNum = "";
	public String userEmail = "";
	public String userIconUrl = "";
	public String orgCode = "";
	public String channel = "";

	public UserInfo() {
	}

	/**
	 * Sets only these six fields; userID, userToken and the rest keep "", and a null argument is
	 * stored as null.
	 */
	public UserInfo(String employeeId, String cardId, String mobileNumber, String userName, String orgCode,
			String channel) {
		this.employeeId = employeeId;
		this.cardId = cardId;
		this.mobileNumber = mobileNumber;
		this.userName = userName;
		this.orgCode = orgCode;
		this.channel = channel;
	}
}
