/*
 * Binds the HttpServer, loads operator.json into op, then builds the five resource objects, each
 * registering its routes through on(), before installing one catch-all handler; serving begins
 * only after start(). handle() returns stored uploads and generated images as raw bytes and the
 * place suggestion as bare JSON. For any other path it strips the optional index.php/api prefix
 * and trailing slashes, looks up the route and wraps the result in the envelope: a Fail keeps its
 * own code, and any other exception gives HTTP 500. Req merges query, JSON, form or multipart
 * parameters under keys without bracket suffixes. The single seq counter numbers users, addresses
 * and uploads alike.
 */
package stubserver;

/*
 * Stand-in for the app's backend (/index.php/api/... and the map place search), for tests and local
 * runs: JDK HttpServer on 127.0.0.1, Gson, all state in memory per instance. Every answer is computed
 * from what was posted before; operator content comes from operator.json beside this file (read from
 * stubs/server/stubserver/ under the working directory, else from the class path). Run alone:
 * java -cp <classes>:<gson>:<zxing> stubserver.StubServer [--port N]. Envelope {"code","msg","data"}:
 * 0 success, 1 success without data (user/delUser, score/sendScore), -1 uid/token not a logged-in user,
 * 400 any other failure (msg is shown to the user). Rules standing in for the real backend's operators:
 * - verification codes are accepted as given (the app has no send-code call); tokens are issued at
 *   registration and last until the account is deleted; a WeChat user without a phone gets its user_id
 *   alone, the token once user/bindPhone binds one; grade = 1 + total_score / 100.
 * - a store application with store name, real name, phone, address, province/city/region ids and a shop
 *   image is approved at once (shop_status "20", a store id, store_range from operator.json); one missing a
 *   field is rejected (shop_status "30", reject_reason naming the field).
 * - position: a request's latitude/longitude/code become the user's; the caller's region is the code sent,
 *   else the adcode of the nearest known place (store or operator place, within 50 km). Range types:
 *   1 within 5 km, 2 same county (6-digit code), 3 same city (4 digits), 4 same province (2), 5 everywhere.
 * - balance payments settle at once; Alipay/WeChat (orders, recharges) return pay data and stay unpaid until
 *   the provider's notice `pay/notify` (out_trade_no: "R" + recharge order_id, or the order_no) arrives -
 *   no app call, only a test playing the provider sends it. Withdrawals leave the balance at once; receipt
 *   credits the seller.
 * - goods lists: price_type 1 cheapest first, 2 dearest first; else sort 1 best-selling, 2 newest, other by
 *   the goods' sort field. Orders: 10 unpaid, 20 paid, 30 shipped, 40 received, 50 cancelled.
 * - packets (merchants only, as boxes): paid from the sender's balance; split evenly over their number (the last share takes the
 *   rest); a share credits the picker's gold (1 gold = jinbi_rate yuan); a type 2 or 3 packet with a password
 *   is picked only with that `command`; the sender earns 1 score per whole yuan. dayjinbi = gold still unpicked in
 *   today's packets; cash-out turns gold into balance at jinbi_rate.
 * - merchant boxes: operator.json gives each range type its count and price; a store with store_range >=
 *   the type occupies a box (from its balance) for the server's run; it shows to callers within that
 *   type's range of the store, with an ad packet (no money) that each user may pick once.
 */

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;

