/*
 * Result model that adds amount, payId and signature strings to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlGetCodeForBindBankCardModel extends ResultViewModel {
    private static final long serialVersionUID = 1L;
    public String amount = "";
    public String payId = "";
    public String signature = "";
}
