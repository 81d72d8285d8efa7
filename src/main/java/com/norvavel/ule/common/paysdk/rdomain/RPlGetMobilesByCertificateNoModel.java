package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

/*
 * Params	Type	Required	Comments
userID	String	是	加密后的userId
certificateNo	String		证件号
certificateType	String		证件类型
1	身份证
2	户口簿
3	护照
4	军官证
7	士兵证
8	港澳通行证
9	台湾通行证,仅用于新开户功能
10	临时身份证
11	外国人居住证
12	警官证
13	其他
14	外国人护照
15	香港来往内地通行证
16	澳门来往内地通行证
17	台湾来往内地通行证
21	统一社会信用代码
22	营业执照
23	组织机构代码证
24	税务登记证
25	政府(含驻华机构)正式批文
 * */
public class RPlGetMobilesByCertificateNoModel implements Serializable{
	/**
	 * No serialVersionUID is declared, so one is computed from the class.
	 */
	public String userID = "";
	public String certificateNo = "";
	/**
	 * The default "1" is always overwritten by the constructor argument, null included.
	 */
	public String certificateType = "1";
	
	public RPlGetMobilesByCertificateNoModel(String userID, String certificateNo, String certificateType) {
		this.userID = userID;
		this.certificateNo = certificateNo;
		this.certificateType = certificateType;
	}
}
