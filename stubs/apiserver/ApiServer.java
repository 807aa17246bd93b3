/*
 * Stand-in for the app's HTTP API server (the backend behind ApiService): a small JDK HttpServer that
 * answers every ApiService endpoint from the sample data in data.json, plus the APK download.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String APK = "application/vnd.android.package-archive";
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>(); // token -> phone

    /** An answer with an HTTP error status and body {"errMsg": msg}. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private ApiServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        String file = System.getProperty("apiserver.data", "stubs/apiserver/data.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return new ApiServer(port, new Gson().fromJson(text, JsonObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public JsonObject getData() {
        return data;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String rawQuery = ex.getRequestURI().getRawQuery();
        int status = 200;
        String type = JSON;
        byte[] body;
        try {
            Map<String, String> q = parseForm(rawQuery);
            if (method.equals("GET") && path.startsWith("files/")) {
                body = apk(path.substring("files/".length()));
                type = APK;
            } else {
                body = route(method + " " + path, q, ex).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            body = errBody(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = errBody("服务器内部错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("REQID", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
        System.out.println(method + " " + ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery) + " " + status);
    }

    private JsonElement route(String key, Map<String, String> q, HttpExchange ex) throws IOException {
        switch (key) {
            case "GET api/version/check": return version(q);
            case "POST api/user/login": return login(parseForm(readBody(ex)));
            case "GET api/mall/home": return mallHome();
            case "GET api/mall/tab2": return obj("isTab2ShowOn", has(data, "tab2Show") && data.get("tab2Show").getAsBoolean());
            case "GET api/category/all": return categories(arr(data, "categories"));
            case "GET api/category/detail": return categories(arr(find(arr(data, "categories"), "refId", q.get("refId"), "分类不存在"), "subs"));
            case "GET api/user/profile": return profile(user(ex));
            case "GET api/notification/list": return notifications(user(ex), q);
            case "GET api/loan/records": return orderInfos(arr(user(ex), "loanRecords"));
            case "GET api/repay/records": return orderInfos(arr(user(ex), "repayRecords"));
            case "GET api/repayment/detail": return repayment(user(ex), q.get("refId"));
            case "GET api/coupon/records": return coupons(user(ex));
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---- public endpoints ----

    private JsonElement version(Map<String, String> q) {
        JsonObject v = data.getAsJsonObject("version");
        long current = versionNumber(q.get("version"));
        long latest = versionNumber(str(v, "latest"));
        long minimum = versionNumber(str(v, "minimum"));
        int status = current >= latest ? 0 : current < minimum ? 1 : 2;
        String apkName = str(v, "apkName");
        JsonObject wechat = data.getAsJsonObject("wechat");
        JsonObject r = obj("status", status);
        r.addProperty("version", str(v, "latest"));
        r.addProperty("updateInfo", str(v, "updateInfo"));
        r.addProperty("channelUrl", apkName == null || apkName.isEmpty() ? "" : getBaseUrl() + "files/" + apkName);
        r.addProperty("wechatId", str(wechat, "id"));
        r.addProperty("wechatName", str(wechat, "name"));
        return r;
    }

    /** Same conversion as the app: every punctuation character becomes "0", then read as a number. */
    private static long versionNumber(String version) {
        try {
            return Long.parseLong(version.replaceAll("\\p{Punct}", "0"));
        } catch (RuntimeException e) {
            throw new Fail(400, "版本号错误: " + version);
        }
    }

    private byte[] apk(String name) {
        JsonObject v = data.getAsJsonObject("version");
        String apkName = str(v, "apkName");
        if (apkName == null || apkName.isEmpty() || !apkName.equals(name)) throw new Fail(404, "文件不存在");
        byte[] bytes = new byte[v.get("apkSize").getAsInt()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) ((i * 31 + 7) & 0xff);
        return bytes;
    }

    private JsonElement mallHome() {
        JsonObject mall = data.getAsJsonObject("mall");
        JsonObject urls = obj("itemUrl", str(mall, "itemUrl"));
        urls.addProperty("cartUrl", str(mall, "cartUrl"));
        long now = System.currentTimeMillis();
        JsonArray component = new JsonArray();
        for (JsonElement e : arr(mall, "sections")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject c = obj("type", str(s, "type"));
            c.addProperty("title", str(s, "title"));
            c.addProperty("subTitle", str(s, "subTitle"));
            c.addProperty("limitDate", has(s, "limitHours") ? now + Math.round(s.get("limitHours").getAsDouble() * HOUR) : 0L);
            // A rootCat section without its own values lists the root categories.
            c.add("values", has(s, "values") ? s.get("values")
                    : "rootCat".equals(str(s, "type")) ? categories(arr(data, "categories")) : new JsonArray());
            component.add(c);
        }
        JsonObject r = new JsonObject();
        r.add("itemHomeUrlConfigVO", urls);
        r.add("component", component);
        return r;
    }

    private static JsonArray categories(JsonArray list) {
        JsonArray r = new JsonArray();
        for (JsonElement e : list) {
            JsonObject c = obj("refId", str(e.getAsJsonObject(), "refId"));
            c.addProperty("catName", str(e.getAsJsonObject(), "catName"));
            r.add(c);
        }
        return r;
    }

    // ---- login and user endpoints ----

    private JsonElement login(Map<String, String> form) {
        String phone = form.get("phone");
        for (JsonElement e : arr(data, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "phone").equals(phone) && str(a, "password").equals(form.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, phone);
                JsonObject r = obj("hddtk", token);
                r.addProperty("phone", phone);
                return r;
            }
        }
        JsonObject r = obj("errCode", 1001);
        r.addProperty("errMsg", "手机号或密码错误");
        return r;
    }

    /** The account of the request's hddtk token, or a 401. */
    private JsonObject user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("hddtk");
        String phone = token == null ? null : tokens.get(token);
        if (phone != null) {
            for (JsonElement e : arr(data, "accounts")) {
                if (phone.equals(str(e.getAsJsonObject(), "phone"))) return e.getAsJsonObject();
            }
        }
        throw new Fail(401, "登录已失效，请重新登录");
    }

    private JsonElement profile(JsonObject a) {
        long now = System.currentTimeMillis();
        JsonObject membership = new JsonObject();
        if (!has(a, "membershipDays")) {
            membership.addProperty("status", "waitForOpen");
            membership.addProperty("endTime", 0L);
        } else {
            long end = now + Math.round(a.get("membershipDays").getAsDouble() * DAY);
            membership.addProperty("status", end > now ? "normal" : "expired");
            membership.addProperty("endTime", end);
        }
        membership.addProperty("currentTime", now);

        JsonObject u = obj("phone", str(a, "phone"));
        for (String flag : new String[]{"canAskLoan", "isLoanEntranceOpen", "isInviteEntranceOpen", "isShowWhiteLine"}) {
            u.addProperty(flag, has(a, flag) && a.get(flag).getAsBoolean());
        }
        u.addProperty("whiteLineQuota", has(a, "whiteLineQuota") ? a.get("whiteLineQuota").getAsDouble() : 0.0);
        u.add("membershipDTO", membership);

        JsonObject count = new JsonObject();
        for (String status : new String[]{"submitted", "waitForUse", "waitForShipping", "shipped"}) {
            int n = 0;
            for (JsonElement o : arr(a, "orders")) if (status.equals(str(o.getAsJsonObject(), "status"))) n++;
            count.addProperty(status, n);
        }
        boolean hasRepayment = false;
        for (JsonElement r : arr(a, "repayRecords")) hasRepayment |= "unpaid".equals(str(r.getAsJsonObject(), "status"));

        JsonObject r = new JsonObject();
        r.add("userDTO", u);
        r.add("orderList", obj("url", str(data, "orderListUrl")));
        r.add("orderCount", count);
        r.addProperty("hasRepayment", hasRepayment);
        return r;
    }

    private JsonElement notifications(JsonObject a, Map<String, String> q) {
        int page = intParam(q, "page", 0), size = intParam(q, "size", 10);
        if (page < 0 || size <= 0) throw new Fail(400, "分页参数错误");
        List<JsonObject> list = sortedByDesc(arr(a, "notifications"), "createTime");
        JsonArray r = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), page * size + size); i++) r.add(list.get(i));
        return r;
    }

    private static JsonArray orderInfos(Iterable<? extends JsonElement> records) {
        JsonArray r = new JsonArray();
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            JsonObject info = obj("refId", str(o, "refId"));
            info.addProperty("title", str(o, "title"));
            info.addProperty("amount", String.format(Locale.ROOT, "%.2f", o.get("amount").getAsDouble()));
            info.addProperty("status", str(o, "status"));
            info.addProperty("date", str(o, "date"));
            r.add(info);
        }
        return r;
    }

    private JsonElement repayment(JsonObject a, String refId) {
        JsonObject rec = find(arr(a, "repayRecords"), "refId", refId, "还款记录不存在");
        double total = 0;
        for (JsonElement d : arr(rec, "details")) total += d.getAsJsonObject().get("repaymentAmount").getAsDouble();
        JsonObject r = obj("totalRepaymentAmount", round2(total));
        r.addProperty("decription", str(rec, "decription"));
        r.add("details", arr(rec, "details"));
        return r;
    }

    private JsonElement coupons(JsonObject a) {
        Map<String, List<JsonObject>> byMonth = new TreeMap<String, List<JsonObject>>(Collections.<String>reverseOrder());
        for (JsonObject c : sortedByDesc(arr(a, "couponRecords"), "date")) {
            String month = str(c, "date").substring(0, 7);
            if (!byMonth.containsKey(month)) byMonth.put(month, new ArrayList<JsonObject>());
            byMonth.get(month).add(c);
        }
        JsonArray r = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> m : byMonth.entrySet()) {
            double total = 0;
            for (JsonObject c : m.getValue()) total += c.get("amount").getAsDouble();
            JsonObject section = obj("month", m.getKey());
            section.addProperty("total", round2(total));
            section.add("records", orderInfos(m.getValue()));
            r.add(section);
        }
        return r;
    }

    // ---- helpers ----

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return has(o, key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray list, String key, String value, String notFound) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        throw new Fail(404, notFound);
    }

    private static List<JsonObject> sortedByDesc(JsonArray list, String key) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : list) r.add(e.getAsJsonObject());
        r.sort((x, y) -> str(y, key).compareTo(str(x, key)));
        return r;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        String v = q.get(name);
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误: " + name);
        }
    }

    private static byte[] errBody(String msg) {
        return obj("errMsg", msg).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses "a=1&b=2" (URL-encoded query or form body). */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> r = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return r;
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                r.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }
}
