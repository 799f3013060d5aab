// Stand-in for the game's servers (statistics upload, whitelist, key-behaviour rules, agreement
// config, pay orders, CD keys, downloads and web pages) and for the vivo ad pictures' host. It
// binds 127.0.0.1 on the port of the settings file's host template, answers in the shapes the SDK
// reads, with its data from server.json beside it, and prints one line per request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameServer implements AutoCloseable {
    private static final Path SETTINGS = Paths.get("src/main/assets/sdk_settings.json");
    private static final Path DIR = Paths.get("stubs/server");
    /** The key of AesUtil's whitelist request and answer. */
    private static final String WHITE_KEY = "AES_KEY_16_BYTES";
    private final HttpServer server;
    private final String appKey;
    private final JSONObject data;
    /**
     * The exchanged codes live only in this set, so every code counts as unused again after the
     * server restarts, unlike a real code store.
     */
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

    private GameServer(HttpServer server, String appKey, JSONObject data) {
        this.server = server;
        this.appKey = appKey;
        this.data = data;
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server; null when something already listens on that port, which then serves. */
    public static GameServer start() throws Exception {
        JSONObject settings = new JSONObject(Files.readString(SETTINGS));
        int port = URI.create(settings.getString("host_template").replace("{key}", "")).getPort();
        String base = "http://127.0.0.1:" + port;
        JSONObject data = new JSONObject(Files.readString(DIR.resolve("server.json")).replace("{base}", base));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            System.out.println("[server] game server on " + base);
            return new GameServer(server, settings.getString("appkey"), data);
        } catch (BindException e) {
            System.out.println("[server] " + base + " is in use: its server answers");
            return null;
        }
    }

    private void serve(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 500;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            Object[] answer = answer(method, path, query(exchange.getRequestURI().getRawQuery()), body.toString(StandardCharsets.UTF_8));
            status = (Integer) answer[0];
            byte[] bytes = answer[1] instanceof byte[] ? (byte[]) answer[1] : answer[1].toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (String) answer[2]);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
        System.out.println("[server] " + method + " " + path + " " + status);
    }

    private Object[] answer(String method, String path, Map<String, String> query, String body) throws Exception {
        String json = "application/json";
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("POST".equals(method) && path.equals("/d/v1/events")) {
            JSONObject events = parse(body);
            return events != null && events.has("events") ? of(200, "{\"errCode\":200,\"errMsg\":\"ok\"}", json) : of(400, "", json);
        } else if ("POST".equals(method) && path.equals("/r/v1/postSdkData")) {
            // The SDK data is dropped: any POST here gets {} whatever its body holds, where a real
            // server would keep what is uploaded.
            return of(200, "{}", json);
        } else if ("POST".equals(method) && path.equals("/c/v3/getBigSdkEvent")) {
            JSONObject request = parse(aes(Cipher.DECRYPT_MODE, body));
            return request == null ? of(400, "", json) : of(200, aes(Cipher.ENCRYPT_MODE, data.getJSONObject("whitelist").toString()), "text/plain");
        } else if (!"GET".equals(method)) {
            return of(404, "", json);
        } else if (path.equals("/c/v3/reyunLaunch") || path.equals("/c/v6/reyunCfg")) {
            JSONArray rules = data.getJSONArray(path.endsWith("Launch") ? "launchRules" : "keyRules");
            return of(200, new JSONObject().put("data", rules), json);
        } else if (path.equals("/p/code/v1/getCode") || path.equals("/p/code/v1/exchange")) {
            return of(200, cdKey(value(query), path.endsWith("exchange")), json);
        } else if (path.equals("/c/getMmparam/v5")) {
            JSONObject app = data.getJSONObject("agreement").optJSONObject(String.valueOf(query.get("appid")));
            JSONObject config = app == null ? null : app.optJSONObject(String.valueOf(query.get("cha_id")));
            return config == null ? of(400, "", json) : of(200, config, json);
        } else if (path.equals("/p/pay/order/v2/consume") || path.equals("/p/pay/order/v2/shipped")) {
            JSONObject request = value(query);
            boolean signed = request != null && request.optString("sign").equals(sign(request, false));
            if (path.endsWith("consume")) {
                return of(200, signed ? "{\"code\":\"200\",\"retMsg\":\"ok\"}" : "{\"code\":\"401\",\"retMsg\":\"sign error\"}", json);
            }
            // The shipped list is always empty, even for a signed request, so no shipped orders
            // are ever reported back as a real pay server would report them.
            return of(200, signed ? "{\"code\":200,\"list\":[]}" : "{\"code\":401,\"list\":[]}", json);
        } else if (path.equals("/c/pay/queryOrder/v3")) {
            JSONObject request = value(query);
            // Each order query answers NOTPAY with the asked order id, whatever was paid, unlike a
            // real pay server, which reports the order's actual status.
            JSONObject order = new JSONObject().put("orderId", request == null ? "" : request.optString("orderId")).put("orderstatus", "NOTPAY");
            return of(200, new JSONObject().put("res", "1").put("data", order), json);
        } else if (path.startsWith("/vivoad/image/") || path.startsWith("/vivoad/icon/")) {
            // Every image path gets the same image.png, and every icon path the same icon.png,
            // whatever file the path names.
            return of(200, Files.readAllBytes(DIR.resolve(path.startsWith("/vivoad/image/") ? "image.png" : "icon.png")), "image/png");
        } else if (path.startsWith("/files/") && !name.isEmpty()) {
            // A download's bytes are made up here: the file name and a line break, 64 times over,
            // not a stored file.
            return of(200, (name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8), "application/octet-stream");
        } else if ((path.startsWith("/h/") || path.startsWith("/legal/")) && name.endsWith(".html")) {
            // A page only shows its file name without the .html ending as a heading, where the
            // real pages carry their own text.
            return of(200, "<html><body><h1>" + name.substring(0, name.length() - 5) + "</h1></body></html>", "text/html; charset=utf-8");
        }
        return of(404, "", json);
    }

    /** The answer to a CD key request: 401 for a wrong sign, 404 for an unknown code, 409 once exchanged. */
    private String cdKey(JSONObject request, boolean exchange) throws Exception {
        JSONObject answer = new JSONObject();
        JSONObject item = request == null ? null : data.getJSONObject("cdKeys").optJSONObject(request.optString("code"));
        if (request == null || !request.optString("sign").equalsIgnoreCase(sign(request, true))) {
            answer.put("code", "401").put("message", "签名错误");
        } else if (item == null) {
            answer.put("code", "404").put("message", "无法识别该兑换码");
        } else if (exchange ? !usedCodes.add(request.getString("code")) : usedCodes.contains(request.getString("code"))) {
            answer.put("code", "409").put("message", "兑换码已使用");
        } else {
            answer.put("code", "200").put("value", item.getString("value")).put("message", item.getString("message"));
        }
        return answer.toString();
    }

    /**
     * The request's signature: MD5 of its parameters but sign, by key, then the app key; CdKeyManager
     * leaves out empty values, PayHelper keeps them.
     */
    private String sign(JSONObject request, boolean skipEmpty) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields(request).entrySet()) {
            if (!skipEmpty || !e.getValue().isEmpty()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(text.append("key=").append(appKey).toString());
    }

    private static TreeMap<String, String> fields(JSONObject request) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"sign".equals(key)) {
                fields.put(key, request.optString(key));
            }
        }
        return fields;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** AesUtil's cipher: AES/ECB/PKCS5Padding, Base64 text; null when the text does not decrypt. */
    private static String aes(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(WHITE_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON of the "value" parameter (standard or URL-safe Base64); null when it has none. */
    private static JSONObject value(Map<String, String> query) {
        try {
            String value = query.get("value").replace('-', '+').replace('_', '/');
            return parse(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The query's parameters; a '+' stays a '+', as the Base64 values need. */
    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static Object[] of(int status, Object body, String type) {
        return new Object[] {status, body, type};
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
