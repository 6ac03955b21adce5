/*
 * Stand-in for the app's backend server (the HTTP API that ServiceRequester / HttpApiClient call
 * under UserSession's dynamic host), which cannot be had here. A small HTTP server on 127.0.0.1
 * doing the real work on in-memory state: accounts and sessions (guest accounts included),
 * password reset by a mailed code (printed to System.out), lines and groups, VPN authority,
 * coupons, messages, share text, goods and categories, orders, pay orders and verification,
 * subscriptions, pay resource and currency, version check, probe tasks, client config.
 * Wire format as the app's: the POST body is VpnUtils.encryptString(json, false, 1) text (a GET
 * has none) and the reply is encrypted the same way; a reply is {"status":int,"msg":String,
 * "fields":{...}} with the JSON names of the app's entities. Status 1 ok, -1 refused (msg says
 * why), -5 session invalid.
 * Nobody becomes VIP and no payment is confirmed unless a test's own call (the static hooks
 * below) makes it so. Data files: stubs/data/backend/ (or -Dbackend.data=DIR, or the class path
 * under /data/backend/); "{backend}" in them becomes this server's base URL.
 */
package stubs.backend;

import cc.cyleren.major.common.util.VpnUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

public final class Backend {

    /** Results of {@link #authorityStatus}. */
    public static final int AUTH_OK = 0, AUTH_INVALID = 1, AUTH_NOT_VIP = 2;

    private static final long DAY = 86_400_000L;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static volatile Backend current;

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final JsonObject lines, goods, client, share, probe;
    private final Map<String, Function<JsonObject, JsonObject>> api = new HashMap<>();
    private final Random random = new SecureRandom();

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Authority> authorities = new HashMap<>();
    private final Map<String, String> freeAuthorityByMac = new HashMap<>();
    private final Map<String, Code> resetCodes = new HashMap<>();
    private final Map<Long, Coupon> coupons = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Set<String> confirmedPayments = new HashSet<>();
    private boolean confirmAllPayments;
    private String latestVersion;
    private long nextUserId = 10_000_001L, nextCouponId = 1, nextOrderId = 1;

    private static final class User {
        final long id;
        String openId, password, pushId;
        long vipEnd;
        final List<JsonObject> subscriptions = new ArrayList<>();

        User(long id, String openId, String password) {
            this.id = id;
            this.openId = openId;
            this.password = password;
        }
    }

    /** A VPN authority; userId 0 = free authority issued by mac. */
    private record Authority(String token, long userId) {
    }

    private record Code(String code, long until) {
    }

    private static final class Coupon {
        long id, owner, start, expire;
        int type, value;
        boolean used;
    }

    private static final class Order {
        long id, userId, goodsId;
        int days;
        String code, propIds, currency, platforms, payPlatform, status = "UNPAID";
        boolean subscription;
        BigDecimal price = BigDecimal.ZERO;
    }

    // ------------------------------------------------------------------ start / stop

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        lines = data("lines.json");
        goods = data("goods.json");
        client = data("client.json");
        share = data("share.json");
        probe = data("probe.json");
        latestVersion = client.get("latestVersion").getAsString();

