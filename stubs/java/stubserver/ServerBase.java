// Part of the stand-in for the app's server (which cannot be had here): the HTTP plumbing,
// a small router, the reply envelope, login check and JSON helpers shared by the route classes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

abstract class ServerBase {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom rnd = new SecureRandom();
    /** All stored state: a fresh copy of the seed per instance, plus what the requests add. */
    JsonObject st;
    /** "http://127.0.0.1:<port>" once started. */
    String base;
    /** Messages pushed to each client (by phone), for the push stand-ins. */
    final Map<String, List<String>> pushed = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();

    /** A refused request: HTTP 200 with one of the app's error codes and a Chinese message. */
    static final class Refuse extends RuntimeException {
        final int code;
        Refuse(int code, String message) { super(message); this.code = code; }
    }

    /** A reply with its own code and message (the upload's URL travels in message). */
    static final class Reply {
        final int code; final String message; final Object data;
        Reply(int code, String message, Object data) { this.code = code; this.message = message; this.data = data; }
    }

    /** Bytes served as they are (files). */
    static final class Raw {
        final byte[] bytes; final String type;
        Raw(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Req {
        String method, path, contentType, auth, deviceType;
        final Map<String, String> query = new HashMap<>();
        final List<String> params = new ArrayList<>();
        byte[] body;
        JsonObject client;
        private JsonObject json;

        String q(String k) { String v = query.get(k); return v == null || v.isEmpty() ? null : v; }
        String p(int i) { return params.get(i); }
        JsonObject json() {
            if (json == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                json = s.isEmpty() ? new JsonObject() : new JsonParser().parse(s).getAsJsonObject();
            }
            return json;
        }
    }

    private static final class Route {
        final String method; final String[] parts; final Handler h;
        Route(String method, String pattern, Handler h) { this.method = method; this.parts = pattern.split("/"); this.h = h; }
        boolean match(String method, String[] path, List<String> params) {
            if (!this.method.equals(method) || parts.length != path.length) return false;
            params.clear();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) params.add(path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    /** Routes match in the order they were added, so literal paths go before {patterns} of the same shape. */
    void route(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, h)); }

    static boolean needsLogin(String p) {
        return p.startsWith("/app/client/order") || p.startsWith("/app/client/user")
                || p.startsWith("/app/client/index/get/message") || (p.startsWith("/app/client/index/") && p.contains("feedback"))
                || p.equals("/app/client/index/upload") || p.startsWith("/app/client/activity/invite")
                || p.startsWith("/app/client/activity/new/user/reward") || p.startsWith("/app/client/activity/coupon")
                || p.equals("/auth/logout");
    }

    void handle(HttpExchange ex) throws IOException {
        Object out;
        synchronized (this) {
            Req r = new Req();
            try {
                r.method = ex.getRequestMethod();
                r.path = ex.getRequestURI().getPath();
                r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
                r.auth = ex.getRequestHeaders().getFirst("Authorization");
                r.deviceType = ex.getRequestHeaders().getFirst("DEVICE-TYPE");
                r.body = readAll(ex);
                String raw = ex.getRequestURI().getRawQuery();
                if (raw != null) for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                }
                String[] path = r.path.split("/");
                Route found = null;
                for (Route rt : routes) if (rt.match(r.method, path, r.params)) { found = rt; break; }
                if (found == null) out = new Reply(404, "接口不存在", null);
                else if (needsLogin(r.path) && (r.client = clientOf(r.auth)) == null) out = new Reply(401, "登录信息已过期", null);
                else out = found.h.handle(r);
            } catch (Refuse e) {
                out = new Reply(e.code, e.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                out = new Reply(5001, "请求参数有误", null);
            }
        }
        byte[] bytes; String type = "application/json; charset=utf-8";
        int http = 200;
        if (out instanceof Raw) { bytes = ((Raw) out).bytes; type = ((Raw) out).type; }
        else {
            Reply rp = out instanceof Reply ? (Reply) out : new Reply(200, "成功", out);
            if (rp.code == 401 || rp.code == 404) http = rp.code;   // no login / no such path: HTTP status too
            bytes = GSON.toJson(obj("code", rp.code, "message", rp.message, "data", rp.data)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(http, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** The client whose token is in the Authorization header ("Bearer <token>" or the bare token). */
    JsonObject clientOf(String auth) {
        String t = token(auth);
        JsonElement id = t.isEmpty() ? null : st.getAsJsonObject("tokens").get(t);
        return id == null ? null : find("clients", "id", id.getAsString());
    }

    static String token(String auth) {
        String t = auth == null ? "" : auth.trim();
        return t.regionMatches(true, 0, "Bearer", 0, 6) ? t.substring(6).trim() : t;
    }

    // ---- JSON helpers ----

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double dbl(JsonObject o, String k) { String s = str(o, k); return s == null ? 0 : Double.parseDouble(s); }

    static int num(JsonObject o, String k) { String s = str(o, k); return s == null ? 0 : new BigDecimal(s).intValue(); }

    /** The first of several keys that is present (for request bodies whose key names vary). */
    static String first(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null) return str(o, k);
        return null;
    }

    JsonArray arr(String key) { return st.getAsJsonArray(key); }

    Stream<JsonObject> all(String key) {
        return StreamSupport.stream(arr(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    JsonObject find(String key, String field, String value) {
        return value == null ? null : all(key).filter(o -> value.equals(str(o, field))).findFirst().orElse(null);
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** A list as a JSON array, or null when it is empty (the app tests data for "null"). */
    static JsonArray orNull(List<? extends JsonElement> list) { return list.isEmpty() ? null : array(list); }

    /** A page as the history screens read it: totalElements and content (page 0-based), newest first. */
    static JsonObject page(Stream<JsonObject> items, Req r) {
        List<JsonObject> list = items.collect(Collectors.toList());
        Collections.reverse(list);   // newest first also within a second of createTime
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        int page = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
        int size = r.q("size") == null ? 10 : Integer.parseInt(r.q("size"));
        List<JsonObject> part = list.stream().skip((long) page * size).limit(size).collect(Collectors.toList());
        return obj("totalElements", list.size(), "totalPages", (list.size() + size - 1) / size, "number", page, "size", size, "content", array(part));
    }

    long nextId(String name) {
        JsonObject seq = st.getAsJsonObject("seq");
        long id = (seq.has(name) ? seq.get(name).getAsLong() : 0) + 1;
        seq.addProperty(name, id);
        return id;
    }

    // ---- small values ----

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static double round2(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }

    /** The city adcode of a district adcode (340104 → 340100). */
    static String city(String adCode) { return adCode == null || adCode.length() != 6 ? adCode : adCode.substring(0, 4) + "00"; }

    /** Straight-line distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Distance between two GaoDePoint-shaped objects {latitude, longitude}. */
    static double km(JsonObject a, JsonObject b) {
        return km(dbl(a, "latitude"), dbl(a, "longitude"), dbl(b, "latitude"), dbl(b, "longitude"));
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }
}
