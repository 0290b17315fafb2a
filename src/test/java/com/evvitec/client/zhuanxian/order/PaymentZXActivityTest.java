/*
 * Covers the intercity ticket screen across the ticket's states: unpaid and waiting for payment,
 * paid, paid with a driver assigned, finished and ready for a rating, and cancelled or refunded.
 * book creates each ticket through the app's own Retrofit interface, with the logged-in user's
 * headers. The tests then change the ticket's state in the server, through the server's helpers or
 * by setting payStatus directly, and reopen the screen with open, which waits until the ticket
 * number is shown. Cancel and refund run through CancelOrRefundActivity, and the ticket screen
 * reloads when it finishes.
 */
package com.evvitec.client.zhuanxian.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.zhuanxian.order.bean.CreateLineOrderReq;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaymentZXActivityTest extends LineTest {

    @Test
    public void aBookedTicketAsksForPayAndStaysUnpaid() throws Exception {
        // Departure 702 is booked with loading true, as the order form opens the screen, so
        // payment starts as soon as the screen opens.
        String no = book("13860000031", 702);
        PaymentZXActivity pay = open(no, true);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits until the loading dialog has closed and the ticket has loaded.
        waitUntil(() -> !loading.isShowing() && no.equals(text(pay, R.id.textView_order_number)));
        String prepay = stored("tickets", "detailNo", no).get("prepayId").getAsString();
        // The WeChat SDK logging sendReq shows that the app handed a pay request to WeChat.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        assertEquals("待支付", text(pay, R.id.textView_title));
        assertEquals("合肥市人民政府", text(pay, R.id.textView_start_p));
        assertEquals("南京市", text(pay, R.id.textView_end));
        // Two passengers at 60.00 each make 120.00.
        assertEquals("60.00×2", text(pay, R.id.textView_adult));
        assertEquals("120.00", text(pay, R.id.textView_pay_price));
        assertEquals("取消", text(pay, R.id.textView_cancel));

        // A second passes before the pay tap so that the tap is not dropped.
        later();
        assertEquals("微信支付", text(pay, R.id.button_pay));
        pay.findViewById(R.id.button_pay).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        waitUntil(() -> !again.isShowing());
        // Paying again asks the server for a new prepay id, and the ticket stays unpaid because
        // nothing completes the payment.
        assertNotEquals(prepay, stored("tickets", "detailNo", no).get("prepayId").getAsString());
        assertEquals(0, stored("tickets", "detailNo", no).get("payStatus").getAsInt());
    }

    @Test
    public void aPaidTicketShowsItsDriverAndTakesARating() throws Exception {
        String no = book("13860000032", 703);
        // Setting payStatus to 1 in the server's stored record makes the ticket count as paid when
        // the screen next loads it.
        stored("tickets", "detailNo", no).addProperty("payStatus", 1);   // only a test pays
        PaymentZXActivity pay = open(no, false);
        assertEquals("订单详情", text(pay, R.id.textView_title));
        assertEquals("退款", text(pay, R.id.textView_cancel));
        assertEquals(View.GONE, pay.findViewById(R.id.textView_driver_name).getVisibility());

        // Each state change is followed by a fresh open, because a screen already shown does not
        // pick up changes in the server.
        server.assignTicketDriver(no);
        pay = open(no, false);
        assertEquals("订单详情", text(pay, R.id.textView_title));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.textView_cancel).getVisibility());
        assertEquals("陈师傅", text(pay, R.id.textView_driver_name));
        assertEquals("皖A·L8888", text(pay, R.id.textView_car_number));
        // Tapping the call icon starts a dial intent for the driver's number rather than placing
        // the call.
        pay.findViewById(R.id.imageView_call).performClick();
        Intent dial = next(pay);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000005", dial.getDataString());

        server.finishTicket(no);
        PaymentZXActivity rate = open(no, false);
        assertEquals("评价", text(rate, R.id.textView_title));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.constraintLayout7).getVisibility());
        ((LinearLayout) rate.findViewById(R.id.star)).getChildAt(3).performClick();
        ((EditText) rate.findViewById(R.id.editText_comment)).setText("准时");
        // The star with index 3 was tapped, so the score is 4; "准时" is 2 characters out of a limit
        // of 60.
        assertEquals("2/60", text(rate, R.id.textView_count));
        assertEquals("提交评价", text(rate, R.id.button_pay));
        rate.findViewById(R.id.button_pay).performClick();
        // After the rating is submitted, the screen shows the success toast and returns to the
        // details view, where the submit button is hidden.
        waitUntil(() -> "提交评价成功！".equals(ShadowToast.getTextOfLatestToast()) && "订单详情".equals(text(rate, R.id.textView_title)));
        assertEquals(View.GONE, rate.findViewById(R.id.button_pay).getVisibility());
        JsonObject ticket = stored("tickets", "detailNo", no);
        assertEquals(4, ticket.get("score").getAsInt());
        assertEquals("准时", ticket.get("remark").getAsString());
    }

    @Test
    public void cancelOrRefundTakesAReasonAndTheTicketReloads() throws Exception {
        // Both tickets belong to the same login, so the second booking does not change the user.
        String unpaid = book("13860000033", 701), paid = book("13860000033", 703);
        PaymentZXActivity pay = open(unpaid, false);
        CancelOrRefundActivity cancel = cancelOrRefund(pay);
        assertEquals("取消订单", text(cancel, R.id.textView_title));
        assertEquals("120.00", text(cancel, R.id.textView_price));
        View submit = cancel.findViewById(R.id.button_submit);
        submit.performClick();
        assertEquals("请选择原因！", ShadowToast.getTextOfLatestToast());
        // Reason index 4 is the free-text choice, and choosing it shows the text box that must
        // then be filled in.
        reason(cancel, 4);   // 其他
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.cons).getVisibility());
        later();
        submit.performClick();
        assertEquals("请输入原因！", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.editText_result)).setText("临时有事");
        later();
        submit.performClick();
        // Closing the cancel screen makes the ticket screen reload, and its title then shows the
        // ticket as cancelled.
        waitUntil(() -> cancel.isFinishing() && "已取消".equals(text(pay, R.id.textView_title)));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // A cancelled ticket has status 10 and keeps the typed reason.
        assertEquals(10, stored("tickets", "detailNo", unpaid).get("status").getAsInt());
        assertEquals("临时有事", stored("tickets", "detailNo", unpaid).get("cancelReason").getAsString());

        stored("tickets", "detailNo", paid).addProperty("payStatus", 1);   // only a test pays
        PaymentZXActivity paidPay = open(paid, false);
        CancelOrRefundActivity refund = cancelOrRefund(paidPay);
        assertEquals("申请退款", text(refund, R.id.textView_title));
        assertEquals("退款原因", text(refund, R.id.textView_result));
        // Reason 0 comes from the list itself, so no text box appears and submitting succeeds at
        // once.
        reason(refund, 0);
        refund.findViewById(R.id.button_submit).performClick();
        waitUntil(() -> refund.isFinishing() && "已取消".equals(text(paidPay, R.id.textView_title)));
        // After a refund, payStatus becomes 2 and the reason chosen from the list is stored as the
        // cancel reason.
        assertEquals(2, stored("tickets", "detailNo", paid).get("payStatus").getAsInt());
        assertEquals("行程有变", stored("tickets", "detailNo", paid).get("cancelReason").getAsString());
    }

    /** A ticket for two on line 7 (合肥→南京) three days ahead, booked through the app's own call. */
    private static String book(String phone, long timeId) throws Exception {
        // Logs in first so that httpHeaders carries this user on the order request.
        loginAs(phone);
        Context app = RuntimeEnvironment.getApplication();
        CreateLineOrderReq req = new CreateLineOrderReq(7L, timeId, midnight(LocalDate.now().plusDays(3)),
                new GaoDePoint(31.8203, 117.2286, "合肥市人民政府"), new GaoDePoint(32.0603, 118.7969, "南京站"),
                "张三", phone, 2, BigDecimal.ZERO, "");
        // The call goes straight to the API with a new Retrofit instance and runs synchronously
        // through execute, so the ticket exists before any screen opens.
        JsonObject reply = new Retrofit.Builder().baseUrl(API.ROOT).addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpRetorfitUtils.class).createLineOrder(OtherUtils.httpHeaders(app),
                        RequestBody.create(JSONObject.toJSONString(req), MediaType.parse("application/json; charset=utf-8"))).execute().body();
        // The ticket number comes from the reply's data object and is used as detailNo for every
        // later lookup.
        return reply.getAsJsonObject("data").get("detailNo").getAsString();
    }

    /** The ticket screen as the booking (loading: pay at once) or the order history opens it, once it has loaded. */
    private static PaymentZXActivity open(String no, boolean loading) throws Exception {
        PaymentZXActivity pay = start(PaymentZXActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentZXActivity.class)
                .putExtra("detail_number", no).putExtra("is_show_loading", loading));
        // Returns only after the ticket has loaded, so callers can read its texts right away.
        waitUntil(() -> no.equals(text(pay, R.id.textView_order_number)));
        return pay;
    }

    private static CancelOrRefundActivity cancelOrRefund(PaymentZXActivity pay) {
        pay.findViewById(R.id.textView_cancel).performClick();
        // The cancel button starts the cancel or refund screen, which this helper builds from the
        // intent that was started.
        return start(CancelOrRefundActivity.class, next(pay));
    }

    /** Chooses a reason in the picker. */
    private static void reason(CancelOrRefundActivity screen, int index) {
        screen.findViewById(R.id.textView_select).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that the chosen reason is shown on the screen before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
