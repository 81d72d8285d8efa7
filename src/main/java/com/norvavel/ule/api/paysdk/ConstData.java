package com.norvavel.ule.api.paysdk;

/**
 * PAY SDK 相关常量
 */
public class ConstData {
	/**
	 * API批量获取rsa公钥基本信息接口
	 */
	public static final String API_URL_SDK_HELLO = "/api/user/hello.do";
	/**
	 * API获取rsa公钥对应信息
	 */
	public static final String API_URL_COOKIEHELPER = "/api/user/cookiehelper.do";
	/**
	 * API绑定银行卡发送短信验证码
	 */
	public static final String API_URL_PLGETCODEFORBINDBANKCARD = "/api/payment/plGetCodeForBindBankCard.do";
	/**
	 * API绑定银行卡确认接口
	 */
	public static final String API_URL_SIGN_SUBMIT = "/api/payment/plBindBankCard.do";
	/**
	 * ule内部API【重新发送短信验证码】
	 */
	public static final String API_URL_SEND_CODE_SMS = "/api/payment/plSendCodeForBindBankCard.do";
	/**
	 * ule内部API【系统返回绑定的银行卡信息】
	 */
	public static final String API_URL_PLGETBANKCARDS = "/api/payment/plGetBankCards.do";
	/**
	 * ule内部API【申请首次订购】
	 */
	public static final String API_URL_PLAPPPREPAY = "/api/payment/plAppPrePay.do";
	/**
	 * ule内部API【缴费预支付】
	 */
	public static final String API_URL_PLAPPLIFTCOSTPREPAY = "/api/payment/plAppLiftCostPrePay.do";
	/**
	 * ule内部API【获取订单详细信息】
	 */
	public static final String API_URL_PLGETPREPAYDETAIL = "/api/payment/plGetPrePayDetail.do";
	/**
	 * ule内部API【银行卡支付】
	 */
	public static final String API_URL_PL_PAY_BY_ULECARD = "/api/payment/plPayByUleCard.do";
	/**
	 * ule内部API【获取用户是否有设置支付密码】
	 */
	public static final String API_URL_PLHASPAYPWD = "/api/payment/plHasPayPwd.do";
	/**
	 * ule内部API【设置支付密码】
	 */
	public static final String API_URL_PLSETPAYPWD = "/api/payment/plSetPayPwd.do";
	/**
	 * ule内部API【获取积分商城取积分信息】
	 */
	public static final String API_URL_PLGETCHINAPOSTPOINTS = "/api/payment/plGetTordaRelPoints.do";
	/**
	 * ule内部API【快捷支付获取验证码】
	 */
	public static final String API_URL_PLGETCODEFORPSBCQUICKPAY = "/api/payment/plGetCodeForPsbcQuickPay.do";
	/**
	 * ule内部API【快捷支付】
	 */
	public static final String API_URL_PLPAYBYPSBCQUICK = "/api/payment/plPayByPsbcQuick.do";
	/**
	 * 验证支付密码时忘记密码API
	 */
	public static final String API_URL_SETPAYPWDGETCODE = "/api/payment/plAccountSendMobileCode.do";
	/**
	 * ule内部API设置支付密码
	 */
	public static final String API_URL_SETPAYPWDNEW = "/api/payment/plSetAccountPassword.do";
	/**
	 * 快速绑定积分账户接口
	 */
	public static final String API_URL_PLFASTBINDCHINAPOSTPOINT = "/api/payment/plFastBindTordaRelPoint.do";
	/**
	 * 获取绑定账户手机号列表接口
	 */
	public static final String API_URL_PLGETMOBILESBYCERTIFICATENO = "/api/payment/plGetMobilesByCertificateNo.do";
	
	/**
	 * 获取积分商城账户积分明细接口
	 */
	public static final String API_URL_PLGETCHINAPOSTPOINTPAYDETAIL = "/api/payment/plGetTordaRelPointPayDetail.do";
	/**
	 * 获取积分商城扣款申请接口
	 */
	public static final String API_URL_PLGETCODEFORCHINAPOSTPOINTPAY = "/api/payment/plGetCodeForTordaRelPointPay.do";
	/**
	 * 积分商城支付接口
	 */
	public static final String API_URL_PLPAYBYCHINAPOSTPOINT = "/api/payment/plPayByTordaRelPoint.do";
	/**
	 * 使用邮储手机银行支付
	 */
	public static final String API_URL_PLPAYBYPSBCMOBILEBANK = "/api/payment/plPayByPsbcMobileBank.do";
	/**
	 * 使用支付宝支付接口
	 */
	public static final String API_URL_PLPAYBYALIPRE = "/api/payment/plPayByAliPre.do";
	/**
	 * 使用微信支付接口
	 */
	public static final String API_URL_PLPAYWECHATPRE = "/api/payment/plPayWechatPre.do";
	/**
	 * 银联支付接口
	 */
	public static final String API_URL_PLUNIONPREPAY = "/api/payment/plUnionPrePay.do";
	/**
	 * 获取大额申请页面需要显示的信息
	 */
	public static final String API_URL_QUERY_PAYMENT_APPLY_PAGE = "/api/payment/plGetBigAmountInfo.do";
	/**
	 * 大额支付及审核接口
	 */
	public static final String API_URL_PAYMENT_APPLY = "/api/payment/plActiceCard.do";
	/**
	 * Wing 支付接口
	 */
	public static final String API_URL_PLPAYBYWINGPRE = "/api/payment/plPayByWingPre.do";

	/**
	 * 成功的反馈码- 无异常
	 */
	public static final String SUC_0000 = "0000";
	/**
	 * 网络问题 未到基地，未经过正确的渠道,未到达服务器
	 */
	public static final String SUC_0001 = "0001";
	/**
	 * 0023 响应失败（网络异常）
	 */
	public static final String SUC_0023 = "0023";
	/**
	 * 0537 - 初始化 SDK 出错
	 */
	public static final String SUC_0537 = "0537";
	
}
