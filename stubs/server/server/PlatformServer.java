/*
 * Stand-in for the platform's server (sign-in, accounts, pay page), which is not rebuilt here: a
 * plain in-process HTTP server on 127.0.0.1 that lets the SDK run. It reads requests with the
 * project's own EncoderUtil/Encryption, keeps accounts, sent codes and online time in memory, and
 * its pay page never takes a payment.
 */
package server;

import com.evvanor.utils.encode.EncoderUtil;
import com.evvanor.utils.encode.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class PlatformServer {

    public static class Account {
        public String uid;
        public String userName;
        public String password;
        public String mobile = "";
        public String email = "";
        public String realName = "";
        public String idNumber = "";
        public int realNameStatus;
        public int age;
        public long onlineSeconds;
        public final List<String> logins = new ArrayList<>();
    }

    /** An action's failure: code and msg, no data. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** phone -> {code, sign} of the last code sent to it. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /**
     * Tests set these fields to decide what the init action answers. A nonzero initCode turns init
     * into a failure carrying that code. The other three values are returned unchanged as the
     * client's sign-up and phone-login settings.
     */
    public volatile int initCode = 0;
    public volatile int regUiCfg = 0;
    public volatile int phoneLoginCfg = 1;
    public volatile int regAutoPwdCfg = 0;
    /** While set, login answers wait until it counts down, as a slow network would keep them. */
    public volatile CountDownLatch loginHold;

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::handle);
        server.start();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    public Account account(String userName) {
        return accounts.get(userName);
    }

    /** The last code sent to the phone, as a person would read it from the text message. */
    public String lastCode(String phone) {
        String[] sent = codes.get(phone);
        return sent == null ? null : sent[0];
    }

    public Account addAccount(String userName, String password) {
        Account account = new Account();
        account.uid = String.valueOf(10000 + accounts.size());
        account.userName = userName;
        account.password = password;
        accounts.put(userName, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        boolean sdk = params.containsKey("p");
        String ac = String.valueOf(params.get("ac"));
        CountDownLatch hold = loginHold;
        if (hold != null && ac.equals("login")) {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            if (sdk) {
                JSONObject p = new JSONObject(Encryption.decryptSDK(params.get("p").replace(' ', '+'), sdkKey(params.get("ts"))));
                for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, p.optString(key));
                }
            }
            String page = page(ac, params);
            if (page != null) {
                send(exchange, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (ac.equals("image")) {
                send(exchange, "image/png", image());
            } else {
                send(exchange, "application/json", answer(action(ac, params), sdk).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Failure failure) {
            send(exchange, "application/json", new JSONObject(Map.of("code", failure.code, "msg", failure.getMessage())).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, "application/json", "{\"code\":400,\"msg\":\"参数错误\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String sdkKey(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return EncoderUtil.getSDKEvenStr(md5 + md5);
    }

    private static String answer(JSONObject data, boolean sdk) throws JSONException {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String md5 = EncoderUtil.encodeByMD5(ts);
        String key = sdk ? EncoderUtil.getSDKEvenStr(md5 + md5) : EncoderUtil.getEvenStr(md5 + md5);
        JSONObject wrapped = new JSONObject().put("ts", ts).put("d", Encryption.encrypt(data.toString(), key));
        return new JSONObject().put("code", 0).put("msg", "成功").put("data", wrapped).toString();
    }

    private JSONObject action(String ac, Map<String, String> p) throws Failure, JSONException {
        Account account;
        switch (ac) {
            case "init":
                if (initCode != 0) {
                    throw new Failure(initCode, "初始化失败");
                }
                return new JSONObject().put("reg_ui_cfg", regUiCfg).put("phone_login_cfg", phoneLoginCfg).put("reg_auto_pwd_cfg", regAutoPwdCfg);
            case "login":
                account = accounts.get(p.get("username"));
                if (account == null || !account.password.equals(p.get("password"))) {
                    throw new Failure(101, "账号或密码错误");
                }
                return login(account, p);
            case "register":
            case "register_real_name":
                if (accounts.containsKey(p.get("username"))) {
                    throw new Failure(102, "账号已存在");
                }
                account = addAccount(p.get("username"), p.get("password"));
                return login(verify(account, p), p);
            case "send_code":
                String code = String.format("%06d", random.nextInt(1000000));
                String sign = EncoderUtil.encodeByMD5(p.get("phone") + code + System.nanoTime());
                codes.put(p.get("phone"), new String[]{code, sign});
                // The code is printed to standard output and kept in memory for lastCode, rather
                // than sent to the phone in a text message.
                System.out.println("[platform server] code for " + p.get("phone") + ": " + code);
                return new JSONObject().put("sign", sign).put("timeout", 300).put("timeout_new", 60);
            case "phone_login":
                checkCode(p);
                account = byMobile(p.get("phone"));
                if (account == null) {
                    throw new Failure(103, "该手机号未注册");
                }
                return login(account, p);
            case "phone_register":
            case "phone_register_real_name":
                checkCode(p);
                if (byMobile(p.get("phone")) != null) {
                    throw new Failure(104, "该手机号已注册");
                }
                account = addAccount("u" + p.get("phone"), randomPassword());
                account.mobile = p.get("phone");
                return login(verify(account, p), p);
            case "add_real_name":
                account = session(p);
                verify(account, p);
                return new JSONObject().put("real_name_status", String.valueOf(account.realNameStatus)).put("age", account.age);
            case "online_time":
                account = session(p);
                account.onlineSeconds += Long.parseLong(p.get("online_time"));
                return new JSONObject().put("online_time", account.onlineSeconds);
            case "change_password":
                account = session(p);
                if (!account.password.equals(p.get("old_password"))) {
                    throw new Failure(105, "原密码错误");
                }
                account.password = p.get("new_password");
                return new JSONObject();
            case "bind_phone":
            case "unbind_phone":
                account = session(p);
                checkCode(p);
                if (ac.equals("unbind_phone") && !account.mobile.equals(p.get("phone"))) {
                    throw new Failure(106, "手机号与绑定的不符");
                }
                account.mobile = ac.equals("bind_phone") ? p.get("phone") : "";
                return new JSONObject().put("mobile", account.mobile);
            case "bind_email":
            case "unbind_email":
                account = session(p);
                account.email = ac.equals("bind_email") ? p.get("email") : "";
                return new JSONObject().put("email", account.email);
            default:
                throw new Failure(404, "未知接口");
        }
    }

    /** A page's body, or null when the action is not a page. */
    private String page(String ac, Map<String, String> p) throws Failure, JSONException {
        switch (ac) {
            case "privacy":
                return "<title>隐私政策</title><h3>隐私政策</h3><p>我们仅为提供游戏服务收集必要的信息。</p>"
                        + "<a href=\"javascript:QXYXSDK.jsCallback('{&quot;method&quot;:&quot;agreementUrl&quot;,&quot;url&quot;:&quot;"
                        + url() + "?ac=agreement&quot;}')\">《用户协议》</a>";
            case "agreement":
                return "<title>用户协议</title><h3>用户协议</h3><p>请遵守游戏网络服务协议。</p>";
            case "help":
                return "<title>帮助</title><h3>帮助中心</h3><p>忘记密码请联系客服找回。</p>";
            case "pay":
                return "<title>支付</title><h3>订单</h3><p>商品: " + esc(p.get("product_name")) + "</p><p>金额: " + esc(p.get("amount"))
                        + " 元</p><p>角色: " + esc(p.get("role_id")) + " (" + esc(p.get("server_name")) + ")</p><p>状态: 未支付</p>";
            case "login_devices":
                StringBuilder lines = new StringBuilder("<title>登录设备</title>");
                for (String login : session(p).logins) {
                    lines.append("<p>").append(esc(login)).append("</p>");
                }
                return lines.toString();
            case "customer":
                return "<title>客服中心</title><p>账号: " + esc(session(p).userName) + "</p><p>客服QQ: 800000000</p>";
            case "game_list":
                session(p);
                return "<title>游戏列表</title><p>更多游戏敬请期待</p>";
            default:
                return null;
        }
    }

    private JSONObject login(Account account, Map<String, String> p) throws JSONException {
        String sessionId = EncoderUtil.encodeByMD5(account.uid + System.nanoTime() + random.nextInt());
        sessions.put(sessionId, account);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        account.logins.add(time + " " + p.get("device"));
        return new JSONObject().put("uid", account.uid).put("username", account.userName).put("password", account.password)
                .put("sessionid", sessionId).put("mobile", account.mobile).put("email", account.email)
                .put("real_name_status", account.realNameStatus).put("age", account.age).put("time", time)
                .put("sign", EncoderUtil.encodeByMD5(account.uid + time))
                .put("real_pi", account.realNameStatus == 1 ? EncoderUtil.encodeByMD5(account.idNumber) : "");
    }

    /** Takes real_name and id_number when given: verified, with the age from the ID's birth date. */
    private Account verify(Account account, Map<String, String> p) throws Failure {
        String id = p.get("id_number");
        if (id == null) {
            return account;
        }
        // Any non-empty name and any 17 digits followed by a digit or X pass this check. The ID's
        // check character is not tested and no identity record is consulted, so the account
        // becomes verified at once. Its age comes only from the eight birth-date digits.
        if (!id.matches("\\d{17}[0-9Xx]") || p.get("real_name") == null || p.get("real_name").isEmpty()) {
            throw new Failure(107, "身份信息有误");
        }
        // An ID whose birth-date digits are not a real date, such as a month of 13, makes
        // LocalDate.parse throw DateTimeParseException. handle does not catch that exception, so
        // the request gets no JSON failure answer.
        LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        account.realName = p.get("real_name");
        account.idNumber = id;
        account.realNameStatus = 1;
        account.age = Period.between(birth, LocalDate.now()).getYears();
        return account;
    }

    private void checkCode(Map<String, String> p) throws Failure {
        String[] sent = codes.get(p.get("phone"));
        if (sent == null || !sent[0].equals(p.get("code")) || !sent[1].equals(p.get("sign"))) {
            throw new Failure(108, "验证码错误");
        }
        codes.remove(p.get("phone"));
    }

    private Account byMobile(String phone) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account session(Map<String, String> p) throws Failure {
        Account account = p.get("sessionid") == null ? null : sessions.get(p.get("sessionid"));
        if (account == null) {
            throw new Failure(109, "登录已失效");
        }
        return account;
    }

    private String randomPassword() {
        return "p" + String.format("%07d", random.nextInt(10000000));
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A 24x24 PNG (a green disc), for image requests. */
    private static byte[] image() {
        return java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAVUlEQVR42mNgIAJorAr4jw0zUAJwGUoVy0g1nCRLyDWcKEsoNRyvJdQyHKsl1DYcw5KhbQGtDIdbMmrBCLBgNKMNWHlE/+KaLhUOXapMulT61Gy2AAC2ebnux8GVNQAAAABJRU5ErkJggg==");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