        api.put("v4/user/login.do", this::login);
        api.put("v4/user/regist.do", this::register);
        api.put("v4/user/refresh.do", p -> withUser(p, u -> ok(userFields(u, str(p, "token")))));
        api.put("v4/user/logout.do", p -> withUser(p, u -> {
            sessions.remove(str(p, "token"));
            return reply(1, "Logged out.", null);
        }));
        api.put("v4/user/updatePassword.do", p -> withUser(p, u -> changePassword(p, u)));
        api.put("v4/user/forgetPassword.do", this::forgetPassword);
        api.put("v4/user/forgetUpdatePassword.do", this::forgetUpdatePassword);
        api.put("v4/user/changeAccount.do", p -> withUser(p, u -> changeEmail(p, u, false)));
        api.put("v4/user/account/bindEmail.do", p -> withUser(p, u -> changeEmail(p, u, true)));
        api.put("v4/user/account/bound/list.do", p -> withUser(p, u -> {
            JsonArray bound = new JsonArray();
            if (!u.openId.endsWith("@guest.example")) {
                bound.add(obj("account", u.openId, "loginType", 4));
            }
            return ok(obj("bound", bound));
        }));
        api.put("v4/push/updateRegistId.do", this::pushRegisterId);
        api.put("v4/invpn/getAuthority.do", p -> withUser(p, this::userAuthority));
        api.put("v4/invpn/getFreeAuthority.do", this::freeAuthority);
        api.put("v4/invpn/getLines.do", p -> ok(obj("lines", lines.get("lines"), "groups", lines.get("groups"))));
        api.put("v4/probe/probe.do", p -> ok(obj("task", probe.get("task"))));
        api.put("v4/client/versionCheck.do", this::versionCheck);
        api.put("v4/client/conf.do", p -> {
            JsonObject fields = client.getAsJsonObject("clientConf").deepCopy();
            fields.addProperty("domain", obj("ws", baseUrl).toString());
            return ok(fields);
        });
        api.put("v4/message/query.do", p -> ok(obj("list", page(client.getAsJsonArray("messages"), p, 20),
                "total", client.getAsJsonArray("messages").size())));
        api.put("v4/share/shareMsg.do", this::shareMsg);
        api.put("v4/coupon/list.do", p -> withUser(p, u -> couponList(p, u)));
        api.put("v4/coupon/consume.do", p -> withUser(p, u -> useCoupon(p, u)));
        api.put("v4/coupon/gift.do", p -> withUser(p, u -> giftCoupon(p, u)));
        api.put("v4/goods/rootCategory.do", this::rootCategory);
        api.put("v4/mall/goodsCategory/list.do", p -> ok(obj("categorys",
                page(select(goods.getAsJsonArray("categorys"), "parentCategoryId", num(p, "parentCategoryId"), "parentCategoryId"), p, 10))));
        api.put("v4/mall/goods/list.do", p -> ok(obj("goods",
                page(select(goods.getAsJsonArray("goods"), "categoryId", num(p, "categoryId"), "vipDays"), p, 30))));
        api.put("v4/mall/order.do", p -> withUser(p, u -> placeOrder(p, u)));
        api.put("v4/mall/order/cancel.do", p -> withUser(p, u -> cancelOrder(p, u)));
        api.put("v4/mall/order/subscription.do", p -> withUser(p, u -> {
            JsonArray list = new JsonArray();
            u.subscriptions.forEach(list::add);
            return ok(obj("subscription", list));
        }));
        api.put("v4/pay/payOrder.do", p -> withUser(p, u -> payOrder(p, u)));
        api.put("v4/pay/payVerify.do", p -> withUser(p, u -> {
            Order o = order(u, p);
            if (o == null) {
                return fail("No such order.");
            }
            return settle(o) ? reply(1, "Payment confirmed.", null) : fail("The payment has not been confirmed.");
        }));
        api.put("v4/pay/resource.do", p -> withUser(p, u -> ok(client.getAsJsonObject("payResource").deepCopy())));
        api.put("v4/pay/currency.do", this::payCurrency);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh server (empty state) on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        current = backend;
        System.out.println("[backend] stand-in listening at " + backend.baseUrl);
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the app's pref server_dynamic_host. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (current == this) {
            current = null;
        }
    }

    // ------------------------------------------------------------------ test hooks (act on the running server)

    /** Adds days of VIP to a user (from now, or from the current VIP end if later). */
    public static void makeVip(long userId, int days) {
        Backend b = live();
        synchronized (b) {
            b.extendVip(b.user(userId), days);
        }
    }

    /**
     * Gives a user a coupon usable now for 30 days and returns its id. couponType 3 = exchange
     * coupon worth value days of VIP; 2 = discount coupon taking value off an order of 5 x value.
     */
    public static long giveCoupon(long userId, int couponType, int value) {
        Backend b = live();
        synchronized (b) {
            Coupon c = new Coupon();
            c.id = b.nextCouponId++;
            c.owner = b.user(userId).id;
            c.type = couponType;
            c.value = value;
            c.start = System.currentTimeMillis() - 1000;
            c.expire = c.start + 30 * DAY;
            b.coupons.put(c.id, c);
            return c.id;
        }
    }

    /** Lets PayVerify confirm the order with this code; null confirms every order. */
    public static void setPaymentConfirmed(String orderCode) {
        Backend b = live();
        synchronized (b) {
            if (orderCode == null) {
                b.confirmAllPayments = true;
            } else {
                b.confirmedPayments.add(orderCode);
            }
        }
    }

    /** The code of the user's latest order, or null. */
    public static String lastOrderCode(long userId) {
        Backend b = live();
        synchronized (b) {
            String code = null;
            for (Order o : b.orders.values()) {
                if (o.userId == userId) {
                    code = o.code;
                }
            }
            return code;
        }
    }

    /** The version the version check offers (default: client.json latestVersion). */
    public static void setLatestVersion(String version) {
        Backend b = live();
        synchronized (b) {
            b.latestVersion = version;
        }
    }

    /** Ends every session of the user, so its next request gets status -5. */
    public static void expireSessions(long userId) {
        Backend b = live();
        synchronized (b) {
            b.sessions.values().removeIf(id -> id == userId);
        }
    }

    /** The id of the account with this e-mail / guest id, or 0. */
    public static long userIdOf(String openId) {
        Backend b = live();
        synchronized (b) {
            User u = b.byOpenId(openId);
            return u == null ? 0 : u.id;
        }
    }

    /** The password-reset code last mailed (printed) for this account, or null. */
    public static String resetCode(String openId) {
        Backend b = live();
        synchronized (b) {
            User u = b.byOpenId(openId);
            Code c = u == null ? null : b.resetCodes.get(u.openId);
            return c == null ? null : c.code();
        }
    }

    /** AUTH_OK, AUTH_INVALID (unknown key or wrong token) or AUTH_NOT_VIP (VIP line, no VIP). */
    public static int authorityStatus(String authKey, String token, boolean vipLine) {
        Backend b = current;
        if (b == null || authKey == null) {
            return AUTH_INVALID;
        }
        synchronized (b) {
            Authority a = b.authorities.get(authKey);
            if (a == null || !a.token().equals(token)) {
                return AUTH_INVALID;
            }
            return vipLine && !b.isVip(b.users.get(a.userId())) ? AUTH_NOT_VIP : AUTH_OK;
        }
    }

    private static Backend live() {
        Backend b = current;
        if (b == null) {
            throw new IllegalStateException("backend stand-in not started");
        }
        return b;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String query = ex.getRequestURI().getRawQuery();
            Function<JsonObject, JsonObject> call = api.get(path);
            if (call == null) {
                byte[] page;
                synchronized (this) {
                    page = page(path, query == null ? "" : query);
                }
                send(ex, page == null ? 404 : 200, path.endsWith(".html") || path.startsWith("pay/")
                        ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", page == null ? new byte[0] : page);
                return;
            }
            // HttpApiClient encrypts with gzip only when the URL holds "?gzip".
            boolean gzip = query != null && query.startsWith("gzip");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject params = body.isEmpty() ? new JsonObject() : decrypt(body, gzip);
            if (params == null) {
                System.out.println("[backend] " + path + " refused: body does not decrypt");
                send(ex, 400, "text/plain; charset=utf-8", "bad request body".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                reply = call.apply(params);
            }
            System.out.println("[backend] " + path + " -> " + reply.get("status") + " " + reply.get("msg"));
            send(ex, 200, "application/json; charset=utf-8",
                    VpnUtils.encryptString(reply.toString(), gzip, 1).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject decrypt(String body, boolean gzip) {
        try {
            String json = VpnUtils.decryptString(body, gzip, 1);
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Plain GET resources the data points at: rule files, probe targets, PayPal Credit pages. */
    private byte[] page(String path, String query) throws IOException {
        String text = null;
        if (path.isEmpty()) {
            text = "ok";
        } else if (path.matches("rules/[A-Za-z0-9._-]+")) {
            try {
                text = text(path);
            } catch (FileNotFoundException e) {
                return null;
            }
        } else if (path.equals("probe/page.html")) {
            text = "<html><head><title>probe</title></head><body>probe page</body></html>";
        } else if (path.equals("probe/file.bin")) {
            return new byte[256 * 1024];
        } else if (path.startsWith("pay/paypalCredit/")) {
            String code = query.startsWith("orderCode=") ? query.substring("orderCode=".length()) : "";
            Order o = orders.values().stream().filter(x -> x.code.equals(code)).findFirst().orElse(null);
            String q = "?orderCode=" + code;
            switch (path.substring("pay/paypalCredit/".length())) {
                case "approve":
                    text = "<html><body><h3>PayPal Credit</h3><a href=\"" + baseUrl + "pay/paypalCredit/return" + q
                            + "\">Pay</a> <a href=\"" + baseUrl + "pay/paypalCredit/cancel" + q + "\">Cancel</a></body></html>";
                    break;
                case "return":
                    boolean paid = o != null && settle(o);
                    text = "<html><body>" + obj("status", paid ? 1 : -2, "msg", paid ? "Payment confirmed."
                            : "The payment has not been confirmed.") + "</body></html>";
                    break;
                case "cancel":
                    text = "<html><body>" + obj("status", 0, "msg", "Payment cancelled.") + "</body></html>";
                    break;
                default:
                    return null;
            }
        }
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject login(JsonObject p) {
        User u = byOpenId(str(p, "openId"));
        if (u == null) {
            return fail("This account does not exist.");
        }
        if (!u.password.equals(str(p, "password"))) {
            return fail("Wrong account or password.");
        }
        String token = hex(16);
        sessions.put(token, u.id);
        return reply(1, "Login succeeded.", userFields(u, token));
    }

    private JsonObject register(JsonObject p) {
        String openId = str(p, "openId").trim().toLowerCase(Locale.ROOT);
        String password = str(p, "password");
        if (!EMAIL.matcher(openId).matches()) {
            return fail("Please enter a valid e-mail address.");
        }
        if (password.length() < 6) {
            return fail("The password must have at least 6 characters.");
        }
        if (byOpenId(openId) != null) {
            return fail("This e-mail is already registered.");
        }
        User u = new User(nextUserId++, openId, password);
        users.put(u.id, u);
        return reply(1, "Registration succeeded.", null);
    }

    private JsonObject changePassword(JsonObject p, User u) {
        if (!u.password.equals(str(p, "password"))) {
            return fail("The old password is incorrect.");
        }
        if (str(p, "newPassword").length() < 6) {
            return fail("The new password must have at least 6 characters.");
        }
        u.password = str(p, "newPassword");
        return reply(1, "Your password has been changed.", null);
    }

    private JsonObject forgetPassword(JsonObject p) {
        User u = byOpenId(str(p, "openId"));
        if (u == null) {
            return fail("This account does not exist.");
        }
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        resetCodes.put(u.openId, new Code(code, System.currentTimeMillis() + 10 * 60_000L));
        System.out.println("[backend] mail to " + u.openId + ": your password reset code is " + code);
        return reply(1, "A verification code has been sent to your e-mail.", null);
    }

    private JsonObject forgetUpdatePassword(JsonObject p) {
        User u = byOpenId(str(p, "openId"));
        Code c = u == null ? null : resetCodes.get(u.openId);
        if (c == null || c.until() < System.currentTimeMillis() || !c.code().equals(str(p, "verificationCode").trim())) {
            return fail("The verification code is wrong or has expired.");
        }
        if (str(p, "newPassword").length() < 6) {
            return fail("The new password must have at least 6 characters.");
        }
        u.password = str(p, "newPassword");
        resetCodes.remove(u.openId);
        return reply(1, "Your password has been reset.", null);
    }

    /** ChangeEmail (bind false) and BindEmail (bind true: the new e-mail gets newPassword). */
    private JsonObject changeEmail(JsonObject p, User u, boolean bind) {
        String newAccount = str(p, "newAccount").trim().toLowerCase(Locale.ROOT);
        User other = byOpenId(newAccount);
        if (!u.openId.equalsIgnoreCase(str(p, "openId").trim())) {
            return fail("The current account does not match.");
        }
        if (!u.password.equals(str(p, "password"))) {
            return fail("The password is incorrect.");
        }
        if (!EMAIL.matcher(newAccount).matches() || newAccount.endsWith("@guest.example")) {
            return fail("Please enter a valid e-mail address.");
        }
        if (other != null && other != u) {
            return fail("This e-mail is already registered.");
        }
        if (bind && str(p, "newPassword").length() < 6) {
            return fail("The password must have at least 6 characters.");
        }
        u.openId = newAccount;
        if (bind) {
            u.password = str(p, "newPassword");
        }
        return reply(1, bind ? "The e-mail has been bound to your account." : "Your e-mail has been changed.", null);
    }

    private JsonObject pushRegisterId(JsonObject p) {
        User u = users.get(num(p, "userId"));
        if (u == null) {
            return fail("This account does not exist.");
        }
        u.pushId = str(p, "registid");
        return reply(1, "OK", null);
    }

    private JsonObject userFields(User u, String token) {
        return obj("token", token, "userId", u.id, "vip", isVip(u), "vipEndTime", u.vipEnd,
                "loginType", 4, "openId", u.openId);
    }

    private JsonObject withUser(JsonObject p, Function<User, JsonObject> then) {
        Long id = sessions.get(str(p, "token"));
        if (id == null || id != num(p, "userId")) {
            return reply(-5, "Your login has expired. Please log in again.", null);
        }
        return then.apply(users.get(id));
    }

    private User byOpenId(String openId) {
        for (User u : users.values()) {
            if (u.openId.equalsIgnoreCase(openId == null ? "" : openId.trim())) {
                return u;
            }
        }
        return null;
    }

    private User user(long userId) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return u;
    }

    private boolean isVip(User u) {
        return u != null && u.vipEnd > System.currentTimeMillis();
    }

    private void extendVip(User u, int days) {
        u.vipEnd = Math.max(u.vipEnd, System.currentTimeMillis()) + days * DAY;
    }

    // ------------------------------------------------------------------ authority, version, share

    private JsonObject userAuthority(User u) {
        String authKey = hex(8), token = hex(16);
        authorities.put(authKey, new Authority(token, u.id));
        return ok(obj("authKey", authKey, "token", token, "flowLimit", 999_999_999L, "flowCurrent", 0));
    }

    private JsonObject freeAuthority(JsonObject p) {
        String authKey = freeAuthorityByMac.computeIfAbsent(str(p, "mac"), mac -> {
            String key = hex(8);
            authorities.put(key, new Authority(hex(16), 0));
            return key;
        });
        return ok(obj("authKey", authKey, "token", authorities.get(authKey).token()));
    }

    private JsonObject versionCheck(JsonObject p) {
        String[] latest = latestVersion.split("\\."), have = str(p, "clientVersion").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(latest.length, have.length); i++) {
            cmp = Long.compare(i < latest.length ? parse(latest[i]) : 0, i < have.length ? parse(have[i]) : 0);
        }
        // The url is there only when a newer version exists.
        return ok(cmp > 0 ? obj("version", latestVersion, "url", client.get("downloadUrl"), "enforce", false)
                : obj("version", latestVersion));
    }

    private JsonObject shareMsg(JsonObject p) {
        JsonArray info = share.getAsJsonArray(String.valueOf(num(p, "shareType")));
        String text = (info == null ? new JsonArray() : info).toString().replace("{userId}", String.valueOf(num(p, "userId")));
        return ok(obj("info", JsonParser.parseString(text)));
    }

    // ------------------------------------------------------------------ coupons

    private int couponStatus(Coupon c) {
        return c.used ? 1 : c.expire < System.currentTimeMillis() ? -1 : 0;
    }

    private JsonObject couponList(JsonObject p, User u) {
        long status = num(p, "couponStatus"), type = num(p, "couponType"), lastId = num(p, "lastId");
        long size = num(p, "pageSize") > 0 ? num(p, "pageSize") : 20;
        List<Coupon> match = coupons.values().stream()
                .filter(c -> c.owner == u.id && c.type == type && couponStatus(c) == status)
                .sorted(Comparator.comparingLong((Coupon c) -> c.id).reversed()).toList();
        JsonArray list = new JsonArray();
        match.stream().filter(c -> lastId <= 0 || c.id < lastId).limit(size).forEach(c -> list.add(couponJson(c)));
        return ok(obj("coupons", list, "total", match.size()));
    }

    private JsonObject couponJson(Coupon c) {
        boolean exchange = c.type == 3;
        return obj("id", c.id, "title", exchange ? c.value + "天兑换券" : "Discount coupon", "giftable", 1,
                "startTime", c.start, "expireTime", c.expire,
                "props", obj("content", exchange ? c.value : 0, "reachedPrice", exchange ? 0 : 5 * c.value,
                        "fee", exchange ? 0 : c.value,
                        "desc", exchange ? "Exchange for " + c.value + " days of VIP."
                                : "Takes " + c.value + " off an order of " + 5 * c.value + " or more."));
    }

    private Coupon ownCoupon(JsonObject p, User u) {
        Coupon c = coupons.get(num(p, "couponId"));
        return c != null && c.owner == u.id ? c : null;
    }

    private JsonObject useCoupon(JsonObject p, User u) {
        Coupon c = ownCoupon(p, u);
        if (c == null) {
            return fail("No such coupon.");
        }
        if (couponStatus(c) != 0) {
            return fail("This coupon has been used or has expired.");
        }
        if (c.start > System.currentTimeMillis()) {
            return fail("This coupon cannot be used yet.");
        }
        if (c.type != 3) {
            return fail("This coupon can only be used when paying for an order.");
        }
        c.used = true;
        extendVip(u, c.value);
        return reply(1, c.value + " days of VIP have been added.", null);
    }

    private JsonObject giftCoupon(JsonObject p, User u) {
        Coupon c = ownCoupon(p, u);
        String give = str(p, "give").trim();
        User to = num(p, "loginType") == 4 ? byOpenId(give) : give.matches("\\d{1,18}") ? users.get(Long.parseLong(give)) : null;
        if (c == null || couponStatus(c) != 0) {
            return fail("This coupon cannot be given.");
        }
        if (to == null) {
            return fail("The recipient does not exist.");
        }
        if (to == u) {
            return fail("You cannot give a coupon to yourself.");
        }
        c.owner = to.id;
        return reply(1, "The coupon has been given.", null);
    }

    // ------------------------------------------------------------------ goods, orders, payment

    private JsonObject rootCategory(JsonObject p) {
        for (JsonElement e : goods.getAsJsonArray("rootCategories")) {
            if (str(e.getAsJsonObject(), "rootCategoryName").equals(str(p, "rootCategoryName"))) {
                return ok(obj("rootCategoryId", e.getAsJsonObject().get("rootCategoryId")));
            }
        }
        return fail("No such category.");
    }

    /** Items of the array whose key equals value, without the server-side key drop. */
    private static JsonArray select(JsonArray items, String key, long value, String drop) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (num(e.getAsJsonObject(), key) == value) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                copy.remove(drop);
                out.add(copy);
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray items, JsonObject p, int defaultSize) {
        long pageNo = Math.max(1, num(p, "page")), size = num(p, "pageSize") > 0 ? num(p, "pageSize") : defaultSize;
        JsonArray out = new JsonArray();
        for (long i = (pageNo - 1) * size; i < Math.min(items.size(), pageNo * size); i++) {
            out.add(items.get((int) i));
        }
        return out;
    }

    private JsonObject placeOrder(JsonObject p, User u) {
        JsonElement items = p.get("goods");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            return fail("Please choose the goods to buy.");
        }
        Order o = new Order();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject(), g = null, sku = null;
            for (JsonElement x : goods.getAsJsonArray("goods")) {
                g = num(x.getAsJsonObject(), "goodsId") == num(item, "goodsId") ? x.getAsJsonObject() : g;
            }
            if (g == null) {
                return fail("These goods are no longer on sale.");
            }
            for (JsonElement s : g.getAsJsonArray("skues")) {
                if (sku == null || str(s.getAsJsonObject(), "propIds").equals(str(item, "propIds"))) {
                    sku = s.getAsJsonObject();
                }
            }
            int count = (int) Math.max(1, num(item, "count"));
            o.price = o.price.add(new BigDecimal(str(sku, "discountPrice")).multiply(BigDecimal.valueOf(count)));
            o.days += (int) num(g, "vipDays") * count;
            if (o.goodsId == 0) {
                o.goodsId = num(g, "goodsId");
                o.propIds = str(sku, "propIds");
                o.currency = str(g, "priceCurrencyCode");
                o.platforms = str(g, "payPlatform");
                o.subscription = str(g, "goodsCode").contains("subscription");
            }
        }
        o.id = nextOrderId++;
        o.userId = u.id;
        o.code = "MJ" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + o.id;
        orders.put(o.id, o);
        return ok(obj("orderId", o.id, "orderCode", o.code, "payPlatform", o.platforms, "preferential", "0.00",
                "salePrice", money(o.price), "shortage", new JsonArray(), "currencyName", o.currency, "brokage", "0.00"));
    }

    private Order order(User u, JsonObject p) {
        Order o = orders.get(num(p, "orderId"));
        if (o == null) {
            o = orders.values().stream().filter(x -> x.code.equals(str(p, "orderCode"))).findFirst().orElse(null);
        }
        return o != null && o.userId == u.id ? o : null;
    }

    private JsonObject cancelOrder(JsonObject p, User u) {
        Order o = order(u, p);
        if (o == null || !o.status.equals("UNPAID")) {
            return fail("This order can no longer be cancelled.");
        }
        o.status = "CANCELLED";
        return reply(1, "The order has been cancelled.", null);
    }

    private JsonObject payOrder(JsonObject p, User u) {
        Order o = order(u, p);
        String way = str(p, "payPlatform").toUpperCase(Locale.ROOT);
        if (o == null || !o.status.equals("UNPAID")) {
            return fail("This order can no longer be paid.");
        }
        if (!Arrays.asList(o.platforms.split("\\|")).contains(way)) {
            return fail("This payment method is not available for this order.");
        }
        o.payPlatform = way;
        BigDecimal ratio = BigDecimal.ZERO;
        for (JsonElement m : client.getAsJsonArray("payMetadata")) {
            ratio = str(m.getAsJsonObject(), "payPlatform").equals(way) ? new BigDecimal(str(m.getAsJsonObject(), "ratio")) : ratio;
        }
        JsonElement payData;
        String pages = baseUrl + "pay/paypalCredit/";
        switch (way) {
            case "ALIPAY":
            case "ALIPAY_GLOBAL":
                // The Alipay order string holds only the trade number, amount and currency, with
                // no app id and no signature, which an Alipay SDK order string carries, so it
                // names no payment that Alipay knows of.
                payData = new JsonPrimitive("out_trade_no=" + o.code + "&total_amount=" + money(o.price) + "&currency=" + o.currency);
                break;
            case "WEIXIN":
                // These WeChat Pay fields are made up on the spot: prepayId, nonceStr and sign are
                // random hex and partnerId is fixed text, whereas WeChat Pay issues the prepay id
                // from its own order call and the app's payment request needs a sign computed over
                // these fields with the merchant key.
                payData = obj("appId", str(client.getAsJsonObject("payResource"), "appId"), "prepayId", "wx" + hex(8),
                        "partnerId", "stand-in", "packageValue", "Sign=WXPay", "nonceStr", hex(8),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", hex(16));
                break;
            case "PAYPAL_CREDIT":
                // The PayPal Credit approve, return and cancel pages are served by this server
                // itself through page(), while with PayPal the approval page is hosted by PayPal;
                // opening the return page settles the order only if setPaymentConfirmed was called
                // for its code or for all orders.
                payData = obj("approvalUrl", pages + "approve?orderCode=" + o.code, "returnUrl", pages + "return?orderCode=" + o.code,
                        "cancelUrl", pages + "cancel?orderCode=" + o.code);
                break;
            default:
                payData = new JsonPrimitive(o.currency);
        }
        return ok(obj("orderId", o.id, "orderCode", o.code, "salePrice", money(o.price), "currencyName", o.currency,
                "brokage", money(o.price.multiply(ratio)), "payData", payData));
    }

    /** Marks the order paid and grants its VIP days, only when a test's own call confirmed it. */
    private boolean settle(Order o) {
        if (o.status.equals("PAID")) {
            return true;
        }
        if (!o.status.equals("UNPAID") || !(confirmAllPayments || confirmedPayments.contains(o.code))) {
            return false;
        }
        o.status = "PAID";
        User u = users.get(o.userId);
        extendVip(u, o.days);
        if (o.subscription) {
            u.subscriptions.add(obj("type", o.payPlatform == null ? "GOOGLE" : o.payPlatform, "status", "ACTIVE",
                    "endMillis", u.vipEnd, "goodsId", o.goodsId, "goodsPropIds", o.propIds));
        }
        return true;
    }

    private JsonObject payCurrency(JsonObject p) {
        JsonElement asked = p.get("payPlatform");
        String names = asked == null ? "" : asked.toString();
        JsonArray out = new JsonArray();
        for (JsonElement m : client.getAsJsonArray("payMetadata")) {
            if (names.contains("\"" + str(m.getAsJsonObject(), "payPlatform") + "\"")) {
                out.add(m.deepCopy());
            }
        }
        return ok(obj("payMetadata", out));
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject data(String name) throws IOException {
        return JsonParser.parseString(text(name).replace("{backend}", baseUrl)).getAsJsonObject();
    }

    private static String text(String name) throws IOException {
        Path file = Paths.get(System.getProperty("backend.data", "stubs/data/backend"), name);
        if (Files.exists(file)) {
            return Files.readString(file);
        }
        try (InputStream in = Backend.class.getResourceAsStream("/data/backend/" + name)) {
            if (in == null) {
                throw new FileNotFoundException(file.toAbsolutePath().toString());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject reply(int status, String msg, JsonObject fields) {
        return obj("status", status, "msg", msg, "fields", fields == null ? new JsonObject() : fields);
    }

    private static JsonObject ok(JsonObject fields) {
        return reply(1, "OK", fields);
    }

    private static JsonObject fail(String msg) {
        return reply(-1, msg, null);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number sent as JSON number or text (the app sends both); 0 when absent or not a number. */
    private static long num(JsonObject o, String key) {
        return parse(str(o, key));
    }

    private static long parse(String s) {
        try {
            return new BigDecimal(s.trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
