/*
 * Drives the coupon screen under Robolectric against the test server in its two modes: "main"
 * lists the user's coupons, and "order" picks one for an order of a given price. The coupons
 * helper builds the start intent the way the calling screens do. It then waits until the list has
 * items and enough laid-out rows for row() to find a row by its text. A pick comes back over the
 * default EventBus, and Caller collects it in arrival order. Other tests follow a row's detail
 * icon or rules link to the screen it starts.
 */
package com.evvitec.client.index.selfcenter;

import static stubhost.AppHost.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.coupon.CouponActivity;
import com.evvitec.client.index.selfcenter.coupon.CouponDetailActivity;
import com.evvitec.client.index.selfcenter.coupon.UserCouponRes;
import com.evvitec.client.index.selfcenter.setting.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CouponActivityTest extends SelfCenterTest {

    @Test
    public void myCouponsListEachCouponWithItsTypeAmountAndValidity() throws Exception {
        loginAs("13870000011");
        CouponActivity coupons = coupons("main", null);

        RecyclerView list = coupons.findViewById(R.id.recycler1);
        // The four adapter items include the row carrying the rules link that the next assertion
        // finds in the list's texts.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("优惠券使用规则"));
        // LocalDate prints in ISO form (year-month-day), so the expected text runs from today to
        // thirty days on, with the Chinese words around the two dates.
        String validity = LocalDate.now() + "至" + LocalDate.now().plusDays(30) + "有效";
        // texts returns a row's texts in display order: currency sign, amount, service type, name,
        // then validity.
        assertEquals(List.of("¥", "5", "快车", "快车立减券", validity), texts(row(list, "快车立减券")));
        // A discount coupon shows its rate (9.0折) in place of the sign and amount, so its row has
        // one text fewer.
        assertEquals(List.of("9.0折", "专车", "专线9折券", validity), texts(row(list, "专线9折券")));
        // The "don't use a coupon" choice is hidden in main mode and only used when picking for an
        // order.
        assertEquals(View.GONE, coupons.findViewById(R.id.textView_unuse).getVisibility());
    }

    @Test
    public void pickingForAnOrderHandsTheCouponOrNoneBackToTheCaller() throws Exception {
        loginAs("13870000012");
        Caller caller = new Caller();
        // Registered before the picker starts, so the event posted when a coupon is tapped has a
        // subscriber.
        EventBus.getDefault().register(caller);
        try {
            CouponActivity picker = coupons("order", new BigDecimal("20"));
            RecyclerView list = picker.findViewById(R.id.recycler1);
            // With a price of 20 and service type 1, the list drops coupons of another type or
            // with a higher minimum, leaving one coupon plus the extra row.
            assertEquals("only the 快车 coupon without a minimum above 20", 2, list.getAdapter().getItemCount());
            row(list, "快车立减券").performClick();
            assertEquals("快车立减券", ((UserCouponRes) caller.got.get(0)).getCouponName());
            // The picker closes itself right after posting the pick.
            assertTrue(picker.isFinishing());

            // A fresh picker is needed because the first one has finished.
            CouponActivity again = coupons("order", new BigDecimal("20"));
            again.findViewById(R.id.textView_unuse).performClick();
            // Declining posts a plain String, which lands in the String overload as the second
            // event.
            assertEquals("un_use_coupon", caller.got.get(1));
            assertTrue(again.isFinishing());
        } finally {
            // Unregistering in finally keeps this subscriber from receiving posts in later tests,
            // even when an assertion fails.
            EventBus.getDefault().unregister(caller);
        }
    }

    @Test
    public void theDetailNamesTheCitiesTheCouponIsGoodIn() throws Exception {
        loginAs("13870000013");
        CouponActivity coupons = coupons("main", null);
        row(coupons.findViewById(R.id.recycler1), "专线9折券").findViewById(R.id.imageView_detail).performClick();

        // follow fails unless the tap actually started CouponDetailActivity, then starts it with
        // that intent.
        CouponDetailActivity detail = follow(coupons, CouponDetailActivity.class);
        TextView cities = detail.findViewById(R.id.textView_can_use_city);
        // The cities load after the screen opens; a full-width comma appears only once there are
        // at least two of them, so the wait ends when the list has arrived.
        waitUntil(() -> cities.getText().toString().contains("，"));
        assertEquals("合肥市，芜湖市，六安市，安庆市，南京市", cities.getText().toString());
        // Reads every text in the window, so the next check does not depend on which view holds
        // each value.
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("9.0折", "专车", "专线9折券", "仅限专车", "满0元可用",
                "享订单金额0.9折优惠，最高优惠20元")));
    }

    @Test
    public void theRulesLinkOpensTheRulesPage() throws Exception {
        loginAs("13870000014");
        CouponActivity coupons = coupons("main", null);
        row(coupons.findViewById(R.id.recycler1), "优惠券使用规则").findViewById(R.id.textView_rule).performClick();

        WebActivity web = follow(coupons, WebActivity.class);
        // Besides comparing addresses, assertServedPage fetches the page and requires a 200 HTML
        // response.
        assertServedPage(server.url() + "/rule/couponRules.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The coupon screen as MainActivity (type "main") or PaymentActivity (type "order", 快车) starts it, once its list shows. */
    private static CouponActivity coupons(String type, BigDecimal price) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("type", type);
        if (price != null) {
            // Price and service type go in only for order mode; service type 1 is the one the
            // picker filters on in the ordering test.
            intent.putExtra("all_price", price).putExtra("service_type", 1);
        }
        CouponActivity coupons = start(CouponActivity.class, intent);
        RecyclerView list = coupons.findViewById(R.id.recycler1);
        // Waits for at least min(items, 3) laid-out rows, e.g. 3 rows when the adapter has 4 items
        // and 2 rows when it has 2, so row() can find the rows that tests tap.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() >= Math.min(list.getAdapter().getItemCount(), 3));
        return coupons;
    }

    /** Stands for the order screen that waits for the pick. */
    public static class Caller {
        /**
         * Holds both event types in arrival order, which is why the element type is Object.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onEvent(String message) {
            got.add(message);
        }

        @Subscribe
        public void onEvent(UserCouponRes coupon) {
            got.add(coupon);
        }
    }
}
