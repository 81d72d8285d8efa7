/*
 * Serializable request that holds thirteen string fields for a coupon query, covering user, order,
 * coupon choice, store, category and paging. All values arrive through the one constructor and are
 * kept as strings.
 */
package com.norvavel.ule.common.ule.rDomain;

import java.io.Serializable;

/**
 * 充值优惠券数据信息 request
 */
public class RGetRechargeCouponInfo implements Serializable {

	/**
	 * 用户ID
	 */
	public String userID = "";

	/**
	 * 订单号
	 */
	public String orderId = "";

	/**
	 * 优惠券传入的字段
	 */
	public String couponCode = "";

	/**
	 * 商品信息列表
	 */
	public String itemList = "";

	/**
	 * 订单类型
	 */
	public String orderType = "";

	/**
	 * 可用优惠券提议
	 */
	public String couponPropose = "";

	/**
	 * 当前登录用户手机号
	 */
	public String mobile = "";

	/**
	 * 订单金额
	 */
	public String orderAmount = "";

	/**
	 * 店铺编号
	 */
	public String storeId = "";

	/**
	 * 优惠券种类分类
	 */
	public String searchType = "";

	/**
	 * 刷新或翻页
	 */
	public String pageType = "";

	/**
	 * 页码
	 */
	public String pageIndex = "";

	/**
	 * 每页条数
	 */
	public String pageSize = "";

	/**
	 * Stores each argument as given; a null argument replaces the empty-string default, and
	 * amounts and page numbers stay unparsed text.
	 */
	public RGetRechargeCouponInfo(String userID, String orderId,
			String couponCode, String itemList, String orderType,
			String couponPropose, String mobile, String orderAmount,
			String storeId, String searchType, String pageType,
			String pageIndex, String pageSize) {
		this.userID = userID;
		this.orderId = orderId;
		this.couponCode = couponCode;
		this.itemList = itemList;
		this.orderType = orderType;
		this.couponPropose = couponPropose;
		this.mobile = mobile;
		this.orderAmount = orderAmount;
		this.storeId = storeId;
		this.searchType = searchType;
		this.pageType = pageType;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
}
