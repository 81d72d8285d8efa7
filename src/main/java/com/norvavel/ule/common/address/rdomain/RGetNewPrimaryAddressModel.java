/*
 * Request data holding only the user id whose primary address is queried.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 查询新版用户地址信息之R model
 *
 */
public class RGetNewPrimaryAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 用户id
	public String userID = "";
	
	public RGetNewPrimaryAddressModel(String userID) {
		this.userID = userID;
	}
}
