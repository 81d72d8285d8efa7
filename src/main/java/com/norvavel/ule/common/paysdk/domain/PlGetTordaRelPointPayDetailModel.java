/*
 * Result model holding a list of point-payment entries, each with an amount, account id, points
 * and request number.
 */
package com.norvavel.ule.common.paysdk.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlGetTordaRelPointPayDetailModel extends ResultViewModel {
    public List<CppPayListBean> cppPayList = new ArrayList<CppPayListBean>();

    /**
     * PlAppPrePayModel.cppPayList reuses this bean, so changing its fields changes that model too.
     */
    public static class CppPayListBean implements Serializable {
        public String payAmount = "";
        public String accountId = "";
        public String payPoint = "";
        public String reqNo = "";
    }
}
