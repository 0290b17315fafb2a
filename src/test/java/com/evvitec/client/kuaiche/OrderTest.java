package com.evvitec.client.kuaiche;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.evvitec.client.AppTest;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.MainActivity;
import com.evvitec.client.kuaiche.order.bean.ConfirmOrderReq;
import com.evvitec.client.myutil.OtherUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Steps the express car (1) and designated driver (2) tests share: a logged-in client, its orders, the home tab's map. */
public abstract class OrderTest extends AppTest {
    protected static final GaoDePoint FROM = new GaoDePoint(31.7990, 117.2894, "合肥南站");
    protected static final GaoDePoint NOW = new GaoDePoint(31.7990, 117.2894, "站前路与南二环路交口");
    protected static final GaoDePoint TO = new GaoDePoint(31.8203, 117.2286, "合肥市人民政府");

    /** The push service delivers the server's pushes to the app's JPush receiver, as on a device. */
    @Before
    public void deliverPushes() {
        server.onPush((phone, payload) -> JPushMessageReceiver.deliverMessage(RuntimeEnvironment.getApplication(), new CustomMessage(payload)));
    }

    /** Logs in, picks the service as the home tab does, and places an order as the confirm screen does; returns its number. */
    protected static String placeOrder(String phone, int service) throws Exception {
        loginAs(phone);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putInt("select_service_type", service).commit();
        HttpRetorfitUtils api = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build().create(HttpRetorfitUtils.class);
        RequestBody body = RequestBody.create(JSONObject.toJSONString(new ConfirmOrderReq(NOW, TO, FROM, null, phone, "", System.currentTimeMillis())),
                MediaType.parse("application/json; charset=utf-8"));
        JsonObject created = (service == 1 ? api.createOrder(OtherUtils.httpHeaders(context), body)
                : api.createOrderDJ(OtherUtils.httpHeaders(context), body)).execute().body();
        return created.getAsJsonObject("data").get("orderNo").getAsString();
    }

    /** The driver's side: a driver takes the order and drives it to the end with that price (status 6, unpaid). */
    protected static void driveToEnd(String orderNo, double price) {
        server.acceptOrder(orderNo);
        server.arriveAtOrigin(orderNo);
        server.startTrip(orderNo);
        server.arrive(orderNo, price);
    }

    /** An order driven to its end and then marked paid (status 7), which only a test may do. */
    protected static String paidOrder(String phone, int service, double price) throws Exception {
        String orderNo = placeOrder(phone, service);
        driveToEnd(orderNo, price);
        lastOrder(phone).addProperty("status", 7);
        return orderNo;
    }

    /** The client's id on the server. */
    protected static String clientId(String phone) {
        for (JsonElement c : server.state().getAsJsonArray("clients")) {
            if (phone.equals(c.getAsJsonObject().get("phone").getAsString())) return c.getAsJsonObject().get("id").getAsString();
        }
        return null;
    }

    /** The client's latest order as the server stores it. */
    protected static JsonObject lastOrder(String phone) {
        JsonObject last = null;
        for (JsonElement o : server.state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("clientId").getAsString().equals(clientId(phone))) last = o.getAsJsonObject();
        }
        return last;
    }

    /** Whether the map shows a marker at that point. */
    protected static boolean hasMarkerAt(AMap map, double lat, double lon) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lon) < 1e-6) return true;
        }
        return false;
    }

    /** The main screen started while location is off or not allowed (the device gives a failed fix). */
    protected static MainActivity mainWithLocationOff() {
        System.setProperty("amap.location", "off");
        try {
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.clearProperty("amap.location");
        }
    }

    /** The view of a home tab (fragment) of the main screen. */
    protected static View homeTab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }
}
