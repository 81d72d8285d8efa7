/*
 * Holds one address region entry with its code, parent code, level code, name, dialing and post
 * codes, and an int rank that starts at zero.
 */
package com.norvavel.ule.common.address.domain;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1928711353800001123L;
	
	public String dialingCode="";
	public String name="";
	public String postCode="";
	public String levelCode="";
	public String code="";
	public String parentCode="";
	public int rank;
}
