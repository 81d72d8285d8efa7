/*
 * Serves three pay-password calls through three constructors that all set userID and sessionId.
 * One also sets payPwd, one sets randomCode with pwd and repwd, and one sets neither. Fields a
 * constructor skips keep their empty-string defaults.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

/**
 * 设置支付密码
 *
 */
public class RPlSetPayPwdModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID = "";
	public String randomCode = "";
	public String pwd = "";
	public String repwd = "";
	public String payPwd = "";
	public String sessionId = "";

	public RPlSetPayPwdModel(String userID, String payPwd, String sessionId) {
		this.userID = userID;
		this.payPwd = payPwd;
		this.sessionId = sessionId;
	}

	/**
	 * The pwd and repwd values are stored as given; nothing here checks that they match.
	 */
	public RPlSetPayPwdModel(String userID, String randomCode, String pwd, String repwd, String sessionId) {
		this.userID = userID;
		this.randomCode = randomCode;
		this.pwd = pwd;
		this.repwd = repwd;
		this.sessionId = sessionId;
	}

	public RPlSetPayPwdModel(String userID, String sessionId) {
		this.userID = userID;
		this.sessionId = sessionId;
	}
}
