package standin;

import static standin.UleRoutes.params;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers for the paths only the Ule life SDK (com.norvavel.ule.lifepay) calls: the PPCA
 * user behind a host's user id, the flight cities and flight search, the hotels of a city, and
 * the user's travellers, the accounts, nicknames and avatars of the widgets, and the track server's
 * daily visit.
 * Replies are computed from the request; the travellers, accounts and profiles are kept in memory
 * so the screens read back what was saved.
 */
public final class LifeRoutes {

    /** Cities of the flight search: name and the pinyin the search sends as the city code. */
    /** Name, pinyin, then the city's airports where it has more than one ("name机场" else). */
    private static final String[][] CITIES = { { "北京", "BEIJING" }, { "上海", "SHANGHAI", "上海虹桥机场", "上海浦东机场" }, { "广州", "GUANGZHOU" },
            { "深圳", "SHENZHEN" }, { "成都", "CHENGDU" }, { "杭州", "HANGZHOU" }, { "西安", "XIAN" } };
    private static final String[][] AIRLINES = { { "MU", "东方航空" }, { "CA", "国际航空" }, { "CZ", "南方航空" } };
    private static final String[] DEPARTURES = { "08:00", "12:30", "18:45" };
    private static final String[] HOTEL_BRANDS = { "商务酒店", "假日酒店" };

    private static final Map<String, Map<String, JSONObject>> travellers = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, JSONObject>> hotelOrders = new ConcurrentHashMap<>();
    /** PersonalCenter: each user's nickname and avatar address; the avatars by address. */
    private static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** Login widget accounts: sealed name to sealed password. */
    private static final Map<String, String> loginPasswords = new ConcurrentHashMap<>();
    /** Postal card pays asked for: serial number to user, card and amount. */
    private static final Map<String, String> postPays = new ConcurrentHashMap<>();

