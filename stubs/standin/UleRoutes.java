package standin;

import com.norvavel.ule.api.paysdk.util.UleJni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers for the Ule service layer (com.norvavel.ule.api): the Ule, travel, trip and
 * PPCA hosts. Replies have the shape each model parses, with values computed from the request;
 * addresses, Ule cards, bank cards, pay passwords, cart items, travel orders and their passengers
 * (the contacts) are kept in memory so a flow reads back what it wrote (addresses newest first). Key exchange follows the
 * stand-in UleJni: the hello reply's p1 and the client random give the session key and iv, and an
 * encrypted request (field p) is opened with the session whose key opens it; a p that no session
 * opens is refused with 400. Paths without an entry of their own get a plain "0000" reply naming
 * the path and the user.
 */
public final class UleRoutes {

    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static final List<Object[]> sessions = new ArrayList<>();
    private static final Map<String, Map<String, JSONObject>> addresses = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> uleCards = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> bankCards = new ConcurrentHashMap<>();
    private static final Map<String, String> payPasswords = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Integer>> carts = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> combinedOrders = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> travelOrders = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, JSONObject>> contacts = new ConcurrentHashMap<>();
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    private UleRoutes() {
    }

    public static void register(StandInServer s) {
        for (String prefix : new String[] {"/api/", "/travel/", "/trip/", "/mobilead/", "/secKill/", "/payment2",
                "/clock/"}) {
            s.route(prefix + "*", r -> ok(r, new JSONObject()));
        }
        s.route("/api/user/hello.do", UleRoutes::hello);
        // account and login
        s.route("/api/user/loginBandUleCommon.do", UleRoutes::login);
        s.route("/api/user/loginAuthorization.do", UleRoutes::ppcaToken);
        // addresses, the address SDK's and the older ones
        s.route("/api/user/createAddress.do", r -> saveAddress(r, params(r), false));
        s.route("/api/user/updateAddress.do", r -> saveAddress(r, params(r), true));
        s.route("/api/user/createAddressOld.do", r -> saveAddress(r, oldAddress(params(r)), false));
        s.route("/api/user/modifyAddress.do", r -> saveAddress(r, oldAddress(params(r)), true));
        s.route("/api/user/getAddressList.do", r -> addressList(r, false));
        s.route("/api/user/listAddress.do", r -> addressList(r, true));
        s.route("/api/user/getDefaultAddress.do", UleRoutes::defaultAddress);
        s.route("/api/user/setAddress.do", r -> setDefault(r, params(r).optString("addressid")));
        s.route("/api/user/setDefaultAddress.do", r -> setDefault(r, params(r).optString("addressId")));
        s.route("/api/user/getAddressInfo.do", UleRoutes::addressInfo);
        s.route("/api/user/delAddress.do", r -> delete(r, params(r).optString("addressid")));
        s.route("/api/user/deleteAddress.do", r -> delete(r, params(r).optString("addressId")));
        // Ule cards and bank cards
        s.route("/api/payment/bindUleCardEnc.do", r -> bindUleCard(r, open(r)));
        s.route("/api/payment/bindUleCard.do", r -> bindUleCard(r, params(r)));
        s.route("/api/payment/getCardsEnc.do", r -> cards(r, open(r)));
        s.route("/api/payment/getCards.do", r -> cards(r, params(r)));
        s.route("/api/payment/bindBankPayEnc.do", r -> bindBankCard(r, open(r)));
        s.route("/api/payment/bindBankCard.do", r -> bindBankCard(r, params(r)));
        s.route("/api/payment/plBindBankCard.do", r -> bindBankCard(r, walletCard(open(r))));
        s.route("/api/payment/getBankCardsEnc.do", r -> bankCardList(r, open(r)));
        s.route("/api/payment/getBankCards.do", r -> bankCardList(r, params(r)));
        s.route("/api/payment/plGetBankCards.do", r -> bankCardList(r, open(r)));
        // pay
        s.route("/api/payment/storePayPwdEnc.do", r -> storePayPwd(r, open(r)));
        s.route("/api/payment/plSetAccountPassword.do", r -> storePayPwd(r, open(r)));
        s.route("/api/payment/plHasPayPwd.do", r -> hasPayPwd(r, open(r)));
        s.route("/api/payment/plAppPrePay.do", r -> prePay(r, open(r)));
        // cart
        s.route("/api/cart/modifyCartNew.do", UleRoutes::modifyCart);
        s.route("/api/cart/getCartItemsNum.do", UleRoutes::cartItemsNum);
        // combined orders
        s.route("/api/order/plCreateCombineOrder.do", UleRoutes::combineOrders);
        s.route("/api/order/checkOrderCombineInfo.do", UleRoutes::combinedOrder);
        // activities and search
        s.route("/api/user/checkIsExistActivity.do", UleRoutes::activity);
        s.route("/api/search/searchItems.do", UleRoutes::searchItems);
        // travel: orders, their passengers as contacts, rules
        s.route("/travel/airticket/createOrder.do", UleRoutes::createFlightOrder);
        s.route("/travel/airticket/queryOrders.do", UleRoutes::flightOrders);
        s.route("/travel/common/queryContact.do", UleRoutes::contactList);
        s.route("/travel/airticket/getLuggageRule.do", UleRoutes::luggageRule);
        s.route("/travel/airticket/getFlightRule.do", UleRoutes::flightRule);
        s.route("/travel/airticket/queryOrderDetail.do", UleRoutes::flightOrderDetail);
        s.route("/travel/airticket/cancelOrder.do", UleRoutes::cancelFlightOrder);
        s.route("/travel/airticket/returnPartTicket.do", UleRoutes::refundFlightTicket);
        s.route("/travel/airticket/orderIsPay.do", UleRoutes::flightOrderIsPay);
        s.route("/travel/common/saveContact.do", UleRoutes::saveContact);
        s.route("/travel/common/getCommonCode.do", UleRoutes::sendCode);
        s.route("/travel/airticket/queryOutOrders.do", UleRoutes::passengerOrders);
        s.route("/travel/airticket/queryOutOrderDetail.do", UleRoutes::passengerOrderDetail);
        // regions: the older province, city and area lists (the address SDK's tree is AddressRoutes')
        s.route("/api/user/getProvince.do", r -> regions(r, "0", "provinceInfo", "province"));
        s.route("/api/user/getCity.do", r -> regions(r, params(r).optString("provinceId"), "cityInfo", "city"));
        s.route("/api/user/getArea.do", r -> regions(r, params(r).optString("cityId"), "areaInfo", "area"));
    }

