/*
 * Tests the order-history screen, whose three tabs hold express-car orders, line tickets and
 * designated-driver orders. Each test logs in with its own phone number, creates orders and
 * tickets through the app's HTTP calls, then starts the screen. rows switches the ViewPager2 page
 * without animation. It waits until the tab's adapter holds one more item than the expected
 * orders; that extra item is where "没有更多数据了" shows once the list ends. scrollToEnd pages in steps
 * of ten, rateTheNewest rates from a row and expects the first page again, and open taps a row by
 * its status label. page and list return null until a tab's fragment and its view exist.
 */
package com.evvitec.client.index.selfcenter;

import static stubhost.AppHost.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.index.selfcenter.selforder.HistoryOrderActivity;
import com.evvitec.client.kuaiche.order.CommentDriverActivity;
import com.evvitec.client.kuaiche.order.PaymentActivity;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;
import com.evvitec.client.myview.RatingBar;
import com.evvitec.client.zhuanxian.order.PaymentZXActivity;
import com.google.android.material.tabs.TabLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

public class HistoryOrderActivityTest extends SelfCenterTest {

    @Test
    public void threeTabsShowTheirRowsWithStatusLabels() throws Exception {
        loginAs("13870000001");
        // Creates two express orders (one cancelled, one still running), one designated-driver
        // order awaiting payment, and one ticket, so every tab has rows.
        cancelledOrder(false);
        order(false);
        arrivedOrder(true);
        ticket();

        HistoryOrderActivity history = start(HistoryOrderActivity.class);
        TabLayout tabs = history.findViewById(R.id.tablayout);
        assertEquals("快车", tabs.getTabAt(0).getText().toString());
        assertEquals("专线", tabs.getTabAt(1).getText().toString());
        assertEquals("代驾", tabs.getTabAt(2).getText().toString());

        // Two rows in the express tab, matching the two express orders created above.
        List<String> kuaiChe = rows(history, 0, 2);
        assertTrue(kuaiChe.toString(), kuaiChe.containsAll(List.of("进行中", "已取消", "合肥站", "合肥南站")));
        List<String> zhuanXian = rows(history, 1, 1);
        // The ticket's line runs between the two cities, and 45.00 is the price the server charges
        // for it.
        assertTrue(zhuanXian.toString(), zhuanXian.containsAll(List.of("待支付", "合肥市", "芜湖市", "45.00")));
        List<String> daiJia = rows(history, 2, 1);
        assertTrue(daiJia.toString(), daiJia.containsAll(List.of("待支付", "合肥站", "合肥南站")));
    }

