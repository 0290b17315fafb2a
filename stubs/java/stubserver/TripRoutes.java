// Part of the stand-in for the app's server (which cannot be had here): express car and designated
// driver orders, complaints, and intercity lines with their tickets. Payment is never completed here.
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.stream.Collectors;

abstract class TripRoutes extends ClientRoutes {
    static final int KUAICHE = 1, ZHUANXIAN = 2, DAIJIA = 32;

    void tripRoutes() {
        for (String prefix : new String[]{"/app/client/order", "/app/client/order/dj"}) {
            int type = prefix.endsWith("/dj") ? DAIJIA : KUAICHE;
            route("POST", prefix + "/estimated/price", r -> estimate(r, type));
            route("POST", prefix + "/create", r -> createOrder(r, type));
            route("GET", prefix + "/existed", r -> orderView(openOrder(r.client, type)));
            route("GET", prefix + "/get/no", r -> orderView(myOrder(r.client, r.q("orderNo"), type)));
            route("GET", prefix + "/cancel", r -> cancelOrder(r, type));
            route("POST", prefix + "/history", r -> page(all("orders")
                    .filter(o -> num(o, "serviceTypeId") == type && str(o, "clientId").equals(str(r.client, "id"))).map(this::orderView), r));
            route("POST", prefix + "/call", r -> {
                JsonObject o = openOrder(r.client, type), d = o == null ? null : find("drivers", "id", str(o, "driverId"));
                if (d == null) throw new Refuse(7003, "司机尚未接单");
                return obj("phone", d.get("phone"));
            });
            route("POST", prefix + "/alarm", r -> {
                arr("alarms").add(obj("orderNo", str(r.json(), "orderNo"), "clientId", r.client.get("id"),
                        "location", r.json().get("location"), "createTime", now()));
                return null;
            });
            route("POST", prefix + "/appraisal", r -> appraise(r, type));
            route("POST", prefix + "/pay/info", r -> payOrder(r, type));
        }
        route("POST", "/app/client/user/add/complaint", this::addComplaint);
        route("GET", "/app/client/user/get/complaint", r -> {
            JsonObject o = myOrder(r.client, r.q("orderNo"), 0);
            return o == null ? null : find("complaints", "orderNo", str(o, "orderNo"));
        });

        route("GET", "/app/client/line/popular", r -> orNull(all("lines").filter(l -> l.get("popular").getAsBoolean()).map(this::lineView).collect(Collectors.toList())));
        route("GET", "/app/client/line/open/city", r -> orNull(all("openCities").collect(Collectors.toList())));
        route("GET", "/app/client/line/list/{cityCode}", r -> orNull(all("lines")
                .filter(l -> r.p(0).equals(str(l, "startAdCode")) || r.p(0).equals(str(l, "startCityCode"))).map(this::lineView).collect(Collectors.toList())));
        route("GET", "/app/client/line/time/{lineId}", r -> orNull(all("lineTimes").filter(t -> str(t, "lineId").equals(r.p(0)))
                .map(t -> obj("id", t.get("id"), "lineId", t.get("lineId"), "startTime", t.get("startTime"), "endTime", t.get("endTime"))).collect(Collectors.toList())));
        route("POST", "/app/client/order/line/check/price", r -> obj("price", toll(line(str(r.json(), "lineId")), r.json().getAsJsonObject("destination"))));
        route("POST", "/app/client/order/line/create", this::createTicket);
        route("GET", "/app/client/order/line/get/ticket", r -> myTicket(r.client, r.q("detailNo")));
        route("GET", "/app/client/order/line/cancel", this::cancelTicket);
        route("POST", "/app/client/order/line/pay/info", this::payTicket);
        route("POST", "/app/client/order/line/v2/pay/info", this::payTicket);
        route("POST", "/app/client/order/line/appraisal", this::appraiseTicket);
        route("POST", "/app/client/order/line/history", r -> page(all("tickets").filter(t -> str(t, "clientId").equals(str(r.client, "id"))), r));
    }

    // ---- express car / designated driver ----

    JsonObject priceRule(String adCode, int type) {
        return all("priceRules").filter(p -> str(p, "adCode").equals(city(adCode)) && num(p, "serviceTypeId") == type)
                .findFirst().orElseThrow(() -> new Refuse(5001, "当前城市暂未开通该服务"));
    }

