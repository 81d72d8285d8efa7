/*
 * Request data naming which of a user's addresses to set as default, filled by the constructor.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 设置默认地址 r model
 * 
 *
 */
public class RSetAddressModel implements Serializable {
	// 用户id
	public String userID = "";
	// 地址ID
	public String addressid = "";
	// 构造方法
	public RSetAddressModel(String userID, String addressid) {
		this.userID = userID;
		this.addressid = addressid;
	}
}
