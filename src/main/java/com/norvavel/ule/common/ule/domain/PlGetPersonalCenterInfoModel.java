/*
 * Copies the personal-centre balances and counts from a JSON reply into strings, after the base
 * class has taken the same object.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PlGetPersonalCenterInfoModel extends ResultViewModle
{

    public String bindingCardCount = "";//优乐卡绑卡数量
    public String useableCouponCount = "";//可用优惠券数量
    public String uleCardBalance = "";//优乐卡余额
    public String redPackageBalance = "";//现金券余额
    public String goldCount = "";//黄金余额
    public String accountBalance = "";//账户余额

    public PlGetPersonalCenterInfoModel(JSONObject jsn) throws JSONException
    {
        super(jsn);
        
        // optString returns "" for a missing key, so an absent key ends up as "", the same as the
        // field's initializer.
        bindingCardCount = jsn.optString("bindingCardCount");
        useableCouponCount = jsn.optString("useableCouponCount");
        uleCardBalance = jsn.optString("uleCardBalance");
        redPackageBalance = jsn.optString("redPackageBalance");
        goldCount = jsn.optString("goldCount");
        accountBalance = jsn.optString("accountBalance");
        
    }
}
