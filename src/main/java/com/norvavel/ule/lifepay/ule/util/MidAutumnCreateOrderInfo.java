/*
 * Serializable holder for one item to be ordered: the goods record plus attribute id, attribute
 * name, SKU attribute and quantity, all as strings.
 */
package com.norvavel.ule.lifepay.ule.util;

import com.norvavel.ule.common.base.domain.GoodInfo;

import java.io.Serializable;

public class MidAutumnCreateOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 商品信息
     */
    public GoodInfo mGoodInfo;
    /**
     * 属性id
     */
    public String hk = "";
    /**
     * 属性ｎａｍｅ
     */
    public String ik = "";
    /**
     * sku属性
     */
    public String sk = "";
    /**
     * 购买数量
     */
    public String qty = "1";

    /**
     * Neither constructor sets this, so it stays 0 until assigned.
     */
    public int ferightProperty;

    /**
     * Leaves hk, ik and sk empty and qty at "1".
     */
    public MidAutumnCreateOrderInfo(GoodInfo info) {

        super();
        mGoodInfo = info;

    }

    /**
     * Assigns all four strings as given, so a null argument replaces the non-null default.
     */
    public MidAutumnCreateOrderInfo(GoodInfo info, String hk, String ik, String sk, String qty) {
        super();
        mGoodInfo = info;
        this.hk = hk;
        this.ik = ik;
        this.sk = sk;
        this.qty = qty;
    }

}
