/*
 * Completes a wallet card binding using the snake_case fields of RPlSendCodeForBindBankCardModle
 * plus account_validatecode and bank_code. The constructor takes six values, so account_id,
 * card_type and bank_code keep their presets.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

//钱包绑定银行卡接口
public class RPlWalletBindBankCardModle implements Serializable {
	private static final long serialVersionUID = 1L;

	public String usrOnlyid = "";// oneid
	public String account_name ="";// 用户真实姓名
	public String account_number = "";// 银行卡号
	public String account_id = "1";// 证件类型，传输1
	public String account_idNumber = "";//证件号码
	public String account_mobile = "";// 预留手机号，绑卡验证码通过此手机号通知
	public String card_type = "D";// 银行卡类型 借贷记
	public String account_validatecode = ""; //验证码

	/**
	 * Preset to psbc and never set by the constructor; assign it after construction to send
	 * another value.
	 */
	public String bank_code = "psbc";

	public RPlWalletBindBankCardModle(String usrOnlyid,String account_name, String account_number, String account_idNumber, String account_mobile,String account_validatecode) {
		this.account_name = account_name;
		this.account_number = account_number;
		this.account_validatecode = account_validatecode;
		this.account_idNumber = account_idNumber;
		this.account_mobile = account_mobile;
		this.usrOnlyid = usrOnlyid;
	}


}
