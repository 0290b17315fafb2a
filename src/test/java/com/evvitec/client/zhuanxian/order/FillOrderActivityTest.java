/*
 * Exercises the intercity order form, opened as a departure row would open it. One test traces how
 * the passenger count, the long-distance fee and a coupon change the price. One walks the booking
 * checks field by field until the ticket screen opens. Others cover a coupon dropped below its
 * minimum, place confirmation while the map is still locating, and opening the line terms. The
 * pick and coupons helpers step into SelectPlaceActivity and CouponActivity built from the intent
 * the form started. later() is called between taps on the same button so that each tap counts.
 */
package com.evvitec.client.zhuanxian.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.coupon.CouponActivity;
import com.evvitec.client.index.selfcenter.setting.ShowRichTextActivity;
import com.evvitec.client.zhuanxian.order.bean.LineTimeRes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class FillOrderActivityTest extends LineTest {
    /**
     * Two days ahead, so the form's 18:00 departure is still in the future whatever time the test
     * runs.
     */
    private final LocalDate day = LocalDate.now().plusDays(2);

    @Test
    public void passengersAndACouponMoveThePrice() throws Exception {
        // Logs in as a different phone number in each test, so coupons and tickets do not carry
        // over between tests.
        loginAs("13860000021");
        FillOrderActivity fill = start(FillOrderActivity.class, fillOrder(1, 103));
        assertEquals(header(day), text(fill, R.id.textView_date));
        assertEquals("45.0", text(fill, R.id.textView_price));
        // Starting from 1 passenger at 45 each, five taps give 6 passengers, and 6 × 45 = 270.
        for (int i = 0; i < 5; i++) fill.findViewById(R.id.imageView_add).performClick();
        assertEquals("6", text(fill, R.id.textView_trip_number));
        assertEquals("270.0", text(fill, R.id.textView_price));
        // Tapping past 6 passengers changes nothing and shows the limit toast; one tap down then
        // gives 5 × 45 = 225.
        fill.findViewById(R.id.imageView_add).performClick();
        assertEquals("已到达人数上限！", ShadowToast.getTextOfLatestToast());
        fill.findViewById(R.id.imageView_reduce).performClick();
        assertEquals("225.0", text(fill, R.id.textView_price));

        CouponActivity coupons = coupons(fill);
        RecyclerView list = coupons.findViewById(R.id.recycler1);
        waitUntil(() -> row(list, 1) != null);
        // The coupon gives 10% off, capped at 20: 10% of 225 is 22.5, so 20 is taken off and 225 −
        // 20 = 205.
        row(list, 1).performClick();   // 专线9折券, at most 20 off
        assertEquals("-¥20.0", text(fill, R.id.textView_select_coupon));
        assertEquals("205.0", text(fill, R.id.textView_price));
        // Four taps down leave 1 passenger at 45; 10% is 4.5, under the cap, so the price is 45 −
        // 4.5 = 40.5.
        for (int i = 0; i < 4; i++) fill.findViewById(R.id.imageView_reduce).performClick();
        assertEquals("-¥4.5", text(fill, R.id.textView_select_coupon));
        assertEquals("40.5", text(fill, R.id.textView_price));

        // The breakdown shows each part behind 40.5: adults 45×1, no long-distance fee because no
        // places are picked yet, and 4.5 off.
        fill.findViewById(R.id.textView_detail).performClick();
        assertEquals("45×1", text(fill, R.id.textView_pop_adult_price));
        assertEquals("0", text(fill, R.id.textView_pop_long_price));
        assertEquals("4.5", text(fill, R.id.textView_pop_discount_price));
        View breakdown = fill.findViewById(R.id.cons);
        assertEquals(View.VISIBLE, breakdown.getVisibility());
        // Tapping the open breakdown closes it again.
        breakdown.performClick();
        assertEquals(View.GONE, breakdown.getVisibility());

        // later() lets a second pass so that the coupon tap that follows is not dropped.
        later();
        // Choosing no coupon restores the default label and the full 45.
        coupons(fill).findViewById(R.id.textView_unuse).performClick();
        assertEquals(fill.getString(R.string.select_coupon), text(fill, R.id.textView_select_coupon));
        assertEquals("45.0", text(fill, R.id.textView_price));
    }

    @Test
    public void bookingAsksForEachFieldThenOpensTheTicket() throws Exception {
        loginAs("13860000022");
        FillOrderActivity fill = start(FillOrderActivity.class, fillOrder(1, 103));
        View book = fill.findViewById(R.id.button_book);
        // Booking checks the fields in a fixed order and stops at the first one missing, so each
        // toast below appears only after the earlier fields are filled.
        book.performClick();
        assertEquals("请输入上车点！", ShadowToast.getTextOfLatestToast());

        // With no keyword, the boarding point is whatever lies under the map centre when the place
        // screen opens.
        assertEquals("选择实际上车点", pick(fill, R.id.textView_select_start, null));
        assertEquals("合肥市人民政府", text(fill, R.id.textView_start_place));
        later();
        book.performClick();
        assertEquals("请输入下车点！", ShadowToast.getTextOfLatestToast());

        assertEquals("选择实际下车点", pick(fill, R.id.textView_select_end, "镜湖"));
        assertEquals("镜湖公园", text(fill, R.id.textView_end_place));
        waitUntil(() -> "5.0".equals(text(fill, R.id.textView_long_pee)));   // 6 km from the end point: one 5 km step over the free 5 km
        // 45 for one passenger plus the 5.0 long-distance fee gives 50.
        assertEquals("50.0", text(fill, R.id.textView_price));
        later();
        book.performClick();
        assertEquals("请输入联系人！", ShadowToast.getTextOfLatestToast());

        ((EditText) fill.findViewById(R.id.editText_contact_people)).setText("张三");
        ((EditText) fill.findViewById(R.id.editText_phone)).setText("1386000002");
        later();
        book.performClick();
        // A 10-digit number fails the phone check; the 11-digit number entered next passes it.
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) fill.findViewById(R.id.editText_phone)).setText("13860000022");
        later();
        book.performClick();
        assertEquals("请先阅读《用车协议》！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) fill.findViewById(R.id.checkBox)).setChecked(true);
        later();
        book.performClick();
        // A successful booking closes the form and starts the ticket screen, which pays at once
        // because is_show_loading is true.
        waitUntil(fill::isFinishing);
        Intent pay = next(fill);
        assertEquals(PaymentZXActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("is_show_loading", false));
        JsonObject ticket = stored("tickets", "detailNo", pay.getStringExtra("detail_number"));
        // The stored ticket combines the form's day with the 18:00 start of departure 103, and its
        // prices use the server's two-decimal form.
        assertEquals(day + " 18:00", ticket.get("time").getAsString());
        assertEquals("合肥市人民政府", ticket.get("upAddress").getAsString());
        assertEquals("镜湖公园", ticket.get("downAddress").getAsString());
        assertEquals("5.00", ticket.get("addPrice").getAsString());
        assertEquals("50.00", ticket.get("totalPrice").getAsString());
        assertEquals("张三", ticket.get("contactPerson").getAsString());
    }

    @Test
    public void theCouponFollowsTheTollAndIsDroppedBelowItsMinimum() throws Exception {
        loginAs("13860000023");
        // Every coupon of this client is given a minimum of 60 in the server state before the form
        // opens, so the form loads coupons with that minimum.
        String client = stored("clients", "phone", "13860000023").get("id").getAsString();
        for (JsonElement c : server.state().getAsJsonArray("userCoupons")) {
            if (client.equals(c.getAsJsonObject().get("clientId").getAsString())) c.getAsJsonObject().addProperty("minimumAmount", "60");
        }
        FillOrderActivity fill = start(FillOrderActivity.class, fillOrder(1, 103));
        fill.findViewById(R.id.imageView_add).performClick();
        CouponActivity coupons = coupons(fill);
        RecyclerView list = coupons.findViewById(R.id.recycler1);
        waitUntil(() -> row(list, 1) != null);
        row(list, 1).performClick();   // 专线9折券, here above 60
        // Two passengers make 90, which is above 60, so the coupon applies: 10% of 90 is 9.0.
        assertEquals("-¥9.0", text(fill, R.id.textView_select_coupon));
        later();
        pick(fill, R.id.textView_select_start, null);
        later();
        pick(fill, R.id.textView_select_end, "镜湖");
        waitUntil(() -> "5.0".equals(text(fill, R.id.textView_long_pee)));
        assertEquals("-¥9.5", text(fill, R.id.textView_select_coupon));   // 10% of 45×2 + 5
        // 90 + 5 − 9.5 = 85.5.
        assertEquals("85.5", text(fill, R.id.textView_price));

        fill.findViewById(R.id.imageView_reduce).performClick();   // 50 is not above 60
        // With no coupon left, 45 + 5 = 50.
        assertEquals("50.0", text(fill, R.id.textView_price));
        ((EditText) fill.findViewById(R.id.editText_contact_people)).setText("张三");
        ((EditText) fill.findViewById(R.id.editText_phone)).setText("13860000023");
        ((CheckBox) fill.findViewById(R.id.checkBox)).setChecked(true);
        later();
        fill.findViewById(R.id.button_book).performClick();
        waitUntil(fill::isFinishing);
        // The dropped coupon is not passed on to the ticket screen.
        assertNull(next(fill).getSerializableExtra("coupon"));
    }

    @Test
    public void aPlaceIsNotConfirmedWhileTheMarkerIsLocating() throws Exception {
        FillOrderActivity fill = start(FillOrderActivity.class, fillOrder(1, 103));
        fill.findViewById(R.id.textView_select_start).performClick();
        SelectPlaceActivity place = start(SelectPlaceActivity.class, next(fill));
        ((EditText) place.findViewById(R.id.editText_search)).setText("天鹅湖");
        RecyclerView found = place.findViewById(R.id.recyclerview);
        waitUntil(() -> row(found, 0) != null);
        // Tapping a search result moves the map, and the place text shows the locating string
        // until the address reply arrives.
        row(found, 0).performClick();
        TextView shown = place.findViewById(R.id.textView_place);
        String locating = place.getString(R.string.locating);
        while (!locating.equals(shown.getText().toString())) shadowOf(Looper.getMainLooper()).runOneTask();   // the map moved, no reply yet
        // Confirming while the text still reads locating only repeats that text as a toast and
        // keeps the place screen open.
        place.findViewById(R.id.button_confirm).performClick();
        assertEquals(locating, ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());
    }

    @Test
    public void theLineTermsOpen() throws Exception {
        FillOrderActivity fill = start(FillOrderActivity.class, fillOrder(1, 103));
        fill.findViewById(R.id.textView_protocol).performClick();
        // The terms screen is started after an asynchronous step, so the test waits until a start
        // has been recorded.
        waitUntil(() -> shadowOf(fill).peekNextStartedActivity() != null);
        ShowRichTextActivity terms = start(ShowRichTextActivity.class, next(fill));
        assertEquals("专线用车协议", text(terms, R.id.textView_title));
        assertTrue(text(terms, R.id.textView_content).contains("请按时到达上车点"));
    }

    /** The order form as a bookable departure row opens it. */
    private Intent fillOrder(long lineId, long timeId) {
        // Builds the same extras a departure row sends: the line, the header text, local midnight
        // of the day, and the departure record parsed with fastjson as the app parses it.
        return new Intent(RuntimeEnvironment.getApplication(), FillOrderActivity.class)
                .putExtra("app_line", line(lineId)).putExtra("date_str", header(day)).putExtra("date", midnight(day))
                .putExtra("line_time", JSONObject.parseObject(stored("lineTimes", "id", String.valueOf(timeId)).toString(), LineTimeRes.class));
    }

    private static CouponActivity coupons(FillOrderActivity fill) {
        fill.findViewById(R.id.textView_select_coupon).performClick();
        Intent intent = next(fill);
        // The form opens the coupon list with service type 2.
        assertEquals(2, intent.getIntExtra("service_type", 0));
        return start(CouponActivity.class, intent);
    }

    /** Picks a place in SelectPlaceActivity: the one under the map centre, or the first found for keyword; returns the screen's title. */
    private static String pick(Activity fill, int button, String keyword) throws Exception {
        fill.findViewById(button).performClick();
        SelectPlaceActivity place = start(SelectPlaceActivity.class, next(fill));
        TextView shown = place.findViewById(R.id.textView_place);
        String locating = place.getString(R.string.locating);
        // Waits until the place text is no longer the locating string, that is, until the address
        // for the map centre has arrived.
        waitUntil(() -> !locating.equals(shown.getText().toString()));
        if (keyword != null) {
            ((EditText) place.findViewById(R.id.editText_search)).setText(keyword);
            RecyclerView found = place.findViewById(R.id.recyclerview);
            waitUntil(() -> row(found, 0) != null);
            String title = text(row(found, 0), R.id.textView_name);
            row(found, 0).performClick();
            // Confirming before the text matches the chosen result would hit the locating case
            // tested above, so the helper waits first.
            waitUntil(() -> title.equals(shown.getText().toString()));
        }
        place.findViewById(R.id.button_confirm).performClick();
        assertTrue(place.isFinishing());
        // Returns the place screen's title, which shows whether it was opened for a boarding point
        // or an alighting point.
        return text(place, R.id.textView_title);
    }
}
