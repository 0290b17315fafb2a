// Part of the stand-in for the app's server (which cannot be had here): login, home screen,
// messages, user, clauses, version, price rules, idle drivers, coupons, invites, feedback, files and rule pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

abstract class ClientRoutes extends ServerBase {

    void clientRoutes() {
        route("GET", "/auth/code", this::sendCode);
        route("POST", "/auth/login", this::login);
        route("DELETE", "/auth/logout", r -> { st.getAsJsonObject("tokens").remove(token(r.auth)); return null; });
        route("GET", "/app/client/index/get/ad", this::ads);
        route("GET", "/app/client/activity/type", r -> obj("status",
                activities(r.q("adCode")).stream().anyMatch(a -> String.valueOf(num(a, "type")).equals(r.q("activityType")))));
        route("GET", "/app/client/activity/invite/result/{status}", this::invites);
        route("GET", "/app/client/activity/new/user/reward/get/{activityId}", this::newUserReward);
        route("GET", "/app/client/activity/coupon/use/city/{couponId}", r -> {
            JsonObject info = find("couponInfos", "couponInfoId", r.p(0));
            return info == null ? null : info.get("cities");
        });
        route("GET", "/app/client/activity/{adCode}", r -> orNull(activities(r.p(0))));
        route("GET", "/app/client/index/get/message", this::messages);
        route("GET", "/app/client/index/get/message/unread", r -> obj("isRead",
                all("messages").anyMatch(m -> !r.client.getAsJsonArray("readMessages").contains(m.get("id")))));
        route("GET", "/app/client/user/info", r -> clientView(r.client));
        route("GET", "/app/client/index/get/clause", r -> clauses(r.q("type")));
        route("GET", "/app/client/line/clause", r -> clauses("4"));
        route("GET", "/app/client/index/get/version", r -> st.getAsJsonObject("versions").get(r.deviceType == null ? "2" : r.deviceType));
        route("GET", "/app/client/index/get/pricingRules/serviceTypeId", r -> orNull(all("priceRules")
                .filter(p -> str(p, "adCode").equals(city(r.q("adCode"))) && String.valueOf(num(p, "serviceTypeId")).equals(r.q("serviceTypeId")))
                .collect(Collectors.toList())));
        route("GET", "/app/location/query/leisure/driver/track", this::idleDrivers);
        route("GET", "/app/client/user/coupon/list", this::coupons);
        route("GET", "/app/client/index/get/feedback", r -> orNull(all("feedback")
                .filter(f -> str(f, "clientId").equals(str(r.client, "id"))).map(this::feedbackView).collect(Collectors.toList())));
        route("POST", "/app/client/index/add/feedback", this::addFeedback);
        route("POST", "/app/client/index/upload", this::upload);
        route("GET", "/files/{name}", this::file);
        route("GET", "/rule/{name}", this::file);
        route("GET", "/app/pay/notify/wechat/debug/{orderNo}", r -> { throw new Refuse(5001, "支付回调调试接口不可用"); });
    }

    // ---- login ----

    Object sendCode(Req r) {
        String phone = r.q("phone");
        if (phone == null) throw new Refuse(5001, "请输入手机号码");
        String code = String.format("%06d", rnd.nextInt(1000000));
        st.getAsJsonObject("smsCodes").addProperty(phone, code);
        System.out.println("[SMS to " + phone + "] code " + code);   // the SMS stand-in
        return new Reply(200, "验证码已发送", null);
    }

    Object login(Req r) {
        JsonObject b = r.json();
        String phone = str(b, "phone"), code = str(b, "smsCode");
        JsonObject codes = st.getAsJsonObject("smsCodes");
        if (phone == null || code == null || !code.equals(str(codes, phone))) throw new Refuse(7002, "验证码错误");
        codes.remove(phone);
        JsonObject c = find("clients", "phone", phone);
        if (c == null) c = newClient(phone, str(b, "adCode"));
        String t = hex(16);
        st.getAsJsonObject("tokens").addProperty(t, str(c, "id"));
        return obj("token", t);
    }

    JsonObject newClient(String phone, String adCode) {
        JsonObject c = obj("id", nextId("client"), "phone", phone, "nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "headPortrait", base + "/files/avatar.png", "adCode", adCode == null ? "340100" : adCode, "email", null,
                "createTime", now(), "readMessages", new JsonArray(), "rewards", new JsonArray());
        arr("clients").add(c);
        all("couponInfos").filter(i -> i.get("newClient").getAsBoolean()).forEach(i -> giveCoupon(c, i));
        return c;
    }

