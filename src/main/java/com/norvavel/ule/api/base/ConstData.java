/*
 * Holds request paths as constants, each relative, starting with /api/ and ending in .do, the same
 * form as the Url that the services below pass to their superclass beside a separate Server.
 */
package com.norvavel.ule.api.base;

/**
 * Paths of the Ule services that name theirs through a constant.
 */
public class ConstData {
	/**
	 * The second path segment names the module (search, activity, user, order, cart, coupon, item,
	 * travel); the constant name copies the last segment, in capitals for some entries and in the
	 * segment's own case for others, so look a constant up by its path.
	 */
	public static final String API_URL_APPSEARCHITEMSBYCLS = "/api/search/appSearchItemsByCls.do";
	public static final String API_URL_COMMONDRAWCHANCE = "/api/activity/commonDrawChance.do";
	public static final String API_URL_GETCODEFORFINDPWDENC = "/api/user/getCodeForFindPwdEnc.do";
	public static final String API_URL_GETSALEORDERINFO = "/api/order/getSaleOrderInfo.do";
	public static final String API_URL_MODIFYCARTNEW = "/api/cart/modifyCartNew.do";
	public static final String API_URL_REGISTERCOMMON = "/api/user/registerCommon.do";
	public static final String API_URL_ScanningReceiveCoupon = "/api/coupon/scanningReceiveCoupon.do";
	public static final String API_URL_SignAture = "/api/activity/signAture.do";
	public static final String API_URL_commentAddForOrder = "/api/order/commentAddForOrder.do";
	public static final String API_URL_createPLOrder = "/api/order/createPLOrder.do";
	public static final String API_URL_loginAuthorization = "/api/user/loginAuthorization.do";
	public static final String API_URL_loginBandGetUserInfo = "/api/user/loginBandGetUserInfo.do";
	public static final String API_URL_loginBandUleCommon = "/api/user/loginBandUleCommon.do";
	public static final String API_URL_orderConfirmInfo = "/api/order/orderConfirmInfo.do";
	public static final String API_URL_searchItems = "/api/search/searchItems.do";
	public static final String API_URL_searchItemsByListId = "/api/search/searchItemsByListId.do";
	public static final String API_URL_storagePriceRegLimit = "/api/item/storagePriceRegLimit.do";
	/**
	 * The one entry without the API_URL_ prefix.
	 */
	public static final String GET_YBH_TICKET_CREATE_ORDER = "/api/travel/ybhTicketCreateOrder.do";
}
