package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers for the pay SDK's own flows (com.norvavel.ule.paysdk): the pay modes of a
 * pre-pay, the pre-pay orders of the outside pay SDKs (Alipay, UnionPay, Bestpay, WeChat), the Ule
 * card, balance, bank-card and points payments, the pay confirmation, and the H5 and PSBC bank
 * pages. Requests are opened as in UleRoutes. No payment is made: each pay order carries the
 * outcome its Ule order number (reqNo, the host's order id) asks for: one that contains "cancel"
 * asks for a cancel, "fail" for a failure, "part" for a part payment, any other for payment. The
 * pay confirmation reads that outcome back by the payment id it was issued under. A user's balance
 * wallet starts not activated and stays activated once its activation was sent.
 */
public final class PaySdkRoutes {

    private static final Map<String, String> outcomes = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> activeWallets = new ConcurrentHashMap<>();
    private static final Map<String, String> payOrders = new ConcurrentHashMap<>();
    private static final java.util.Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    /** reqNo -> the order's amount in yuan, as its pre-pay gave it */
    private static final Map<String, Double> orderAmounts = new ConcurrentHashMap<>();
    /** reqNo -> the part payments made on the order (amount, payGateway) */
    private static final Map<String, JSONArray> partPays = new ConcurrentHashMap<>();

    private PaySdkRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("/api/payment/plAppLiftCostPrePay.do", r -> liftCostPrePay(r, UleRoutes.open(r)));
        s.route("/api/payment/plPayByAliPre.do", r -> pay(r, UleRoutes.open(r), "orderInfo", "resultStatus", "9000", "6001", "4000"));
        s.route("/api/payment/plUnionPrePay.do", r -> pay(r, UleRoutes.open(r), "tn", "pay_result", "success", "cancel", "fail"));
        s.route("/api/payment/plPayByWingPre.do", r -> pay(r, UleRoutes.open(r), "orderInfo", "result", "success", "cancel", "fail"));
        s.route("/api/payment/plPayByUleCard.do", r -> cardPay(r, UleRoutes.open(r)));
        s.route("/api/payment/plPayByPsbcQuick.do", r -> cardPay(r, UleRoutes.open(r)));
        s.route("/api/payment/plPayByTordaRelPoint.do", r -> cardPay(r, UleRoutes.open(r)));
        s.route("/api/payment/plPayBindBankCard.do", r -> bindAndPay(r, UleRoutes.open(r)));
        s.route("/api/payment/plGetCodeForBindBankCard.do", r -> code(r, UleRoutes.open(r)));
        s.route("/api/payment/plGetCodeForPsbcQuickPay.do", r -> code(r, UleRoutes.open(r)));
        s.route("/api/payment/plGetPrePayDetail.do", r -> prePayDetail(r, UleRoutes.open(r)));
        s.route("/api/payment/plConfirmPay.do", r -> confirm(r, UleRoutes.open(r)));
        s.route("/api/payment/plPayByPsbcMobileBank.do", r -> psbcMobileBank(r, UleRoutes.open(r)));
        s.route("/api/payment/plGetMobilesByCertificateNo.do", r -> mobiles(r, UleRoutes.open(r)));
        s.route("/api/payment/plGetTordaRelPoints.do", r -> points(r, UleRoutes.open(r)));
        s.route("/api/payment/plGetBigAmountInfo.do", r -> wallet(r, UleRoutes.open(r)));
        s.route("/api/payment/plActiceCard.do", r -> activate(r, UleRoutes.open(r)));
        s.route("/api/user/cookiehelper.do", PaySdkRoutes::cookie);
        s.route("/paysdk/h5pay", PaySdkRoutes::h5Page);
        s.route("/paysdk/psbcbank", PaySdkRoutes::h5Page);
    }

    /** The pay modes offered for an order; one without SDK support or H5 page is left out by the SDK. */
    static JSONObject merchantPayInfo(String reqNo, String amount) throws Exception {
        JSONArray modes = new JSONArray();
        String[][] all = {{"SDKAliPay", "支付宝"}, {"SDKUnionPay", "银联"}, {"SDKWechatPay", "微信支付"},
                {"SDKBestPay", "翼支付"}, {"SDKUleCard", "邮乐卡"}, {"SDKAccountBalance", "账户余额"},
                {"SDKQuickPay", "邮储快捷支付"}, {"SDKTordaRelPoint", "积分支付"}, {"SDKPsbcPay", "邮储手机银行"},
                {"SDKJFCard", "金服卡"}, {"SDKCashOnDelivery", "货到付款"}};
        for (int i = 0; i < all.length; i++) {
            JSONObject mode = new JSONObject().put("paySortFlag", String.valueOf(i)).put("payModelCode", all[i][0])
                    .put("payModelName", all[i][1]);
            if ("SDKJFCard".equals(all[i][0])) {
                mode.put("commonPay2H5URL", StandInServer.baseUrl() + "/paysdk/h5pay?reqNo=" + reqNo + "&amount=" + amount);
            } else if ("SDKPsbcPay".equals(all[i][0])) {
                mode.put("orgList", new JSONArray().put(new JSONObject().put("orgCode", "PSBC_DEBIT_MOBILE").put("orgName", "借记卡"))
                        .put(new JSONObject().put("orgCode", "PSBC_CREDIT_MOBILE").put("orgName", "信用卡")));
            }
            modes.put(mode);
        }
        return new JSONObject().put("payModeList", modes);
    }

    private static String asked(JSONObject p) {
        String reqNo = p.optString("reqNo").toLowerCase();
        return reqNo.contains("cancel") ? "cancel" : reqNo.contains("fail") ? "fail" : reqNo.contains("part") ? "part" : "success";
    }

    private static StandInServer.Reply liftCostPrePay(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String amount = String.format("%.2f", Double.parseDouble(p.optString("payableAmount", "0")));
        orderAmounts.put(p.optString("escOrderId"), Double.parseDouble(amount));
        return UleRoutes.ok(r, new JSONObject().put("userID", p.optString("userID")).put("orderAmount", amount)
                .put("payableAmount", amount).put("prePayAmount", "0.00").put("limitPay", p.optString("limitPay"))
                .put("reqNo", p.optString("escOrderId")).put("merchantId", "M" + p.optString("userID"))
                .put("payReqNo", UleRoutes.id("P")).put("merchantPayInfo", merchantPayInfo(p.optString("escOrderId"), amount)));
    }

    /**
     * A pay order of an outside pay SDK: field holds "payId=…&amp;key=value", value being the SDK's
     * own word for the asked outcome (paid, cancelled, failed).
     */
    private static StandInServer.Reply pay(StandInServer.Request r, JSONObject p, String field, String key,
            String paid, String cancelled, String failed) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String outcome = asked(p);
        String payId = UleRoutes.id("Y");
        outcomes.put(payId, outcome);
        payOrders.put(payId, p.optString("reqNo"));
        String value = "cancel".equals(outcome) ? cancelled : "fail".equals(outcome) ? failed : paid;
        return UleRoutes.ok(r, new JSONObject().put(field, "payId=" + payId + "&payReqNo=" + p.optString("payReqNo") + "&" + key + "=" + value)
                .put("payId", payId).put("paymentID", payId));
    }

    /**
     * A Ule card, balance, quick bank-card or points payment: paid in full, or in part when asked;
     * a part payment is kept for the order's pre-pay detail.
     */
    private static StandInServer.Reply cardPay(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String outcome = asked(p);
        if ("fail".equals(outcome)) {
            return UleRoutes.ok(r, new JSONObject().put("returnCode", "0002").put("returnMessage", "支付失败"));
        }
        String reqNo = p.optString("reqNo");
        if (!"part".equals(outcome)) {
            paidOrders.add(reqNo);
        } else {
            // the card pays what it holds, up to the order's amount
            double order = orderAmounts.getOrDefault(reqNo, UleRoutes.amountOf(reqNo) / 100.0);
            partPays.computeIfAbsent(reqNo, k -> new JSONArray()).put(new JSONObject().put("payGateway", p.optString("payGatewayType"))
                    .put("amount", String.format("%.2f", Math.min(order, UleRoutes.uleCardBalance(p.optString("userID"), p.optString("cardNo"))))));
        }
        return UleRoutes.ok(r, new JSONObject().put("reqNo", reqNo)
                .put("operateType", "part".equals(outcome) ? "PRE_PAY" : "PAY"));
    }

    /** Binding a bank card while paying: the card is kept as UleRoutes keeps bound cards. */
    private static StandInServer.Reply bindAndPay(StandInServer.Request r, JSONObject p) throws Exception {
        return UleRoutes.bindBankCard(r, p == null ? null
                : p.put("cardNo", p.optString("bankCardNo")).put("userName", p.optString("bankUserName")));
    }

    /** A sent SMS code: the payment it is for gets an id. */
    private static StandInServer.Reply code(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String payId = UleRoutes.id("B");
        outcomes.put(payId, asked(p));
        return UleRoutes.ok(r, new JSONObject().put("payId", payId).put("serialNoReq", payId));
    }

    private static StandInServer.Reply prePayDetail(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        return UleRoutes.ok(r, new JSONObject().put("uleCardPayDetailList", partPays.getOrDefault(p.optString("reqNo"), new JSONArray())));
    }

    /** Paid when the outcome issued under the payment id (or Alipay's own result) was payment. */
    private static StandInServer.Reply confirm(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        boolean paid = "2".equals(p.optString("payGatewayType")) ? p.optString("aliRtnInfo").contains("resultStatus={9000}")
                : "success".equals(outcomes.get(p.optString("serialNoReq")));
        java.util.regex.Matcher ali = java.util.regex.Pattern.compile("\"out_trade_no\":\"([^\"]+)").matcher(p.optString("aliRtnInfo"));
        String payId = "2".equals(p.optString("payGatewayType")) ? (ali.find() ? ali.group(1) : "") : p.optString("serialNoReq");
        if (paid && payOrders.containsKey(payId)) {
            paidOrders.add(payOrders.get(payId));
        }
        return UleRoutes.ok(r, paid ? new JSONObject()
                : new JSONObject().put("returnCode", "0002").put("returnMessage", "未支付"));
    }

    private static StandInServer.Reply psbcMobileBank(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String serialNo = UleRoutes.id("S");
        outcomes.put(serialNo, asked(p));
        return UleRoutes.ok(r, new JSONObject().put("action", StandInServer.baseUrl() + "/paysdk/psbcbank")
                .put("transName", p.optString("bankCode")).put("Plain", "reqNo=" + p.optString("reqNo"))
                .put("Signature", serialNo).put("serialNoReq", serialNo));
    }

    /** The user's wallet: status "1" until activated, then "0"; isCertification "1" once the user's real name is certified. */
    private static StandInServer.Reply wallet(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String user = p.optString("usrOnlyid");
        return UleRoutes.ok(r, new JSONObject().put("usrOnlyid", user).put("isCertification", UleRoutes.certified(user) ? "1" : "0")
                .put("status", activeWallets.containsKey(user) ? "0" : "1"));
    }

    /**
     * Activates the wallet by the sealed login password (activeType "1") or by a bound card (else).
     * The sealed password is taken as sent; nothing is opened.
     */
    private static StandInServer.Reply activate(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        if (p.optString("1".equals(p.optString("activeType")) ? "loginPwd" : "cardNo").isEmpty()) {
            return UleRoutes.ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "激活信息不全"));
        }
        activeWallets.put(p.optString("usrOnlyid"), true);
        return UleRoutes.ok(r, new JSONObject());
    }

    /** Whether a payment confirmed or made in full paid the Ule order reqNo (the host's order id). */
    static boolean paid(String reqNo) {
        return paidOrders.contains(reqNo);
    }

    /** The reserved mobile of a certificate number follows from its last eight digits. */
    private static StandInServer.Reply mobiles(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String no = p.optString("certificateNo").replaceAll("\\D", "");
        return UleRoutes.ok(r, new JSONObject().put("reservedMobiles", new JSONArray()
                .put(new JSONObject().put("mobileNo", "139" + no.substring(Math.max(0, no.length() - 8))))));
    }

    /** One points account of the mobile that may pay up to 100.00 at 100 points a yuan. */
    private static StandInServer.Reply points(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        return UleRoutes.ok(r, new JSONObject().put("points", new JSONArray().put(new JSONObject()
                .put("accountId", "A" + p.optString("accountMobile")).put("accountMobile", p.optString("accountMobile"))
                .put("certificateNo", p.optString("certificateNo")).put("pointRatio", "100").put("integral", "10000")
                .put("usableMaxAmount", "100.00").put("usableMaxPoint", "10000").put("limitMinAmount", "0.01")
                .put("usableMinPoint", "1").put("accountName", "邮政积分"))));
    }

    /** The mall cookie of the H5 pages is the user's; with no user the login has failed (0023). */
    private static StandInServer.Reply cookie(StandInServer.Request r) throws Exception {
        String user = r.params().getOrDefault("userId", "");
        return UleRoutes.ok(r, user.isEmpty() ? new JSONObject().put("returnCode", "0023").put("returnMessage", "请先登录")
                : new JSONObject().put("value", Integer.toHexString(user.hashCode())));
    }

    /** The H5 pay page and the bank page: the link the asked outcome leads to, back into the SDK. */
    private static StandInServer.Reply h5Page(StandInServer.Request r) {
        Map<String, String> p = r.params();
        String reqNo = p.getOrDefault("reqNo", p.getOrDefault("Plain", "")).toLowerCase();
        String result = reqNo.contains("cancel") ? "0" : reqNo.contains("part") ? "2" : "1";
        return new StandInServer.Reply(200, "text/html;charset=UTF-8", ("<html><head><title>" + r.path.substring(r.path.lastIndexOf('/') + 1)
                + "</title></head><body><a href=\"ULEMOBILE://ulePayCardResult_" + result + "\">pay "
                + p.getOrDefault("amount", "") + "</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
