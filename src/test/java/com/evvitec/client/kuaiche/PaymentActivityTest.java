/*
 * Drives orders of kind 1 and 2 to their end on the test server from OrderTest, then checks the
 * bill screen, the coupon choice and the WeChat pay round trip. Each test places an order with
 * placeOrder and finishes it with driveToEnd and a fare. It then opens PaymentActivity, either
 * from the intent WaitingAnswerActivity starts or directly. The coupon helpers open CouponActivity
 * from the intent the payment screen starts, so the bill must have loaded before they run. The
 * server's state is changed in place: the "wechat" entry is removed and put back, and the last
 * order's status is set.
 */
package com.evvitec.client.kuaiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.coupon.CouponActivity;
import com.evvitec.client.kuaiche.order.CommentDriverActivity;
import com.evvitec.client.kuaiche.order.PaymentActivity;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;
import com.evvitec.client.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PaymentActivityTest extends OrderTest {
    private static final String PHONE = "13850000006";

    @Test
    public void billWithCouponIsPaidThroughWeChatThenTheRatingOpens() throws Exception {
        // The fare of 30 given to driveToEnd is what the bill later shows as "30.00".
        String orderNo = placeOrder(PHONE, 1);
        driveToEnd(orderNo, 30);
        // the order's screen hands over to payment at status 6
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitingAnswerActivity.class).putExtra("start_2", FROM);
        WaitingAnswerActivity waiting = Robolectric.buildActivity(WaitingAnswerActivity.class, intent).setup().get();
        // The waiting screen finishes itself once it hands over, and getNextStartedActivity then
        // yields the intent it started for PaymentActivity.
        waitUntil(waiting::isFinishing);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(waiting).getNextStartedActivity()).setup().get();
        // The bill fills in after the order loads, so the test polls the price before reading any
        // other field.
        waitUntil(() -> text(payment, R.id.textView_price).equals("30.00"));
        assertEquals("合肥南站", text(payment, R.id.textView_start));
        assertEquals("合肥市人民政府", text(payment, R.id.textView_end));
        assertEquals("皖A·D1234", text(payment, R.id.textView_car_number));
        assertEquals("白色·比亚迪秦", text(payment, R.id.textView_car_type));
        assertEquals("30.00", text(payment, R.id.textView_pay_price));
        assertEquals(orderNo, text(payment, R.id.textView_order_number));

        // With a fare of 30, the coupon takes off 10. The discount reads "-¥10.0" and the pay
        // price becomes 30 − 10 = 20, shown as "20.0", with one decimal unlike the loaded "30.00".
        pickCoupon(payment, "快车满30减10");
        assertEquals("-¥10.0", text(payment, R.id.textView_discount));
        assertEquals("20.0", text(payment, R.id.textView_pay_price));
        // Choosing textView_unuse in the list drops the coupon, bringing back the placeholder text
        // and the full "30.00". The coupon is then picked again so that the pay request carries
        // the discount.
        CouponActivity coupons = openCoupons(payment);
        coupons.findViewById(R.id.textView_unuse).performClick();
        assertEquals("请选择优惠券", text(payment, R.id.textView_discount));
        assertEquals("30.00", text(payment, R.id.textView_pay_price));
        pickCoupon(payment, "快车满30减10");

        // Runs a pay attempt without merchant data before the real one, so the screen must stay
        // usable after that failure.
        payWithNoPayData(payment);
        // pay: the server's prepay goes to the WeChat SDK, which is not installed here; the order stays unpaid
        tap(payment.findViewById(R.id.button_pay));
        JsonObject order = lastOrder(PHONE);
        // The wait polls order for a prepayId and for the loading dialog to close.
        waitUntil(() -> order.has("prepayId") && !ShadowDialog.getLatestDialog().isShowing());
        // The price is 30 minus the coupon's 10. Status is still 6 because the SDK call cannot
        // reach an installed WeChat.
        assertEquals("20.00", order.get("price").getAsString());
        assertEquals("10.00", order.get("discountCost").getAsString());
        assertEquals(6, order.get("status").getAsInt());
        assertNull(shadowOf(payment).getNextStartedActivity());
        // The failed hand-off shows only as a log line under the SDK's own tag.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));

        // only a test marks it paid; WeChat then answers with its result screen
        order.addProperty("status", 7);
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(0)).setup().get();
        assertEquals("支付成功", text(result, R.id.textView_pay_status));
        result.findViewById(R.id.textView_done).performClick();
        assertTrue(result.isFinishing());
        // The rating intent is read from the payment screen, not the result screen. Closing the
        // result therefore makes the payment screen start CommentDriverActivity with the order
        // number and then finish.
        Intent rating = shadowOf(payment).getNextStartedActivity();
        assertEquals(CommentDriverActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(orderNo, rating.getStringExtra("order_number"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void designatedDriverBillWithNoPayDataLeavesTheScreenUsable() throws Exception {
        driveToEnd(placeOrder(PHONE, 2), 50);
        // Built with no intent at all. The bill still loads the order just driven to its end with
        // a fare of 50.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        waitUntil(() -> text(payment, R.id.textView_price).equals("50.00"));
        payWithNoPayData(payment);
    }

    /** The server answers the pay request with no pay data (no WeChat merchant set up): the loading dialog closes. */
    private static void payWithNoPayData(PaymentActivity payment) throws Exception {
        // remove returns the old entry, and finally puts it back. Later steps and tests then see
        // the merchant again even when an assertion here fails.
        JsonElement weChat = server.state().remove("wechat");
        try {
            tap(payment.findViewById(R.id.button_pay));
            // Checked right after the tap: the loading dialog shows before the server has
            // answered.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.state().add("wechat", weChat);
        }
    }

    private static CouponActivity openCoupons(PaymentActivity payment) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a tap a moment after the last one
        payment.findViewById(R.id.textView_discount).performClick();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recycler1);
        // Waits until there is more than one item and each item has a laid-out child view. Without
        // that, pickCoupon's getChildAt loop could miss rows.
        waitUntil(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() == list.getAdapter().getItemCount());
        return coupons;
    }

    private static void pickCoupon(PaymentActivity payment, String name) throws Exception {
        CouponActivity coupons = openCoupons(payment);
        RecyclerView list = coupons.findViewById(R.id.recycler1);
        // Row 0 is skipped. Every later row whose name matches is clicked. If none matches, the
        // list does not close and the assertion below fails.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.textView_coupon_name)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(coupons.isFinishing());
    }

    /** The intent WeChat starts the result screen with: its pay response, signed as the SDK checks. */
    private static Intent weChatAnswer(int errCode) {
        // errCode goes into the response bundle. The checksum is computed from the same content,
        // sdk and app values that are put in the extras, so these must change together.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", app = "com.tencent.mm";
        int sdk = 0x2A000000;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", app)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, app));
    }

    /**
     * Reads the current text of a TextView by id. A view of another type throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
