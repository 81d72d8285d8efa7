/*
 * Holds the relative endpoint paths that the address services pass to BaseAsyncService along with
 * a server address.
 */
package com.norvavel.ule.api.address;

public class ConstData {

	/**
	 * The paths carry no host or query string. Most sit under /api/user, while the cart freight
	 * lookup uses /api/cart and the order identity change uses /api/order.
	 */
	public static final String API_URL_SETADDRESS = "/api/user/setAddress.do";
	public static final String API_URL_GET4GRADEADDRESS = "/api/user/get4gradeAddress.do";
	public static final String API_URL_GETNEWADDRESSINFO = "/api/user/getAddressInfo.do";
	public static final String API_URL_GETNEWADDRESSLIST = "/api/user/getAddressList.do";
	public static final String API_URL_GETNEWPRIMARYADDRESS = "/api/user/getDefaultAddress.do";
	public static final String API_URL_SAVENEWADDRESS = "/api/user/createAddress.do";
	public static final String API_URL_MODIFYNEWADDRESS = "/api/user/updateAddress.do";
	public static final String API_URL_DELADDRESS = "/api/user/delAddress.do";
	// 查询运费
	public static final String API_URL_GETFREIGHT = "/api/cart/getFreight.do";
	// 查询运费
	public static final String  API_URL_FINDMULTIITEMFREIGHT = "/api/user/findMultiItemFreight.do";

	//校验身份证和真实住址接口api
	public static final String API_URL_CHECKIDENTITY = "/api/user/checkIdentity.do";
	//身份证上传接口
	public static final String  API_URL_IDENTITYUPLOAD = "/api/user/identityUpload.do";
	//修改订单身份证接口
	public static final String API_URL_MODIFY_ORDERIDENTITY = "/api/order/modifyOrderIdentity.do";
	
}