public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    interface Api { Object call(Req r) throws Exception; }
    static final Object NO_DATA = new Object();
    static class Fail extends RuntimeException { final int code; Fail(int c, String m) { super(m); code = c; } }

    final HttpServer http;
    final String base;
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final JsonObject op;
    final Map<String, Api> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int seq;
    final Users users; final Wallet wallet; final Shop shop; final Gold gold; final Content content;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        op = JsonParser.parseString(readOperator()).getAsJsonObject();
        users = new Users(this); wallet = new Wallet(this); shop = new Shop(this); gold = new Gold(this); content = new Content(this);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        System.out.println("StubServer listening on " + start(port).base + "/");
    }

    private static String readOperator() throws IOException {
        Path p = Paths.get("stubs/server/stubserver/operator.json");
        if (Files.exists(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        InputStream in = StubServer.class.getResourceAsStream("operator.json");
        if (in == null) throw new FileNotFoundException("stubs/server/stubserver/operator.json");
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out; String type = "application/json; charset=utf-8"; int status = 200;
        try {
            Req r = new Req(this, ex);
            if (path.startsWith("/uploads/") || path.startsWith("/img/")) {
                out = path.startsWith("/img/") ? content.png(path.substring(5)) : files.get(path);
                type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                if (out == null) { status = 404; out = new byte[0]; }
            } else if (path.startsWith("/ws/place/v1/suggestion")) {
                out = gson.toJson(content.suggestion(r)).getBytes(StandardCharsets.UTF_8);
            } else {
                Api api = routes.get(path.replaceFirst("^/*(index\\.php/)?api/", "").replaceAll("/+$", ""));
                Object data;
                if (api == null) { status = 404; data = env(404, "接口不存在", null); }
                else try {
                    Object d = api.call(r);
                    data = d == NO_DATA ? env(1, "操作成功", null) : env(0, "操作成功", d);
                } catch (Fail f) { data = env(f.code, f.getMessage(), null); }
                out = gson.toJson(data).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500; out = gson.toJson(env(500, "服务器错误：" + e, null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, Object> env(int code, String msg, Object data) { return m("code", code, "msg", msg, "data", data); }

    // ---- helpers shared by the resources ----
    synchronized int next() { return ++seq; }
    void on(String path, Api api) { routes.put(path, api); }
    static Fail fail(String msg) { return new Fail(400, msg); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static long now() { return System.currentTimeMillis() / 1000; }
    static String time(long sec) { return sec == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000)); }
    static boolean today(long sec, int daysAgo) {
        return time(sec).startsWith(time(now() - daysAgo * 86400L).substring(0, 10));
    }
    static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }
    String abs(String url) { return url.startsWith("/") ? base + url : url; }

    static Map<String, Object> page(List<?> all, int page, int per) {
        int total = all.size(), p = Math.max(1, page);
        List<Object> data = new ArrayList<>(all.subList(Math.min(total, (p - 1) * per), Math.min(total, p * per)));
        return m("current_page", p, "data", data, "last_page", Math.max(1, (total + per - 1) / per), "per_page", per, "total", total);
    }

    static double km(double a1, double o1, double a2, double o2) {
        double dl = Math.toRadians(a2 - a1), dn = Math.toRadians(o2 - o1);
        double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.pow(Math.sin(dn / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** Whether b (position and region code) lies within range type 1..5 of a. */
    static boolean inRange(int type, double lat, double lng, String code, double lat2, double lng2, String code2) {
        int n = type == 2 ? 6 : type == 3 ? 4 : type == 4 ? 2 : 0;
        if (type == 1) return km(lat, lng, lat2, lng2) <= 5;
        return n == 0 || code.length() >= n && code2.length() >= n && code.regionMatches(0, code2, 0, n);
    }

    /** The region code given, else that of the nearest known place within 50 km. */
    String region(double lat, double lng, String code) {
        if (!code.isEmpty()) return code;
        String best = ""; double d = 50;
        for (Map<String, Object> p : content.places()) {
            @SuppressWarnings("unchecked") Map<String, Object> loc = (Map<String, Object>) p.get("location");
            double k = km(lat, lng, (Double) loc.get("lat"), (Double) loc.get("lng"));
            if (k <= d) { d = k; best = String.valueOf(p.get("adcode")); }
        }
        return best;
    }

    /** The name of a province, city or county code in the operator's areas. */
    String area(String code) { return code.isEmpty() ? "" : area(op.getAsJsonArray("areas"), code); }
    private static String area(JsonArray list, String code) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("code").getAsString().equals(code)) return o.get("name").getAsString();
            JsonArray sub = o.has("city") ? o.getAsJsonArray("city") : o.getAsJsonArray("area");
            String n = sub == null ? "" : area(sub, code);
            if (!n.isEmpty()) return n;
        }
        return "";
    }

    /** URLs of the files uploaded under these names, and of http URLs or Base64 images sent as text. */
    List<String> uploads(Req r, String... names) {
        List<String> urls = new ArrayList<>();
        for (String n : names) {
            urls.addAll(r.files.getOrDefault(n, Collections.<String>emptyList()));
            for (String v : r.lists.getOrDefault(n, Collections.<String>emptyList())) {
                if (v.startsWith("http")) urls.add(v);
                else if (v.length() > 64) try {
                    urls.add(store(Base64.getMimeDecoder().decode(v.replaceFirst("^data:[^,]*,", ""))));
                } catch (IllegalArgumentException ignored) { }
            }
        }
        return urls;
    }

    String store(byte[] b) {
        String path = "/uploads/" + next() + (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? ".jpg" : ".png");
        files.put(path, b);
        return base + path;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    /** A request's parameters from its query, JSON, form or multipart body; files are stored on arrival. */
    static class Req {
        final Map<String, List<String>> lists = new HashMap<>(), files = new HashMap<>();

        Req(StubServer s, HttpExchange ex) throws IOException {
            String q = ex.getRequestURI().getRawQuery(), ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (q != null) form(q);
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (ct.startsWith("multipart/")) multipart(s, body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonArray()) for (JsonElement x : v.getAsJsonArray()) add(e.getKey(), x.isJsonPrimitive() ? x.getAsString() : x.toString());
                    else if (!v.isJsonNull()) add(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else if (!text.isEmpty()) form(text);
        }

        private void form(String q) throws UnsupportedEncodingException {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) add(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(StubServer s, byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    if (bytes.length > 0) files.computeIfAbsent(key(name), k -> new ArrayList<>()).add(s.store(bytes));
                } else add(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private void add(String k, String v) { lists.computeIfAbsent(key(k), x -> new ArrayList<>()).add(v); }
        private static String key(String k) { return k.replaceFirst("\\[.*]$", ""); }

        /** The first non-empty value of these names ("null" counts as empty), trimmed. */
        String s(String... names) {
            for (String n : names) for (String v : lists.getOrDefault(n, Collections.<String>emptyList()))
                if (!v.trim().isEmpty() && !v.trim().equals("null")) return v.trim();
            return "";
        }
        int i(String n, int def) { try { return (int) Double.parseDouble(s(n)); } catch (Exception e) { return def; } }
        double d(String n) { try { return Double.parseDouble(s(n)); } catch (Exception e) { return Double.NaN; } }
        boolean has(String n) { return !s(n).isEmpty(); }
        boolean located() { double a = d("latitude"), o = d("longitude"); return !Double.isNaN(a + o) && (a != 0 || o != 0); }

        /** The values of an array, repeated field or comma-joined text. */
        List<String> list(String n) {
            List<String> out = new ArrayList<>();
            for (String v : lists.getOrDefault(n, Collections.<String>emptyList()))
                for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            return out;
        }
    }
}
