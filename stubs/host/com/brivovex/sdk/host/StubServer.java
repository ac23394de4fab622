// Stands in for every server the app calls: the game's server (token, crash-report id, orders) and the SDK's
// account, config, event, order and third-party (YSDK, Huawei) servers. Billing leaves every order unpaid.
package com.brivovex.sdk.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
    private static final String BAD_SIGN = "签名错误";

    /** tt, bulletin (also -Dstub.tt, -Dstub.bulletin); ysdk_balance, ysdk_suc_order (tests only); read on every request. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();

    private final Map<String, String> meta = new HashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>(); // user_name -> {pwd form, user_id}
    private final Map<String, String> sessions = new HashMap<>();   // session_id -> user_name
    private final Map<String, String> tokens = new HashMap<>();     // access_token -> user_name
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, String> bindings = new HashMap<>();   // open_id -> user_name
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 10001;
    private long nextSession = 700001;
    private long nextOrder = 900000001L;

    private HttpServer server;
    private ExecutorService executor;

    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer();
        s.readManifest(new File("src/main/AndroidManifest.xml"));
        for (String name : new String[]{"tt", "bulletin"}) {
            if (System.getProperty("stub." + name) != null) {
                s.settings.put(name, System.getProperty("stub." + name));
            }
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println(s.base());
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The parameters of the last request to this path, or null. */
    public synchronized Map<String, String> last(String path) {
        return lastParams.get(path);
    }

    private void readManifest(File file) throws Exception {
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("meta-data");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            meta.put(e.getAttribute("android:name"), e.getAttribute("android:value"));
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String body;
            synchronized (this) {
                requests.add(method + " " + path);
                lastParams.put(path, p);
                body = route(path, p);
            }
            String type = "application/json; charset=utf-8";
            int code = 200;
            if (body == null) {
                code = 404;
                body = answer(0, "not found", "");
            } else if (path.startsWith("/h5/")) {
                type = "text/html; charset=utf-8";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The answer for a request, or null for an unknown path. Called with the lock held. */
    private String route(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/h5/")) {
            return "<html><body><h1>" + path.substring(4) + "</h1></body></html>";
        }
        if (path.startsWith("/api/thirdSdkStatus/")) {
            return answer(1, "success", obj("os", "android", "ysdk_status", 0));
        }
        switch (path) {
            case "/oauth/token": return token(p);
            case "/oauth/buglyId": return answer(1, "success", obj("appid", "bugly" + p.get("j_game_id")));
            case "/pay/pay": return pay(p);
            case "/api/getConfig": {
                if (!unionSign(p, p.get("time_stamp")).equals(p.get("sign"))) {
                    return answer(0, BAD_SIGN, "");
                }
                String b = base();
                return answer(1, "success", obj("login_url", b + "/h5/login", "payment_url", b + "/h5/pay",
                        "gift_url", b + "/h5/gift", "new_game_url", b + "/h5/newGame", "personal_url", b + "/h5/userCenter"));
            }
            case "/api/showStatus": {
                JSONArray libs = new JSONArray();
                if ("1".equals(settings.get("tt"))) {
                    libs.put(obj("libs", 1, "price_scope", "{\"min\":1,\"max\":100000}",
                            "sdk_unique_id", 164362, "bundle_name", "brivovex_demo"));
                }
                return answer(1, "success", obj("thirdLibs", libs));
            }
            case "/api/bulletin": {
                if (!unionSign(p, p.get("time")).equals(p.get("sign"))) {
                    return answer(0, BAD_SIGN, "");
                }
                String url = settings.get("bulletin");
                return url == null ? answer(0, "暂无公告", "") : answer(1, "success", obj("url", url));
            }
            case "/index/logReport":
                events.add(p);
                return answer(1, "success", "");
            case "/oauth/authorize": return authorize(p);
            case "/user/quickRegV3": {
                String plain = randomPassword();
                String[] acc = newAccount("jh" + nextUserId, pwd(plain));
                return answer(1, "success", obj("user_name", acc[2], "password", plain));
            }
            case "/user/userRegV3": {
                if (accounts.containsKey(p.get("user_name"))) {
                    return answer(0, "账号已存在", "");
                }
                newAccount(p.get("user_name"), p.get("password"));
                return answer(1, "success", obj("user_name", p.get("user_name")));
            }
            case "/user/changeUserInfo": {
                if (!unionSign(p, p.get("time")).equals(p.get("sign"))) {
                    return answer(0, BAD_SIGN, "");
                }
                String[] acc = accounts.get(p.get("user_name"));
                if (acc == null || !acc[0].equals(p.get("old_password"))) {
                    return answer(0, "旧密码错误", "");
                }
                acc[0] = p.get("new_password");
                return answer(1, "修改密码成功", "");
            }
            case "/user/thirdSdkUnique": {
                if (!unionSign(p, p.get("time")).equals(p.get("sign"))) {
                    return answer(0, BAD_SIGN, "");
                }
                String openId = p.get("open_id");
                String name = bindings.get(openId);
                if (name == null) {
                    name = openId;
                    if (!accounts.containsKey(name)) {
                        newAccount(name, pwd(openId));
                    }
                    bindings.put(openId, name);
                }
                return answer(1, "success", obj("user_name", name, "pass", accounts.get(name)[0]));
            }
            case "/ysdk/checkOrder": {
                JSONArray sns = new JSONArray();
                String list = settings.get("ysdk_suc_order");
                if (list != null) {
                    for (String sn : list.split(",")) {
                        if (!sn.trim().isEmpty()) {
                            sns.put(sn.trim());
                        }
                    }
                }
                int balance = Integer.parseInt(settings.getOrDefault("ysdk_balance", "0"));
                return answer(1, "success", obj("ysdk_balance", balance, "suc_order", sns));
            }
            case "/ysdk/orderStatus":
            case "/api/request":
            case "/api/request/":
                return answer(0, "订单未支付", "");
            case "/huawei/checkPlayer": {
                String expected = md5(p.get("appId") + p.get("ts") + p.get("playerId"));
                return expected.equals(p.get("playerSSign")) ? answer(1, "success", "") : answer(0, BAD_SIGN, "");
            }
            case "/huawei/params": {
                String appId = strip(meta.get("com.huawei.hms.client.appid"), "appid=");
                if (!appId.equals(strip(p.get("appId"), "appid="))) {
                    return answer(0, "应用不存在", "");
                }
                return answer(1, "success", obj("company_name", "Brivovex Demo", "notify_url", base() + "/huawei/notify"));
            }
            case "/huawei/sign":
                return answer(1, "success", md5(p.get("string") + meta.get("jh_app_key")));
            default:
                return null;
        }
    }

    private String token(Map<String, String> p) throws Exception {
        String code = p.get("authorize_code");
        String sign = md5("authorize_code=" + code + "&j_game_id=" + p.get("j_game_id")
                + "&j_game_secret=" + meta.get("J_GAME_SECRET") + "&time=" + p.get("time"));
        if (!sign.equals(p.get("sign"))) {
            return answer(0, BAD_SIGN, "");
        }
        String[] parts = code == null ? new String[0] : code.split("_jsdk_");
        String name = parts.length == 3 && parts[0].equals(meta.get("J_CHANNEL_ID"))
                && parts[2].equals(meta.get("YW_APPKEY")) ? sessions.get(parts[1]) : null;
        if (name == null) {
            return answer(0, "授权码无效", "");
        }
        String accessToken = md5(name + System.nanoTime() + random.nextInt());
        tokens.put(accessToken, name);
        return answer(1, "success", obj("access_token", accessToken, "user_id", accounts.get(name)[1], "user_name", name));
    }

    private String pay(Map<String, String> p) throws Exception {
        boolean known = false;
        for (String[] acc : accounts.values()) {
            known |= acc[1].equals(p.get("user_id"));
        }
        if (!known) {
            return answer(0, "用户不存在", "");
        }
        String sn = String.valueOf(nextOrder++);
        orders.put(sn, p);
        return answer(1, "success", obj("notify_url", base() + "/pay/demoNotify?order_sn=" + sn, "order_sn", sn));
    }

    private String authorize(Map<String, String> p) throws Exception {
        String[] acc = accounts.get(p.get("user_name"));
        if (acc == null || !acc[0].equals(p.get("password"))) {
            return answer(0, "账号或密码错误", "");
        }
        long session = nextSession++;
        sessions.put(String.valueOf(session), acc[2]);
        return answer(1, "success", obj("session_id", session, "user_id", acc[1], "user_name", acc[2],
                "login_flag", 1, "bind_flag", 0, "bind_status", "0"));
    }

    /** Returns {pwd form, user_id, user_name}. */
    private String[] newAccount(String name, String pwdForm) {
        String[] acc = {pwdForm, String.valueOf(nextUserId++), name};
        accounts.put(name, acc);
        return acc;
    }

    private String randomPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        return sb.toString();
    }

    private String unionSign(Map<String, String> p, String time) {
        return md5(meta.get("jh_sign") + meta.get("jh_app_id") + p.get("sdk_version") + time);
    }

    private static String strip(String s, String prefix) {
        return s != null && s.startsWith(prefix) ? s.substring(prefix.length()) : String.valueOf(s);
    }

    private static String answer(int ret, String msg, Object content) throws Exception {
        return new JSONObject().put("ret", ret).put("msg", msg).put("content", content).toString();
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String pwd(String p) {
        return md5(p + md5(p));
    }
}