    @Test
    public void pullingDownReloadsTheList() throws Exception {
        loginAs("13870000002");
        cancelledOrder(false);
        HistoryOrderActivity history = start(HistoryOrderActivity.class);
        // The first load shows only the cancelled order.
        assertEquals(List.of("已取消"), statuses(rows(history, 0, 1)));

        // This order is created after the list loaded, so it can only show up through a reload.
        order(false);
        SwipeRefreshLayout refresh = history.findViewById(R.id.refresh_layout);
        // A pull gesture: down at y=10, eleven moves from 40 to 340 in steps of 30, then up at
        // 340, all sharing one down time with rising event times.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 10, 0));
        for (int y = 40; y <= 340; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 160, 340, 0));
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's (child 1) animation but draws nothing, and drawing is what calls
        // View.onAnimationEnd, on which SwipeRefreshLayout tells its listener
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(refresh.getChildAt(1));
        // Sorting makes the check independent of row order; "已取消" sorts before "进行中" by character
        // code.
        assertEquals(List.of("已取消", "进行中"), statuses(rows(history, 0, 2)).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAlsoAfterARating() throws Exception {
        loginAs("13870000003");
        // Eleven cancelled orders plus one paid order make twelve, more than the first page of
        // ten.
        for (int i = 0; i < 11; i++) {
            cancelledOrder(false);
        }
        paidOrder(false);
        HistoryOrderActivity history = start(HistoryOrderActivity.class);
        // The first page holds ten orders, i.e. eleven adapter items.
        rows(history, 0, 10);

        // rating the newest order reloads the first page
        rateTheNewest(history, list(history, 0));
        // After the rating reset the list to its first page, scrolling still loads the second page
        // up to all twelve orders.
        scrollToEnd(history, 0, 12);
    }

    @Test
    public void eachTabPagesToItsLastOrderAndARatingReloadsTheFirstPage() throws Exception {
        loginAs("13870000006");
        // Each tab gets twenty orders: twenty cancelled express orders, twenty cancelled tickets,
        // and nineteen cancelled designated-driver orders plus the paid one created next.
        for (int i = 0; i < 20; i++) {
            cancelledOrder(false);
            cancelledTicket();
            if (i < 19) cancelledOrder(true);
        }
        paidOrder(true);
        HistoryOrderActivity history = start(HistoryOrderActivity.class);
        for (int tab = 0; tab < 3; tab++) {
            // Twenty orders means two full pages per tab.
            scrollToEnd(history, tab, 20);
        }

        // rating the newest designated-driver order, after its tab has paged on, shows the first page again
        SwipeRecyclerView list = list(history, 2);
        // Back at the top, where the newest order's "待评价" row must be laid out for open to find
        // it.
        list.scrollToPosition(0);
        waitUntil(() -> texts(list).contains("待评价"));
        rateTheNewest(history, list);

        // Adds five more tickets and three more designated-driver orders, giving 25 and 23.
        for (int i = 0; i < 5; i++) {
            cancelledTicket();
            if (i < 3) cancelledOrder(true);
        }
        // A new screen loads every tab from its first page again.
        HistoryOrderActivity again = start(HistoryOrderActivity.class);
        // For 23 orders, scrollToEnd waits for 21 items, then 24, then for the end text.
        scrollToEnd(again, 2, 23);
        scrollToEnd(again, 1, 25);
    }

    @Test
    public void withoutOrdersEachTabShowsTheEmptyImage() throws Exception {
        loginAs("13870000004");
        HistoryOrderActivity history = start(HistoryOrderActivity.class);
        for (int tab = 0; tab < 3; tab++) {
            ((ViewPager2) history.findViewById(R.id.viewPager2)).setCurrentItem(tab, false);
            // Copied to an effectively final variable for use inside the lambda.
            int page = tab;
            waitUntil(() -> page(history, page) != null && page(history, page).findViewById(R.id.imageView_empty_photo_back).isShown());
            // An empty tab hides its refresh layout as well as showing the image.
            assertEquals(View.GONE, page(history, tab).findViewById(R.id.refresh_layout).getVisibility());
        }
    }

    @Test
    public void aRowOpensTheScreenItsStatusCallsFor() throws Exception {
        loginAs("13870000005");
        // The paid order's number is kept so the comment screen's intent can be checked against
        // it.
        String paid = paidOrder(false);
        order(false);
        arrivedOrder(true);
        String ticket = ticket();
        HistoryOrderActivity history = start(HistoryOrderActivity.class);
        // The screen writes the chosen service type into this preferences file when a row is
        // opened.
        SharedPreferences sp = history.getSharedPreferences("UserData", 0);

        rows(history, 0, 2);
        // A running order opens the waiting screen with its start point; the address must match
        // FROM.
        Intent waiting = open(history, list(history, 0), "进行中", WaitingAnswerActivity.class);
        assertEquals("合肥站", ((GaoDePoint) waiting.getSerializableExtra("start_2")).getAddress());
        // Opening an express row stores service type 1.
        assertEquals(1, sp.getInt("select_service_type", 0));
        Intent comment = open(history, list(history, 0), "待评价", CommentDriverActivity.class);
        assertEquals(paid, comment.getStringExtra("order_number"));

        rows(history, 2, 1);
        open(history, list(history, 2), "待支付", PaymentActivity.class);
        // Opening a designated-driver row stores service type 2.
        assertEquals(2, sp.getInt("select_service_type", 0));

        rows(history, 1, 1);
        Intent payZX = open(history, list(history, 1), "待支付", PaymentZXActivity.class);
        assertEquals(ticket, payZX.getStringExtra("detail_number"));
        // The getBooleanExtra default is true, so false here means the extra was set to false.
        assertEquals(false, payZX.getBooleanExtra("is_show_loading", true));
    }

    /** An order driven to its end and then marked paid (status 7), which only a test may do. */
    private static String paidOrder(boolean daiJia) throws Exception {
        // arrivedOrder leaves the order at status 6.
        String paid = arrivedOrder(daiJia);
        // Edits the server's stored order directly, matching it by order number.
        server.state().getAsJsonArray("orders").forEach(o -> {
            if (o.getAsJsonObject().get("orderNo").getAsString().equals(paid)) o.getAsJsonObject().addProperty("status", 7);
        });
        return paid;
    }

    /** A ticket the client cancelled, which frees its seat. */
    private static void cancelledTicket() throws Exception {
        // Creates a ticket first, then cancels it with a reason.
        api().cancelOrRefundOrder(headers(), "行程有变", ticket()).execute();
    }

    /** Shows the tab and scrolls its list page by page to its end, where it holds count orders and has no more. */
    private static void scrollToEnd(HistoryOrderActivity history, int tab, int count) throws Exception {
        // The first page of ten must show before paging starts.
        rows(history, tab, 10);
        SwipeRecyclerView list = list(history, tab);
        // Each step asks for the row just past the loaded ones; e.g. count 12 makes one step to 12
        // orders (13 items), and count 10 makes none.
        for (int shown = 10; shown < count; shown += 10) {
            int next = Math.min(shown + 10, count);
            list.smoothScrollToPosition(shown);
            waitUntil(() -> list.getAdapter().getItemCount() == next + 1);
        }
        // The final scroll makes the list report that there is no more data.
        list.smoothScrollToPosition(count);
        waitUntil(() -> texts(list).contains("没有更多数据了"));
        // The extra item remains at the end, so a full list holds count + 1 items.
        assertEquals(count + 1, list.getAdapter().getItemCount());
    }

    /** Rates the newest order from its row; the list then shows the first page again, with it finished. */
    private static void rateTheNewest(HistoryOrderActivity history, SwipeRecyclerView list) throws Exception {
        // open returns the intent the row tap started, and the comment screen is started with it.
        CommentDriverActivity rate = start(CommentDriverActivity.class, open(history, list, "待评价", CommentDriverActivity.class));
        // The screen loads the order before it can be rated; a non-empty order number marks that
        // point.
        waitUntil(() -> ((TextView) rate.findViewById(R.id.textView_order_number)).getText().length() > 0);
        ((RatingBar) rate.findViewById(R.id.star)).getChildAt(4).performClick();
        rate.findViewById(R.id.button_submit).performClick();
        waitUntil(() -> texts(list).contains("已完成"));
        // Eleven items mean the first page of ten plus the extra item, confirming the reload.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Taps the row with the status label; returns the intent it started, checked to be for the screen. */
    private static Intent open(HistoryOrderActivity history, SwipeRecyclerView list, String status, Class<?> screen) {
        // Only laid-out children are searched, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.textView_status);
            if (label != null && label.getText().toString().equals(status)) {
                list.getChildAt(i).performClick();
                Intent next = shadowOf(history).getNextStartedActivity();
                // Fails unless the tapped row started the expected screen.
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return next;
            }
        }
        // Reached when no laid-out row shows the status.
        throw new AssertionError("no row " + status);
    }

    private static List<String> statuses(List<String> texts) {
        // Keeps only status labels: the running label and those starting with 待 or 已, such as 待支付,
        // 待评价, 已取消 and 已完成.
        return texts.stream().filter(t -> t.startsWith("进行中") || t.startsWith("待") || t.startsWith("已")).collect(Collectors.toList());
    }

    /** Shows the tab's page and waits for its list to show the given number of rows; returns the texts shown in the list. */
    private static List<String> rows(HistoryOrderActivity history, int tab, int count) throws Exception {
        // straight to the page: after a smooth switch, Robolectric leaves a list ViewPager2 prefetched with its old layout
        ((ViewPager2) history.findViewById(R.id.viewPager2)).setCurrentItem(tab, false);
        // The list must exist and be shown, hold count + 1 items, and have more than min(count, 1)
        // laid-out children, i.e. at least two once there is an order.
        waitUntil(() -> list(history, tab) != null && list(history, tab).isShown()
                && list(history, tab).getAdapter().getItemCount() == count + 1 && list(history, tab).getChildCount() > Math.min(count, 1));
        return texts(list(history, tab));
    }

    private static View page(HistoryOrderActivity history, int tab) {
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which by
        // default is the position, here the tab index.
        Fragment f = history.getSupportFragmentManager().findFragmentByTag("f" + tab);
        return f == null ? null : f.getView();
    }

    private static SwipeRecyclerView list(HistoryOrderActivity history, int tab) {
        // Null while the tab's fragment or its view does not exist yet, which lets the wait loops
        // retry.
        return page(history, tab) == null ? null : page(history, tab).findViewById(R.id.recycler_view);
    }
}
