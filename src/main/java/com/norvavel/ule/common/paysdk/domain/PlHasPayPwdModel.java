/*
 * Result model that adds a single flag, isSetPaymentPwd, defaulting to false.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlHasPayPwdModel extends ResultViewModel
{
    private static final long serialVersionUID = 1L;
    public boolean isSetPaymentPwd = false; // 服务器上是否真设置过支付密码
}
