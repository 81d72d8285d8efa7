package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 修改密码request
 *
 */
public class RUpdatePasswordEnc implements Serializable{
	/**
	 * 用户ID
	 */
	public String userID = "";
	/**
	 * 原始密码
	 */
	public String userPasswd = "";
	/**
	 * 新的密码
	 */
	public String newUserPassword = "";
	
	/**
	 * 
	 * 构造函数
	 * @param userID
	 * @param userPasswd
	 * @param newUserPassword
	 */
	public RUpdatePasswordEnc(String userID, String userPasswd, String newUserPassword){
		// Old and new passwords are stored as given; a null argument replaces the "" default.
		this.userID = userID;
		this.userPasswd = userPasswd;
		this.newUserPassword = newUserPassword;
	}
}
