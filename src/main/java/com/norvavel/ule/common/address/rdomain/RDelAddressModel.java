/*
 * Request data naming which address of which user to delete, filled by the constructor.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 删除地址  r model
 *
 */
public class RDelAddressModel implements Serializable{
	// 用户id
	public String userID = "";
	// 地址id
	public String addressid = "";
	
	// 构造方法

	public RDelAddressModel(String userID, String addressid) {
      this.userID = userID;
      this.addressid = addressid;
	}

}
