package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 发送短信request
 */
public class RGetCodeCommon implements Serializable{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户ID
	 */
	public String userID = "";
	/**
	 * 手机号
	 */
	public String mobileNumber = "";
	/**
	 * 发送类型
	 */
	public String smsType = "";
	
	/**
	 * 构造函数
	 * @param userID
	 * @param mobileNumber
	 * @param smsType
	 */
	public RGetCodeCommon(String userID, String mobileNumber, String smsType){
		// Values are stored unchanged; a null argument overrides the "" default.
		this.userID = userID;
		this.mobileNumber = mobileNumber;
		this.smsType = smsType;
	}
}
