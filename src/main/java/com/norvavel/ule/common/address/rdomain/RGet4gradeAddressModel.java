/*
 * Request data for a multi-level address lookup: a region code, a return type choosing which
 * related levels come back, and the level rank of that code.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

/**
 * 获取多层级地址信息之R model
 *
 */
public class RGet4gradeAddressModel implements Serializable {

	private static final long serialVersionUID = 1L;
	// 地址层级code
	public String code = "";
	// 调用类型： 1 为：某个4级地址的,直接下一级 2 为：某个4级地址的,所有上一级 3 为：某个4级地址以及该地址的所有上一级以及每个上一级的下一级
	public String rtnType = "";
	// 请求地址的层级数：如全国请输入1 ，四川省结果输入2,内江市输入3
	public String rank = "";

	// 构造方法
	public RGet4gradeAddressModel(String code, String rtnType, String rank) {
		super();
		this.code = code;
		this.rtnType = rtnType;
		this.rank = rank;
	}

}