    private LifeRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("/api/user/loginBandGetUserInfo.do", LifeRoutes::ppcaUser);
        s.route("/travel/airticket/getAllCity.do", LifeRoutes::cities);
        s.route("/travel/airticket/queryFlight.do", LifeRoutes::flights);
        s.route("/travel/common/queryClient.do", LifeRoutes::queryClients);
        s.route("/travel/common/saveClient.do", LifeRoutes::saveClient);
        s.route("/travel/hotel/queryHotelList.do", LifeRoutes::hotels);
        s.route("/travel/hotel/queryHotelDetail.do", LifeRoutes::hotelDetail);
        s.route("/travel/hotel/getFilters.do", LifeRoutes::hotelFilters);
        // widgets
        s.route("/api/user/loginByMobile.do", LifeRoutes::widgetLogin);
        s.route("/api/user/loginByMail.do", LifeRoutes::widgetLogin);
        s.route("/api/user/modifyUsr.do", r -> {
            JSONObject q = params(r);
            profile(q).put("nickname", q.optString("nickname"));
            return UleRoutes.ok(r, new JSONObject());
        });
        s.route("/api/user/modifyUsrAvatar.do", LifeRoutes::avatar);
        s.route("/apiLog/app/open/*", LifeRoutes::visit);
        s.route("/api/user/getUserIcon.do", r -> UleRoutes.ok(r, new JSONObject(profile(params(r)).toString())));
        s.route("/avatar/*", r -> new StandInServer.Reply(avatars.containsKey(r.path) ? 200 : 404, "image/jpeg", avatars.get(r.path)));
        // hotel orders: the order form's room and retention, create, the user's orders, cancel
        s.route("/travel/hotel/queryHotelDetailOrder.do", LifeRoutes::hotelDetailOrder);
        s.route("/travel/hotel/createOrder.do", LifeRoutes::createHotelOrder);
        s.route("/travel/hotel/queryOrders.do", LifeRoutes::hotelOrderList);
        s.route("/travel/hotel/queryOrderListByPhone.do", LifeRoutes::hotelOrdersByPhone);
        s.route("/travel/hotel/ifCancelPrePay.do", LifeRoutes::ifCancelPrePay);
        s.route("/travel/hotel/cancelOrder.do", LifeRoutes::cancelHotelOrder);
        s.route("/api/payment/plUleCardPayEnc.do", LifeRoutes::uleCardPay);
        s.route("/trip/flightDynamicSearch.do", LifeRoutes::flightDynamics);
        s.route("/mobilead/recommond/indexFunctionGet.do", LifeRoutes::indexFunctions);
        s.route("/api/payment/getCodeForPostPayNew.do", LifeRoutes::postPayCode);
        s.route("/api/payment/payByBankCardNewEnc.do", r -> postPay(UleRoutes.open(r)));
        s.route("/api/payment/getCodeForBindBankCardNew.do", LifeRoutes::postPayCode);
        s.route("/api/payment/payByBindBankCardNewEnc.do", r -> postPay(UleRoutes.open(r)));
    }

    private static StandInServer.Reply reply(JSONObject json) {
        return StandInServer.Reply.json(json.toString());
    }

    private static int hash(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        return ((d[0] & 0xff) << 16 | (d[1] & 0xff) << 8 | (d[2] & 0xff)) & 0x7fffffff;
    }

    /**
     * PPCA: the user a host's user id stands for. The stand-in knows every user id of three or
     * more letters and digits (its mobile is the one asked with, or else follows from the id) and
     * refuses any other.
     */
    private static StandInServer.Reply ppcaUser(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        String userId = q.optString("userId");
        if (q.optString("access_token").isEmpty()) {
            return reply(new JSONObject().put("resultCode", "401").put("message", "no access_token"));
        }
        if (!userId.matches("[A-Za-z0-9]{3,}")) {
            return reply(new JSONObject().put("resultCode", "404").put("message", "unknown user " + userId));
        }
        String mobile = q.optString("mobile").isEmpty() ? "13" + String.format("%09d", hash(userId) % 1000000000) : q.optString("mobile");
        return reply(new JSONObject().put("resultCode", "200").put("data", new JSONObject().put("userId", userId)
                .put("mobile", mobile).put("unionId", "E" + hash("union" + userId))
                .put("username", "user" + mobile.substring(mobile.length() - 4))));
    }

    private static StandInServer.Reply cities(StandInServer.Request r) throws Exception {
        JSONArray all = new JSONArray();
        for (String[] c : CITIES) {
            all.put(new JSONObject().put("cityName", c[0]).put("cityPinyin", c[1]));
        }
        JSONArray hot = new JSONArray();
        for (int i = 0; i < 4; i++) {
            hot.put(all.get(i));
        }
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("cityInfo", all).put("hotInfo", hot));
    }

    /**
     * Three flights a day between two known cities; the fare follows from the city pair, the
     * cabins from seatType (1 economy, 2 business/first, else both).
     */
    private static StandInServer.Reply flights(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        String from = q.optString("departCity");
        String to = q.optString("arriveCity");
        String date = q.optString("departDate");
        String seatType = q.optString("seatType");
        JSONObject out = new JSONObject().put("departCity", from).put("arriveCity", to).put("departDate", date)
                .put("seatType", seatType).put("flightType", q.optString("flightType")).put("childFuel", "0")
                .put("office", from.isEmpty() ? "" : from.substring(0, Math.min(3, from.length())) + "001");
        if (cityName(from) == null || cityName(to) == null || from.equals(to) || !date.matches("\\d{8}")) {
            return reply(out.put("returnCode", "0001").put("returnMessage", "no flights from " + from + " to " + to).put("total", "0"));
        }
        int fare = 400 + hash(from + to) % 900;
        JSONArray depPorts = airports(from);
        JSONArray arrPorts = airports(to);
        JSONArray flights = new JSONArray();
        JSONArray airlines = new JSONArray();
        for (int i = 0; i < AIRLINES.length; i++) {
            String dep = DEPARTURES[i];
            int minutes = Integer.parseInt(dep.substring(0, 2)) * 60 + Integer.parseInt(dep.substring(3)) + 130;
            JSONArray seats = new JSONArray();
            int price = fare + 30 * i;
            if (!"2".equals(seatType)) {
                seats.put(seat("经济舱", "Y", price));
            }
            if (!"1".equals(seatType)) {
                seats.put(seat("公务舱", "C", price * 5 / 2));
            }
            int lowest = "2".equals(seatType) ? price * 5 / 2 : price;
            flights.put(new JSONObject().put("airline", AIRLINES[i][0]).put("airlineName", AIRLINES[i][1])
                    .put("flightNo", AIRLINES[i][0] + (1000 + (hash(from + to + i) % 9000)))
                    .put("depPort", from).put("depPortName", depPorts.getJSONObject(i % depPorts.length()).getString("portName")).put("arrPort", to)
                    .put("arrPortName", arrPorts.getJSONObject(i % arrPorts.length()).getString("portName")).put("depTime", dep)
                    .put("arrTime", String.format("%02d:%02d", minutes / 60 % 24, minutes % 60)).put("flightModel", "320")
                    .put("flightModelName", "空客320").put("lPrice", String.valueOf(lowest)).put("airportTax", "50")
                    .put("fuelSurTax", "0").put("insureAmount", "20").put("terminal", "T2").put("mileage", String.valueOf(800 + hash(from + to) % 1500)).put("seat", seats));
            airlines.put(new JSONObject().put("airName", AIRLINES[i][1]));
        }
        return reply(out.put("returnCode", "0000").put("returnMessage", "ok").put("total", String.valueOf(flights.length()))
                .put("flightInfo", flights).put("airlineInfo", airlines)
                .put("depPortInfo", depPorts).put("arrPortInfo", arrPorts));
    }

    private static JSONObject seat(String name, String code, int adult) throws Exception {
        return new JSONObject().put("name", name).put("code", code).put("rebate", "10").put("adult", String.valueOf(adult))
                .put("child", String.valueOf(adult / 2)).put("baby", String.valueOf(adult / 10)).put("remaining", "9")
                .put("spaceInfo", name);
    }

    private static JSONArray airports(String pinyin) throws Exception {
        JSONArray ports = new JSONArray();
        for (String[] c : CITIES) {
            for (int i = 2; c[1].equals(pinyin) && i < Math.max(3, c.length); i++) {
                ports.put(new JSONObject().put("city", c[0]).put("portName", c.length > 2 ? c[i] : c[0] + "机场"));
            }
        }
        return ports;
    }

    /** An airline's name by its code; empty for one that the stand-in does not fly. */
    static String airlineName(String code) {
        for (String[] a : AIRLINES) {
            if (a[0].equals(code)) {
                return a[1];
            }
        }
        return "";
    }

    private static String cityName(String pinyin) {
        for (String[] c : CITIES) {
            if (c[1].equals(pinyin)) {
                return c[0];
            }
        }
        return null;
    }

    private static StandInServer.Reply queryClients(StandInServer.Request r) throws Exception {
        String user = params(r).optString("userID");
        Map<String, JSONObject> people = travellers.getOrDefault(user, new LinkedHashMap<>());
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok")
                .put("personInfo", new JSONArray(people.values())));
    }

    /** Adds a traveller, or completes one (personId); the ID card number must be well formed. */
    private static StandInServer.Reply saveClient(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        String user = q.optString("userID");
        String cert = q.optString("certNo");
        if (user.isEmpty() || q.optString("cstmName").isEmpty() || !cert.matches("\\d{17}[0-9Xx]")) {
            return reply(new JSONObject().put("returnCode", "0002").put("returnMessage", "name and ID card number required"));
        }
        Map<String, JSONObject> people = travellers.computeIfAbsent(user, k -> new LinkedHashMap<>());
        String id = q.optString("personId").isEmpty() ? "P" + hash(user + cert) : q.optString("personId");
        people.put(id, new JSONObject().put("personId", id).put("cstmName", q.optString("cstmName"))
                .put("certType", q.optString("certType", "01")).put("certNo", cert).put("type", "01"));
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "saved").put("personId", id));
    }

    /**
     * Hotels of a city: 45 in all, 20 a page (pageIndex from 1); name, stars, price and place
     * follow from the city and the hotel's number, and queryString keeps the hotels whose name
     * holds it.
     */
    private static StandInServer.Reply hotels(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        String city = q.optString("cityId");
        if (city.isEmpty() && q.optString("latitude").isEmpty()) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "city or place required"));
        }
        int page = q.optString("pageIndex").matches("\\d+") ? Integer.parseInt(q.optString("pageIndex")) : 1;
        int size = q.optString("pageSize").matches("\\d+") ? Integer.parseInt(q.optString("pageSize")) : 20;
        String key = q.optString("queryString");
        String radius = q.optString("radius");
        java.util.List<String> brands = java.util.Arrays.asList(q.optString("brandIds").split(","));
        JSONArray all = new JSONArray();
        for (int i = 1; i <= 45; i++) {
            String name = (city.isEmpty() ? "附近" : city) + HOTEL_BRANDS[i % 2] + i + "号店";
            // hotel i stands i * 200 m from the place asked about; its brand id is i % 2
            if (!key.isEmpty() && !name.contains(key) || radius.matches("\\d+") && i * 200 > Integer.parseInt(radius)
                    || !q.optString("brandIds").isEmpty() && !brands.contains(String.valueOf(i % 2))) {
                continue;
            }
            int h = hash(city + i);
            all.put(new JSONObject().put("hotelId", "H" + (h % 100000)).put("hotelName", name)
                    .put("starRate", String.valueOf(2 + h % 4)).put("lowRates", String.valueOf(150 + h % 600))
                    .put("hotelAddress", name + "路" + i + "号").put("latitude", 30 + (h % 1000) / 100.0)
                    .put("longitude", 110 + (h % 1000) / 100.0).put("scoreReview", String.valueOf(80 + h % 20))
                    .put("IsLastMinuteSale", i % 7 == 0));
        }
        JSONArray pageRows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
            pageRows.put(all.get(i));
        }
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("Hotels", pageRows)
                .put("page", new JSONObject().put("countNum", String.valueOf(all.length()))));
    }

    /** The brands of a city's hotels, as "id:name", for the hotel list's filter screen. */
    private static StandInServer.Reply hotelFilters(StandInServer.Request r) throws Exception {
        if (params(r).optString("cityId").isEmpty()) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "city required"));
        }
        JSONArray brands = new JSONArray();
        for (int i = 0; i < HOTEL_BRANDS.length; i++) {
            brands.put(i + ":" + HOTEL_BRANDS[i]);
        }
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("returnData", new JSONObject().put("Brands", brands)));
    }

    /** One hotel (hotelIds) with two rooms for the stay; the prices follow from the hotel and the dates. */
    private static StandInServer.Reply hotelDetail(StandInServer.Request r) throws Exception {
        JSONObject hotel = hotel(params(r));
        return hotel == null ? reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "hotel and stay required"))
                : reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("data", hotel));
    }

    private static JSONObject hotel(JSONObject q) throws Exception {
        String id = q.optString("hotelIds");
        if (id.isEmpty() || q.optString("checkinDate").isEmpty()) {
            return null;
        }
        int h = hash(id + q.optString("checkinDate"));
        int base = 150 + h % 600;
        JSONArray rooms = new JSONArray();
        String[][] kinds = { { "标准间", "双床" }, { "大床房", "大床" } };
        for (int i = 0; i < kinds.length; i++) {
            int rate = base + 60 * i;
            rooms.put(new JSONObject().put("roomId", id + "-R" + i).put("roomTypeId", "T" + i).put("ratePlanId", "P" + i)
                    .put("roomName", kinds[i][0]).put("bedTypeName", kinds[i][1]).put("roomBedType", kinds[i][1])
                    .put("breakfast", i == 0 ? "含早" : "无早").put("broadnet", "免费WiFi").put("roomArea", "25")
                    .put("averageRate", rate).put("totalRate", rate).put("nightlyRates", String.valueOf(rate))
                    .put("paymentType", i == 0 ? "Prepay" : "SelfPay").put("customerType", "All").put("invoiceMode", i == 0 ? "Hotel" : "Elong")
                    .put("saleStatus", true).put("guaranteeFlag", false));
        }
        JSONObject hotel = new JSONObject().put("hotelId", id).put("hotelName", "酒店" + id).put("hotelAddress", "人民路" + (h % 300) + "号")
                .put("hotelTel", "0571-" + (80000000 + h % 9999999)).put("starRate", 2 + h % 4).put("cityId", "HZ")
                .put("cityName", "杭州").put("latitude", 30.25).put("longitude", 120.16).put("lowRates", base)
                .put("scoreReview", "92%").put("facilities", "1,2").put("traffic", "地铁站步行5分钟")
                .put("guaranteeData", new JSONObject().put("persistShow", false).put("persist", new JSONArray()))
                .put("roomList", rooms);
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < 2 + h % 3; i++) {
            pictures.put(new JSONObject().put("imageName", id + "-" + i));
        }
        return hotel.put("imageList", pictures);
    }

    // ---- hotel orders

    private static int nights(String checkin, String checkout) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(checkin.contains("/") ? "yyyy/MM/dd" : "yyyy-MM-dd");
            return Math.max(1, (int) ((f.parse(checkout).getTime() - f.parse(checkin).getTime()) / 86400000L));
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The order form's view of one room (roomId) for the stay and room count: the hotel with that
     * room alone, and the times the rooms are kept till; keeping them past 20:00 needs a guarantee
     * of the first night. Prices are the room's rate times nights and rooms.
     */
    private static StandInServer.Reply hotelDetailOrder(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        JSONObject hotel = hotel(q);
        JSONObject room = null;
        JSONArray rooms = hotel == null ? new JSONArray() : hotel.getJSONArray("roomList");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).optString("roomId").equals(q.optString("roomId"))) {
                room = rooms.getJSONObject(i);
            }
        }
        int roomNum = q.optString("roomNum").matches("[1-9]\\d*") ? Integer.parseInt(q.optString("roomNum")) : 0;
        if (room == null || roomNum == 0) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "no such room for the stay"));
        }
        int rate = room.getInt("averageRate");
        int amount = rate * roomNum * nights(q.optString("checkinDate"), q.optString("checkoutDate"));
        JSONArray persist = new JSONArray();
        String date = q.optString("checkinDate").replace('/', '-');
        String[] till = { "18:00", "20:00", "23:59" };
        for (int i = 0; i < till.length; i++) {
            boolean guarantee = i == till.length - 1;
            persist.put(new JSONObject().put("text", till[i] + "前").put("value", date + " " + till[i])
                    .put("orderAmount", amount).put("guaranteed", guarantee ? 1 : 0).put("danbao", guarantee)
                    .put("guaranteedAmount", guarantee ? rate * roomNum : 0)
                    .put("msg", guarantee ? "需担保首晚房费" : "房间保留至" + till[i]));
        }
        hotel.put("roomList", new JSONArray().put(room)).put("guaranteeData",
                new JSONObject().put("persistShow", true).put("persist", persist));
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("data", hotel));
    }

    // ---- widgets

    /**
     * Login widget: name and pwd come DES-sealed; the user id and token follow from the sealed name.
     * An account's first login sets its password; a later one with another password is refused.
     */
    private static StandInServer.Reply widgetLogin(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        String name = q.optString("name");
        if (name.isEmpty() || q.optString("pwd").isEmpty()) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "name and password required"));
        }
        if (!loginPasswords.computeIfAbsent(name, k -> q.optString("pwd")).equals(q.optString("pwd"))) {
            return reply(new JSONObject().put("returnCode", "0002").put("returnMessage", "用户名或密码错误"));
        }
        int h = hash(name);
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("UserInfo",
                new JSONObject().put("userID", "U" + h).put("userToken", Integer.toHexString(hash(name + q.optString("pwd"))))
                        .put("userName", "user" + h % 10000)));
    }

    /** Track server: the day's first open of a client, whose type the path names. */
    private static StandInServer.Reply visit(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        boolean whole = r.path.equals("/apiLog/app/open/" + q.optString("clientType") + ".do") && !q.optString("appVersion").isEmpty();
        return reply(new JSONObject().put("returnCode", whole ? "0000" : "0001")
                .put("returnMessage", whole ? "visit of " + q.optString("clientType") + " " + q.optString("appVersion") : "client type or version missing"));
    }

    private static JSONObject profile(JSONObject q) {
        return profiles.computeIfAbsent(q.optString("userID"), k -> new JSONObject());
    }

    /** Keeps a user's new avatar, a Base64 JPEG (fileStr), at an address of its own, which it then answers. */
    private static StandInServer.Reply avatar(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        byte[] jpeg = Base64.getDecoder().decode(q.optString("fileStr"));
        if (q.optString("userID").isEmpty() || jpeg.length < 2 || jpeg[0] != (byte) 0xFF || jpeg[1] != (byte) 0xD8) {
            return UleRoutes.ok(r, new JSONObject().put("returnCode", "0001").put("returnMessage", "user and a JPEG picture required"));
        }
        String path = "/avatar/" + q.optString("userID") + "-" + Integer.toHexString(Arrays.hashCode(jpeg)) + ".jpg";
        avatars.put(path, jpeg);
        profile(q).put("userPicUrl", StandInServer.baseUrl() + path);
        return UleRoutes.ok(r, new JSONObject().put("imgUrl", StandInServer.baseUrl() + path));
    }

    /**
     * Keeps the order (orderInfo, JSON) of a guest list, contact and amount (a guaranteed one with
     * its card; an invoice, invoiceInfo, for the order's amount to an address); Prepay orders await pay
     * (status code 3), others the hotel's confirmation (5); a cancelled order has 17.
     */
    private static StandInServer.Reply createHotelOrder(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        JSONObject o = new JSONObject(q.optString("orderInfo", "{}"));
        String user = o.optString("userOnlyId");
        if (user.isEmpty() || o.optString("buyerName").replace(",", "").isEmpty() || !o.optString("buyerPhone").matches("1\\d{10}")
                || o.optString("hotelId").isEmpty() || o.optString("roomId").isEmpty() || o.optDouble("orderAmount", 0) <= 0) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "guests, contact phone, room and amount required"));
        }
        JSONObject invoice = new JSONObject(q.optString("invoiceInfo", "").isEmpty() ? "{}" : q.optString("invoiceInfo"));
        if (o.optInt("guaranteed") == 1 && !o.optString("cardNo").matches("\\d{13,19}")
                || invoice.length() > 0 && (invoice.optString("invoiceStreet").isEmpty() || o.optDouble("orderAmount") != invoice.optDouble("invoiceAmount"))) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "a guarantee needs a card, an invoice its address and the order's amount"));
        }
        String esc = UleRoutes.id("H");
        boolean prepay = "Prepay".equals(o.optString("paymentType"));
        String amount = String.format("%.2f", o.optDouble("orderAmount"));
        JSONObject order = new JSONObject().put("escOrderId", esc).put("orderId", esc).put("hotelId", o.optString("hotelId"))
                .put("hotelName", o.optString("hotelName")).put("hotelAddress", o.optString("hotelAddress"))
                .put("hotelPhone", o.optString("hotelPhone")).put("roomType", o.optString("roomName"))
                .put("roomNum", String.valueOf(o.optInt("roomNumber", 1))).put("checkinTime", o.optString("checkinDate"))
                .put("checkoutTime", o.optString("checkoutDate"))
                .put("night", String.valueOf(nights(o.optString("checkinDate"), o.optString("checkoutDate")))).put("arrivalTime", o.optString("roomPersistDate"))
                .put("customerName", o.optString("buyerName")).put("transUsrName", o.optString("buyerContactName"))
                .put("transUsrPhone", o.optString("buyerPhone")).put("orderAmount", amount)
                .put("paymentType", o.optString("paymentType")).put("reserveFlag", prepay ? "1" : "0")
                .put("orderStatusCode", prepay ? 3 : 5).put("orderStatus", prepay ? "待支付" : "待确认")
                .put("assureStatus", o.optInt("guaranteed") == 1 ? "已担保" : "未担保")
                .put("supportBuyType", "1").put("virSupportedBuyType", "1");
        hotelOrders.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(esc, order);
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("escOrderid", esc)
                .put("orderAmount", amount).put("supportBuyType", "1").put("virSupportedBuyType", "1"));
    }

    /** The user's hotel orders, newest first, in pages (startIndex from 0); an empty status is all. */
    private static StandInServer.Reply hotelOrderList(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        List<JSONObject> mine = new ArrayList<>(hotelOrders.getOrDefault(q.optString("userID"), new LinkedHashMap<>()).values());
        Collections.reverse(mine);
        for (JSONObject o : mine) {
            settled(o);
        }
        String status = q.optString("status");
        mine.removeIf(o -> !status.isEmpty() && !status.equals(o.optString("orderStatusCode")));
        int start = q.optString("startIndex").matches("\\d+") ? Integer.parseInt(q.optString("startIndex")) : 0;
        int size = q.optString("pageSize").matches("\\d+") ? Integer.parseInt(q.optString("pageSize")) : 10;
        JSONArray page = new JSONArray(mine.subList(Math.min(start, mine.size()), Math.min(start + size, mine.size())));
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("hotelInfo", page)
                .put("total", String.valueOf(mine.size())));
    }

    /** The hotel orders of a contact (name and mobile), for the mobile that got the SMS code. */
    private static StandInServer.Reply hotelOrdersByPhone(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        if (!UleRoutes.codeSent(q.optString("phone"), q.optString("validCode"))) {
            return reply(new JSONObject().put("returnCode", "0002").put("returnMessage", "验证码错误"));
        }
        JSONArray found = new JSONArray();
        for (Map<String, JSONObject> orders : hotelOrders.values()) {
            for (JSONObject o : orders.values()) {
                if (o.optString("transUsrName").equals(q.optString("name")) && o.optString("transUsrPhone").equals(q.optString("phone"))) {
                    found.put(settled(o));
                }
            }
        }
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("hotelInfo", found)
                .put("total", String.valueOf(found.length())));
    }

    private static JSONObject hotelOrder(String escOrderId) throws Exception {
        for (Map<String, JSONObject> orders : hotelOrders.values()) {
            if (orders.containsKey(escOrderId)) {
                return settled(orders.get(escOrderId));
            }
        }
        return null;
    }

    /** An order awaiting pay (3) that the pay stand-in saw paid awaits the hotel's confirmation (5). */
    private static JSONObject settled(JSONObject o) throws Exception {
        if (o.optInt("orderStatusCode") == 3 && PaySdkRoutes.paid(o.optString("escOrderId"))) {
            o.put("orderStatusCode", 5).put("orderStatus", "待确认");
        }
        return o;
    }

    /** Whether a prepaid order may be cancelled: cancelType 1 no (cancelled already), 2 without penalty. */
    private static StandInServer.Reply ifCancelPrePay(StandInServer.Request r) throws Exception {
        JSONObject o = hotelOrder(params(r).optString("escOrderId"));
        if (o == null) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "no such order"));
        }
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok")
                .put("cancelType", o.optInt("orderStatusCode") == 17 ? "1" : "2"));
    }

    private static StandInServer.Reply cancelHotelOrder(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        JSONObject o = hotelOrders.getOrDefault(q.optString("userID"), new LinkedHashMap<>()).get(q.optString("escOrderId"));
        if (o == null || o.optInt("orderStatusCode") == 17) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "no such open order"));
        }
        o.put("orderStatusCode", 17).put("orderStatus", "订单取消");
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "cancelled"));
    }

    /**
     * PayByUleCard: the sealed card pays the order (escOrderId's last five digits in fen) up to the
     * card's balance (its last four digits in yuan, as the service layer's stand-in binds it):
     * PAY when that covers the order, else PRE_PAY of the balance.
     */
    private static StandInServer.Reply uleCardPay(StandInServer.Request r) throws Exception {
        JSONObject p = UleRoutes.open(r);
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String no = p.optString("cardNo");
        String order = p.optString("escOrderId").replaceAll("\\D", "");
        if (no.length() < 4 || p.optString("cardPwd").isEmpty() || order.isEmpty()) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "card, password and order required"));
        }
        long due = Long.parseLong(order.substring(Math.max(0, order.length() - 5)));
        long balance = Integer.parseInt(no.substring(no.length() - 4).replaceAll("\\D", "0")) * 100L;
        long paid = Math.min(due, balance);
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok")
                .put("operateType", paid == due ? "PAY" : "PRE_PAY").put("amount", String.format("%d.%02d", paid / 100, paid % 100)));
    }

    // ---- flight status

    /**
     * The entries of an index key: the personal order list (postlife_personal_orders) has one a kind
     * of order, for every client version, after sign-in; another key has none.
     */
    private static StandInServer.Reply indexFunctions(StandInServer.Request r) throws Exception {
        JSONArray entries = new JSONArray();
        if ("postlife_personal_orders".equals(params(r).optString("key"))) {
            String[][] kinds = { { "TICKET", "机票订单" }, { "Hotel", "酒店订单" }, { "Scenery", "门票订单" }, { "Mobile", "话费订单" } };
            for (String[] kind : kinds) {
                entries.put(new JSONObject().put("log_title", kind[0]).put("title", kind[1]).put("min_version", "0&0")
                        .put("max_version", "999&0").put("need_login", "1"));
            }
        }
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("total", String.valueOf(entries.length()))
                .put("indexInfo", entries));
    }

    /**
     * Today's flights between two cities (departure, arrival: names), 30 of them every half hour
     * from 07:00, in pages (pageIndex from 1); or the one flight of flightNo, between the cities
     * it was booked for (one way or either leg of a round trip). A flight is arrived, in the air
     * or planned by its times against the stand-in's clock.
     */
    private static StandInServer.Reply flightDynamics(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        String from = q.optString("departure");
        String to = q.optString("arrival");
        String flightNo = q.optString("flightNo");
        if ((from.isEmpty() || to.isEmpty() || from.equals(to)) && flightNo.isEmpty()) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "two cities or a flight number required"));
        }
        if (from.isEmpty()) {
            // a one-way or go flight's number, else a round trip's back leg's (its fields end in 2)
            for (String leg : new String[] { "", "2" }) {
                JSONObject booked = UleRoutes.flightOrder(null, "flightNo" + leg, flightNo);
                if (booked != null) {
                    from = booked.optString("departCity" + leg);
                    to = booked.optString("arriveCity" + leg);
                    break;
                }
            }
        }
        int page = q.optString("pageIndex").matches("[1-9]\\d*") ? Integer.parseInt(q.optString("pageIndex")) : 1;
        int size = q.optString("pageSize").matches("[1-9]\\d*") ? Integer.parseInt(q.optString("pageSize")) : 20;
        java.time.LocalTime now = java.time.LocalTime.now();
        JSONArray all = new JSONArray();
        for (int i = 0; i < 30; i++) {
            if (!flightNo.isEmpty() && (i != hash(flightNo) % 30 || flightNo.length() < 3)) {
                continue;
            }
            String[] air = flightNo.isEmpty() ? AIRLINES[i % AIRLINES.length] : new String[] { flightNo.substring(0, 2) };
            String no = flightNo.isEmpty() ? String.valueOf(1000 + hash(from + to + i) % 9000) : flightNo.substring(2);
            java.time.LocalTime off = java.time.LocalTime.of(7, 0).plusMinutes(30L * i);
            java.time.LocalTime on = off.plusMinutes(130);
            String status = now.isAfter(on) ? "到达" : now.isAfter(off) ? "起飞" : "计划";
            all.put(new JSONObject().put("airline", air[0]).put("flightno", no).put("from", from).put("to", to)
                    .put("depAirport", from + "机场").put("arrAirport", to + "机场").put("planTakeofTime", off.toString())
                    .put("planArriveTime", on.toString()).put("takeofTime", "起飞".equals(status) || "到达".equals(status) ? off.toString() : "")
                    .put("arriveTime", "到达".equals(status) ? on.toString() : "").put("status", status)
                    .put("punctualityRate", (80 + hash(air[0] + no) % 20) + "%")
                    .put("rateOfProgress", Math.max(0, Math.min(100, java.time.Duration.between(off, now).toMinutes() * 100 / 130)) + "%").put("depTerminal", "T2").put("arrTerminal", "T1"));
        }
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
            rows.put(all.get(i));
        }
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("count", String.valueOf(all.length()))
                .put("data", rows));
    }

    /**
     * PayByPostBankCard and BindPostBankCard, step 1: a serial number for paying the order (its
     * last five digits in fen) with the card (its id, or the number of one being bound).
     */
    private static StandInServer.Reply postPayCode(StandInServer.Request r) throws Exception {
        JSONObject q = params(r);
        String order = q.optString("payCertificate").replaceAll("\\D", "");
        String card = q.optString("cardId", q.optString("cardNo"));
        if (q.optString("userID").isEmpty() || card.isEmpty() || order.isEmpty()) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "user, card and order required"));
        }
        long fen = Long.parseLong(order.substring(Math.max(0, order.length() - 5)));
        String amount = String.format("%d.%02d", fen / 100, fen % 100);
        String serial = "S" + hash(q.optString("userID") + order + System.nanoTime());
        postPays.put(serial, q.optString("userID") + "|" + card + "|" + amount);
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok").put("amount", amount).put("serialNoReq", serial));
    }

    /** Step 2 (sealed): pays once what step 1 issued, with a six-digit code (and the password, where one is sent). */
    private static StandInServer.Reply postPay(JSONObject p) throws Exception {
        if (p == null) {
            return UleRoutes.refuse(400, "p is not opened by any session");
        }
        String asked = p.optString("userID") + "|" + p.optString("cardId", p.optString("signNo")) + "|" + p.optString("amount");
        if (!asked.equals(postPays.get(p.optString("serialNoReq"))) || !p.optString("mobileValidateCode").matches("\\d{6}")
                || p.has("payPwd") && p.optString("payPwd").isEmpty()) {
            return reply(new JSONObject().put("returnCode", "0001").put("returnMessage", "no such pay, or code or password wrong"));
        }
        postPays.remove(p.optString("serialNoReq"));
        return reply(new JSONObject().put("returnCode", "0000").put("returnMessage", "ok"));
    }
}
