/*
 * Result model that adds reqNo, amount and operateType strings to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlUleCardPayModel extends ResultViewModel {
    private static final long serialVersionUID = 1L;

    public String reqNo = ""; // 支付后的公共订单
    public String amount = "";
    public String operateType = "";
}
