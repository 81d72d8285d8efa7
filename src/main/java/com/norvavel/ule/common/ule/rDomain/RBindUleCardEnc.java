package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 绑定优乐卡request
 */
public class RBindUleCardEnc implements Serializable{
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户ID
	 */
	public String userID = "";
	/**
	 * 卡号
	 */
	public String cardNo = "";
	/**
	 * 密码
	 */
	public String cardPwd = "";
	/**
	 * 关联手机号
	 */
	public String phoneNo = "";
	/**
	 * 随机验证码
	 */
	public String phoneCheckCode = "";
	
	/**
	 * 构造函数
	 * @param userID
	 * @param cardNo
	 * @param cardPwd
	 * @param phoneNo
	 * @param phoneCheckCode 
	 */
	public RBindUleCardEnc(String userID, String cardNo, String cardPwd, String phoneNo, String phoneCheckCode){
		// Arguments are stored unchanged. A null argument replaces the "" default, so that field
		// stays null.
		this.userID = userID;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		this.phoneNo = phoneNo;
		this.phoneCheckCode =phoneCheckCode;
	}

}
