/*
 * Request data holding only the user id whose address list is fetched.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 获取新版用户地址列表之R model
 *
 */
public class RGetNewAddressListModel implements Serializable {

	private static final long serialVersionUID = 1L;
	// 用户id
	public String userID = "";

	// 构造方法

	public RGetNewAddressListModel(String userID) {
		this.userID = userID;
	}
}