    static JsonObject clientView(JsonObject c) {
        return obj("id", c.get("id"), "nickName", c.get("nickName"), "headPortrait", c.get("headPortrait"),
                "phone", c.get("phone"), "adCode", c.get("adCode"), "email", c.get("email"));
    }

    // ---- home screen ----

    Object ads(Req r) {
        String type = r.q("type"), cityCode = city(r.q("adCode"));
        List<JsonObject> list = all("ads").filter(a -> String.valueOf(num(a, "type")).equals(type) && cityCode != null && cityCode.equals(str(a, "adCode")))
                .collect(Collectors.toList());
        if (list.isEmpty()) list = all("ads").filter(a -> String.valueOf(num(a, "type")).equals(type) && str(a, "adCode") == null).collect(Collectors.toList());
        return orNull(list);
    }

    List<JsonObject> activities(String adCode) {
        return all("activities").filter(a -> str(a, "adCode").equals(city(adCode))).collect(Collectors.toList());
    }

    Object newUserReward(Req r) {
        JsonObject a = find("activities", "id", r.p(0));
        if (a == null || num(a, "type") != 1) throw new Refuse(5001, "活动不存在");
        JsonArray taken = r.client.getAsJsonArray("rewards");
        if (taken.contains(a.get("id"))) throw new Refuse(7005, "您已领取过新用户奖励");
        taken.add(a.get("id"));
        for (JsonElement id : a.getAsJsonArray("couponInfoIds")) giveCoupon(r.client, find("couponInfos", "couponInfoId", id.getAsString()));
        return null;
    }

    Object messages(Req r) {
        JsonArray read = r.client.getAsJsonArray("readMessages");
        List<JsonObject> list = all("messages").collect(Collectors.toList());
        list.forEach(m -> { if (!read.contains(m.get("id"))) read.add(m.get("id")); });
        return orNull(list);
    }

    Object clauses(String type) {
        return orNull(all("clauses").filter(c -> String.valueOf(num(c, "type")).equals(type))
                .map(c -> obj("name", c.get("name"), "content", c.get("content"))).collect(Collectors.toList()));
    }

    Object idleDrivers(Req r) {
        double lat = Double.parseDouble(r.q("lat")), lon = Double.parseDouble(r.q("lon"));
        double max = r.q("maxDistance") == null ? 10 : Double.parseDouble(r.q("maxDistance"));
        String type = r.q("serviceType") == null ? "1" : r.q("serviceType");
        long t = System.currentTimeMillis();
        return orNull(all("drivers").filter(d -> String.valueOf(num(d, "serviceType")).equals(type) && str(d, "busy") == null)
                .filter(d -> { JsonObject p = last(d); return km(lat, lon, dbl(p, "lat"), dbl(p, "lon")) <= max; })
                .map(d -> {
                    JsonArray track = new JsonArray(), seeded = d.getAsJsonArray("track");
                    for (int i = 0; i < seeded.size(); i++) {
                        JsonObject p = seeded.get(i).getAsJsonObject().deepCopy();
                        p.addProperty("createTime", t - (seeded.size() - 1 - i) * 5000L);
                        track.add(p);
                    }
                    return obj("deviceId", "driver-" + str(d, "id"), "track", track);
                }).collect(Collectors.toList()));
    }

    /** A driver's position: the last point of the track. */
    static JsonObject last(JsonObject driver) {
        JsonArray t = driver.getAsJsonArray("track");
        return t.get(t.size() - 1).getAsJsonObject();
    }

    // ---- coupons and invites ----

    void giveCoupon(JsonObject client, JsonObject info) {
        JsonObject c = info.deepCopy();
        c.remove("cities"); c.remove("newClient"); c.remove("validDays");
        c.addProperty("userCouponId", nextId("userCoupon"));
        c.add("clientId", client.get("id"));
        c.addProperty("couponEnableTime", LocalDate.now().toString());
        c.addProperty("couponExpireTime", LocalDate.now().plusDays(num(info, "validDays")).toString());
        c.addProperty("used", false);
        arr("userCoupons").add(c);
    }

