package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

/*
请求参数：
 * Params	Type	Required	Comments
userID	String	是	加密后的userId
certificateNo	String	是	证件号
certificateType	String	是	证件类型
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
accountMobile	String	是	接收短信的手机号码
smsType	String	否	短信类型
410002	查询绑定信息
410003	支付
 * */
@SuppressWarnings("serial")
public class RPlFastBindTordaRelPointModel implements Serializable{
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
	 * renaming fields changes it.
	 */
	public String userID = "";
	public String certificateNo = "";
	public String certificateType = "1";
	public String usrName = "";
	public String accountMobile = "";
	public String randomCode = "";
	public String isAccountBinding = "";
	public String accountBindingNo = "";
	public String accountBindingChannel = "101";//绑定渠道
	/**
	 * accountBindingChannel and smsType are not constructor arguments. smsType starts as 410002,
	 * the query-binding code in the table above.
	 */
	public String smsType = "410002";//短信类型
	
	/**
	 * The certificateType default "1" is always overwritten by the argument.
	 */
	public RPlFastBindTordaRelPointModel(String userID,String certificateNo,String certificateType,String usrName,String accountMobile,String isAccountBinding,String accountBindingNo,String randomCode) {
		this.userID = userID;
		this.certificateNo = certificateNo;
		this.certificateType = certificateType;
		this.usrName = usrName;
		this.accountMobile = accountMobile;
		this.isAccountBinding = isAccountBinding;
		this.accountBindingNo = accountBindingNo;
		this.randomCode = randomCode;
	}
}
