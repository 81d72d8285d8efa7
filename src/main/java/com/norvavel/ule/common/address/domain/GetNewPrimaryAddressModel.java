/*
 * Wraps one address bean of the list model's nested type, in a package-private field that is null
 * until assigned.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

/**
 * 获取新版用户地址信息
 */
public class GetNewPrimaryAddressModel extends ResultViewModle {
    GetNewAddressListModel.AddressInfoBean addressInfo;
}
