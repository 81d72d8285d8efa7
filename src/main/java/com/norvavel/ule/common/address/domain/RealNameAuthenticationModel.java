/*
 * Pairs an authentication success flag with the identity details it applies to.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

/**
 * 实名认证
 */
public class RealNameAuthenticationModel extends ResultViewModle {
	public boolean authenticationSuccess; // 认证是否成功
	public IdentityInfo identityInfo;

	/**
	 * The base class's no-argument constructor runs implicitly first; identityInfo keeps the
	 * reference passed in, which may be null.
	 */
	public RealNameAuthenticationModel(boolean authenticationSuccess, IdentityInfo identityInfo) {
		this.authenticationSuccess = authenticationSuccess;
		this.identityInfo = identityInfo;
	}
}
