/*
 * Request data for updating a stored address: the user, the address id, region ids and names down
 * to town, contact numbers, a default-address flag and type fields. It matches the save request
 * field for field apart from addressid, which names the address to change.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 更新新版地址信息之R model
 *
 */
public class RModifyNewAddressModel implements Serializable {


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
    //地址信息id
    public String addressid = "";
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
    
	public RModifyNewAddressModel(String userID, String userName, String province, String city, String area, String town,
			String postalCode, String userAddress, String phoneNumber, String addressid, String telAreaCode, String telNumber, String ismyprimaryaddress, String addressType, String townName, String provinceName, String cityName, String areaName, String addressTypeId, String addressTypeName) {
		// Twenty string arguments arrive in a fixed order and each is copied to the field of the
		// same name; swapping two, such as province and provinceName, compiles without error and
		// sends wrong data. A null argument leaves that field null rather than the empty-string
		// default.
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
		this.addressid = addressid;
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
