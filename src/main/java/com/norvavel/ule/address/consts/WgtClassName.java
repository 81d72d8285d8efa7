/*
 * String names, each prefixed "wgt.", for the new, modify, area and list address screens.
 */
package com.norvavel.ule.address.consts;

public class WgtClassName {
	
	public static final String ADDRESSNEW = "wgt.AddressNew";
	public static final String ADDRESSMODIFY = "wgt.AddressModify";
	public static final String ADDRESSAREA = "wgt.AddressArea";
	public static final String ADDRESSLIST = "wgt.AddressList";
	
}
