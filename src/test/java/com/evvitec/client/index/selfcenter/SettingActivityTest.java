/*
 * Robolectric tests for the settings screen and the screens its rows open. They check the seven
 * rows and where they lead, the profile, clause pages loaded from the test server, price rules per
 * service, the about row's version, and the clause list and web page that intent extras drive.
 * Each test starts an activity, taps rows through tap, which first idles the main looper a second,
 * and then checks texts or the next started activity. One test removes a clause from the shared
 * server state and puts it back in a finally block, so later tests see the full list.
 */
package com.evvitec.client.index.selfcenter;

import static stubhost.AppHost.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.setting.ClientInfoActivity;
import com.evvitec.client.index.selfcenter.setting.PriceRulesActivity;
import com.evvitec.client.index.selfcenter.setting.PriceRulesDetailActivity;
import com.evvitec.client.index.selfcenter.setting.SettingActivity;
import com.evvitec.client.index.selfcenter.setting.SettingEmergencyActivity;
import com.evvitec.client.index.selfcenter.setting.ShowRichTextActivity;
import com.evvitec.client.index.selfcenter.setting.ShowRichTextListActivity;
import com.evvitec.client.index.selfcenter.setting.WebActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class SettingActivityTest extends SelfCenterTest {

    @Test
    public void theRowsOpenTheirScreens() {
        SettingActivity setting = start(SettingActivity.class);
        RecyclerView rows = setting.findViewById(R.id.recyclerview);
        // titles strips the '>' arrows and the 'V ' version text, leaving only row labels in
        // display order; the row indices used below follow this list.
        assertEquals(List.of("个人资料", "紧急联系人", "隐私政策", "软件使用协议", "专线用车协议", "计价规则", "关于我们"), titles(rows));

        // Each tap is followed by follow on the setting screen, which takes the activity the row
        // started. Rows 2 to 4 and 6 are clause rows and are checked in their own test.
        tap(rows, 0);
        follow(setting, ClientInfoActivity.class);
        tap(rows, 1);
        follow(setting, SettingEmergencyActivity.class);
        tap(rows, 5);
        follow(setting, PriceRulesActivity.class);
    }

    @Test
    public void theProfileShowsTheUserWithTheCityOfItsAdCode() throws Exception {
        loginAs("13870000041");
        ClientInfoActivity profile = start(ClientInfoActivity.class);
        TextView city = profile.findViewById(R.id.textView_city);
        // The city text is filled in later than the screen's first layout, so the test waits for
        // it before reading the name and phone.
        waitUntil(() -> city.getText().toString().equals("合肥市"));
        assertEquals("用户0041", ((TextView) profile.findViewById(R.id.textView_real_name)).getText().toString());
        assertEquals("13870000041", ((TextView) profile.findViewById(R.id.textView_phone)).getText().toString());
    }

    @Test
    public void eachClauseRowShowsItsClause() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        RecyclerView rows = setting.findViewById(R.id.recyclerview);
        // Rows and expected titles pair by index. Row 3 is labelled 软件使用协议 in the list, but its
        // page is titled 用户条款, so the expected title is the clause's, not the row's.
        int[] row = {2, 3, 4, 6};
        String[] title = {"隐私政策", "用户条款", "专线用车协议", "关于我们"};
        for (int i = 0; i < row.length; i++) {
            tap(rows, row[i]);
            // A clause row starts its page only after the server answers, so the test waits for a
            // started activity before following it.
            waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
            ShowRichTextActivity clause = follow(setting, ShowRichTextActivity.class);
            assertEquals(title[i], text(clause, R.id.textView_title));
            // The content must begin with the clause's own title and a newline, which ties the
            // shown text to the tapped row.
            assertTrue(text(clause, R.id.textView_content).startsWith(title[i] + "\n"));
        }
    }

    @Test
    public void aClauseRowWhoseClauseTheServerLacksOpensNothing() throws Exception {
        // This changes the live server state. Element 1 is checked to be the about clause before
        // it is removed, so a reordered fixture fails the assertion instead of deleting some other
        // clause.
        JsonArray clauses = server.state().getAsJsonArray("clauses");
        JsonElement about = clauses.get(1);
        assertEquals("关于我们", about.getAsJsonObject().get("name").getAsString());
        clauses.remove(about);
        try {
            SettingActivity setting = start(SettingActivity.class);
            tap(setting.findViewById(R.id.recyclerview), 6);
            // With no clause to show, the only visible effect is this log line under tag testest.
            // Waiting for it makes sure the request has finished before asserting that nothing
            // started.
            waitUntil(() -> ShadowLog.getLogsForTag("testest").stream().anyMatch(l -> l.msg.equals("getClause------为空")));
            assertNull(shadowOf(setting).peekNextStartedActivity());
        } finally {
            // Restoring in finally keeps the shared state whole for other tests even when an
            // assertion fails; the clause goes back at the end of the array, not at index 1.
            clauses.add(about);
        }
    }

    @Test
    public void priceRulesShowEachServiceWithItsCharges() throws Exception {
        loginAs("13870000042");
        PriceRulesActivity prices = start(PriceRulesActivity.class);
        RecyclerView services = prices.findViewById(R.id.recyclerview);
        assertEquals(List.of("快车", "专车", "代驾"), titles(services));

        // The rule texts are checked with containsAll, so their order and any extra texts don't
        // matter, only that these fare values appear.
        List<String> kuaiChe = rules(prices, services, 0, "快车");
        assertTrue(kuaiChe.toString(), kuaiChe.containsAll(List.of("快车计价", "00:00", "23:59", "8.00",
                "含起步时间10分钟，含里程3.0公里，含起步等待时间5分钟", "1.80", "0.40", "0.50", "15.0", "0.80")));
        List<String> zhuanChe = rules(prices, services, 1, "专车");
        assertTrue(zhuanChe.toString(), zhuanChe.containsAll(List.of("城际专线计价", "06:00", "21:00", "30.00")));
        // Unlike the express car, the special car's rules must not list an over-mileage charge.
        assertTrue(zhuanChe.toString(), !zhuanChe.contains("超里程费"));
        List<String> daiJia = rules(prices, services, 2, "代驾");
        assertTrue(daiJia.toString(), daiJia.containsAll(List.of("代驾计价", "20.00", "含起步时间15分钟，含里程5.0公里，含起步等待时间10分钟")));
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity setting = start(SettingActivity.class);
        // The about row is read as a raw child view so the version and arrow, which titles would
        // filter out, can be checked.
        View about = ((RecyclerView) setting.findViewById(R.id.recyclerview)).getChildAt(6);
        assertEquals(List.of("关于我们", "V 1.3.13", ">"), texts(about));
    }

    @Test
    public void theClauseListAndTheWebPageShowWhatTheirExtrasName() throws Exception {
        // The title extra sets the heading, and with clause_type 4 the server fixture yields
        // exactly one clause, 专线用车协议.
        ShowRichTextListActivity clauses = start(ShowRichTextListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShowRichTextListActivity.class).putExtra("title", "用车协议").putExtra("clause_type", 4));
        assertEquals("用车协议", text(clauses, R.id.textView_title));
        RecyclerView list = clauses.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(List.of("专线用车协议"), titles(list));
        tap(list, 0);
        ShowRichTextActivity clause = follow(clauses, ShowRichTextActivity.class);
        assertEquals("专线用车协议", text(clause, R.id.textView_title));

        // The page URL is built from the test server's base URL, and the web view must load
        // exactly that URL with JavaScript enabled.
        String page = server.url() + "/files/news.html";
        WebActivity web = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page));
        WebView view = web.findViewById(R.id.webview);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }

    /** Opens a service's price rules; returns the texts of its rules once they show. */
    private static List<String> rules(PriceRulesActivity prices, RecyclerView services, int row, String title) throws Exception {
        tap(services, row);
        PriceRulesDetailActivity detail = follow(prices, PriceRulesDetailActivity.class);
        assertEquals(title, text(detail, R.id.textView_title));
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        // Each service has one rules row. Waiting for it means the detail's server request has
        // answered before the texts are collected.
        waitUntil(() -> list.getChildCount() == 1);
        return texts(list);
    }

    /** Taps a row a second after the last tap (rows take one tap a second). */
    private static void tap(RecyclerView rows, int row) {
        // Idling the main looper one second gets past the rows' one-tap-a-second guard and runs
        // any work posted by the previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getChildAt counts only laid-out children, so the index assumes the row is currently on
        // screen.
        rows.getChildAt(row).performClick();
    }

    private static List<String> titles(RecyclerView rows) {
        // For example, the about row's texts [关于我们, V 1.3.13, >] reduce to [关于我们].
        return texts(rows).stream().filter(t -> !t.equals(">") && !t.startsWith("V ")).collect(Collectors.toList());
    }

    private static String text(Activity activity, int id) {
        // The cast is unchecked, so id must name a TextView on that activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
