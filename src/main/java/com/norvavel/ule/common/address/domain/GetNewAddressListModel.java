/*
 * Holds a user's addresses as a list of beans, each with region codes and names down to town
 * level, contact numbers, flags and optional identity data.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取新版用户地址列表
 */
public class GetNewAddressListModel extends ResultViewModle {

    /**
     * Starts empty, not null; other models reuse the nested bean, so changing its fields changes
     * their shape too.
     */
    public List<AddressInfoBean> addressInfo=new ArrayList<>();

    public static class AddressInfoBean implements Serializable {
        public String addressId="";
        public String userId="";
        public String usrAddress="";
        public String postalCode="";
        public String provienceCodeNew="";
        public String provienceNameNew="";
        public String cityCodeNew="";
        public String cityNameNew="";
        public String areaCodeNew="";
        public String areaNameNew="";
        public String townNameNew="";
        public String townCodeNew="";
        public String falgNew="";
        public String usrName="";
        public String phoneNumber="";
        public String isMyPrimaryAddress="";
        public String createtime="";
        public String modifyDate="";
        public String delFlag="";
        public String addressType="";
        public String telNumber="";
        public String telAreaCode="";
        public String addreType="";
        public String addreTypeName="";
        /**
         * Has no initializer, so it is null unless set, unlike the string fields, which start as
         * empty strings.
         */
        public IdentityInfo identityInfo;

        /**
         * Starts false on every new bean.
         */
        public boolean checked = false;

    }
}
