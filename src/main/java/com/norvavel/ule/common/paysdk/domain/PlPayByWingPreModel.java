/*
 * Result model that adds orderInfo and paymentID strings to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlPayByWingPreModel extends ResultViewModel {

	private static final long serialVersionUID = 1L;
	public String orderInfo = "";
	public String paymentID = "";
}
