/*
 * Wraps the AddressInfo entries returned for a multi-level address lookup, in a list that starts
 * empty rather than null.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取多层级地址信息
 */
public class Get4gradeAddressModel extends ResultViewModle {
    public List<AddressInfo> addressInfos=new ArrayList<>();
}
