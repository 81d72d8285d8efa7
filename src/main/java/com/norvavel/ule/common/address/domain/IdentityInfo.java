/*
 * Holds identity details with linked order and address ids and an update flag, all as plain public
 * fields.
 */
package com.norvavel.ule.common.address.domain;

import java.io.Serializable;

/**
 * 用户身份信息
 */
public class IdentityInfo implements Serializable {

	/*	真实姓名 usrName；
		身份证号 usrNum；
		身份证号正面照地址 frontPicurl；
		身份证号反面照地址 afterPicurl；*/
	private static final long serialVersionUID = 1928711201702151444L;
	public String usrNum = "";
	public String usrName = "";
	public String afterPicurl = "";
	public String frontPicurl = "";
	public String identityId = "";// 返回注释：修改身份证信息成功后，返回的addId实体字段
	public String strShowUserName = "";
	public String escOrderid = "";
	/**
	 * addressId：地址id（人脸识别成功后，返回注释里面更新或保存地址，请调用传入addressId字段）
	 */
	public String addressId = "";

	public boolean isUpdate = false;

	/**
	 * After construction every string field is "" and isUpdate is false, so readers see empty
	 * strings rather than null until a field is set.
	 */
	public IdentityInfo() {
		identityId = "";
		usrNum = "";
		usrName = "";
		afterPicurl = "";
		frontPicurl = "";
		strShowUserName = "";
		escOrderid = "";
		addressId = "";
		identityId = "";
		isUpdate = false;
	}

}
