package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the slide tab plugin server: the tab layout a board shows, picked by its id (/pluginfo/view), the
 * content version polled every 30 s (/pluginfo/check), the plugin login with the host's temp code
 * (/auth/tacLogon), the temp code for an H5 board (/tac/apply), and the tab icons. Also the
 * host's side of the plugin login, whose URLs a page script hands to
 * EmpBridge.initPostSlideWindow (getCodeURL, bindClientReturnCodeURL): /plugin/client/getCode
 * and /plugin/client/bindClientReturnCode give a temp code for the board and client; a client is
 * bound from its first bindClientReturnCode on, and getCode tells whether it is.
 */
public final class SlideTabRoutes {

    /** the layouts a board is given (by its id): each digit is the slots a tab spans, four in all */
    private static final String[] LAYOUTS = {"1111", "211", "121", "112", "31", "13", "22", "4"};
    /** token -> boardSysId, for the tokens /auth/tacLogon gave out */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** clientIds bound through /plugin/client/bindClientReturnCode */
    private static final Set<String> BOUND = ConcurrentHashMap.newKeySet();
    /** content version of the layout last served */
    private static volatile String contentVersion = "";

    private SlideTabRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("/pluginfo/view", SlideTabRoutes::view);
        s.route("/pluginfo/check", r -> StandInServer.Reply.text(contentVersion));
        s.route("/auth/tacLogon", SlideTabRoutes::logon);
        s.route("/tac/apply", SlideTabRoutes::apply);
        s.route("/pluginfo/icon/*", SlideTabRoutes::icon);
        s.route("/plugin/client/getCode", r -> clientCode(r, "bindStatus", false));
        s.route("/plugin/client/bindClientReturnCode", r -> clientCode(r, "bindResult", true));
    }

    private static StandInServer.Reply clientCode(StandInServer.Request r, String bindKey, boolean bind) {
        JSONObject body = JSON.parseObject(r.bodyText());
        String client = body == null ? null : body.getString("clientId");
        if (client == null || client.isEmpty()) {
            return reply("100301", "clientId为空", null);
        }
        JSONObject data = new JSONObject();
        data.put("tempAuthCode", Integer.toHexString((client + ":" + body.getString("boardSysId")).hashCode()));
        if (bind) {
            BOUND.add(client);
        }
        data.put(bindKey, BOUND.contains(client) ? 1 : 0);
        return reply("000000", "成功", data);
    }

    private static StandInServer.Reply view(StandInServer.Request r) {
        String board = r.params().get("boardSysId");
        if (board == null || board.isEmpty()) {
            return reply("100001", "boardSysId为空", null);
        }
        String base = "http://" + r.headers.getOrDefault("host", "127.0.0.1:" + StandInServer.PORT);
        JSONObject data = new JSONObject(true);
        data.put("id", Math.abs(board.hashCode() % 10000));
        data.put("boardId", board.split("_")[0]);
        data.put("boardSysId", board);
        String layout = LAYOUTS[Math.floorMod(board.hashCode(), LAYOUTS.length)];
        data.put("layoutType", layout);
        data.put("tabMeIcon", base + "/pluginfo/icon/me1.png," + base + "/pluginfo/icon/me2.png");
        data.put("tabMeSliderTime", 3000);
        // a tab's fields stand at the slot it starts in; the slots it spans beyond that are empty
        for (int i = 1, start = 1, tab = 0; i <= 4; i++) {
            boolean starts = i == start;
            data.put("tab" + i + "Icon", starts ? base + "/pluginfo/icon/tab" + i + ".png" : "");
            if (starts) {
                start += layout.charAt(tab++) - '0';
                data.put("tab" + i + "Type", 1);
                data.put("tab" + i + "ContentUri", base + "/h5/" + board + "/tab" + i + ".html");
                data.put("tab" + i + "IdxId", String.valueOf(i));
            }
            data.put("tab" + i + "JumpType", 1);
        }
        data.put("tabShopTitle", "生活商城");
        data.put("tabShopTitleClolor", "#FFFFFF");
        data.put("tabShopBackgroudColor", "#008053");
        data.put("tabShopArrowIcon", "");
        data.put("plugBackgroudColor", "#F5F5F5");
        data.put("plugBackgroudImage", "");
        data.put("themeColor", 2);
        data.put("isGray", 0);
        contentVersion = Integer.toHexString(data.toJSONString().hashCode());
        return reply("000000", "成功", data);
    }

    private static StandInServer.Reply logon(StandInServer.Request r) {
        JSONObject body = JSON.parseObject(r.bodyText());
        String board = body == null ? null : body.getString("boardSysId");
        String code = body == null ? null : body.getString("tempAuthCode");
        if (board == null || board.isEmpty() || code == null || code.isEmpty()) {
            return reply("100101", "临时授权码无效", null);
        }
        String token = Integer.toHexString((board + ":" + code).hashCode()) + Long.toHexString(System.nanoTime());
        TOKENS.put(token, board);
        JSONObject data = new JSONObject();
        data.put("token", token);
        return reply("000000", "成功", data);
    }

    private static StandInServer.Reply apply(StandInServer.Request r) {
        String token = r.headers.getOrDefault("token", "");
        JSONObject body = JSON.parseObject(r.bodyText());
        if (!TOKENS.containsKey(token) || body == null || !TOKENS.get(token).equals(body.getString("boardSysId"))) {
            return reply("100201", "登录已失效", null);
        }
        String target = body.getString("targetBoardSysId");
        JSONObject data = new JSONObject();
        data.put("mandateStatus", target == null || target.isEmpty() ? "0" : "1");
        data.put("tempAuthCode", Integer.toHexString((token + ":" + target).hashCode()));
        return reply("000000", "成功", data);
    }

    /** A solid square whose colour follows the icon's name. */
    private static StandInServer.Reply icon(StandInServer.Request r) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Reply(200, "image/png", out.toByteArray());
    }

    private static StandInServer.Reply reply(String code, String msg, JSONObject data) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return new StandInServer.Reply(200, "application/json;charset=UTF-8",
                json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
