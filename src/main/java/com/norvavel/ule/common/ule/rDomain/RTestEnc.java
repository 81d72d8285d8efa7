package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * Test request
 */
public class RTestEnc implements Serializable{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户ID
	 */
	public String userID = "";
	/**
	 * 发送类型
	 */
	public String smsType;
	/**
	 * 手机号
	 */
	public String mobileNumber;
	/**
	 * 随机验证码
	 */
	public String randomCode = "";
	/**
	 * 
	 * 构造函数
	 * @param userID
	 * @param mobileNumber
	 * @param randomCode
	 * @param smsType
	 */
	public RTestEnc(String userID, String mobileNumber, String randomCode, String smsType){
		// smsType and mobileNumber have no default and keep whatever is passed, null included. The
		// parameter order differs from the field order.
		this.userID = userID;
		this.randomCode = randomCode;
		this.smsType = smsType;
		this.mobileNumber = mobileNumber;
	}

}
