/*
 * Serializable request holding only usrOnlyid. The constructor always replaces its empty default,
 * even with null.
 */
package com.norvavel.ule.common.paysdk.rdomain;

import java.io.Serializable;

// 获取大额转账银行卡信息
public class RPlGetBigAmountInfoModle implements Serializable {
	private static final long serialVersionUID = 1L;

	public String usrOnlyid = "";//用户id

	public RPlGetBigAmountInfoModle(String usrOnlyid) {
		this.usrOnlyid = usrOnlyid;
	}

}
