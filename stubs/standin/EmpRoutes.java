package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.uitl.Base64Utils;
import com.peldelia.emp.client.uitl.Compress;
import com.peldelia.emp.client.uitl.crypto.AES256;
import com.peldelia.emp.client.uitl.crypto.DES;
import com.peldelia.emp.client.uitl.crypto.SymmetricEncryption;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Stand-in for the EMP app server paths (ClientConfig.getAppUrl() points here):
 * /mobile/shake (secure channel handshake), /mobile/device (blacklist, device binding,
 * device info), /mobile/pushRegister (push registration, topics, aliases, message list),
 * page ajax under /mobile/ (answers with what it received, decrypting and encrypting
 * through the negotiated channel for .mobile and .biz.mobile actions), and /download/
 * (file content computed from the name, with Range for resuming); and the debug server
 * (ClientConfig.getDebugServerUrl() points here) at its root /: files a developer deploys are
 * listed as modified once, listed for apps whose last update is older, and downloaded.
 */
public final class EmpRoutes {

    /** Channel settings the handshake hands out. */
    static String algorithm = "AES";
    static boolean zip = true;
    static volatile String cryptoKey;

    static final Set<String> blacklist = ConcurrentHashMap.newKeySet();
    static final Map<String, String> boundUsers = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    static final AtomicInteger sessions = new AtomicInteger();

    /** Per push token: topics, alias. Messages are shared by all tokens. */
    static final Map<String, Set<String>> topics = new ConcurrentHashMap<>();
    static final Map<String, String> aliases = new ConcurrentHashMap<>();
    static final List<JSONObject> messages = new ArrayList<>();

    /** Debug server: appId → path → content, with the time each was deployed. */
    static final Map<String, Map<String, String>> debugFiles = new LinkedHashMap<>();
    static final Map<String, Long> debugTimes = new LinkedHashMap<>();
    static final List<String[]> modified = new ArrayList<>();

