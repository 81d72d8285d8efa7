/*
 * Request data for a freight quote: encoded item info, recipient region ids and names down to
 * town, the user id and an address-version flag.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 获取运费 rmodel
 *
 */
public class RGetFreightModel implements Serializable {
	// 由“商家+门店”+商品的数量+商品的重量+配送方式串成//13560/1/0/2/23/2+99059349482100;56@>>14746/1/0/2/99/2+99059048302100;23@（字段之间用/分隔，多个商品间用@分开）
	public String itemInfo="";

	// 收件人所在省id
	public String province="";
	// 收件人所在省id
	public String provinceId="";
	// 收件人所在省名称
	public String provinceName="";
	// 收件人所在市id
	public String city="";
	// 收件人所在市名称
	public String cityName="";
	// 收件人所在县,区ID
	public String area="";
	// 收件人所在县,区名称
	public String areaName="";
	// 收件人所在镇ID
	public String town="";
	// 收件人所在镇名称
	public String townName="";
	public String userID="";
	/**
	 * The "0" default never survives construction, since the only constructor always assigns the
	 * passed value, even null.
	 */
	public String version4Grade="0"; // 版本 1：存储4级地址id 0：存储3级地址id

	/**
	 * Twelve string arguments arrive in a fixed order; swapping two, such as province and
	 * provinceId, compiles without error, so match the order exactly.
	 */
	public RGetFreightModel(String itemInfo, String province, String provinceId, String provinceName, String city, String cityName, String area, String areaName, String town, String townName, String userID, String version4Grade) {
		this.itemInfo = itemInfo;
		this.province = province;
		this.provinceId = provinceId;
		this.provinceName = provinceName;
		this.city = city;
		this.cityName = cityName;
		this.area = area;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.userID = userID;
		this.version4Grade = version4Grade;
	}
}
