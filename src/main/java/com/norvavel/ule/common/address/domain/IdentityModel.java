/*
 * Carries the identityId returned with a result, defaulting to an empty string.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

public class IdentityModel extends ResultViewModle{
    public String identityId="";
}
