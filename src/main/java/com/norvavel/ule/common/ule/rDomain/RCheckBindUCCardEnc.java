/*
 * Serializable request carrying a user ID and a session ID; the constructor always overwrites both
 * empty-string defaults.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 检查卡绑定request
 */
public class RCheckBindUCCardEnc implements Serializable{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户ID
	 */
	public String userID = "";
	/**
	 * 会话ID
	 */
	public String sessionId = "";
	
	/**
	 * 
	 * 构造函数
	 * @param userID
	 * @param sessionId
	 */
	public RCheckBindUCCardEnc(String userID, String sessionId){
		this.userID = userID;
		this.sessionId = sessionId;
	}
}
