/*
 * String codes matching the txnType values carried by PayForServer requests.
 */
package com.pay.model;

public class Constants {
	
	public static final String WX_PAY_TYPE = "101"; // 微信
	public static final String ALI_PAY_TYPE = "102"; // 支付宝
	public static final String ICBC_PAY_TYPE = "202"; // 工行支付
}