    /** A small region tree: parent code, then code and name pairs (postcodes follow from codes). */
    private static final Map<String, String[]> REGIONS = Map.of(
            "0", new String[] {"11", "Beijing", "31", "Shanghai"},
            "11", new String[] {"1101", "Beijing City"},
            "31", new String[] {"3101", "Shanghai City"},
            "1101", new String[] {"110101", "Dongcheng", "110102", "Xicheng"},
            "3101", new String[] {"310101", "Huangpu", "310104", "Xuhui"},
            "110101", new String[] {"110101001", "Donghuamen"},
            "310101", new String[] {"310101001", "Nanjing East Road"});

    // ---- helpers

    static StandInServer.Reply ok(StandInServer.Request r, JSONObject reply) throws Exception {
        if (!reply.has("returnCode")) {
            JSONObject p = params(r);
            String user = p.optString("userID", p.optString("userId", p.optString("usrId", "")));
            reply.put("returnCode", "0000");
            reply.put("returnMessage", r.path.substring(r.path.lastIndexOf('/') + 1) + " done" + (user.isEmpty() ? "" : " for " + user));
        }
        return StandInServer.Reply.json(signedIn(r, reply).toString());
    }

    static StandInServer.Reply refuse(int status, String why) {
        return new StandInServer.Reply(status, "text/plain;charset=UTF-8", why.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject params(StandInServer.Request r) {
        return new JSONObject(r.params());
    }

    private static String digest(String algorithm, String s) throws Exception {
        return UleJni.hex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String id(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String user) {
        return map.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private static String userOf(JSONObject p) {
        return p.optString("userID", p.optString("userId", p.optString("usrId", "")));
    }

    /** A request whose userID field is empty is not signed in: "0023" instead of the reply. */
    private static JSONObject signedIn(StandInServer.Request r, JSONObject reply) throws Exception {
        JSONObject p = params(r);
        return p.has("userID") && p.optString("userID").isEmpty()
                ? new JSONObject().put("returnCode", "0023").put("returnMessage", "please sign in") : reply;
    }

    // ---- key exchange and encrypted requests

    /**
     * p1 is the client random in hex (UleJni.wrapRealRandom); the reply's p1 is the server random,
     * computed from the request.
     */
    private static StandInServer.Reply hello(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        String wrapped = p.optString("p1");
        if (wrapped.isEmpty() || wrapped.length() % 2 != 0 || !wrapped.matches("[0-9a-f]+")) {
            return refuse(400, "p1 is not a wrapped random");
        }
        byte[] client = new byte[wrapped.length() / 2];
        for (int i = 0; i < client.length; i++) {
            client[i] = (byte) Integer.parseInt(wrapped.substring(2 * i, 2 * i + 2), 16);
        }
        String server = digest("SHA-256", wrapped + "|" + p.optString("p3") + "|" + ids.incrementAndGet()).substring(0, 32);
        byte[] serverBytes = server.getBytes(StandardCharsets.UTF_8);
        String ms = new String(UleJni.prf(null, 0, client, serverBytes, 32));
        byte[] iv = UleJni.prf(null, 1, client, serverBytes, 16);
        synchronized (sessions) {
            sessions.add(new Object[] {ms, iv});
        }
        return ok(r, new JSONObject().put("p1", server));
    }

    /** The JSON in p, opened with the session key that opens it, or null. */
    static JSONObject open(StandInServer.Request r) {
        String p = r.params().get("p");
        if (p == null) {
            return null;
        }
        List<Object[]> all;
        synchronized (sessions) {
            all = new ArrayList<>(sessions);
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(Arrays.copyOf(((String) all.get(i)[0]).getBytes(StandardCharsets.UTF_8), 32), "AES"),
                        new IvParameterSpec(Arrays.copyOf((byte[]) all.get(i)[1], 16)));
                return new JSONObject(new String(c.doFinal(Base64.getDecoder().decode(p)), StandardCharsets.UTF_8));
            } catch (Exception wrongKey) {
                // try the next session
            }
        }
        return null;
    }

    // ---- account and login

    /** The encrypted user of the life SDK's login; the user id and token follow from it. */
    private static StandInServer.Reply login(StandInServer.Request r) throws Exception {
        JSONObject u = open(r);
        if (u == null) {
            return refuse(400, "p is not opened by any session");
        }
        String who = u.optString("employeeId") + "|" + u.optString("mobileNumber");
        u.put("userID", "U" + digest("SHA-1", who).substring(0, 10));
        u.put("userToken", digest("SHA-256", who).substring(0, 32));
        u.put("userMobile", u.optString("mobileNumber"));
        u.put("loginMobileNum", u.optString("mobileNumber"));
        return ok(r, new JSONObject().put("UserInfo", u));
    }

    /** PPCA: appid and secret (query) give an access token. */
    private static StandInServer.Reply ppcaToken(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        if (q.optString("appid").isEmpty() || q.optString("secret").isEmpty()) {
            return StandInServer.Reply.json(new JSONObject().put("resultCode", "401").put("message", "appid and secret required").toString());
        }
        String token = digest("SHA-256", q.optString("appid") + ":" + q.optString("secret")).substring(0, 40);
        return StandInServer.Reply.json(new JSONObject().put("resultCode", "200")
                .put("data", new JSONObject().put("accessToken", token)).toString());
    }

    // ---- addresses (one record a user and address id, in the address SDK's field names)

    private static JSONObject oldAddress(JSONObject p) throws Exception {
        return new JSONObject().put("userID", p.optString("userID")).put("addressid", p.optString("addressId"))
                .put("userName", p.optString("userName")).put("phoneNumber", p.optString("phoneNumber"))
                .put("province", p.optString("provinceId")).put("provinceName", p.optString("provinceName"))
                .put("city", p.optString("cityId")).put("cityName", p.optString("cityName"))
                .put("area", p.optString("areaId")).put("areaName", p.optString("areaName"))
                .put("postalCode", p.optString("postalCode")).put("userAddress", p.optString("userAddress"))
                .put("ismyprimaryaddress", p.optString("ismyprimaryaddress"))
                .put("telAreaCode", p.optString("telAreaCode")).put("telNumber", p.optString("telNumber"));
    }

    private static StandInServer.Reply saveAddress(StandInServer.Request r, JSONObject a, boolean update) throws Exception {
        String user = a.optString("userID");
        Map<String, JSONObject> mine = addresses.computeIfAbsent(user, k -> new LinkedHashMap<>());
        String id = update ? a.optString("addressid") : id("A");
        if (user.isEmpty() || (update && !mine.containsKey(id))) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no such user or address"));
        }
        a.put("addressid", id);
        // the four-level form sends a town field: its addresses are up to date ("1"); one saved in the
        // older three-level form is to be updated ("0")
        a.put("falgNew", a.has("town") ? "1" : "0");
        synchronized (mine) {
            if (update) {
                a.putOpt("identityInfo", mine.get(id).optJSONObject("identityInfo"));
            }
            if ("1".equals(a.optString("ismyprimaryaddress")) || mine.isEmpty()) {
                mine.values().forEach(o -> o.remove("ismyprimaryaddress"));
                a.put("ismyprimaryaddress", "1");
            }
            mine.put(id, a);
        }
        return ok(r, new JSONObject().put("addressId", id));
    }

    private static JSONObject newShape(JSONObject a) throws Exception {
        return new JSONObject().put("addressId", a.optString("addressid")).put("userId", a.optString("userID"))
                .put("usrName", a.optString("userName")).put("phoneNumber", a.optString("phoneNumber"))
                .put("usrAddress", a.optString("userAddress")).put("postalCode", a.optString("postalCode"))
                .put("provienceCodeNew", a.optString("province")).put("provienceNameNew", a.optString("provinceName"))
                .put("cityCodeNew", a.optString("city")).put("cityNameNew", a.optString("cityName"))
                .put("areaCodeNew", a.optString("area")).put("areaNameNew", a.optString("areaName"))
                .put("townCodeNew", a.optString("town")).put("townNameNew", a.optString("townName"))
                .put("isMyPrimaryAddress", a.optString("ismyprimaryaddress", "0"))
                .put("telAreaCode", a.optString("telAreaCode")).put("telNumber", a.optString("telNumber"))
                .put("addressType", a.optString("addressType")).put("falgNew", a.optString("falgNew"))
                .putOpt("identityInfo", a.optJSONObject("identityInfo"));
    }

    /** The real-name check's record of an address, listed with it from then on (AddressRoutes). */
    static void identify(String user, String addressId, JSONObject identity) throws Exception {
        Map<String, JSONObject> mine = addresses.getOrDefault(user, new LinkedHashMap<>());
        synchronized (mine) {
            if (mine.containsKey(addressId)) {
                mine.get(addressId).put("identityInfo", identity);
            }
        }
    }

    private static JSONObject oldShape(JSONObject a) throws Exception {
        return new JSONObject().put("addressId", a.optString("addressid")).put("userName", a.optString("userName"))
                .put("phoneNumber", a.optString("phoneNumber")).put("userAddress", a.optString("userAddress"))
                .put("postalCode", a.optString("postalCode")).put("provinceId", a.optString("province"))
                .put("provinceName", a.optString("provinceName")).put("cityId", a.optString("city"))
                .put("cityName", a.optString("cityName")).put("areaId", a.optString("area"))
                .put("areaName", a.optString("areaName"))
                .put("ismyprimaryaddress", a.optString("ismyprimaryaddress", "0"))
                .put("telAreaCode", a.optString("telAreaCode")).put("telNumber", a.optString("telNumber"));
    }

    private static StandInServer.Reply addressList(StandInServer.Request r, boolean old) throws Exception {
        JSONArray list = new JSONArray();
        Map<String, JSONObject> mine = addresses.getOrDefault(userOf(params(r)), new LinkedHashMap<>());
        synchronized (mine) {
            List<JSONObject> newestFirst = new ArrayList<>(mine.values());
            for (int i = newestFirst.size() - 1; i >= 0; i--) {
                list.put(old ? oldShape(newestFirst.get(i)) : newShape(newestFirst.get(i)));
            }
        }
        return ok(r, new JSONObject().put("addressInfo", list));
    }

    private static StandInServer.Reply addressInfo(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        Map<String, JSONObject> mine = addresses.getOrDefault(userOf(p), new LinkedHashMap<>());
        synchronized (mine) {
            JSONObject a = mine.get(p.optString("addressid"));
            return a == null ? ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no such address"))
                    : ok(r, new JSONObject().put("addressInfo", newShape(a)));
        }
    }

    private static StandInServer.Reply defaultAddress(StandInServer.Request r) throws Exception {
        Map<String, JSONObject> mine = addresses.getOrDefault(userOf(params(r)), new LinkedHashMap<>());
        synchronized (mine) {
            for (JSONObject a : mine.values()) {
                if ("1".equals(a.optString("ismyprimaryaddress"))) {
                    return ok(r, new JSONObject().put("addressInfo", newShape(a)));
                }
            }
        }
        return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no default address"));
    }

    private static StandInServer.Reply setDefault(StandInServer.Request r, String id) throws Exception {
        Map<String, JSONObject> mine = addresses.getOrDefault(userOf(params(r)), new LinkedHashMap<>());
        synchronized (mine) {
            if (!mine.containsKey(id)) {
                return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no such address"));
            }
            mine.values().forEach(o -> o.remove("ismyprimaryaddress"));
            mine.get(id).put("ismyprimaryaddress", "1");
        }
        return ok(r, new JSONObject());
    }

    private static StandInServer.Reply delete(StandInServer.Request r, String id) throws Exception {
        Map<String, JSONObject> mine = addresses.getOrDefault(userOf(params(r)), new LinkedHashMap<>());
        synchronized (mine) {
            if (mine.remove(id) == null) {
                return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no such address"));
            }
        }
        return ok(r, new JSONObject());
    }

    // ---- Ule cards: the balance follows from the card number (its last four digits, in yuan)

    private static StandInServer.Reply bindUleCard(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return refuse(400, "p is not opened by any session");
        }
        String no = p.optString("cardNo");
        if (no.length() < 4 || p.optString("cardPwd").isEmpty()) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "card number or password missing"));
        }
        String balance = (int) uleCardBalance("", no) + ".00";
        List<JSONObject> mine = listOf(uleCards, p.optString("userID"));
        synchronized (mine) {
            mine.add(new JSONObject().put("cardNum", no).put("cardAmount", balance).put("cardBalance", balance).put("cardtype", 1));
        }
        return ok(r, new JSONObject());
    }

    /** A Ule card's balance in yuan, by its number; with no number, the user's bound Ule cards' together. */
    static double uleCardBalance(String user, String no) {
        if (!no.isEmpty()) {
            return Integer.parseInt(no.substring(Math.max(0, no.length() - 4)).replaceAll("\\D", "0"));
        }
        double sum = 0;
        for (JSONObject c : listOf(uleCards, user)) {
            sum += Double.parseDouble(c.optString("cardBalance", "0"));
        }
        return sum;
    }

    private static StandInServer.Reply cards(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return refuse(400, "p is not opened by any session");
        }
        List<JSONObject> mine = listOf(uleCards, p.optString("userID"));
        synchronized (mine) {
            return ok(r, new JSONObject().put("cardsInfo", new JSONArray(mine)));
        }
    }

    // ---- bank cards

    private static JSONObject walletCard(JSONObject p) throws Exception {
        return p == null ? null : new JSONObject().put("userID", p.optString("usrOnlyid")).put("userName", p.optString("account_name"))
                .put("cardNo", p.optString("account_number")).put("certNo", p.optString("account_idNumber"))
                .put("userMobile", p.optString("account_mobile"));
    }

    static StandInServer.Reply bindBankCard(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return refuse(400, "p is not opened by any session");
        }
        String no = p.optString("cardNo", p.optString("signNo"));
        if (no.length() < 4) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no card number"));
        }
        String mobile = p.optString("userMobile", p.optString("mobile"));
        List<JSONObject> mine = listOf(bankCards, p.optString("userID"));
        synchronized (mine) {
            mine.add(new JSONObject().put("cardId", id("C")).put("cardNo", no)
                    .put("certNo", p.optString("certNo")).put("mobileNumber", mobile).put("userName", p.optString("userName"))
                    .put("userId", p.optString("userID")).put("bankCode", "PSBC").put("cardType", "D"));
        }
        return ok(r, new JSONObject());
    }

    /** A user's real name is certified once a bank card was bound with its holder's certificate number. */
    static boolean certified(String user) {
        List<JSONObject> mine = listOf(bankCards, user);
        synchronized (mine) {
            return mine.stream().anyMatch(c -> !c.optString("certNo").isEmpty());
        }
    }

    private static StandInServer.Reply bankCardList(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return refuse(400, "p is not opened by any session");
        }
        List<JSONObject> mine = listOf(bankCards, p.optString("userID"));
        synchronized (mine) {
            return ok(r, new JSONObject().put("cardsInfo", new JSONArray(mine)));
        }
    }

    // ---- pay

    private static StandInServer.Reply storePayPwd(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return refuse(400, "p is not opened by any session");
        }
        String pwd = p.optString("payPwd").isEmpty() ? p.optString("pwd", p.optString("password", p.optString("accountPassword"))) : p.optString("payPwd");
        if (pwd.isEmpty()) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no password"));
        }
        payPasswords.put(p.optString("userID"), digest("SHA-256", pwd));
        return ok(r, new JSONObject());
    }

    private static StandInServer.Reply hasPayPwd(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return refuse(400, "p is not opened by any session");
        }
        return ok(r, new JSONObject().put("isSetPaymentPwd", payPasswords.containsKey(p.optString("userID"))));
    }

    /** The amount of an order follows from its id (its last five digits, in fen). */
    static long amountOf(String escOrderId) {
        String digits = escOrderId.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.substring(Math.max(0, digits.length() - 5)));
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** The orders of escOrderId (comma separated) under one combined order id. */
    private static StandInServer.Reply combineOrders(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        if (p.optString("userID").isEmpty() || p.optString("escOrderId").isEmpty()) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "user and orders required"));
        }
        String id = id("M");
        long fen = 0;
        JSONArray subOrders = new JSONArray();
        for (String esc : p.optString("escOrderId").split(",")) {
            fen += amountOf(esc);
            subOrders.put(new JSONObject().put("escOrderId", esc).put("merchantId", "M" + (Math.abs(esc.hashCode()) % 1000))
                    .put("storeName", "Store " + (Math.abs(esc.hashCode()) % 1000)).put("buyerNote", ""));
        }
        combinedOrders.put(id, new JSONObject().put("combinOrderId", id).put("orderAmount", yuan(fen))
                .put("payedAmount", "0.00").put("prePay", yuan(fen)).put("supportBuyType", "1")
                .put("orderInfo", subOrders.toString()));
        return ok(r, new JSONObject().put("combinOrderId", id).put("orderAmount", yuan(fen)));
    }

    private static StandInServer.Reply combinedOrder(StandInServer.Request r) throws Exception {
        JSONObject order = combinedOrders.get(params(r).optString("combinOrderId"));
        return order == null ? ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no such order"))
                : ok(r, new JSONObject().put("combinOrderInfo", order));
    }

    private static StandInServer.Reply prePay(StandInServer.Request r, JSONObject p) throws Exception {
        if (p == null) {
            return refuse(400, "p is not opened by any session");
        }
        String user = p.optString("userID");
        String amount = yuan(amountOf(p.optString("orderId")));
        double uleCardBalance = uleCardBalance(user, "");
        JSONArray banks = new JSONArray();
        for (JSONObject c : listOf(bankCards, user)) {
            banks.put(new JSONObject().put("cardNo", c.optString("cardNo")).put("bankCode", c.optString("bankCode")));
        }
        return ok(r, new JSONObject().put("userID", user).put("orderAmount", amount).put("payableAmount", amount)
                .put("prePayAmount", "0.00").put("uleCardBalance", String.format("%.2f", uleCardBalance))
                .put("existsAccoutPWD", payPasswords.containsKey(user)).put("payReqNo", id("P"))
                .put("bankCardInfoList", banks).put("reqNo", p.optString("orderId")).put("merchantId", "M" + user).put("usableCppPayAmount", amount)
                .put("merchantPayInfo", PaySdkRoutes.merchantPayInfo(p.optString("orderId"), amount)));
    }

    // ---- cart

    private static StandInServer.Reply modifyCart(StandInServer.Request r) throws Exception {
        JSONObject p = new JSONObject(r.params().getOrDefault("p", "{}"));
        Map<String, Integer> mine = carts.computeIfAbsent(p.optString("userID") + "|" + p.optString("sessionId"), k -> new ConcurrentHashMap<>());
        JSONArray items = p.optJSONArray("cartList");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            int n = Integer.parseInt(it.optString("itemCount", "0"));
            mine.merge(it.optString("itemId"), n, Integer::sum);
            if (mine.get(it.optString("itemId")) <= 0) {
                mine.remove(it.optString("itemId"));
            }
        }
        return ok(r, new JSONObject());
    }

    private static StandInServer.Reply cartItemsNum(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        Map<String, Integer> mine = carts.getOrDefault(p.optString("userID") + "|" + p.optString("sessionId"), Map.of());
        return ok(r, new JSONObject().put("totalNum", mine.values().stream().mapToInt(Integer::intValue).sum()));
    }

    // ---- activities and search

    /** A signed-in user is shown the activity layer; a guest is not. */
    private static StandInServer.Reply activity(StandInServer.Request r) throws Exception {
        String user = params(r).optString("userId");
        JSONObject reply = new JSONObject().put("isPopUpLayer", user.isEmpty() ? "0" : "1");
        if (!user.isEmpty()) {
            reply.put("popUpLayerUrl", StandInServer.baseUrl() + "/activity/layer?userId=" + user)
                    .put("receiveUrl", StandInServer.baseUrl() + "/activity/receive?userId=" + user);
        }
        return ok(r, reply);
    }

    /** The items start..end (at most 20) of a keyword, named after it, priced from its length. */
    private static StandInServer.Reply searchItems(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        String keyword = p.optString("keyWords");
        int start = p.optString("start").matches("\\d+") ? Integer.parseInt(p.optString("start")) : 1;
        int end = p.optString("end").matches("\\d+") ? Integer.parseInt(p.optString("end")) : start + 9;
        JSONArray list = new JSONArray();
        for (int i = start; i <= Math.min(end, start + 19); i++) {
            list.put(new JSONObject().put("listId", Math.abs(keyword.hashCode() % 10000) * 100 + i)
                    .put("listName", keyword + " " + i).put("salePrice", (keyword.length() * 10 + i) + ".00")
                    .put("brandId", p.optString("brandId").matches("\\d+") ? Integer.parseInt(p.optString("brandId")) : 0)
                    .put("storeId", p.optString("storeId").matches("\\d+") ? Integer.parseInt(p.optString("storeId")) : 0));
        }
        return ok(r, new JSONObject().put("listInfo", new JSONObject().put("totalCount", list.length()).put("listInfos", list)));
    }

    // ---- regions

    private static StandInServer.Reply regions(StandInServer.Request r, String parent, String key, String kind)
            throws Exception {
        String[] children = REGIONS.getOrDefault(parent, new String[0]);
        JSONArray list = new JSONArray();
        for (int i = 0; i + 1 < children.length; i += 2) {
            list.put(new JSONObject().put(kind + "Id", children[i]).put(kind + "Name", children[i + 1])
                    .put("postCode", (children[i] + "000000").substring(0, 6)));
        }
        return ok(r, new JSONObject().put(key, list));
    }

    // ---- travel

    private static StandInServer.Reply createFlightOrder(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        String user = p.optString("usrId");
        if (user.isEmpty() || p.optString("flightNo").isEmpty()) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "user and flight required"));
        }
        int persons = Math.max(1, p.optString("personNum").matches("\\d+") ? Integer.parseInt(p.optString("personNum")) : 1);
        String esc = id("T");
        JSONObject order = new JSONObject().put("escOrderid", esc).put("flightType", p.optString("flightType"))
                .put("orderStatus", "待支付").put("orderNo", esc)
                .put("mailName", p.optString("mailName")).put("mailPhone", p.optString("mailPhone"))
                .put("mailType", p.optString("mailType")).put("mailAddr", p.optString("mailAddress"))
                .put("status", "2").put("escOrderStatus", "3");
        // a round trip sends each leg's field as "go,back"; the back leg's fields end in 2
        double seat = 0;
        String[] flights = p.optString("flightNo").split(",");
        for (int i = 0; i < Math.min(2, flights.length); i++) {
            String n = i == 0 ? "" : "2";
            String price = leg(p, "seatPrice", i);
            seat += price.matches("[0-9.]+") ? Double.parseDouble(price) : 0;
            // the screens send the airline's name; its code is the flight number's two letters
            String code = flights[i].substring(0, Math.min(2, flights[i].length()));
            order.put("departCity" + n, leg(p, "departCity", i)).put("arriveCity" + n, leg(p, "arriveCity", i))
                    .put("depTime" + n, (i == 0 ? leg(p, "departDate", i) + " " : "") + leg(p, "depTime", i))
                    .put("departDate" + n, leg(p, "departDate", i)).put("flightNo" + n, flights[i]).put("airline" + n, code)
                    .put("seat" + n, leg(p, "seatCode", i)).put("airlineName" + n, LifeRoutes.airlineName(code))
                    .put("depPortName" + n, leg(p, "depPortName", i)).put("arrPortName" + n, leg(p, "arrPortName", i))
                    .put("arrTime" + n, leg(p, "arrTime", i)).put("airFloor" + n, (leg(p, "terminal", i) + " ").repeat(2).trim());
        }
        order.put("amount", String.format("%.2f", seat * persons));
        List<JSONObject> mine = listOf(travelOrders, user);
        synchronized (mine) {
            mine.add(order);
        }
        // passengers come as comma lists of names, certificate numbers and mobiles
        String[] names = p.optString("cstmName").split(",");
        String[] certs = p.optString("certNo").split(",");
        String[] mobiles = p.optString("mobile").split(",");
        Map<String, JSONObject> people = contacts.computeIfAbsent(user, k -> new LinkedHashMap<>());
        JSONArray travellers = new JSONArray();
        order.put("cstmInfo", travellers);
        synchronized (people) {
            for (int i = 0; i < names.length; i++) {
                String cert = i < certs.length ? certs[i] : "";
                travellers.put(new JSONObject().put("cstmName", names[i]).put("certNo", cert).put("type", "01"));
                people.put(cert, new JSONObject().put("personId", "P" + digest("SHA-1", cert).substring(0, 8))
                        .put("cstmName", names[i]).put("mobile", i < mobiles.length ? mobiles[i] : ""));
            }
        }
        return ok(r, new JSONObject().put("escOrderid", esc).put("orderId", esc).put("status", "1")
                .put("orderStatus", "1").put("timeout", "30").put("amount", order.getString("amount")));
    }

    /** The i-th leg's part of a field that a round trip sends as "go,back"; a missing terminal is T1. */
    private static String leg(JSONObject p, String key, int i) {
        String[] parts = p.optString(key, key.equals("terminal") ? "T1" : "").split(",", -1);
        return i < parts.length ? parts[i] : "";
    }

    private static StandInServer.Reply flightOrders(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        // startIndex is the 1-based number of the first order of the page
        int start = p.optString("startIndex").matches("[1-9]\\d*") ? Integer.parseInt(p.optString("startIndex")) - 1 : 0;
        int size = p.optString("pageSize").matches("\\d+") ? Integer.parseInt(p.optString("pageSize")) : 10;
        // the tabs: orderStatus 1 the unpaid orders, 5 the paid ones not yet flown, 4 the changed ones, none all
        String tab = p.optString("orderStatus");
        List<JSONObject> mine = new ArrayList<>();
        List<JSONObject> all = listOf(travelOrders, p.optString("userID"));
        synchronized (all) {
            for (JSONObject o : all) {
                String state = settled(o).optString("status") + o.optString("escOrderStatus");
                if (tab.isEmpty() || tab.equals("1") && state.equals("23") || tab.equals("5") && state.startsWith("3")) {
                    mine.add(o);
                }
            }
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(mine.size(), start + size); i++) {
            page.put(mine.get(i));
        }
        return ok(r, new JSONObject().put("total", String.valueOf(mine.size())).put("orderInfo", page));
    }

    /** An unpaid order that the pay stand-in saw paid becomes paid (status 3), not yet flown. */
    private static JSONObject settled(JSONObject o) throws Exception {
        if ("3".equals(o.optString("escOrderStatus")) && PaySdkRoutes.paid(o.optString("escOrderid"))) {
            o.put("status", "3").put("escOrderStatus", "4").put("orderStatus", "已支付");
        }
        return o;
    }

    private static StandInServer.Reply contactList(StandInServer.Request r) throws Exception {
        Map<String, JSONObject> people = contacts.getOrDefault(params(r).optString("userID"), new LinkedHashMap<>());
        synchronized (people) {
            return ok(r, new JSONObject().put("personInfo", new JSONArray(people.values())));
        }
    }

    private static StandInServer.Reply luggageRule(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        String seat = p.optString("seatCode");
        int kg = seat.startsWith("F") ? 40 : seat.startsWith("C") ? 30 : 20;
        return ok(r, new JSONObject().put("data", p.optString("airline") + " " + seat + ": " + kg + "kg free luggage"));
    }

    /** The refund and change rule of a seat: the dearer the cabin, the smaller the fee. */
    private static StandInServer.Reply flightRule(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        String seat = p.optString("seatCode");
        if (p.optString("airline").isEmpty() || seat.isEmpty()) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "airline and seat required"));
        }
        int fee = seat.startsWith("F") ? 5 : seat.startsWith("C") ? 10 : 20;
        return ok(r, new JSONObject().put("ruleInfo", p.optString("airline") + " " + p.optString("flightNo") + " " + seat
                + "舱: 起飞前退票收取票面价" + fee + "%，改期收取" + fee / 2 + "%"));
    }

    /**
     * The flight order whose field key has that value, settled: among the user's orders, or among
     * everyone's when user is null; null when there is none.
     */
    static JSONObject flightOrder(String user, String key, String value) throws Exception {
        Iterable<List<JSONObject>> lists = user == null ? travelOrders.values() : List.of(listOf(travelOrders, user));
        for (List<JSONObject> orders : lists) {
            synchronized (orders) {
                for (JSONObject o : orders) {
                    if (o.optString(key).equals(value)) {
                        return settled(o);
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject flightOrder(JSONObject p) throws Exception {
        return flightOrder(p.optString("userID"), "escOrderid", p.optString("escOrderid"));
    }

    /** One of the user's flight orders; an unpaid one (status 2, escOrderStatus 3) may be cancelled. */
    private static StandInServer.Reply flightOrderDetail(StandInServer.Request r) throws Exception {
        JSONObject o = flightOrder(params(r));
        if (o == null) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no such order"));
        }
        return ok(r, detail(o));
    }

    private static JSONObject detail(JSONObject o) throws Exception {
        JSONObject reply = new JSONObject(o.toString()).put("cacelFlag", "3".equals(o.optString("escOrderStatus")) ? "1" : "0")
                .put("payFlag", "3".equals(o.optString("escOrderStatus")) ? "1" : "0").put("supportBuyType", "1");
        return reply.put("depTime", o.optString("depTime").substring(o.optString("depTime").indexOf(' ') + 1));
    }

    /** An order found by its passenger, opened without signing in. */
    private static StandInServer.Reply passengerOrderDetail(StandInServer.Request r) throws Exception {
        JSONObject o = flightOrder(null, "escOrderid", params(r).optString("escOrderid"));
        return StandInServer.Reply.json((o == null ? new JSONObject().put("returnCode", "0001").put("returnMessage", "no such order")
                : detail(o).put("returnCode", "0000").put("returnMessage", "ok")).toString());
    }

    /** Whether the order of a number may still be paid: while unpaid; 9900 once paid or cancelled. */
    private static StandInServer.Reply flightOrderIsPay(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        JSONObject o = flightOrder(p.optString("userID"), "orderNo", p.optString("orderNo"));
        if (o == null) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "no such order"));
        }
        return ok(r, "3".equals(o.optString("escOrderStatus")) ? new JSONObject()
                : new JSONObject().put("returnCode", "9900").put("returnMessage", "订单不可支付"));
    }

    private static StandInServer.Reply cancelFlightOrder(StandInServer.Request r) throws Exception {
        JSONObject o = flightOrder(params(r));
        if (o == null || !"3".equals(o.optString("escOrderStatus"))) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "订单不可取消"));
        }
        o.put("escOrderStatus", "5").put("orderStatus", "已取消");
        return ok(r, new JSONObject().put("returnCode", "0000").put("returnMessage", "订单已取消"));
    }

    /** A paid order's passenger (certNo) asks for a refund once: the ticket goes to refunding (backStatus 0). */
    private static StandInServer.Reply refundFlightTicket(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        JSONObject o = flightOrder(p);
        JSONArray people = o == null || !"4".equals(o.optString("escOrderStatus")) ? new JSONArray() : o.optJSONArray("cstmInfo");
        for (int i = 0; i < people.length(); i++) {
            JSONObject person = people.getJSONObject(i);
            if (person.optString("certNo").equals(p.optString("certNo")) && !person.has("backStatus")) {
                person.put("backStatus", "0");
                return ok(r, new JSONObject());
            }
        }
        return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "退票申请不受理"));
    }

    /** Adds a contact (name and mobile) to the user's contacts, which the order screens list. */
    private static StandInServer.Reply saveContact(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        String mobile = p.optString("mobile");
        if (p.optString("cstmName").isEmpty() || !mobile.matches("1\\d{10}")) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "name and mobile required"));
        }
        String id = p.optString("personId").isEmpty() ? "C" + digest("SHA-1", mobile).substring(0, 8) : p.optString("personId");
        Map<String, JSONObject> people = contacts.computeIfAbsent(p.optString("userID"), k -> new LinkedHashMap<>());
        synchronized (people) {
            people.put(id, new JSONObject().put("personId", id).put("cstmName", p.optString("cstmName")).put("mobile", mobile));
        }
        return ok(r, new JSONObject().put("personId", id));
    }

    /** "Sends" an SMS code to a mobile: the stand-in's code is the number's last six digits. */
    private static StandInServer.Reply sendCode(StandInServer.Request r) throws Exception {
        String phone = params(r).optString("phone");
        if (!phone.matches("1\\d{10}")) {
            return ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "手机号格式错误"));
        }
        sentCodes.put(phone, phone.substring(5));
        return ok(r, new JSONObject());
    }

    /** Whether code is the one last sent to phone. */
    static boolean codeSent(String phone, String code) {
        return !code.isEmpty() && code.equals(sentCodes.get(phone));
    }

    /**
     * The flight orders of a passenger (name and ID number), for the mobile that got the SMS code;
     * asked without signing in (an empty userID), so the code stands for the sign-in.
     */
    private static StandInServer.Reply passengerOrders(StandInServer.Request r) throws Exception {
        JSONObject p = params(r);
        if (!codeSent(p.optString("phone"), p.optString("validCode"))) {
            return StandInServer.Reply.json(new JSONObject().put("returnCode", "0002").put("returnMessage", "验证码错误").toString());
        }
        List<JSONObject> found = new ArrayList<>();
        for (List<JSONObject> orders : travelOrders.values()) {
            synchronized (orders) {
                for (JSONObject o : orders) {
                    JSONArray people = o.optJSONArray("cstmInfo");
                    for (int i = 0; people != null && i < people.length(); i++) {
                        JSONObject c = people.getJSONObject(i);
                        if (c.optString("cstmName").equals(p.optString("personName")) && c.optString("certNo").equalsIgnoreCase(p.optString("personId"))) {
                            found.add(o);
                            break;
                        }
                    }
                }
            }
        }
        int start = p.optString("pageNum").matches("[1-9]\\d*") ? Integer.parseInt(p.optString("pageNum")) - 1 : 0;
        int size = p.optString("pageSize").matches("[1-9]\\d*") ? Integer.parseInt(p.optString("pageSize")) : 10;
        JSONArray page = new JSONArray(found.subList(Math.min(start, found.size()), Math.min(start + size, found.size())));
        return StandInServer.Reply.json(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok")
                .put("total", String.valueOf(found.size())).put("orderInfo", page).toString());
    }
}
