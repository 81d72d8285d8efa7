/*
 * Request data naming one address of a user by id, for fetching that address.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 根据addressId获取新版地址信息之R model
 *
 */
public class RGetNewAddressInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	// 用户id
	public String userID = "";
	// 地址id
	public String addressid = "";
	// 构造方法

	public RGetNewAddressInfoModel(String userID, String addressid) {
		// A null argument replaces the "" default, so the field is then null.
		this.userID = userID;
		this.addressid = addressid;
	}
}