    /** Start price for the base distance and minutes, then per km and per minute (at 30 km/h), plus the long-distance surcharge. */
    static double fare(JsonObject rule, double km) {
        double minutes = km / 30 * 60;
        double f = dbl(rule, "baseAmount") + Math.max(0, km - dbl(rule, "baseMileage")) * dbl(rule, "exceedMileageAmount")
                + Math.max(0, minutes - dbl(rule, "baseMinute")) * dbl(rule, "exceedMinuteAmount");
        if (dbl(rule, "maxMileage") > 0) f += Math.max(0, km - dbl(rule, "maxMileage")) * dbl(rule, "exceedMaxMileageAmount");
        return round2(f);
    }

    static JsonObject points(Req r) {
        JsonObject b = r.json();
        if (!b.has("origin") || !b.has("destination")) throw new Refuse(5001, "请选择起点和终点");
        return b;
    }

    Object estimate(Req r, int type) {
        JsonObject b = points(r);
        String adCode = str(b, "adCode") != null ? str(b, "adCode") : str(r.client, "adCode");
        double km = km(b.getAsJsonObject("origin"), b.getAsJsonObject("destination"));
        double amount = fare(priceRule(adCode, type), km);
        String key = hex(12);
        st.getAsJsonObject("estimates").add(key, obj("clientId", r.client.get("id"), "serviceTypeId", type, "adCode", adCode, "totalAmount", amount));
        return obj("key", key, "totalAmount", amount, "distance", round2(km), "duration", Math.round(km / 30 * 60));
    }

    /** The client's order that is not finished yet (status 1..6), or null. */
    JsonObject openOrder(JsonObject client, int type) {
        return all("orders").filter(o -> num(o, "serviceTypeId") == type && str(o, "clientId").equals(str(client, "id"))
                && num(o, "status") >= 1 && num(o, "status") <= 6).reduce((a, b) -> b).orElse(null);
    }

    /** The client's order with that number (type 0: any service). */
    JsonObject myOrder(JsonObject client, String orderNo, int type) {
        JsonObject o = find("orders", "orderNo", orderNo);
        return o != null && str(o, "clientId").equals(str(client, "id")) && (type == 0 || num(o, "serviceTypeId") == type) ? o : null;
    }

    Object createOrder(Req r, int type) {
        JsonObject b = points(r);
        if (openOrder(r.client, type) != null) throw new Refuse(7003, "您还有未完成的订单");
        JsonObject est = st.getAsJsonObject("estimates").getAsJsonObject(str(b, "key") == null ? "" : str(b, "key"));
        String adCode = est != null && str(est, "clientId").equals(str(r.client, "id")) ? str(est, "adCode") : str(r.client, "adCode");
        JsonObject origin = b.getAsJsonObject("origin"), dest = b.getAsJsonObject("destination");
        double km = km(origin, dest);
        String price = money(fare(priceRule(adCode, type), km));
        String orderNo = (type == DAIJIA ? "DJ" : "KC") + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + digits(4);
        JsonObject o = obj("orderNo", orderNo, "clientId", r.client.get("id"), "serviceTypeId", type, "status", 1, "adCode", adCode,
                "origin", str(origin, "address"), "destination", str(dest, "address"), "originG", origin, "destinationG", dest,
                "createAddress", b.get("createAddress"), "phone", str(b, "phone"), "clientRemark", str(b, "remark"), "startTime", b.get("startTime"),
                "distance", round2(km), "totalPrice", price, "price", price, "money", price, "discountCost", "0.00", "couponId", null,
                "driverId", null, "score", null, "remark", null, "createTime", now());
        arr("orders").add(o);
        return obj("orderNo", orderNo);
    }

    /** An order as OrderRes / ClientHistoryOrderRes read it: stored fields plus driver, car fields and complaint flag. */
    JsonObject orderView(JsonObject o) {
        if (o == null) return null;
        JsonObject v = o.deepCopy(), d = find("drivers", "id", str(o, "driverId"));
        JsonObject car = d == null || d.get("car").isJsonNull() ? null : d.getAsJsonObject("car");
        v.add("driver", d == null ? JsonNull.INSTANCE : obj("id", d.get("id"), "loginId", d.get("loginId"), "nickName", d.get("nickName"),
                "headPortrait", d.get("headPortrait"), "car", car, "location", obj("lat", last(d).get("lat"), "lon", last(d).get("lon"))));
        v.add("plateNo", car == null ? JsonNull.INSTANCE : car.get("plateNo"));
        v.add("color", car == null ? JsonNull.INSTANCE : car.get("color"));
        v.add("modelType", car == null ? JsonNull.INSTANCE : car.get("modelType"));
        v.addProperty("complaint", find("complaints", "orderNo", str(o, "orderNo")) != null);
        return v;
    }

