/*
 * Result model that adds a single rspNo string to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlPayBindBankCardModel extends ResultViewModel {
    private static final long serialVersionUID = 1L;
    public String rspNo = "";
}
