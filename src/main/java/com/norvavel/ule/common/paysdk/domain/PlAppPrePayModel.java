/*
 * Holds prepayment data for an order as public fields with empty or "0" string defaults: amounts,
 * merchant pay modes, bound bank cards, order items, card pay details and point accounts.
 * getAllPromotionMsg joins the top-level promotion text with each pay mode's text. toString gives
 * a text summary of part of the fields. Every nested bean implements Serializable, so the whole
 * tree can be serialized along with the model.
 */
package com.norvavel.ule.common.paysdk.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlAppPrePayModel extends ResultViewModel {
    /**
     * The implicit super() call sets the inherited returnCode to "-1" before the field
     * initializers below run.
     */
    public PlAppPrePayModel() {

    }

    private static final long serialVersionUID = 1L;


    public String accountBalance = "";
    public String payableAmount = "";
    /**
     * Unlike most amount fields, these start as "0" rather than "", so parsing them as numbers
     * works even when nothing was set.
     */
    public String prePayAmount = "0";
    public String ycjfPayAmount = "0";// 益城捷付支付金额
    public String psbcjfPayAmount = "0";// 邮储积分支付金额
    public String usableCppPayAmount = "";
    public String receivingName = "";
    public String reqNo = "";
    public String promotionMsg = "";
    public String payReqNo = "";
    /**
     * Starts as null, so getAllPromotionMsg checks it before reading payModeList.
     */
    public MerchantPayInfoBean merchantPayInfo = null;
    public String currentTime = "";
    public boolean existsAccoutPWD = false;
    public String userID = "";
    public String promotionFlag = "";
    public String limitPay = "";
    public String orderAmount = "";
    public String timeExpire = "";
    public String merchantId = "";
    public boolean walletActivateStatus = false;
    public String uleCardBalance = "";
    public String cppPayFlag = "";

    /**
     * These lists start empty rather than null, so a model that was never filled can still be
     * iterated.
     */
    public List<BankCardInfoListBean> bankCardInfoList = new ArrayList<BankCardInfoListBean>();
    public List<OrderInfoListBean> orderInfoList = new ArrayList<OrderInfoListBean>();
    public List<UleCardPayDetailListBean> uleCardPayDetailList = new ArrayList<UleCardPayDetailListBean>();
    /**
     * Reuses the bean type from PlGetTordaRelPointPayDetailModel, so a change to that bean
     * changes this list too.
     */
    public List<PlGetTordaRelPointPayDetailModel.CppPayListBean> cppPayList = new ArrayList<PlGetTordaRelPointPayDetailModel.CppPayListBean>();

    public List<PointInfoListBean> pointInfoList = new ArrayList<PointInfoListBean>();

    /**
     * Default 0; nothing in this class reads or changes it.
     */
    public int fromFlag = 0;

    // 是否是一码通优惠券松间城订单
    public boolean isCouponOrderType = false;

    public String orderType = "";
    public String businessType = "";
    public String presellType = "";

    /**
     * 所有营销文案
     */
    public String getAllPromotionMsg() {
        // Concatenates the texts with no separator. For example, promotionMsg "A" with pay modes
        // whose messages are "B", "" and "C" gives "ABC".
        StringBuilder builder = new StringBuilder();

        // 支付营销文案
        if (!TextUtils.isEmpty(promotionMsg)) {
            builder.append(promotionMsg);
        }
        // 支付方式营销文案
        if (merchantPayInfo != null && merchantPayInfo.payModeList != null && merchantPayInfo.payModeList.size() > 0) {
            for (MerchantPayInfoBean.PayModeListBean bean : merchantPayInfo.payModeList) {
                // Empty or null messages are skipped, and the rest are appended in list order.
                if (!TextUtils.isEmpty(bean.promotionMsg)) {
                    builder.append(bean.promotionMsg);
                }
            }
        }

        // Returns "" when no message was appended.
        return new String(builder);
    }

    /**
     * Has no toString override, so the model's toString prints it with Object's default form.
     */
    public static class MerchantPayInfoBean implements Serializable {
        /**
         * Fixes the serialized form's version, so changing this value stops previously serialized
         * instances from deserializing.
         */
        private static final long serialVersionUID = 10527357520000l;
        public List<PayModeListBean> payModeList = new ArrayList<MerchantPayInfoBean.PayModeListBean>();

        public static class PayModeListBean implements Serializable {
            private static final long serialVersionUID = 10527357520002l;
            public String paySortFlag = "";
            public String payModelName = "";
            public String payModelCode = "";
            public String promotionMsg = "";
            public String jsPoint2PayURL = "";
            public String commonPay2H5URL = "";
            public String payIconURL = "";
            /**
             * Each pay mode may list organizations with their own names, icons, promotion text and
             * H5 URL.
             */
            public List<OrgListBean> orgList = new ArrayList<MerchantPayInfoBean.PayModeListBean.OrgListBean>();

            public static class OrgListBean implements Serializable {
                private static final long serialVersionUID = 10527357520003l;
                public String orgCode = "";
                public String orgName = "";
                public String payModelName = "";
                public String promotionMsg = "";
                public String commonPay2H5URL = "";
                public String payIconURL = "";
            }
        }
    }

    /**
     * Has no toString override, so list contents printed by the model's toString use Object's
     * default form.
     */
    public static class BankCardInfoListBean implements Serializable {
        private static final long serialVersionUID = 10527357520001l;

        public String bankCode = "";
        public String cardNo = "";
        public String lastCardNo = "";
        public String cardType = "";
        public String cardId = "";
        public String userName = "";
        public String mobileNumber = "";
        public String gateway = "";
    }

    public static class OrderInfoListBean implements Serializable {

        private static final long serialVersionUID = 1L;
        public String orderAmount = "";
        public String escOrderId = "";
    }

    public static class UleCardPayDetailListBean implements Serializable {

        private static final long serialVersionUID = 1L;
        public String amount = "";
        public String payGateway = "";

        @Override
        public String toString() {
            // Ends with a trailing comma. For example, amount "10" and payGateway "G" give
            // "{amount=10, payGateway=G},", and inside an ArrayList's toString this becomes
            // "[{amount=10, payGateway=G},]".
            return "{" + "amount=" + amount + ", payGateway=" + payGateway + "}" + ",";
        }
    }

    /**
     * Declares no serialVersionUID, so the JVM computes one from the class shape, and any field
     * change alters it.
     */
    public static class PointInfoListBean implements Serializable {
        public String limitMaxAmount = "";
        public String accountName = "";
        public String pointRatio = "";
        public String accountId = "";
        public String certificateNo = "";
        public String limitMinAmount = "";
        public String limitMerId = "";
        public String accountMobile = "";
        public String integral = "";

        @Override
        public String toString() {
            // Builds the text as brace-wrapped name=value pairs with no trailing comma, unlike
            // UleCardPayDetailListBean.
            return "{" + "limitMaxAmount=" + limitMaxAmount + ", accountName=" + accountName + ", pointRatio="
                    + pointRatio + ", accountName=" + accountName + ", accountId=" + accountId + ", certificateNo="
                    + certificateNo + ", limitMinAmount=" + limitMinAmount + ", limitMerId=" + limitMerId
                    + ", accountMobile=" + accountMobile + ", integral=" + integral + "}";
        }
    }

    @Override
    public String toString() {
        // Leaves out the promotion fields, cppPayList, pointInfoList, orderType and the other
        // trailing fields. merchantPayInfo prints as "null" or in Object's default form, and list
        // elements print through their own toString.
        return "PlAppPrePayModel [accountBalance=" + accountBalance + ", payableAmount=" + payableAmount
                + ", prePayAmount=" + prePayAmount + ", receivingName=" + receivingName + ", reqNo=" + reqNo
                + ", payReqNo=" + payReqNo + ", merchantPayInfo=" + merchantPayInfo + ", currentTime=" + currentTime
                + ", existsAccoutPWD=" + existsAccoutPWD + ", userID=" + userID + ", limitPay=" + limitPay
                + ", orderAmount=" + orderAmount + ", timeExpire=" + timeExpire + ", merchantId=" + merchantId
                + ", walletActivateStatus=" + walletActivateStatus + ", uleCardBalance=" + uleCardBalance
                + ", bankCardInfoList=" + bankCardInfoList + ", orderInfoList=" + orderInfoList
                + ", uleCardPayDetailList=" + uleCardPayDetailList + "]";
    }

}
