/*
 * Bundles the server address, the app, user and device objects, and the market and base-info
 * strings into one Serializable value. Unlike the service constructors, it carries no clm_id. Java
 * serialization also needs the AppInfo, UserInfo and DeviceInfo instances to be Serializable.
 */
package com.norvavel.ule.api.address;

import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.io.Serializable;

public class UleAddressApiInfo implements Serializable {

	public String Server = "";
	public AppInfo app = null;
	public UserInfo user = null;
	public DeviceInfo device = null;
	public String market_id = "";
	public String base_info = "";

	public UleAddressApiInfo(String Server,AppInfo app,UserInfo user,DeviceInfo device,String market_id,String base_info){
		this.Server = Server;
		this.app = app;
		this.user = user;
		this.device = device;
		this.market_id = market_id;
		this.base_info = base_info;
	}
}