    Object coupons(Req r) {
        String price = r.q("orderPrice"), type = r.q("serviceTypeId");
        String today = LocalDate.now().toString();
        return orNull(all("userCoupons").filter(c -> str(c, "clientId").equals(str(r.client, "id")))
                .filter(c -> price == null || (!c.get("used").getAsBoolean() && today.compareTo(str(c, "couponExpireTime")) <= 0
                        && Double.parseDouble(price) >= dbl(c, "minimumAmount")))
                .filter(c -> type == null || String.valueOf(num(c, "serviceTypeId")).equals(type))
                .collect(Collectors.toList()));
    }

    /** The client's coupon couponId if it can pay amount for one of the service types, else a refusal. */
    JsonObject usableCoupon(JsonObject client, String couponId, double amount, int... types) {
        JsonObject c = find("userCoupons", "userCouponId", couponId);
        boolean typeOk = false;
        if (c != null) for (int t : types) typeOk |= num(c, "serviceTypeId") == t;
        if (c == null || !str(c, "clientId").equals(str(client, "id")) || c.get("used").getAsBoolean() || !typeOk
                || LocalDate.now().toString().compareTo(str(c, "couponExpireTime")) > 0 || amount < dbl(c, "minimumAmount")) {
            throw new Refuse(7005, "该优惠券不可用");
        }
        return c;
    }

    /** What a coupon takes off an amount: a fixed reduction, or a rate capped at maximumAmount. */
    static double discount(JsonObject c, double amount) {
        if (num(c, "couponType") == 1) return Math.min(dbl(c, "reductionAmount"), amount);
        return round2(Math.min(amount - amount * dbl(c, "discount"), dbl(c, "maximumAmount")));
    }

    Object invites(Req r) {
        String phone = str(r.client, "phone");
        List<JsonObject> mine = all("invites").filter(i -> phone.equals(str(i, "masterPhone"))).collect(Collectors.toList());
        double amount = mine.stream().filter(i -> num(i, "status") == 2).mapToDouble(i -> dbl(i, "reductionAmount")).sum();
        List<JsonObject> list = mine.stream().filter(i -> String.valueOf(num(i, "status")).equals(r.p(0)))
                .map(i -> { String s = str(i, "slavePhone");
                    return obj("slavePhone", s.substring(Math.max(0, s.length() - 4)), "reductionAmount", i.get("reductionAmount"), "status", i.get("status")); })
                .collect(Collectors.toList());
        return obj("info", obj("totalNumber", mine.size(), "totalAmount", round2(amount)), "url", st.get("inviteUrl"), "list", array(list));
    }

    // ---- feedback, uploads, files ----

    Object addFeedback(Req r) {
        JsonObject b = r.json();
        if (first(b, "content") == null) throw new Refuse(5001, "请输入反馈描述");
        JsonObject f = obj("id", nextId("feedback"), "clientId", r.client.get("id"), "createTime", now(),
                "tag", first(b, "tag", "tags") == null ? "" : first(b, "tag", "tags"), "content", first(b, "content"),
                "imageUrls", first(b, "imageUrls", "photoUrls", "images"), "phone", first(b, "phone"), "replyTime", null, "replyContent", null);
        arr("feedback").add(f);
        return feedbackView(f);
    }

    JsonObject feedbackView(JsonObject f) {
        JsonObject v = f.deepCopy();
        v.addProperty("replied", str(f, "replyTime") != null);
        return v;
    }

    Object upload(Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType == null ? "" : r.contentType);
        if (!bm.find()) throw new Refuse(5001, "请上传文件");
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
            if (!fm.find()) continue;
            String original = new String(fm.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] bytes = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
            String name = "u" + nextId("file") + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
            st.getAsJsonObject("files").addProperty(name, Base64.getEncoder().encodeToString(bytes));
            arr("uploads").add(obj("name", name, "type", r.q("type"), "clientId", r.client.get("id"), "size", bytes.length, "createTime", now()));
            return new Reply(200, base + "/files/" + name, null);
        }
        throw new Refuse(5001, "请上传文件");
    }

    Object file(Req r) {
        String name = r.p(0), b64 = str(st.getAsJsonObject("files"), name);
        if (b64 == null) return new Reply(404, "文件不存在", null);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("html") ? "text/html; charset=utf-8"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Raw(Base64.getDecoder().decode(b64), type);
    }
}
