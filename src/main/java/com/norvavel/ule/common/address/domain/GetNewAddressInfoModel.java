/*
 * Wraps a single address bean of the list model's nested type, in a package-private field that
 * stays null until assigned.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

/**
 * 获取新版地址信息
 */
public class GetNewAddressInfoModel extends ResultViewModle {
    GetNewAddressListModel.AddressInfoBean addressInfo;
}