    private EmpRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("/mobile/shake", EmpRoutes::shake);
        s.route("/mobile/device", EmpRoutes::device);
        s.route("/mobile/pushRegister", EmpRoutes::pushRegister);
        s.route("/mobile/*", EmpRoutes::ajax);
        s.route("/download/*", EmpRoutes::download);
        s.route("/", EmpRoutes::debug);
    }

    /** A developer saves a file of an app on the debug server. */
    public static synchronized void deploy(String appId, String path, String content) {
        debugFiles.computeIfAbsent(appId, k -> new LinkedHashMap<>()).put(path, content);
        debugTimes.put(appId + path, System.currentTimeMillis());
        modified.add(new String[]{appId, path});
    }

    /** Puts a device on the blacklist (what the server's admin would do). */
    public static void blacklist(String imei) {
        blacklist.add(imei);
    }

    /** Queues a push message for every token; returns its sequence id. */
    public static synchronized long publish(String type, String alert, String body) {
        JSONObject msg = new JSONObject(new LinkedHashMap<>());
        long seqId = messages.size() + 1;
        msg.put("seqId", String.valueOf(seqId));
        msg.put("type", type);
        msg.put("alert", alert);
        msg.put("body", body);
        msg.put("msgTime", String.valueOf(System.currentTimeMillis()));
        messages.add(msg);
        return seqId;
    }

    private static JSONObject data(StandInServer.Request r) {
        String data = r.params().get("data");
        return data == null ? new JSONObject() : JSONObject.parseObject(data);
    }

    private static StandInServer.Reply result(boolean success, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("success", success);
        reply.put("data", data);
        return StandInServer.Reply.json(reply.toJSONString());
    }

    private static StandInServer.Reply shake(StandInServer.Request r) throws Exception {
        JSONObject keyData = data(r).getJSONObject("data");
        JSONObject reply = new JSONObject();
        if (keyData == null || keyData.getString("publicKeyMod") == null) {
            reply.put("success", false);
            reply.put("errCode", "SHAKE01");
            reply.put("errMsg", "no public key");
            return StandInServer.Reply.json(reply.toJSONString());
        }
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        String key = new BigInteger(1, raw).toString(36);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(keyData.getString("publicKeyMod"), 16), new BigInteger(keyData.getString("publicKeyExp"), 16)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        cryptoKey = key;
        reply.put("success", true);
        reply.put("algorithm", algorithm);
        reply.put("isCrypto", true);
        reply.put("isZip", zip);
        reply.put("isUseChannel", true);
        reply.put("cryptoKey", Base64Utils.encode(cipher.doFinal(key.getBytes(StandardCharsets.UTF_8))));
        return StandInServer.Reply.json(reply.toJSONString());
    }

    private static StandInServer.Reply device(StandInServer.Request r) {
        JSONObject data = data(r);
        JSONObject param = data.getJSONObject("param");
        String operation = data.getString("operation");
        if (param == null || operation == null) {
            return result(false, "0");
        }
        String imei = param.getString("imei");
        String user = param.getString("userid");
        switch (operation) {
            case "isInBlacklist":
                return result(true, blacklist.contains(imei) ? "1" : "0");
            case "bindDevice":
                if (imei == null || user == null) {
                    return result(true, "0");
                }
                boundUsers.put(imei, user);
                return result(true, "1");
            case "unbindDevice":
                return result(true, user != null && boundUsers.remove(imei, user) ? "1" : "0");
            case "uploadDeviceInfo":
                devices.put(imei == null ? "" : imei, param);
                return result(true, "1");
            default:
                return result(false, "0");
        }
    }

    private static StandInServer.Reply pushRegister(StandInServer.Request r) {
        JSONObject data = data(r);
        String token = data.getString("tokenId");
        String funcId = data.getString("funcId");
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        if (token == null || token.isEmpty()) {
            reply.put("success", false);
            reply.put("errCode", "PUSH01");
            reply.put("errMsg", "tokenId is empty");
            return StandInServer.Reply.json(reply.toJSONString());
        }
        reply.put("success", true);
        switch (String.valueOf(funcId)) {
            case "register":
                topics.putIfAbsent(token, ConcurrentHashMap.newKeySet());
                break;
            case "subscribe":
                topics.computeIfAbsent(token, k -> ConcurrentHashMap.newKeySet()).add(data.getString("topic"));
                reply.put("topics", topics.get(token));
                break;
            case "unSubscribe":
                topics.getOrDefault(token, ConcurrentHashMap.newKeySet()).remove(data.getString("topic"));
                reply.put("topics", topics.get(token));
                break;
            case "unSubscribeAll":
                topics.remove(token);
                break;
            case "setAlias":
                aliases.put(token, data.getString("alias"));
                reply.put("alias", data.getString("alias"));
                break;
            case "removeAlias":
                aliases.remove(token);
                break;
            case "getNewMessageList":
                long from = parseLong(data.getString("seqId"));
                JSONArray record = new JSONArray();
                synchronized (EmpRoutes.class) {
                    for (JSONObject msg : messages) {
                        if (Long.parseLong(msg.getString("seqId")) > from) {
                            record.add(msg);
                        }
                    }
                    reply.put("total", record.size());
                    reply.put("maxSeqId", record.isEmpty() ? data.getString("seqId") : ((JSONObject) record.get(record.size() - 1)).getString("seqId"));
                }
                reply.put("record", record);
                break;
            default:
                reply.put("success", false);
                reply.put("errCode", "PUSH02");
                reply.put("errMsg", "unknown funcId " + funcId);
        }
        return StandInServer.Reply.json(reply.toJSONString());
    }

    /** Body "data={json}" with funcId getModifyFileList, getUpdateFileList or downloadFile. */
    private static synchronized StandInServer.Reply debug(StandInServer.Request r) {
        String body = r.bodyText();
        JSONObject data = JSONObject.parseObject(body.startsWith("data=") ? body.substring(5) : body);
        String now = String.valueOf(System.currentTimeMillis());
        switch (String.valueOf(data.getString("funcId"))) {
            case "getModifyFileList": {
                if (modified.isEmpty()) {
                    return new StandInServer.Reply(200, "application/json;charset=UTF-8", new byte[0]);
                }
                String appId = modified.get(0)[0];
                JSONArray paths = new JSONArray();
                modified.removeIf(m -> m[0].equals(appId) && (paths.contains(m[1]) || paths.add(m[1])));
                JSONObject reply = new JSONObject();
                reply.put("appId", appId);
                reply.put("modifyFilesPath", paths);
                reply.put("lastUpdateTime", now);
                return StandInServer.Reply.json(reply.toJSONString());
            }
            case "getUpdateFileList": {
                JSONArray apps = new JSONArray();
                JSONArray asked = data.getJSONArray("postData");
                for (int i = 0; asked != null && i < asked.size(); i++) {
                    String appId = asked.getJSONObject(i).getString("appId");
                    long since = parseLong(asked.getJSONObject(i).getString("lastUpdateTime"));
                    JSONArray paths = new JSONArray();
                    for (String path : debugFiles.getOrDefault(appId, new LinkedHashMap<>()).keySet()) {
                        if (debugTimes.get(appId + path) > since) {
                            paths.add(path);
                        }
                    }
                    JSONObject app = new JSONObject();
                    app.put("appId", appId);
                    app.put("updateFilesPath", paths);
                    app.put("lastUpdateTime", now);
                    apps.add(app);
                }
                JSONObject reply = new JSONObject();
                reply.put("updateFiles", apps);
                return StandInServer.Reply.json(reply.toJSONString());
            }
            case "downloadFile": {
                String content = debugFiles.getOrDefault(data.getString("appId"), new LinkedHashMap<>()).get(data.getString("filePath"));
                return content == null ? new StandInServer.Reply(404, "text/plain", new byte[0])
                        : new StandInServer.Reply(200, "application/octet-stream", content.getBytes(StandardCharsets.UTF_8));
            }
            default:
                return new StandInServer.Reply(400, "text/plain", "unknown funcId".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SymmetricEncryption cipher() {
        return "DES".equalsIgnoreCase(algorithm) ? new DES() : new AES256();
    }

    /**
     * Page ajax: answers {"success":true,"action":path,"decrypted":…,"params":{…},"session":…} with
     * the fields it got, in the session its JSESSIONID cookie names (a new one, set as the cookie,
     * when it names none).
     * A secured action (.mobile, .biz.mobile) carries its fields encrypted in "data" and gets
     * its answer back zipped, encrypted with the handshake key and in Base64 text; an XML request gets its
     * answer in XML.
     */
    private static StandInServer.Reply ajax(StandInServer.Request r) throws Exception {
        boolean secured = r.path.endsWith(".mobile");
        Map<String, String> params = r.params();
        JSONObject received = new JSONObject(new LinkedHashMap<>());
        boolean decrypted = secured && params.containsKey("data") && cryptoKey != null;
        if (decrypted) {
            byte[] plain = cipher().decryptByteToByte(params.get("data").getBytes(StandardCharsets.UTF_8), cryptoKey);
            if (zip) {
                plain = Compress.unzipByteToByte(plain);
            }
            String text = new String(plain, StandardCharsets.UTF_8);
            if (text.startsWith("{")) {
                received.putAll(JSONObject.parseObject(text));
            } else {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        received.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
        } else if (params.containsKey("eos-ext")) {
            received.putAll(JSONObject.parseObject(params.get("eos-ext")));
        } else if (r.headers.getOrDefault("content-type", "").startsWith("multipart/form-data")) {
            received.putAll(multipart(r));
        } else if (r.headers.getOrDefault("content-type", "").contains("json")) {
            // an empty JSON body (a submit with no fields) carries no fields
            received.putAll(r.bodyText().isEmpty() ? params : JSONObject.parseObject(r.bodyText()));
        } else if (r.headers.getOrDefault("content-type", "").contains("xml")) {
            // an XML request is answered in XML: <xml> with the action and the fields it got
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml><action>" + r.path + "</action>");
            java.util.regex.Matcher field = java.util.regex.Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(r.bodyText());
            while (field.find()) {
                xml.append(field.group());
            }
            return new StandInServer.Reply(200, "text/xml;charset=UTF-8", xml.append("</xml>").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            received.putAll(params);
        }
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("success", true);
        reply.put("action", r.path);
        reply.put("decrypted", decrypted);
        reply.put("params", received);
        java.util.regex.Matcher cookie = java.util.regex.Pattern.compile("JSESSIONID=([^;]+)").matcher(r.headers.getOrDefault("cookie", ""));
        String session = cookie.find() ? cookie.group(1) : "S" + sessions.incrementAndGet();
        reply.put("session", session);
        StandInServer.Reply answer;
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        if (secured && cryptoKey != null) {
            if (zip) {
                body = Compress.zipBytesToBytes(body);
            }
            body = Base64Utils.encode(cipher().encryptByteToByte(body, cryptoKey)).getBytes(StandardCharsets.UTF_8);
            answer = new StandInServer.Reply(200, "text/plain;charset=UTF-8", body);
        } else {
            answer = StandInServer.Reply.json(reply.toJSONString());
        }
        answer.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return answer;
    }

    /** Multipart fields: a text field by its value, a file as "filename:size". */
    private static Map<String, String> multipart(StandInServer.Request r) {
        String type = r.headers.get("content-type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                fields.put(name.group(1), file.find() ? file.group(1) + ":" + value.length()
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /**
     * A file whose bytes repeat its own name, as long as the "size" query asks (default 4096);
     * a "Range: bytes=N-" request gets the rest from N (206).
     */
    private static StandInServer.Reply download(StandInServer.Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        int size = 4096;
        if (r.query != null && r.query.startsWith("size=")) {
            size = Integer.parseInt(r.query.substring(5));
        }
        byte[] unit = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) {
            content[i] = unit[i % unit.length];
        }
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            byte[] rest = new byte[Math.max(size - from, 0)];
            System.arraycopy(content, Math.min(from, size), rest, 0, rest.length);
            return new StandInServer.Reply(206, "application/octet-stream", rest);
        }
        StandInServer.Reply reply = new StandInServer.Reply(200, "application/octet-stream", content);
        if (r.query != null && r.query.startsWith("as=")) {
            // as=<name>: the server names the file in Content-Disposition, as file servers do.
            reply.headers.put("Content-Disposition", "attachment; filename=\"" + r.query.substring(3) + "\"");
        }
        return reply;
    }
}
