/*
 * Each request goes through handle, which is synchronized, so every call works on one set of maps.
 * A path under /v1/pax/ becomes a route key, with its id segment swapped for {}, and it needs a
 * token from a login unless the route is public. Trips advance only as the app polls: the second
 * call-result poll turns the estimate into an order, and each real_time_info poll moves the order
 * one stage.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * A stand-in for the ride dispatching back end the passenger app calls (ApiService, paths under
 * v1/pax/). That back end is not rebuilt: this small in-memory server on 127.0.0.1 answers every
 * call the app makes, computing the answers from what it is sent, so the app can run here and under
 * tests. The SMS gateway is stood in for by printing the code on the console; the payment provider
 * never pays: an order counts as paid only after a test calls markPaid.
 */
public final class ApiStandIn {
    private static final String[] STAGES = {"NEWLY", "WAIT_DURING", "DURING", "WAIT_PAY"};
    private static final Map<String, String> SHOW = new HashMap<>();
    private static final String[][] CITIES = {{"北京市", "010"}, {"上海市", "021"}, {"广州市", "020"}, {"深圳市", "0755"}, {"杭州市", "0571"}};
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("GET login/send_sms_code",
            "POST login/by_sms_code", "POST login/by_password", "GET homeConfig", "GET open-city/", "GET open-city/{}"));
    // Fare rule, in cents: start fare covering START_M metres and START_MIN minutes, then per km and per minute.
    private static final long START_FARE = 1000, START_M = 3000, START_MIN = 10, PER_KM = 200, PER_MIN = 50, KMH = 30;

    static {
        String[] s = {"NEWLY", "司机正在赶来", "WAIT_DURING", "司机已到达", "DURING", "行程中", "WAIT_PAY", "待支付", "PAID", "已完成", "CLOSED", "已关闭"};
        for (int i = 0; i < s.length; i += 2) SHOW.put(s[i], s[i + 1]);
    }

    /** One estimate, the call made for it and the order it becomes. */
    private static final class Trip {
        String mobile, estimateNo, orderNo, startAddr, endAddr;
        double sLat, sLon, eLat, eLon;
        long meters, minutes, mileageFare, timeFare, created = System.currentTimeMillis();
        boolean calling, closed, paid;
        int callPolls, polls;

        long total() { return START_FARE + mileageFare + timeFare; }

        String status() {
            if (closed) return "CLOSED";
            // Example: polls 0 or 1 give NEWLY, 2 gives WAIT_DURING, 3 gives DURING and 4 gives
            // WAIT_PAY, which shows as PAID once markPaid has run.
            String s = STAGES[Math.min(Math.max(polls - 1, 0), 3)];
            return paid && s.equals("WAIT_PAY") ? "PAID" : s;
        }
    }

    private static final class Fail extends RuntimeException {
        final int http, code;
        Fail(int http, int code, String msg) { super(msg); this.http = http; this.code = code; }
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<String, String> smsCodes = new HashMap<>(), accounts = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Trip> estimates = new HashMap<>(), orders = new HashMap<>();

    private ApiStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try { handle(ex); } finally { ex.close(); }
        });
        http.start();
    }

    public static ApiStandIn start(int port) {
        try { return new ApiStandIn(port); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** Test hook: only a test's own call marks an order paid. */
    public synchronized void markPaid(String orderNo) {
        Trip t = orders.get(orderNo);
        if (t != null) t.paid = true;
    }

    /** Test hook: the last code sent to this mobile and not yet used. */
    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.matches("/protocol/\\d+\\.html")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Protocol " + path.replaceAll("\\D", "")
                    + "</h1><p>Stand-in protocol page.</p></body></html>");
            return;
        }
        int http = 200;
        Map<String, Object> body;
        try {
            if (!path.startsWith("/v1/pax/")) throw new Fail(404, 404, "not found");
            String[] seg = path.substring(8).split("/", -1);
            String id = null;
            // Example: orders/O1/fare gives route GET orders/{}/fare with id O1, and open-city/010
            // gives open-city/{}, while open-city/ keeps its empty segment and lists the cities.
            if (seg.length == 3 || seg.length == 2 && seg[0].equals("open-city") && !seg[1].isEmpty()) {
                id = seg[1];
                seg[1] = "{}";
            }
            String route = ex.getRequestMethod() + " " + String.join("/", seg);
            Map<String, String> q = query(ex);
            // A missing header looks up the key "null", so the caller counts as logged out.
            String me = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            if (me == null && !PUBLIC.contains(route)) throw new Fail(401, 401, "请先登录");
            body = obj("code", 0, "msg", "ok", "data", route(ex, route, id, q, me), "success", true);
        } catch (Fail f) {
            http = f.http;
            body = obj("code", f.code, "msg", f.getMessage(), "success", false);
        } catch (RuntimeException e) {
            // Other runtime failures, such as a start latitude that is not a number, still answer
            // HTTP 200, with code 400.
            body = obj("code", 400, "msg", String.valueOf(e), "success", false);
        }
        send(ex, http, "application/json; charset=utf-8", gson.toJson(body));
    }

    private Object route(HttpExchange ex, String route, String id, Map<String, String> q, String me) {
        switch (route) {
            case "GET login/send_sms_code": return sendSms(q.get("mobile"));
            case "POST login/by_sms_code": return loginBySms(ex, json(ex));
            case "POST login/by_password": return loginByPassword(ex, json(ex));
            case "GET homeConfig": return homeConfig(ex);
            case "GET open-city/": return cities();
            case "GET open-city/{}": return isOpen(id);
            case "POST estimate": return estimate(json(ex), me);
            case "POST car_call": return find(estimates, str(json(ex), "estimateNo"), me).calling = true;
            case "GET car_call/{}/result": return callResult(find(estimates, id, me));
            case "GET car_call/{}/cancel": return find(estimates, id, me).closed = true;
            case "GET orders/current": return current(me);
            case "GET orders/{}/real_time_info": return realTimeInfo(find(orders, id, me));
            case "GET orders/{}/cancel": return cancelOrder(find(orders, id, me));
            case "GET orders/{}/details": return tripInfo(find(orders, id, me), "SUCCESS");
            case "GET orders/{}/fare": return fare(find(orders, id, me));
            case "GET orders": return history(me, q);
            case "GET pay/params": return payParams(find(orders, q.get("orderNo"), me), q.get("payType"));
            case "GET pay/result": return payResult(find(orders, q.get("orderNo"), me));
            case "GET user/details": return obj("mobile", me);
            case "POST login/set_password": return setPassword(me, form(ex).get("password"));
            case "GET login/out": return logout(ex);
            case "POST login/die": return die(me);
            default: throw new Fail(404, 404, "not found");
        }
    }

    private Object sendSms(String mobile) {
        if (mobile == null || mobile.isEmpty()) throw new Fail(200, 1, "请输入手机号码");
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS stand-in] code for " + mobile + ": " + code);
        return null;
    }

    private Object loginBySms(HttpExchange ex, JsonObject b) {
        String mobile = str(b, "mobile"), code = str(b, "smsCode");
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) throw new Fail(200, 1, "验证码错误");
        smsCodes.remove(mobile);
        accounts.putIfAbsent(mobile, "");
        return login(ex, mobile);
    }

    private Object loginByPassword(HttpExchange ex, JsonObject b) {
        String mobile = str(b, "mobile"), pwd = str(b, "password");
        if (pwd == null || pwd.isEmpty() || !pwd.equals(accounts.get(mobile))) throw new Fail(200, 1, "手机号或密码错误");
        return login(ex, mobile);
    }

    private Object login(HttpExchange ex, String mobile) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        ex.getResponseHeaders().set("authorization", token);
        return null;
    }

    private Object homeConfig(HttpExchange ex) {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/protocol/";
        return obj("cooperationProtocol", base + "1.html", "privacyProtocol", base + "2.html", "customerPhone", "4000000000");
    }

    private Object cities() {
        List<Object> list = new ArrayList<>();
        for (String[] c : CITIES) list.add(obj("name", c[0], "code", c[1]));
        return list;
    }

    private Object isOpen(String code) {
        for (String[] c : CITIES) if (c[1].equals(code)) return true;
        return false;
    }

    private Object estimate(JsonObject b, String me) {
        Trip t = new Trip();
        t.mobile = me;
        t.sLat = Double.parseDouble(str(b, "startLat"));
        t.sLon = Double.parseDouble(str(b, "startLon"));
        t.eLat = Double.parseDouble(str(b, "endLat"));
        t.eLon = Double.parseDouble(str(b, "endLon"));
        t.startAddr = str(b, "startAddr");
        t.endAddr = str(b, "endAddr");
        double p1 = Math.toRadians(t.sLat), p2 = Math.toRadians(t.eLat);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(t.eLon - t.sLon) / 2), 2);
        // Example: a 5000 m trip takes round(5000·60/30000) = 10 minutes, so the mileage fare is
        // (5000−3000)·200/1000 = 400, the time fare is 0 and the total is 1400 cents.
        t.meters = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        t.minutes = Math.round(t.meters * 60.0 / (KMH * 1000));
        t.mileageFare = Math.max(0, t.meters - START_M) * PER_KM / 1000;
        t.timeFare = Math.max(0, t.minutes - START_MIN) * PER_MIN;
        t.estimateNo = "E" + UUID.randomUUID().toString().replace("-", "");
        estimates.put(t.estimateNo, t);
        return obj("estimateNo", t.estimateNo, "planTotalAmount", t.total(),
                "planMileage", String.format(Locale.ROOT, "%.1f", t.meters / 1000.0));
    }

    private Object callResult(Trip t) {
        if (t.closed || !t.calling) return obj("callingStatus", "CANCEL", "callingStatusShow", "已取消");
        // The first poll after the call answers DOING; the second creates the order, which is
        // answered SUCCESS from then on.
        if (t.orderNo == null && t.callPolls++ == 0) return obj("callingStatus", "DOING", "callingStatusShow", "派单中");
        if (t.orderNo == null) {
            t.orderNo = "O" + UUID.randomUUID().toString().replace("-", "");
            orders.put(t.orderNo, t);
        }
        return tripInfo(t, "SUCCESS");
    }

    private Object tripInfo(Trip t, String calling) {
        return obj("callingStatus", calling, "callingStatusShow", "已接单", "orderNo", t.orderNo,
                "orderStatus", t.status(), "orderStatusShow", SHOW.get(t.status()),
                "driverName", "王师傅", "driverMobile", "13800000000", "driverStarLevel", "5",
                "carNo", "浙A12345", "carColor", "白色", "carType", "ECONOMY", "carTypeName", "经济型",
                "startAddress", t.startAddr, "startLat", t.sLat, "startLon", t.sLon,
                "endAddress", t.endAddr, "endLat", t.eLat, "endLon", t.eLon);
    }

    private Object current(String me) {
        for (Trip t : estimates.values()) {
            if (!me.equals(t.mobile) || t.closed || !t.calling || t.paid) continue;
            if (t.orderNo != null) return obj("serving", obj("orderNo", t.orderNo, "orderStatus", t.status(),
                    "orderStatusShow", SHOW.get(t.status())));
            return obj("calling", obj("estimateNo", t.estimateNo, "startAddr", t.startAddr, "endAddr", t.endAddr,
                    "startLat", t.sLat, "startLon", t.sLon, "endLat", t.eLat, "endLon", t.eLon,
                    "expendTime", String.valueOf((System.currentTimeMillis() - t.created) / 1000)));
        }
        return obj();
    }

    private Object realTimeInfo(Trip t) {
        // Polls stop counting at 4, so a finished trip stays at WAIT_PAY; a closed order no longer
        // moves.
        if (!t.closed && t.polls < 4) t.polls++;
        int i = Math.max(t.polls - 1, 0);
        // The driver starts near the pickup point, waits at it, is halfway, then at the destination.
        double f = i == 0 ? 0 : (i - 1) / 2.0, near = i == 0 ? 0.005 : 0;
        return obj("orderNo", t.orderNo, "totalFee", String.valueOf(t.total()), "status", t.status(),
                "statusShow", SHOW.get(t.status()),
                "driverLat", t.sLat + f * (t.eLat - t.sLat) + near, "driverLon", t.sLon + f * (t.eLon - t.sLon) + near);
    }

    private Object cancelOrder(Trip t) {
        if (t.status().equals("WAIT_PAY") || t.paid) throw new Fail(200, 1, "行程已结束，无法取消");
        return t.closed = true;
    }

    private Object fare(Trip t) {
        return obj("status", t.paid ? "PAYMENT_SUCCESS" : "WAITING_PAY", "statusShow", t.paid ? "支付成功" : "待支付",
                "payment", "ONLINE", "paymentShow", "线上支付",
                "startFare", String.valueOf(START_FARE), "mileageFare", String.valueOf(t.mileageFare),
                "timeFare", String.valueOf(t.timeFare), "otherFare", "0", "highSpeedFare", "0", "parkingFare", "0",
                "roadFare", "0", "totalAmount", String.valueOf(t.total()), "startMile", START_M, "startMinute", START_MIN);
    }

    private Object history(String me, Map<String, String> q) {
        List<Trip> mine = new ArrayList<>();
        for (Trip t : orders.values()) if (me.equals(t.mobile)) mine.add(t);
        mine.sort((a, b) -> Long.compare(b.created, a.created));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "10")));
        // Example: 25 orders with pageSize 10 make 3 pages, and pageNum 3 lists rows 20 to 24.
        int pages = (mine.size() + size - 1) / size;
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("pageNum", "1")));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
            Trip t = mine.get(i);
            list.add(obj("orderNo", t.orderNo, "orderStatus", t.status(), "orderStatusShow", SHOW.get(t.status()),
                    "startAddr", t.startAddr, "endAddr", t.endAddr, "totalAmount", t.total(),
                    "publishOrderTime", String.valueOf(t.created)));
        }
        // Past the last page the answer names the last page, with no rows.
        return obj("pageSize", String.valueOf(size), "pageNum", Math.min(page, Math.max(pages, 1)),
                "total", String.valueOf(mine.size()), "pages", pages, "list", list);
    }

    private Object payParams(Trip t, String payType) {
        return obj("orderNo", t.orderNo, "params", "out_trade_no=" + t.orderNo + "&total_amount="
                + String.format(Locale.ROOT, "%.2f", t.total() / 100.0) + "&pay_type=" + payType);
    }

    private Object payResult(Trip t) {
        return obj("orderNo", t.orderNo, "status", t.paid ? "SUCCESS" : "WAITING_PAY", "statusShow", t.paid ? "支付成功" : "待支付");
    }

    private Object setPassword(String me, String pwd) {
        if (pwd == null || pwd.isEmpty()) throw new Fail(200, 1, "请输入密码");
        accounts.put(me, pwd);
        return null;
    }

    private Object logout(HttpExchange ex) {
        tokens.remove(ex.getRequestHeaders().getFirst("Authorization"));
        return null;
    }

    private Object die(String me) {
        accounts.remove(me);
        tokens.values().removeIf(me::equals);
        return null;
    }

    private Trip find(Map<String, Trip> map, String no, String me) {
        Trip t = no == null ? null : map.get(no);
        // Another user's trip is answered as not found, the same as an unknown number.
        if (t == null || !t.mobile.equals(me)) throw new Fail(200, 404, "订单不存在");
        return t;
    }

    private JsonObject json(HttpExchange ex) {
        JsonObject o = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        return fields(ex.getRequestURI().getRawQuery());
    }

    /** The fields of a form-encoded request body. */
    private static Map<String, String> form(HttpExchange ex) {
        try {
            return fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> fields(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        return q;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
