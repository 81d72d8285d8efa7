package standin;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers for the address SDK's paths that UleRoutes leaves to its plain "0000" reply:
 * the four-level address tree, freight, and the real-name check with its ID photos (kept in
 * memory and served back under /identity/). Values are computed from the request.
 */
public final class AddressRoutes {

    /** Provinces of the tree (GB region codes); cities, counties and streets below them are numbered. */
    private static final String[][] PROVINCES = {{"11", "北京市"}, {"31", "上海市"}, {"44", "广东省"}, {"51", "四川省"}};
    private static final String[] LEVEL_NAMES = {"", "市", "区", "街道"};
    private static final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    private AddressRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("/api/user/get4gradeAddress.do", AddressRoutes::addressTree);
        s.route("/api/cart/getFreight.do", r -> freight(r, true));
        s.route("/api/user/findMultiItemFreight.do", r -> freight(r, false));
        s.route("/api/user/identityUpload.do", AddressRoutes::upload);
        s.route("/identity/*", AddressRoutes::photo);
        s.route("/api/user/checkIdentity.do", AddressRoutes::identity);
        s.route("/api/order/modifyOrderIdentity.do", AddressRoutes::identity);
    }

    private static StandInServer.Reply reply(String code, String message, JSONObject body) throws Exception {
        return StandInServer.Reply.json(body.put("returnCode", code).put("returnMessage", message).toString());
    }

    /**
     * The direct children of code, a node of rank rank: rank 1 is the whole country, whose
     * children are the provinces; each lower level has three children whose codes add two digits
     * (streets three). Streets have no children.
     */
    private static StandInServer.Reply addressTree(StandInServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        String code = p.getOrDefault("code", "");
        int rank = Integer.parseInt(p.getOrDefault("rank", "0"));
        JSONArray children = new JSONArray();
        if (rank == 1) {
            for (String[] province : PROVINCES) {
                children.put(node(province[0], province[1], code, 2));
            }
        } else if (rank >= 2 && rank <= 4 && code.length() == 2 * rank - 2) {
            for (int i = 1; i <= 3; i++) {
                String child = code + (rank == 4 ? String.format("%03d", i) : String.format("%02d", i));
                children.put(node(child, "第" + i + LEVEL_NAMES[rank - 1], code, rank + 1));
            }
        }
        return reply("0000", "", new JSONObject().put("addressInfos", children));
    }

    private static JSONObject node(String code, String name, String parent, int rank) throws Exception {
        return new JSONObject().put("code", code).put("name", name).put("parentCode", parent).put("rank", rank)
                .put("levelCode", String.valueOf(rank)).put("postCode", (code + "000000").substring(0, 6));
    }

    /**
     * itemInfo lists items as store/quantity/... joined by '@'. Each store pays 8.00 for its first
     * piece and 2.00 for every further one; freeCount "1" makes the order free of freight.
     */
    private static StandInServer.Reply freight(StandInServer.Request r, boolean perStore) throws Exception {
        Map<String, String> p = r.params();
        if (p.getOrDefault(perStore ? "province" : "provinceId", "").isEmpty()) {
            return reply("0001", "请选择收货地址", new JSONObject());
        }
        Map<String, Integer> pieces = new LinkedHashMap<>();
        for (String item : p.getOrDefault("itemInfo", "").split("@")) {
            String[] fields = item.split("/");
            if (fields.length > 1 && fields[1].matches("\\d+")) {
                pieces.merge(fields[0], Integer.parseInt(fields[1]), Integer::sum);
            }
        }
        if (pieces.isEmpty()) {
            return reply("0001", "没有商品", new JSONObject());
        }
        boolean free = "1".equals(p.get("freeCount"));
        BigDecimal total = BigDecimal.ZERO;
        JSONArray stores = new JSONArray();
        for (Map.Entry<String, Integer> store : pieces.entrySet()) {
            BigDecimal amount = free ? BigDecimal.ZERO : BigDecimal.valueOf(6 + 2L * store.getValue());
            total = total.add(amount);
            stores.put(new JSONObject().put("storeId", store.getKey()).put("freightAmount", amount.setScale(2).toPlainString()));
        }
        if (perStore) {
            return reply("0000", "", new JSONObject().put("freightInfo", stores));
        }
        return reply("0000", "", new JSONObject().put("freightAmount", total.setScale(2).toPlainString())
                .put("storeId", p.getOrDefault("storeId", "")));
    }

    /** A base64 photo of a logged-in user, kept and answered with the url it is served under. */
    private static StandInServer.Reply upload(StandInServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        if (p.getOrDefault("userID", "").isEmpty()) {
            return reply("0023", "请先登录", new JSONObject());
        }
        byte[] photo;
        try {
            photo = Base64.getDecoder().decode(p.getOrDefault("fileString", ""));
        } catch (IllegalArgumentException notBase64) {
            photo = new byte[0];
        }
        if (photo.length == 0) {
            return reply("0001", "图片为空", new JSONObject());
        }
        String name = "P" + ids.incrementAndGet() + ".jpg";
        photos.put(name, photo);
        return reply("0000", "", new JSONObject().put("url", StandInServer.baseUrl() + "/identity/" + name));
    }

    private static StandInServer.Reply photo(StandInServer.Request r) {
        byte[] photo = photos.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        return photo == null ? new StandInServer.Reply(404, "text/plain", new byte[0]) : new StandInServer.Reply(200, "image/jpeg", photo);
    }

    /**
     * Both photos must be uploaded ones and the number 15 or 18 characters; the id follows from them.
     * A checked identity is kept on the address it names, which lists it as its identityInfo.
     */
    private static StandInServer.Reply identity(StandInServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        if (p.getOrDefault("userID", "").isEmpty()) {
            return reply("0023", "请先登录", new JSONObject());
        }
        String prefix = StandInServer.baseUrl() + "/identity/";
        for (String side : new String[] {"frontPicUrl", "afterPicUrl"}) {
            String url = p.getOrDefault(side, "");
            if (!url.startsWith(prefix) || !photos.containsKey(url.substring(prefix.length()))) {
                return reply("0001", "请上传身份证正面和背面照片", new JSONObject());
            }
        }
        String number = p.getOrDefault("usrNum", "");
        if (number.length() != 15 && number.length() != 18) {
            return reply("0001", "证件号码有误", new JSONObject());
        }
        String id = "I" + Integer.toHexString((p.get("userID") + number + p.getOrDefault("addressId", p.getOrDefault("escOrderid", ""))).hashCode());
        UleRoutes.identify(p.get("userID"), p.getOrDefault("addressId", ""), new JSONObject().put("identityId", id)
                .put("usrNum", number).put("usrName", p.getOrDefault("usrName", "")).put("frontPicurl", p.get("frontPicUrl"))
                .put("afterPicurl", p.get("afterPicUrl")).put("addressId", p.getOrDefault("addressId", "")));
        return reply("0000", "", new JSONObject().put("identityId", id));
    }
}
