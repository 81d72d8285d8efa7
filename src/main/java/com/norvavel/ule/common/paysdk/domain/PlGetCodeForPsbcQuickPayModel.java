/*
 * Result model that adds amount and serialNoReq strings to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlGetCodeForPsbcQuickPayModel extends ResultViewModel {
	
	private static final long serialVersionUID = 1L;
	
	public String amount = "";
	public String serialNoReq = "";

}
