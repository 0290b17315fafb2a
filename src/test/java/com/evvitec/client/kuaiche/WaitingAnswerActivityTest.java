/*
 * Follows one client's order on WaitingAnswerActivity while the test server moves it on: waiting,
 * accepted, picked up, started and arrived. The single test reuses one phone. Each placeOrder
 * starts a new order, and lastOrder reads the newest one. open() builds the screen with the same
 * start extra each time and waits until the order has loaded. Server calls such as acceptOrder
 * reach an already open screen, and the test only polls its views. Along the way it checks the
 * call, alarm and re-centre buttons and cancels through both cancel buttons.
 */
package com.evvitec.client.kuaiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.evvitec.client.R;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

public class WaitingAnswerActivityTest extends OrderTest {
    private static final String PHONE = "13850000005";

    @Test
    public void waitingFollowsTheDriverAndCancelsBeforeAndAfterAcceptance() throws Exception {
        // status 1: the waiting panel, cancelled at once
        placeOrder(PHONE, 1);
        // At status 1 the waiting panel shows, and cancelling goes through button_cancel.
        WaitingAnswerActivity waiting = open();
        assertEquals("等待应答", text(waiting, R.id.textView_title));
        assertEquals("5分钟左右", text(waiting, R.id.textView_predict));
        cancel(waiting, R.id.button_cancel, "确定取消订单吗？");

        // a driver accepts: the push reloads the open screen
        String orderNo = placeOrder(PHONE, 1);
        waiting = open();
        server.acceptOrder(orderNo);
        // waiting is reassigned later, so the lambdas capture this final copy instead.
        WaitingAnswerActivity shown = waiting;
        waitUntil(() -> shown.findViewById(R.id.cons_taked).getVisibility() == View.VISIBLE
                && text(shown, R.id.textView_predict_driver_time).startsWith("距您约"));
        assertEquals("等待接驾", text(waiting, R.id.textView_title));
        assertEquals("皖A·D1234", text(waiting, R.id.textView_car_number));
        assertEquals("白色·比亚迪秦", text(waiting, R.id.textView_car_detail));
        // The one-price field must show the server's totalPrice string exactly, with no
        // reformatting.
        assertEquals(lastOrder(PHONE).get("totalPrice").getAsString(), text(waiting, R.id.textView_one_price));
        // Distance with one decimal and whole minutes, for example "距您约1.2公里，预计5分钟".
        assertTrue(text(waiting, R.id.textView_predict_driver_time).matches("距您约\\d+\\.\\d公里，预计\\d+分钟"));

        // the driver's number in the dialer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        waiting.findViewById(R.id.textView_call_phone).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity below still returns it.
        waitUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent dial = shadowOf(waiting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getData().toString());

        // the alarm sends where the client is; one the server refuses (the login has expired) is not told as sent and can be sent again
        waiting.findViewById(R.id.textView_call_110).performClick();
        Dialog alarm = ShadowDialog.getLatestDialog();
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // The real token is kept, and "expired" is stored so the server refuses the alarm. The
        // refusal shows as a toast, and the dialog stays open for a retry.
        String token = user.getString("token", null);
        user.edit().putString("token", "expired").commit();
        alarm.findViewById(R.id.textView_confirm).performClick();
        waitUntil(() -> "登录信息已过期！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(alarm.isShowing());
        // is_login is written back to true together with the token, so the retry runs as a
        // logged-in user.
        user.edit().putString("token", token).putBoolean("is_login", true).commit();
        tap(alarm.findViewById(R.id.textView_confirm));
        waitUntil(() -> !alarm.isShowing());
        assertEquals("报警信息已发送！请保持电话通畅。", ShadowToast.getTextOfLatestToast());
        // The last element of the server's alarms array is the one just sent. Its order number and
        // latitude (within 1e-6 of NOW) are checked.
        JsonObject sent = server.state().getAsJsonArray("alarms").get(server.state().getAsJsonArray("alarms").size() - 1).getAsJsonObject();
        assertEquals(orderNo, sent.get("orderNo").getAsString());
        assertEquals(NOW.getLatitude(), sent.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-6);

        // re-centre on the client
        System.setProperty("amap.location", "31.8262,117.2358");
        try {
            waiting.findViewById(R.id.imageView_loc).performClick();
            // A one-element array lets the lambda keep the last camera position it read for the
            // longitude and zoom checks below.
            CameraPosition[] camera = new CameraPosition[1];
            waitUntil(() -> (camera[0] = ((MapView) shown.findViewById(R.id.map)).getMap().getCameraPosition()).target.latitude == 31.8262);
            assertEquals(117.2358, camera[0].target.longitude, 1e-9);
            assertEquals(16, camera[0].zoom, 0);
        } finally {
            System.clearProperty("amap.location");
        }

        // After acceptance, cancelling goes through button_cancel_2 and its longer question, and
        // still ends at status 10.
        cancel(waiting, R.id.button_cancel_2, "司机已接单，当前取消订单将会受到相应的处罚，确定取消订单吗？");

        // the driver's later steps reach the open screen too
        orderNo = placeOrder(PHONE, 1);
        WaitingAnswerActivity onTrip = open();
        server.acceptOrder(orderNo);
        waitUntil(() -> text(onTrip, R.id.textView_title).equals("等待接驾"));
        // Pickup and start move the title to "进行中", and the second cancel button is then gone.
        server.arriveAtOrigin(orderNo);
        server.startTrip(orderNo);
        waitUntil(() -> text(onTrip, R.id.textView_title).equals("进行中"));
        assertEquals(View.GONE, onTrip.findViewById(R.id.button_cancel_2).getVisibility());
        server.arrive(orderNo, 30);
        ((Timer) ReflectionHelpers.getField(onTrip, "timer")).cancel();   // the 30 s poll, which runs on for the process
    }

    /** The screen as the confirm screen or the home tab opens it, once the order has loaded. */
    private static WaitingAnswerActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitingAnswerActivity.class).putExtra("start_2", FROM);
        WaitingAnswerActivity waiting = Robolectric.buildActivity(WaitingAnswerActivity.class, intent).setup().get();
        waitUntil(() -> waiting.findViewById(R.id.cons_waiting_answer).getVisibility() == View.VISIBLE);
        return waiting;
    }

    /** Cancels through the button's confirmation; the order is cancelled on the server and the screen closes. */
    private static void cancel(WaitingAnswerActivity waiting, int button, String question) throws Exception {
        // isShown also needs every parent to be visible, so it checks that the button belongs to
        // the panel shown for the current status.
        assertTrue(waiting.findViewById(button).isShown());
        waiting.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(waiting::isFinishing);
        assertEquals("已取消当前订单", ShadowToast.getTextOfLatestToast());
        // 10 is the status the server holds for a cancelled order.
        assertEquals(10, lastOrder(PHONE).get("status").getAsInt());
    }

    private static String text(WaitingAnswerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
