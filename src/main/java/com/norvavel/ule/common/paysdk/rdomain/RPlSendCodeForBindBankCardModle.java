/*
 * Holds a send-code-for-card-binding call with snake_case field names, unlike the camelCase fields
 * of RPlGetCodeForBindBankCardModel. None of the fields has a default, so every one comes from the
 * seven constructor arguments and a null argument stays null.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

//绑卡发送验证码接口
public class RPlSendCodeForBindBankCardModle implements Serializable {
	private static final long serialVersionUID = 1L;
	public String usrOnlyid;// oneid
	public String account_name;// 用户真实姓名
	public String account_number;// 银行卡号
	public String account_id;// 证件类型，传输1
	public String account_idNumber;//证件号码
	public String account_mobile;// 预留手机号，绑卡验证码通过此手机号通知
	public String card_type;// 银行卡类型 借贷记

	/**
	 * The user_id argument goes into usrOnlyid, and the other arguments fill fields of the same
	 * name. Assignment order does not matter here.
	 */
	public RPlSendCodeForBindBankCardModle(String user_id,String account_name, String account_number, String account_id,
			String account_idNumber, String account_mobile,String card_type) {
		this.account_name = account_name;
		this.account_number = account_number;
		this.account_id = account_id;
		this.account_idNumber = account_idNumber;
		this.account_mobile = account_mobile;
		this.card_type = card_type;
		this.usrOnlyid = user_id;
	}

}
