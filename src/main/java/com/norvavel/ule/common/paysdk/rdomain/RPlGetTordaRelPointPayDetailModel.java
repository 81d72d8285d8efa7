package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

/*
 * Params	Type	Required	Comments
userID	String	是	加密后的userId
reqNo	String	是	验证码发送接口返回的reqNo
 * */
public class RPlGetTordaRelPointPayDetailModel implements Serializable{
	/**
	 * No serialVersionUID is declared, so the runtime computes one from the class structure.
	 */
	public String userID = "";
	public String reqNo = "";
	public RPlGetTordaRelPointPayDetailModel(String userID,String reqNo) {
		this.userID = userID;
		this.reqNo = reqNo;
	}
}
