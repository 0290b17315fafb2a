// A stand-in for the app's own server, which cannot be had here. It answers every call of
// http/HttpRetorfitUtils (plus the version check) on a free loopback port, keeps all state in memory
// (a fresh copy of stubs/data/server-seed.json per instance) and computes each answer from the
// request and that state. The driver's side is a few public methods; nothing ever completes a payment.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class AppServer extends TripRoutes {
    private HttpServer http;
    private BiConsumer<String, String> pushDelivery;

    public AppServer() {
        clientRoutes();
        tripRoutes();
    }

    /** Binds 127.0.0.1 on a free port (again on the same one after stop()) and loads a fresh copy of the seed. */
    public synchronized AppServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", http == null ? 0 : port()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        st = new JsonParser().parse(seedText().replace("${base}", base)).getAsJsonObject();
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return base; }

    /** The seed: the class-path resource (stubs/data is a resource folder), else the file under the working folder. */
    private static String seedText() {
        try (InputStream in = AppServer.class.getResourceAsStream("/server-seed.json")) {
            byte[] b = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/data/server-seed.json"));
            return new String(b, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- for tests and the other stand-ins ----

    /** The SMS code last sent to phone and not used yet, or null. */
    public synchronized String lastCode(String phone) { return str(st.getAsJsonObject("smsCodes"), phone); }

    /** The live stored state (clients, orders, tickets, drivers, coupons, ...): read it or change it, e.g. set an order paid. */
    public synchronized JsonObject state() { return st; }

    /** Messages pushed so far, by client phone. */
    public synchronized Map<String, List<String>> pushed() { return pushed; }

    /** The push service's delivery to devices (phone, payload): the host or a test hands it to the app's push receiver. */
    public synchronized void onPush(BiConsumer<String, String> delivery) { pushDelivery = delivery; }

    // ---- the driver's side ----

    /** The nearest idle seeded driver of the order's service type takes the order (status 2) and the client is told. */
    public synchronized JsonObject acceptOrder(String orderNo) { return acceptOrder(orderNo, null); }

    public synchronized JsonObject acceptOrder(String orderNo, Long driverId) {
        JsonObject o = order(orderNo, 1);
        JsonObject d = driverId != null ? find("drivers", "id", String.valueOf(driverId))
                : all("drivers").filter(x -> num(x, "serviceType") == num(o, "serviceTypeId") && str(x, "busy") == null)
                .min(Comparator.comparingDouble(x -> km(dbl(last(x), "lat"), dbl(last(x), "lon"),
                        dbl(o.getAsJsonObject("originG"), "latitude"), dbl(o.getAsJsonObject("originG"), "longitude")))).orElse(null);
        if (d == null || str(d, "busy") != null || num(d, "serviceType") != num(o, "serviceTypeId")) throw new IllegalStateException("no idle driver for " + orderNo);
        d.addProperty("busy", orderNo);
        o.add("driverId", d.get("id"));
        o.addProperty("status", 2);
        return told(o);
    }

    /** A driver-side change of an open order: the client gets the push that makes the app reload it. */
    private JsonObject told(JsonObject o) {
        push(str(o, "clientId"), "1");   // the app's MyPushTitle.TAKE_ORDER
        return o;
    }

    /** Driver waits at the pick-up point (status 4); the client is told as on acceptance. */
    public synchronized JsonObject arriveAtOrigin(String orderNo) { return told(setStatus(order(orderNo, 2, 3), 4)); }

    /** Passenger on board (status 5); the client is told as on acceptance. */
    public synchronized JsonObject startTrip(String orderNo) { return told(setStatus(order(orderNo, 2, 3, 4), 5)); }

    /** Arrived: the final price is set and the order waits for payment (status 6); the driver is free again. */
    public synchronized JsonObject arrive(String orderNo, double finalPrice) {
        JsonObject o = setStatus(order(orderNo, 5), 6);
        for (String k : new String[]{"totalPrice", "price", "money"}) o.addProperty(k, money(finalPrice));
        freeDriver(o);
        return o;
    }

    /** A paid, waiting ticket (payStatus 1) gets the line driver and car (status 3). */
    public synchronized JsonObject assignTicketDriver(String detailNo) {
        JsonObject t = ticket(detailNo);
        if (num(t, "payStatus") != 1 || num(t, "status") > 2) throw new IllegalStateException("ticket not paid or already assigned: " + detailNo);
        JsonObject d = all("drivers").filter(x -> num(x, "serviceType") == ZHUANXIAN).findFirst().orElseThrow(() -> new IllegalStateException("no line driver"));
        t.add("driverId", d.get("id"));
        t.add("driverName", d.get("nickName"));
        t.add("driverPhone", d.get("phone"));
        t.add("plateNo", d.getAsJsonObject("car").get("plateNo"));
        t.addProperty("status", 3);
        return t;
    }

    /** The ticket's trip is over (status 5, waiting for the rating). */
    public synchronized JsonObject finishTicket(String detailNo) {
        JsonObject t = ticket(detailNo);
        if (num(t, "status") != 3 && num(t, "status") != 4) throw new IllegalStateException("ticket has no driver yet: " + detailNo);
        t.addProperty("status", 5);
        return t;
    }

    /** The operator answers the complaint about an order. */
    public synchronized JsonObject addComplaintReply(String orderNo, String text) {
        JsonObject c = find("complaints", "orderNo", orderNo);
        if (c == null) throw new IllegalStateException("no complaint for " + orderNo);
        c.addProperty("replyContent", text);
        c.addProperty("replyTime", now());
        return c;
    }

    /** The operator answers a feedback entry (id as stored). */
    public synchronized JsonObject addFeedbackReply(long feedbackId, String text) {
        JsonObject f = find("feedback", "id", String.valueOf(feedbackId));
        if (f == null) throw new IllegalStateException("no feedback " + feedbackId);
        f.addProperty("replyContent", text);
        f.addProperty("replyTime", now());
        return f;
    }

    private JsonObject order(String orderNo, int... allowed) {
        JsonObject o = find("orders", "orderNo", orderNo);
        if (o == null) throw new IllegalStateException("no order " + orderNo);
        for (int s : allowed) if (num(o, "status") == s) return o;
        throw new IllegalStateException("order " + orderNo + " is at status " + num(o, "status"));
    }

    private JsonObject ticket(String detailNo) {
        JsonObject t = find("tickets", "detailNo", detailNo);
        if (t == null) throw new IllegalStateException("no ticket " + detailNo);
        return t;
    }

    private static JsonObject setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        return o;
    }

    private void push(String clientId, String message) {
        JsonObject c = find("clients", "id", clientId);
        pushed.computeIfAbsent(str(c, "phone"), k -> new ArrayList<>()).add(message);
        if (pushDelivery != null) pushDelivery.accept(str(c, "phone"), message);
    }

    /** Starts a server and prints its URL; it runs until the process is stopped. */
    public static void main(String[] args) {
        System.out.println(new AppServer().start().url());
    }
}
