/*
 * Carries the inputs of a card activation call as public serializable strings. The constructor
 * copies its ten arguments into ten fields with no checks, so a null argument stays null and
 * callers read the fields directly.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

public class RPlActiceCardModle implements Serializable{
	private static final long serialVersionUID = 1L;
	public String deviceNo;//设备号
	public String usrOnlyid;//用户id
	public String activeType;//激活类型
	public String type;
	public String loginPwd;//登录密码
	public String checkCode;//验证码
	public String cardNo;//卡号
	public String idcardNo;//身份证号
	public String usrName;//用户名
	public String mobilenumber;//手机号
	
	/**
	 * The user_id argument lands in usrOnlyid and the rest map by matching name. All ten are
	 * Strings, so swapped arguments still compile; keep the declared order.
	 */
	public RPlActiceCardModle(String deviceNo,String user_id, String activeType,
			String type, String loginPwd, String checkCode, String cardNo,
			String idcardNo, String usrName, String mobilenumber) {
		this.deviceNo = deviceNo;
		this.usrOnlyid = user_id;
		this.activeType = activeType;
		this.type = type;
		this.loginPwd = loginPwd;
		this.checkCode = checkCode;
		this.cardNo = cardNo;
		this.idcardNo = idcardNo;
		this.usrName = usrName;
		this.mobilenumber = mobilenumber;
	}
	
}
