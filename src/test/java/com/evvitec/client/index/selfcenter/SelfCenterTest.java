package com.evvitec.client.index.selfcenter;

import static stubhost.AppHost.texts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvitec.client.AppTest;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.kuaiche.order.bean.ConfirmOrderReq;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.zhuanxian.order.bean.CreateLineOrderReq;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The personal centre's tests: the app's own HTTP calls for making orders, tickets and feedback, and screen helpers. */
public abstract class SelfCenterTest extends AppTest {
    static final GaoDePoint FROM = new GaoDePoint(31.8206, 117.2272, "合肥站");
    static final GaoDePoint TO = new GaoDePoint(31.8612, 117.2857, "合肥南站");

    static GaoDePoint point(GaoDePoint p) {
        return new GaoDePoint(p.getLatitude(), p.getLongitude(), p.getAddress());
    }

    static HttpRetorfitUtils api() {
        return new Retrofit.Builder().baseUrl(API.ROOT).addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
    }

    static Map<String, String> headers() {
        return OtherUtils.httpHeaders(RuntimeEnvironment.getApplication());
    }

    /** A request body as the app builds it: the bean through fastjson. */
    static RequestBody body(Object bean) {
        return RequestBody.create(JSONObject.toJSONString(bean), MediaType.parse("application/json; charset=utf-8"));
    }

    /** Orders an express car (daiJia false) or a designated driver as ConfirmOrderPriceActivity does; returns the order number. */
    static String order(boolean daiJia) throws Exception {
        // three objects: fastjson writes a repeated one as a "$ref"
        ConfirmOrderReq req = new ConfirmOrderReq(point(FROM), point(TO), point(FROM), null, "13870000000", "", new Date().getTime());
        JsonObject res = (daiJia ? api().createOrderDJ(headers(), body(req)) : api().createOrder(headers(), body(req))).execute().body();
        return res.getAsJsonObject("data").get("orderNo").getAsString();
    }

    /** An order the client cancelled. */
    static String cancelledOrder(boolean daiJia) throws Exception {
        String no = order(daiJia);
        (daiJia ? api().cancelOrderDJ(headers()) : api().cancelOrder(headers())).execute();
        return no;
    }

    /** An order the driver brought to its destination, waiting for payment (status 6). */
    static String arrivedOrder(boolean daiJia) throws Exception {
        String no = order(daiJia);
        server.acceptOrder(no);
        server.arriveAtOrigin(no);
        server.startTrip(no);
        server.arrive(no, 30);
        return no;
    }

    /** A ticket on line 1 (合肥市-芜湖市) for tomorrow, as FillOrderActivity books it; returns its detail number. */
    static String ticket() throws Exception {
        CreateLineOrderReq req = new CreateLineOrderReq(1L, 101L, new Date(System.currentTimeMillis() + 86400000L),
                point(FROM), new GaoDePoint(31.3526, 118.4331, "芜湖站"), "乘客", "13870000000", 1, BigDecimal.ZERO, "");
        return api().createLineOrder(headers(), body(req)).execute().body().getAsJsonObject("data").get("detailNo").getAsString();
    }

    /** The screens a test started, destroyed after it so that none stays registered on EventBus. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyScreens() {
        started.forEach(c -> c.pause().stop().destroy());
        started.clear();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity the given one started last, with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + next);
        }
        return start(type, next);
    }

    /** The page address is the expected one, and the server answers it with an HTML page. */
    static void assertServedPage(String expected, String url) throws Exception {
        assertEquals(expected, url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html; charset=utf-8", page.getContentType());
    }

    /** The row of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }
}