    Object cancelOrder(Req r, int type) {
        JsonObject o = openOrder(r.client, type);
        if (o == null) throw new Refuse(7003, "没有可取消的订单");
        if (num(o, "status") > 4) throw new Refuse(7003, "行程已开始，无法取消订单");
        o.addProperty("status", 10);
        freeDriver(o);
        return null;
    }

    void freeDriver(JsonObject o) {
        JsonObject d = find("drivers", "id", str(o, "driverId"));
        if (d != null) d.add("busy", JsonNull.INSTANCE);
    }

    Object appraise(Req r, int type) {
        JsonObject b = r.json(), o = myOrder(r.client, str(b, "orderNo"), type);
        if (o == null) throw new Refuse(5001, "订单不存在");
        if (num(o, "status") == 8) throw new Refuse(7003, "该订单已评价");
        if (num(o, "status") != 7) throw new Refuse(7003, "订单尚未支付，暂不能评价");
        o.addProperty("score", num(b, "score"));
        o.addProperty("remark", first(b, "remark", "content", "comment"));
        o.addProperty("status", 8);
        return null;
    }

    Object payOrder(Req r, int type) {
        JsonObject o = openOrder(r.client, type), b = r.json();
        if (o == null || num(o, "status") != 6) throw new Refuse(7003, "没有待支付的订单");
        double total = dbl(o, "totalPrice"), off = 0;
        if (str(b, "couponId") != null) off = discount(usableCoupon(r.client, str(b, "couponId"), total, KUAICHE, type), total);
        o.addProperty("couponId", str(b, "couponId"));
        o.addProperty("discountCost", money(off));
        o.addProperty("price", money(total - off));
        o.addProperty("money", money(total - off));
        return payRes(o, b);
    }

