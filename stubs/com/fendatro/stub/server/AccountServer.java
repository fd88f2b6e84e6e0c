// Stand-in for the SDK's account server: a small local sign-in service (the real one can't be had
// here), for the tests and the demo run. Accounts, sessions, SMS codes and captcha tickets live in
// memory. Serves POST /api (action in the form field "do"), POST /customer_msg, GET /captcha (the
// web-captcha page) and GET /page/<name> (plain HTML pages). Codes it "sends" go to System.out.
package com.fendatro.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> INIT_KEYS = Arrays.asList("can_normal_reg", "can_normal_login",
            "can_mobile_login", "only_agreement", "only_privacy", "agreement_url", "check_login_virtual",
            "virtual_check_type", "check_login_virtual_url", "feedback_status", "feedback_url");
    private static final List<String> KF_KEYS = Arrays.asList("pyq_url", "kfq", "kfq_url", "kft", "contactURL");
    private static final List<String> OAUTH_TYPES = Arrays.asList("wx", "qq", "taptap");

    private static class Account {
        int id;
        String uname, pwd, phone = "", idCard = "", trueName = "";
    }

    private static class Code {
        String phone, code, uname;
    }

    private static class Session {
        final String id;
        String uname;      // logged-in account
        String pending;    // account whose login was held back by anti-addiction
        String token;
        String resetUname; // account whose password may be reset (code checked)
        final Map<String, Code> codes = new HashMap<>(); // purpose -> last code sent
        Session(String id) { this.id = id; }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> oauthAccounts = new HashMap<>(); // type:id -> uname
    private final Map<String, LinkedHashSet<String>> uuidLogins = new HashMap<>();
    private final Set<String> tickets = new HashSet<>(); // csession_id|sig|token
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private int nextId = 10001;

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        String base = "http://127.0.0.1:" + this.port;
        settings.put("can_normal_reg", 1);
        settings.put("can_normal_login", 1);
        settings.put("can_mobile_login", 1);
        settings.put("only_agreement", base + "/page/agreement");
        settings.put("only_privacy", base + "/page/privacy");
        settings.put("agreement_url", base + "/page/agreement");
        settings.put("privacy_agreement_url", base + "/page/privacy");
        settings.put("check_login_virtual", 0);
        settings.put("virtual_check_type", 1);
        settings.put("check_login_virtual_url", base + "/captcha");
        settings.put("feedback_status", 1);
        settings.put("feedback_url", base + "/page/feedback?appid=__APPID__&uid=__USER_ID__&uname=__USERNAME__"
                + "&token=__TOKEN__&role_id=__ROLE_ID__&role_name=__ROLE_NAME__&server_id=__SERVER_ID__"
                + "&server_name=__SERVER_NAME__");
        settings.put("pyq_url", "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=612345678"
                + "&card_type=group&source=qrcode");
        settings.put("kfq", "800012345");
        settings.put("kfq_url", "mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1");
        settings.put("kft", "400-800-1234");
        settings.put("contactURL", base + "/page/contact");
        settings.put("fcm_block", ConcurrentHashMap.<String>newKeySet());
        settings.put("fcm_notice", "根据国家防沉迷规定，您的账号需要完成实名认证后才能进入游戏。");
    }

    /** Binds 127.0.0.1:port (0 picks a free port, see {@link #port()}) and starts serving. */
    public static AccountServer start(int port) {
        try {
            AccountServer s = new AccountServer(port);
            s.server.start();
            System.out.println("[account-server] listening on http://127.0.0.1:" + s.port);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("account server can't bind port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return port;
    }

    /** Live settings behind the init and kf answers (plus fcm_block, fcm_notice); tests change them. */
    public Map<String, Object> settings() {
        return settings;
    }

    public synchronized void addAccount(String uname, String pwd, String phone, String idCard, String trueName) {
        Account a = newAccount(uname, pwd);
        a.phone = phone == null ? "" : phone;
        a.idCard = idCard == null ? "" : idCard;
        a.trueName = trueName == null ? "" : trueName;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Adds a customer message; returns its id. */
    public synchronized int addCustomerMessage(String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", messages.size() + 1);
        m.put("content", content);
        messages.add(m);
        return messages.size();
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post && path.equals("/api")) {
                api(ex);
            } else if (post && path.equals("/customer_msg")) {
                send(ex, "application/json", GSON.toJson(customerMessages(form(ex))));
            } else if (!post && path.equals("/captcha")) {
                send(ex, "text/html", captchaPage());
            } else if (!post && path.startsWith("/page/")) {
                send(ex, "text/html", page(path.substring(6), ex.getRequestURI().getRawQuery()));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        String action = p(f, "do");
        Map<String, Object> answer;
        synchronized (this) {
            Session s = sessions.get(cookie(ex, "PHPSESSID"));
            if (s == null) {
                s = new Session(hex(16));
                sessions.put(s.id, s);
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + s.id + "; Path=/");
            }
            answer = act(action, f, s);
        }
        System.out.println("[account-server] " + action + " -> " + answer.get("ret") + " " + answer.get("msg"));
        send(ex, "application/json", GSON.toJson(answer));
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = in.hasNext() ? in.next() : "";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return f;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- actions ----

    private Map<String, Object> act(String action, Map<String, String> f, Session s) {
        String uuid = p(f, "uuid");
        Account me = s.uname == null ? null : accounts.get(s.uname);
        switch (action) {
            case "init": {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String k : INIT_KEYS) {
                    info.put(k, settings.get(k));
                }
                info.put("privacy_agreement_config", map("privacy_agreement_url", settings.get("privacy_agreement_url")));
                return ok("初始化成功", info);
            }
            case "kf": {
                Map<String, Object> info = new LinkedHashMap<>();
                for (String k : KF_KEYS) {
                    info.put(k, settings.get(k));
                }
                return ok("获取成功", info);
            }
            case "login": {
                String uname = p(f, "uname"), pwd = p(f, "pwd"), type = p(f, "type");
                if (uname.isEmpty() || pwd.isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                String ticket = p(f, "auth_csession_id") + "|" + p(f, "auth_sig") + "|" + p(f, "auth_token");
                boolean hasTicket = !ticket.equals("||");
                if (hasTicket && !tickets.contains(ticket)) {
                    return fail("安全验证无效，请重新验证");
                }
                Account a = accounts.get(uname);
                if (a == null) {
                    return fail("账号不存在");
                }
                boolean right = "2".equals(type) ? md5(a.pwd).equalsIgnoreCase(pwd) : a.pwd.equals(pwd);
                if (!right) {
                    return fail("密码错误");
                }
                return login(s, a, uuid, "登录成功");
            }
            case "register": {
                String uname = p(f, "uname"), pwd = p(f, "pwd");
                if (uname.isEmpty() || pwd.isEmpty()) {
                    return fail("账号和密码不能为空");
                }
                if (accounts.containsKey(uname)) {
                    return fail("该账号已被注册");
                }
                return login(s, newAccount(uname, pwd), uuid, "注册成功");
            }
            case "getuuid": {
                List<Map<String, Object>> lists = new ArrayList<>();
                Set<String> names = uuidLogins.get(uuid);
                if (names != null) {
                    for (String n : names) {
                        lists.add(map("u", n, "p", accounts.get(n).pwd));
                    }
                }
                Map<String, Object> r = ok("获取成功", null);
                r.put("lists", lists);
                return r;
            }
            case "unlogin":
                s.uname = null;
                s.token = null;
                return ok("已注销", null);
            case "get_login_phone_code":
                return sendCode(s, "login", p(f, "phone"), null);
            case "check_login_phone_code": {
                Session cs = sessions.getOrDefault(p(f, "phpsessid"), s);
                String err = checkCode(cs, "login", null, p(f, "code"));
                if (err != null) {
                    return fail(err);
                }
                String phone = cs.codes.remove("login").phone;
                return login(s, phoneAccount(phone), uuid, "登录成功");
            }
            case "oneClickLogin": {
                String token = p(f, "token");
                if (!token.matches("onekey-1\\d{10}")) {
                    return fail("一键登录校验失败，请使用其他方式登录");
                }
                String phone = token.substring("onekey-".length());
                return login(s, phoneAccount(phone), uuid, "登录成功");
            }
            case "oauth_login": {
                String type = p(f, "type"), id = p(f, "code").isEmpty() ? p(f, "openid") : p(f, "code");
                if (!OAUTH_TYPES.contains(type)) {
                    return fail("不支持的登录方式");
                }
                if (id.isEmpty()) {
                    return fail("授权信息为空，请重新授权");
                }
                String uname = oauthAccounts.get(type + ":" + id);
                Account a = uname == null ? newAccount(newName(), hex(4)) : accounts.get(uname);
                oauthAccounts.put(type + ":" + id, a.uname);
                return login(s, a, uuid, "登录成功");
            }
            case "getpwd_mobile_code": {
                String uname = p(f, "uname"), phone = p(f, "phone");
                if (uname.isEmpty()) {
                    return fail("请输入账号");
                }
                Account a = accounts.get(uname);
                if (a == null) {
                    return fail("账号不存在");
                }
                if (a.phone.isEmpty()) {
                    return fail("该账号未绑定手机，请联系客服");
                }
                if (!a.phone.equals(phone)) {
                    return fail("手机号与账号绑定的手机号不一致");
                }
                return sendCode(s, "getpwd", phone, uname);
            }
            case "getpwd_mobile_check": {
                Session cs = sessions.getOrDefault(p(f, "phpsessid"), s);
                String err = checkCode(cs, "getpwd", null, p(f, "code"));
                if (err != null) {
                    return fail(err);
                }
                s.resetUname = cs.codes.remove("getpwd").uname;
                Map<String, Object> r = ok("验证成功", null);
                r.put("sessionid", cs.id);
                return r;
            }
            case "getpwd_mobile_reset": {
                String uname = p(f, "uname"), pwd = p(f, "newpwd");
                if (pwd.isEmpty()) {
                    return fail("新密码不能为空");
                }
                if (uname.isEmpty() || !uname.equals(s.resetUname)) {
                    return fail("请先完成手机验证");
                }
                accounts.get(uname).pwd = pwd;
                s.resetUname = null;
                return ok("密码重置成功", null);
            }
            case "getUsernameByMobileCode": {
                String phone = p(f, "phone");
                if (!phone.isEmpty() && byPhone(phone) == null) {
                    return fail("该手机号未绑定任何账号");
                }
                return sendCode(s, "search", phone, null);
            }
            case "getUsernameByMobile": {
                String phone = p(f, "phone");
                if (phone.isEmpty()) {
                    return fail("手机号不能为空");
                }
                String err = checkCode(s, "search", phone, p(f, "code"));
                if (err != null) {
                    return fail(err);
                }
                s.codes.remove("search");
                List<String> names = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.phone.equals(phone)) {
                        names.add(a.uname);
                    }
                }
                return ok("查询成功", map("userList", names));
            }
            case "getUsernameByIdcard": {
                String name = p(f, "true_name"), card = p(f, "id_card");
                if (name.isEmpty() || card.isEmpty()) {
                    return fail("姓名和身份证号不能为空");
                }
                List<String> names = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.trueName.equals(name) && a.idCard.equalsIgnoreCase(card)) {
                        names.add(a.uname);
                    }
                }
                return names.isEmpty() ? fail("未找到与该实名信息关联的账号") : ok("查询成功", map("userList", names));
            }
            case "bind_phone_code": {
                if (me == null) {
                    return fail("请先登录");
                }
                if (me.phone.equals(p(f, "phone")) && !me.phone.isEmpty()) {
                    return fail("该手机号已绑定当前账号");
                }
                return sendCode(s, "bind", p(f, "phone"), me.uname);
            }
            case "bind_phone": {
                String phone = p(f, "phone");
                if (me == null) {
                    return fail("请先登录");
                }
                if (phone.isEmpty()) {
                    return fail("手机号不能为空");
                }
                String err = checkCode(s, "bind", phone, p(f, "code"));
                if (err != null) {
                    return fail(err);
                }
                s.codes.remove("bind");
                me.phone = phone;
                return ok("绑定成功", map("uname", me.uname, "phone", phone));
            }
            case "realname": {
                Account a = s.pending != null ? accounts.get(s.pending) : me; // a held-back login first
                String name = p(f, "true_name"), card = p(f, "id_card").toUpperCase();
                if (a == null) {
                    return fail("请先登录");
                }
                if (name.isEmpty() || card.isEmpty()) {
                    return fail("姓名和身份证号不能为空");
                }
                int age = age(card);
                if (age < 0) {
                    return fail("身份证号格式不正确");
                }
                a.trueName = name;
                a.idCard = card;
                return ok("实名认证成功", map("true_name", name, "id_card", card, "age", age, "is_adult", age >= 18 ? 1 : 0));
            }
            default:
                return fail("未知的请求: " + action);
        }
    }

    /**
     * Binds the account to the session, unless anti-addiction (fcm_block) holds it back until the
     * account has passed the real-name check.
     */
    private Map<String, Object> login(Session s, Account a, String uuid, String msg) {
        Object blocked = settings.get("fcm_block");
        if (blocked instanceof Collection && ((Collection<?>) blocked).contains(a.uname) && a.idCard.isEmpty()) {
            s.pending = a.uname;
            Map<String, Object> r = fail("根据防沉迷规定，请先完成实名认证");
            r.put("info", map("uid", String.valueOf(a.id), "uname", a.uname, "notice", settings.get("fcm_notice"),
                    "need_realname", 1));
            return r;
        }
        s.uname = a.uname;
        s.pending = null;
        s.token = hex(16);
        if (!uuid.isEmpty()) {
            LinkedHashSet<String> names = uuidLogins.computeIfAbsent(uuid, k -> new LinkedHashSet<>());
            names.remove(a.uname);
            names.add(a.uname);
        }
        return ok(msg, map("uid", String.valueOf(a.id), "uname", a.uname, "p", a.pwd, "token", s.token));
    }

    private Map<String, Object> sendCode(Session s, String purpose, String phone, String uname) {
        if (!phone.matches("1\\d{10}")) {
            return fail(phone.isEmpty() ? "手机号不能为空" : "请输入正确的手机号");
        }
        Code c = new Code();
        c.phone = phone;
        c.uname = uname;
        c.code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(purpose, c);
        lastCodes.put(phone, c.code);
        System.out.println("[account-server] SMS to " + phone + ": " + c.code);
        Map<String, Object> r = ok("验证码已发送", null);
        r.put("sessionid", s.id);
        return r;
    }

    /** Null when the code is the one last sent for this purpose (and phone, if given); else the error. */
    private static String checkCode(Session s, String purpose, String phone, String code) {
        Code c = s.codes.get(purpose);
        if (code.isEmpty()) {
            return "请输入验证码";
        }
        if (c == null) {
            return "请先获取验证码";
        }
        if (phone != null && !phone.equals(c.phone)) {
            return "验证码与手机号不匹配";
        }
        return c.code.equals(code) ? null : "验证码错误";
    }

    private Map<String, Object> customerMessages(Map<String, String> f) {
        synchronized (this) {
            if (!md5(md5(p(f, "appid")) + SALT).equals(p(f, "sign"))) {
                return map("ret", 1, "msg", "签名错误");
            }
            String max = p(f, "max_id");
            if (!max.matches("\\d{0,9}")) {
                return map("ret", 1, "msg", "max_id 无效");
            }
            int maxId = max.isEmpty() ? 0 : Integer.parseInt(max);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : messages) {
                if ((Integer) m.get("id") > maxId) {
                    list.add(m);
                }
            }
            return map("ret", 0, "max_id", Math.max(maxId, messages.size()), "list", list);
        }
    }

    // ---- pages ----

    private synchronized String captchaPage() {
        String cs = hex(8), sig = hex(12), token = hex(12);
        tickets.add(cs + "|" + sig + "|" + token);
        String call = "verifyJs.onTicket('" + cs + "','" + sig + "','" + token + "')";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>安全验证</title></head>"
                + "<body style=\"text-align:center;font-family:sans-serif\"><p>请点击按钮完成安全验证</p>"
                + "<button id=\"verify\" style=\"font-size:18px;padding:8px 24px\" onclick=\"if(window.verifyJs){" + call
                + "}else{this.textContent='" + cs + "'}\">点击验证</button></body></html>";
    }

    private static String page(String name, String query) {
        Map<String, String> titles = new HashMap<>();
        titles.put("agreement", "用户协议");
        titles.put("privacy", "隐私政策");
        titles.put("contact", "在线客服");
        titles.put("feedback", "意见反馈");
        String title = escape(titles.containsKey(name) ? titles.get(name) : name);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>本页由本地账号服务器提供，仅用于测试和演示。</p>"
                + (query == null ? "" : "<p>" + escape(query) + "</p>") + "</body></html>";
    }

    // ---- helpers ----

    private Account newAccount(String uname, String pwd) {
        Account a = new Account();
        a.id = nextId++;
        a.uname = uname;
        a.pwd = pwd;
        accounts.put(uname, a);
        return a;
    }

    /** The phone's account, created with a generated name and password if there is none. */
    private Account phoneAccount(String phone) {
        Account a = byPhone(phone);
        if (a == null) {
            a = newAccount(newName(), hex(4));
            a.phone = phone;
        }
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private String newName() {
        String n;
        do {
            n = "u" + (10000000 + random.nextInt(90000000));
        } while (accounts.containsKey(n));
        return n;
    }

    /** Age in whole years from an 18-digit ID card's birth date; -1 when the number is malformed. */
    private static int age(String card) {
        if (!card.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate today = LocalDate.now();
            return birth.isAfter(today) || birth.getYear() < 1900 ? -1 : Period.between(birth, today).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String msg, Object info) {
        Map<String, Object> r = map("ret", 0, "msg", msg);
        if (info != null) {
            r.put("info", info);
        }
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        return map("ret", 1, "msg", msg);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
