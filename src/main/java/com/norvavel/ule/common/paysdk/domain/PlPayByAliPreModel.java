/*
 * Result model that adds a single orderInfo string to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlPayByAliPreModel extends ResultViewModel {
   private static final long serialVersionUID = 1L;
	
	public String orderInfo = "";
}