    /** WeChat pay data for the app to sign; the prepay id is made up and nothing ever completes the payment. */
    JsonObject payRes(JsonObject target, JsonObject body) {
        JsonObject w = st.getAsJsonObject("wechat");
        if (w == null) return null;   // no WeChat merchant set up: the request succeeds with no pay data
        String prepay = "wx" + System.currentTimeMillis() + hex(6);
        target.addProperty("prepayId", prepay);
        return obj("payType", str(body, "payType") == null ? 2 : num(body, "payType"), "weChatMchKey", w.get("mchKey"),
                "weChatPayContent", obj("appId", w.get("appId"), "partnerId", w.get("partnerId"), "prepayId", prepay,
                        "packageValue", "Sign=WXPay", "nonceStr", hex(16), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    Object addComplaint(Req r) {
        JsonObject b = r.json(), o = myOrder(r.client, str(b, "orderNo"), 0);
        if (o == null) throw new Refuse(5001, "订单不存在");
        if (find("complaints", "orderNo", str(o, "orderNo")) != null) throw new Refuse(7003, "该订单已投诉");
        if (first(b, "content") == null) throw new Refuse(5001, "请输入投诉描述");
        arr("complaints").add(obj("id", nextId("complaint"), "orderNo", str(o, "orderNo"), "clientId", r.client.get("id"), "createTime", now(),
                "tag", first(b, "tag", "tags") == null ? "" : first(b, "tag", "tags"), "content", first(b, "content"),
                "imageUrls", first(b, "imageUrls", "photoUrls", "images"), "phone", first(b, "phone"), "replyTime", null, "replyContent", null));
        return null;
    }

    // ---- intercity lines and tickets ----

    JsonObject line(String id) {
        JsonObject l = find("lines", "id", id);
        if (l == null) throw new Refuse(5001, "线路不存在");
        return l;
    }

    JsonObject lineView(JsonObject l) {
        JsonObject v = l.deepCopy();
        v.remove("popular");
        return v;
    }

    /** Extra price for a drop-off beyond baseDistance km from the line's end point: addPrice per started addDistance km. */
    static double toll(JsonObject line, JsonObject dest) {
        if (dest == null) throw new Refuse(5001, "请选择下车点");
        double over = km(dbl(dest, "latitude"), dbl(dest, "longitude"), dbl(line, "endPointLat"), dbl(line, "endPointLon")) - dbl(line, "baseDistance");
        return over <= 0 ? 0 : Math.ceil(over / Math.max(1, dbl(line, "addDistance"))) * dbl(line, "addPrice");
    }

    /** Seats taken on one departure (cancelled and refunded tickets free theirs). */
    int seatsTaken(String lineTimeId, String time) {
        return all("tickets").filter(t -> str(t, "lineTimeId").equals(lineTimeId) && str(t, "time").equals(time)
                && num(t, "status") != 10 && num(t, "status") != 12 && num(t, "payStatus") < 2).mapToInt(t -> num(t, "peopleNumber")).sum();
    }

    Object createTicket(Req r) {
        JsonObject b = r.json(), l = line(str(b, "lineId"));
        JsonObject lt = find("lineTimes", "id", str(b, "lineTimeId"));
        if (lt == null || !str(lt, "lineId").equals(str(l, "id"))) throw new Refuse(5001, "班次不存在");
        int number = num(b, "number");
        if (number < 1 || number > 6) throw new Refuse(5001, "乘车人数应为1到6人");
        if (str(b, "departureDate") == null) throw new Refuse(5001, "请选择出发日期");
        if (!b.has("origin") || !b.has("destination")) throw new Refuse(5001, "请选择上车点和下车点");
        LocalDateTime when = Instant.ofEpochMilli(b.get("departureDate").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate()
                .atTime(LocalTime.parse(str(lt, "startTime")));
        if (when.isBefore(LocalDateTime.now())) throw new Refuse(7003, "该班次已发车，请选择其他班次");
        String time = when.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        if (seatsTaken(str(lt, "id"), time) + number > num(lt, "seats")) throw new Refuse(7003, "该班次余座不足");
        JsonObject origin = b.getAsJsonObject("origin"), dest = b.getAsJsonObject("destination");
        double add = toll(l, dest), total = dbl(l, "price") * number + add;
        String detailNo = "ZX" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + digits(4);
        arr("tickets").add(obj("detailNo", detailNo, "clientId", r.client.get("id"), "lineId", l.get("id"), "lineTimeId", lt.get("id"),
                "startCityName", l.get("startCityName"), "endCityName", l.get("endCityName"), "upAddress", str(origin, "address"),
                "downAddress", str(dest, "address"), "origin", origin, "destination", dest, "time", time,
                "basePrice", money(dbl(l, "price")), "peopleNumber", number, "addPrice", money(add), "totalPrice", money(total),
                "payPrice", money(total), "discountCost", "0.00", "couponId", null, "payStatus", 0, "status", 1,
                "contactPerson", str(b, "contactPerson"), "contactPhone", str(b, "contactPhone"), "clientRemark", str(b, "remark"),
                "remark", null, "score", null, "cancelReason", null, "driverId", null, "driverName", null, "plateNo", null, "driverPhone", null,
                "createTime", now()));
        return obj("detailNo", detailNo);
    }

    JsonObject myTicket(JsonObject client, String detailNo) {
        JsonObject t = find("tickets", "detailNo", detailNo);
        return t != null && str(t, "clientId").equals(str(client, "id")) ? t : null;
    }

    JsonObject ticketOrRefuse(Req r, String detailNo) {
        JsonObject t = myTicket(r.client, detailNo);
        if (t == null) throw new Refuse(5001, "订单不存在");
        return t;
    }

    Object cancelTicket(Req r) {
        JsonObject t = ticketOrRefuse(r, r.q("detailNo"));
        int status = num(t, "status"), pay = num(t, "payStatus");
        if (r.q("desc") == null) throw new Refuse(5001, "请选择原因");
        if (pay == 0 && status <= 2) t.addProperty("status", 10);
        else if (pay == 1 && status <= 3) t.addProperty("payStatus", 2);
        else throw new Refuse(7003, "当前订单状态不能取消或退款");
        t.addProperty("cancelReason", r.q("desc"));
        return obj("detailNo", t.get("detailNo"), "status", t.get("status"), "payStatus", t.get("payStatus"));
    }

    Object payTicket(Req r) {
        JsonObject b = r.json(), t = ticketOrRefuse(r, str(b, "detailNo"));
        if (num(t, "payStatus") != 0 || num(t, "status") != 1) throw new Refuse(7003, "该订单无需支付");
        double total = dbl(t, "totalPrice"), off = 0;
        if (str(b, "couponId") != null) off = discount(usableCoupon(r.client, str(b, "couponId"), total, ZHUANXIAN), total);
        t.addProperty("couponId", str(b, "couponId"));
        t.addProperty("discountCost", money(off));
        t.addProperty("payPrice", money(total - off));
        return payRes(t, b);
    }

    Object appraiseTicket(Req r) {
        JsonObject b = r.json(), t = ticketOrRefuse(r, str(b, "detailNo"));
        if (num(t, "status") != 5 || num(t, "payStatus") != 1) throw new Refuse(7003, "行程未结束，暂不能评价");
        t.addProperty("score", num(b, "score"));
        t.addProperty("remark", first(b, "content", "remark", "comment"));
        t.addProperty("status", 6);
        return null;
    }
}
