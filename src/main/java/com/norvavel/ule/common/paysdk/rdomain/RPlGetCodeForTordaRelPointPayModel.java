package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

/*
请求参数：
Params	Type	Required	Comments
userID	String	是	用户ID
accountMobile	String	是	绑定的手机号
pointPalance	String	是	订单金额（固定分为单位）
smsType	String	否	短信类型
410002	查询绑定信息
410003	支付
[字典值]
 * */
public class RPlGetCodeForTordaRelPointPayModel implements Serializable{
	public String userID = "";
	public String accountMobile = "";
	/**
	 * The order amount is in fen, per the table above. For example, 12.50 yuan is sent as "1250".
	 */
	public String pointPalance = "";
	/**
	 * There is no default here. The caller supplies the SMS type code.
	 */
	public String smsType = "";
	
	public RPlGetCodeForTordaRelPointPayModel(String userID,String accountMobile,String pointPalance,String smsType) {
		this.userID = userID;
		this.accountMobile = accountMobile;
		this.pointPalance = pointPalance;
		this.smsType = smsType;
	}
}
