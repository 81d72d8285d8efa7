/*
 * Request data for saving a new address: user, region ids and names down to town, contact numbers,
 * a default-address flag and type fields. It carries no address id, unlike the update request.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 保存新版地址之R model
 *
 */
public class RSaveNewAddressModel implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable across compatible field changes instead of
	 * relying on a computed value.
	 */
	private static final long serialVersionUID = 1L;
	// 用户id
	public String userID = "";
    // 用户姓名
    public String userName = "";
    // 省ID
    public String province = "";
    // 市ID
    public String city = "";
    // 县、区ID
    public String area = "";
    // 镇ID
    public String town = "";
    // 邮政编码
    public String postalCode = "";
    // 用户地址
    public String userAddress = "";
    // 手机号
    public String phoneNumber = "";
    //区号
    public String telAreaCode = "";
    //座机号
    public String telNumber = "";
    //设为默认地址标记位，0：否，1：是
    public String ismyprimaryaddress = "";
    //地址类型
    public String addressType = "";
    //用户地址的镇名称
    public String townName = "";
    //用户地址的省名称
    public String provinceName = "";
    //用户地址的市名称
    public String cityName = "";
    //用户地址的县名称
    public String areaName = "";
    //addressType
    public String addressTypeId = "";
    //addressTypeName
    public String addressTypeName = "";
    
    // 构造方法
    
	public RSaveNewAddressModel(String userID, String userName, String province, String city, String area, String town,
			String postalCode, String userAddress, String phoneNumber, String telAreaCode, String telNumber, String ismyprimaryaddress, String addressType, String townName, String provinceName, String cityName, String areaName, String addressTypeId, String addressTypeName) {
		// Nineteen string arguments arrive in a fixed order, each copied to the same-named field;
		// mixing up neighbours such as telAreaCode and telNumber compiles silently. A null
		// argument leaves that field null instead of "".
		super();
		this.userID = userID;
		this.userName = userName;
		this.province = province;
		this.city = city;
		this.area = area;
		this.town = town;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;
		this.telAreaCode = telAreaCode;
		this.telNumber = telNumber;
		this.ismyprimaryaddress = ismyprimaryaddress;
		this.addressType = addressType;
		this.townName = townName;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.addressTypeId = addressTypeId;
		this.addressTypeName = addressTypeName;
	}
    
}
