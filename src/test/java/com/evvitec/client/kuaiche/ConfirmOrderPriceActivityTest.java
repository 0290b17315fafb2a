/*
 * Robolectric test of the express-car order confirmation screen. Given the current, start and end
 * points in its intent, the screen must show route tips and a price, put markers at both ends and
 * match the server's estimate for this client. Confirming must open the waiting screen and store
 * the order. Finally the screen is destroyed, and the map render threads it started must end.
 */
package com.evvitec.client.kuaiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.kuaiche.order.ConfirmOrderPriceActivity;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ConfirmOrderPriceActivityTest extends OrderTest {

    @Test
    public void confirmShowsRouteAndEstimateThenPlacesTheOrder() throws Exception {
        loginAs("13850000004");
        // Service type 1 is stored before the screen is built so that the screen reads it from the
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putInt("select_service_type", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderPriceActivity.class)
                .putExtra("now_1", NOW).putExtra("start_1", FROM).putExtra("end_1", TO).putExtra("adcode", "340111");
        // The threads alive before setup let the test pick out only the render threads this
        // screen's map starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ConfirmOrderPriceActivity> screen = Robolectric.buildActivity(ConfirmOrderPriceActivity.class, intent).setup();
        ConfirmOrderPriceActivity confirm = screen.get();
        TextView tips = confirm.findViewById(R.id.textView_tips);
        TextView price = confirm.findViewById(R.id.textView_one_price);
        waitUntil(() -> price.getText().length() > 0 && tips.getText().length() > 0);

        // For example, 全程约7.3公里，预计18分钟 matches: the distance has one decimal and the minutes are
        // whole.
        assertTrue(tips.getText().toString().matches("全程约\\d+\\.\\d公里，预计\\d+分钟"));
        AMap map = ((MapView) confirm.findViewById(R.id.map)).getMap();
        assertTrue(hasMarkerAt(map, FROM.getLatitude(), FROM.getLongitude()) && hasMarkerAt(map, TO.getLatitude(), TO.getLongitude()));
        JsonObject estimate = null;
        // The estimate kept is the last one whose clientId matches; if none matches, estimate
        // stays null and the next assertion throws NullPointerException.
        for (Map.Entry<String, JsonElement> e : server.state().getAsJsonObject("estimates").entrySet()) {
            if (e.getValue().getAsJsonObject().get("clientId").getAsString().equals(clientId("13850000004"))) estimate = e.getValue().getAsJsonObject();
        }
        assertEquals(estimate.get("totalAmount").getAsDouble(), Double.parseDouble(price.getText().toString()), 0);

        confirm.findViewById(R.id.button_confirm_order).performClick();
        waitUntil(confirm::isFinishing);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(WaitingAnswerActivity.class.getName(), next.getComponent().getClassName());
        // The start point is handed on to the waiting screen as the extra start_2.
        assertEquals("合肥南站", ((GaoDePoint) next.getSerializableExtra("start_2")).getAddress());
        JsonObject order = lastOrder("13850000004");
        // The stored order holds status 1 and the estimated total as its price.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(estimate.get("totalAmount").getAsDouble(), order.get("totalPrice").getAsDouble(), 0);

        // the closed screen's map stops its render thread
        List<Thread> render = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("GLThread")).collect(Collectors.toList());
        assertFalse(render.isEmpty());
        screen.pause().stop().destroy();
        // Destroying the screen must let every render thread found above end.
        waitUntil(() -> render.stream().noneMatch(Thread::isAlive));
    }
}
