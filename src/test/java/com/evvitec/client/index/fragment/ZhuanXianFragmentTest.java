/*
 * Tests the home screen's tab of lines between cities on a tall screen: choosing a line through
 * the route picker, opening departures from the popular list, following ad links, and leaving
 * before the ads load. Each test reaches the tab through zhuanXianTab, which selects it and finds
 * the fragment's view. List rows are read through row, which yields null until a position is laid
 * out, so the waits poll for rows rather than only for adapter counts.
 */
package com.evvitec.client.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.AppTest;
import com.evvitec.client.R;
import com.evvitec.client.index.MainActivity;
import com.evvitec.client.zhuanxian.order.LineTimeListActivity;
import com.evvitec.client.zhuanxian.order.SelectRouteActivity;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** On a phone-sized screen: the tab's popular list starts below the fold of Robolectric's default 470 dp. */
@Config(qualifiers = "w360dp-h780dp")
public class ZhuanXianFragmentTest extends AppTest {

    @Test
    public void aChosenLineFillsTheTabAndOpensItsDepartures() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = zhuanXianTab(main);
        tab.findViewById(R.id.button_search).performClick();
        assertEquals("请先选择线路！", ShadowToast.getTextOfLatestToast());
        // Without a chosen line, the search button only shows a toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        tab.findViewById(R.id.textView_select).performClick();
        // The picker is built from the intent the select tap started, just as the app would launch
        // it.
        Activity route = Robolectric.buildActivity(SelectRouteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView cities = route.findViewById(R.id.recycler1), lines = route.findViewById(R.id.recycler2);
        TextView count = route.findViewById(R.id.textView_all);
        waitUntil(() -> row(lines, 0) != null);
        TextView first = row(cities, 0).findViewById(R.id.textView_palce);
        assertEquals("合肥市", first.getText().toString());
        // Before any tap, the first city row carries this ARGB text colour, and the count covers
        // its four lines.
        assertEquals(0xffff8c3b, first.getCurrentTextColor());
        assertEquals("共4个", count.getText().toString());

        row(cities, 1).performClick();
        // Tapping the second city reloads the lines; the wait checks both the new count and a
        // laid-out first row.
        waitUntil(() -> "共1个".equals(count.getText().toString()) && row(lines, 0) != null);
        assertEquals("芜湖市", ((TextView) row(lines, 0).findViewById(R.id.textView_start)).getText().toString());
        row(lines, 0).performClick();
        // Choosing a line closes the picker and writes the line's two ends into the tab's start
        // and end.
        assertTrue(route.isFinishing());
        assertEquals("芜湖市", ((TextView) tab.findViewById(R.id.textView_start)).getText().toString());
        assertEquals("合肥市", ((TextView) tab.findViewById(R.id.textView_end)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tab.findViewById(R.id.button_search).performClick();
        Intent departures = shadowOf(main).getNextStartedActivity();
        assertEquals(LineTimeListActivity.class.getName(), departures.getComponent().getClassName());
        // The search passes the whole chosen line as a serializable extra; its id, 2, belongs to
        // the 芜湖市 line chosen above.
        assertEquals(2L, ((AppLine) departures.getSerializableExtra("app_line")).getId().longValue());
    }

    @Test
    public void aPopularLineOpensItsDepartures() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView popular = zhuanXianTab(main).findViewById(R.id.recyclerview);
        waitUntil(() -> row(popular, 0) != null);
        assertEquals(4, popular.getAdapter().getItemCount());
        // Row 2 can be read only because the tall screen configuration brings the list into view.
        View anqing = row(popular, 2);
        assertEquals("安庆市", ((TextView) anqing.findViewById(R.id.textView_end)).getText().toString());
        anqing.performClick();
        Intent departures = shadowOf(main).getNextStartedActivity();
        assertEquals(LineTimeListActivity.class.getName(), departures.getComponent().getClassName());
        // The popular row hands over its own line, id 5, in the same extra the route picker's
        // choice uses.
        assertEquals(5L, ((AppLine) departures.getSerializableExtra("app_line")).getId().longValue());
    }

    @Test
    public void aTappedAdOpensItsLink() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("adcode", "340104").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = zhuanXianTab(main).findViewById(R.id.banner);
        waitUntil(() -> banner.getChildCount() == 2);
        banner.getChildAt(0).performClick();   // its link is "#": none
        assertNull(shadowOf(main).getNextStartedActivity());
        banner.getChildAt(1).performClick();
        // A real link opens as the data of the started intent, not as an extra.
        assertEquals(server.url() + "/files/news.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingBeforeTheAdsArriveLoadsNothing() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("adcode", "340104").commit();
        Banner banner;
        synchronized (server) {   // the server is busy until the user has left
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            banner = zhuanXianTab(controller.get()).findViewById(R.id.banner);
            // The activity is destroyed while the server is still held, so its ads answer can only
            // come afterwards.
            controller.pause().stop().destroy();
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The banner view outlives the activity here, and it must stay empty after the late answer
        // is handled.
        assertEquals(0, banner.getChildCount());
    }

    /** The second tab of the home screen, as the user selects it. */
    private static View zhuanXianTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // After the selection, the fragment is looked up by type among the activity's fragments; a
        // missing one fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhuanXianFragment) return f.getView();
        }
        throw new AssertionError("no ZhuanXianFragment");
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that has no laid-out view
        // yet, and so does this helper, which lets waits poll on it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
