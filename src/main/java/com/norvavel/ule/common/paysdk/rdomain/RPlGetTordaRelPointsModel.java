package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

/*
Params	Type	Required	Comments
reqNo	String	是	单号
userID	String	是	加密后的userId
accountMobile	String	是	接收短信的手机号码（可传任意手机号码）
certificateNo	String	是	身份证号码
 * */
public class RPlGetTordaRelPointsModel implements Serializable{
	/**
	 * No serialVersionUID is declared, so one is computed from the class.
	 */
	public String reqNo = "";
	public String userID = "";
	public String accountMobile = "";
	public String certificateNo = "";
	/**
	 * reqNo comes before userID here.
	 */
	public RPlGetTordaRelPointsModel(String reqNo,String userID,String accountMobile,String certificateNo) {
		this.reqNo = reqNo;
		this.userID = userID;
		this.accountMobile = accountMobile;
		this.certificateNo = certificateNo;
	}
}
