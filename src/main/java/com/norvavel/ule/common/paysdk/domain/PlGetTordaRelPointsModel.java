/*
 * Result model listing point accounts with their limits, ratio, holder details and usable amounts
 * or points. Each entry also has a hasUsed flag that starts false.
 */
package com.norvavel.ule.common.paysdk.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlGetTordaRelPointsModel extends ResultViewModel {
    public List<PointsBean> points = new ArrayList<PointsBean>();

    /**
     * Declares no serialVersionUID, so the JVM computes one from the class shape, and adding or
     * renaming a field changes it.
     */
    public static class PointsBean implements Serializable {
        public String limitMaxAmoun = "";
        public String accountName = "";
        public String pointRatio = "";
        public String accountId = "";
        public String certificateNo = "";
        public String limitMinAmount = "";
        public String limitMerId = "";
        public String accountMobile = "";
        public String usrName = "";
        public String integral = "";

        /**
         * These usable-amount fields and hasUsed have no counterpart in
         * PlAppPrePayModel.PointInfoListBean.
         */
        public String usableMaxAmount = "";
        public String usableMaxPoint = "";
        public String usableMinPoint = "";
        public boolean hasUsed = false;
    }
}
