/*
 * Covers the home screen's behaviour beyond its tabs: drawer items, logout, the unread-message
 * icon, the city ad banner, the activity pop-up, the update check and back handling. Most tests
 * log in through AppTest, build MainActivity and poll with waitUntil until the server's answer
 * reaches the view. Tests that expect nothing to appear instead sleep a second and idle the main
 * looper, so a late answer would already have shown. The drawer helper consumes each intent it
 * reads, and the update test changes shared server state and puts it back.
 */
package com.evvitec.client.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.client.AppTest;
import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.activity.ActivityActivity;
import com.evvitec.client.index.selfcenter.coupon.CouponActivity;
import com.evvitec.client.index.selfcenter.selforder.HistoryOrderActivity;
import com.evvitec.client.index.selfcenter.servicecenter.ServiceCenterActivity;
import com.evvitec.client.index.selfcenter.setting.SettingActivity;
import com.evvitec.client.login.LoginActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void drawerItemsOpenTheirScreensWhenLoggedInAndLoginWhenNot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, every one of the six items, logout included, leads to the login screen.
        for (int item : new int[]{R.id.single_1, R.id.single_2, R.id.single_3, R.id.single_4, R.id.single_5, R.id.single_6}) {
            assertEquals(LoginActivity.class.getName(), choose(main, item).getComponent().getClassName());
        }

        loginAs("13840000011");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HistoryOrderActivity.class.getName(), choose(main, R.id.single_1).getComponent().getClassName());
        Intent coupons = choose(main, R.id.single_2);
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("main", coupons.getStringExtra("type"));
        assertEquals(ActivityActivity.class.getName(), choose(main, R.id.single_3).getComponent().getClassName());
        assertEquals(ServiceCenterActivity.class.getName(), choose(main, R.id.single_4).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), choose(main, R.id.single_5).getComponent().getClassName());
    }

    @Test
    public void logoutAsksFirstThenEndsTheSession() throws Exception {
        loginAs("13840000012");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView portrait = main.<NavigationView>findViewById(R.id.navigation_view).getHeaderView(0).findViewById(R.id.imageView_driver_photo);
        // Waiting for the portrait to load first means the null drawable asserted after logout
        // shows it was cleared, not that it was never set.
        waitUntil(() -> portrait.getDrawable() != null);
        main.<NavigationView>findViewById(R.id.navigation_view).getMenu().performIdentifierAction(R.id.single_6, 0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出当前账号？", shadowOf(ask).getMessage().toString());

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "当前账号已退出！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("is_login", true));
        // Logout keeps the token key but leaves only the "Bearer " prefix, with no token after it.
        assertEquals("Bearer ", prefs().getString("token", null));
        TextView name = main.<NavigationView>findViewById(R.id.navigation_view).getHeaderView(0).findViewById(R.id.textView_driver_name);
        assertEquals(main.getString(R.string.navigation_header_unlogin), name.getText().toString());
        assertEquals(null, portrait.getDrawable());
        // With its drawable removed, the portrait falls back to the driver_photo background.
        assertEquals(R.drawable.driver_photo, shadowOf(portrait.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theMessageIconShowsUnreadMessagesUntilTheyAreRead() throws Exception {
        loginAs("13840000013");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView icon = controller.get().findViewById(R.id.imageView_message);
        waitUntil(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.icon_message_new);

        // The home screen is paused and stopped before messages open, so the icon change can only
        // come with the restart and resume below.
        controller.pause().stop();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> messages.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount() > 0);
        controller.restart().resume();
        // Once the messages have been read, the icon returns to the plain notifiaction drawable on
        // resume.
        waitUntil(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.notifiaction);
    }

    @Test
    public void theHomeBannerShowsTheCityAds() throws Exception {
        // An adcode is stored before the activity starts; with it set, the banner ends up with two
        // children.
        prefs().edit().putString("adcode", "340104").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.banner);
        waitUntil(() -> banner.getChildCount() == 2);
    }

    @Test
    public void theActivityPopUpGivesTheNewUserRewardOnce() throws Exception {
        loginAs("13840000014");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popUp = ShadowDialog.getLatestDialog();
        Banner banner = popUp.findViewById(R.id.banner);
        assertEquals(2, banner.getChildCount());

        banner.getChildAt(0).performClick();
        waitUntil(() -> "新用户奖励领取成功！".equals(ShadowToast.getTextOfLatestToast()));
        banner.getChildAt(0).performClick();
        // The same item tapped twice grants the reward only once; the second answer is the
        // already-received message.
        waitUntil(() -> "您已领取过新用户奖励".equals(ShadowToast.getTextOfLatestToast()));

        popUp.findViewById(R.id.imageView).performClick();
        // The close image hides the pop-up synchronously, so no wait is needed before this check.
        assertFalse(popUp.isShowing());
    }

    @Test
    public void leavingBeforeTheAdsArriveShowsNoPopUp() throws Exception {
        loginAs("13840000015");
        // The activity goes through its whole lifecycle before any server answer can be handled on
        // the main looper.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        // One second lets the ads answer arrive; idling then runs whatever it posted, and no
        // pop-up may result.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theUpdateDialogShowsOnlyWhenTheServerHasANewerVersion() throws Exception {
        // This object belongs to the server's shared state, so changes to it are what the app's
        // next version check reads.
        JsonObject version = server.state().getAsJsonObject("versions").getAsJsonObject("2");
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the server's version unchanged, no alert appears.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        version.addProperty("version", 31);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("下载更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            // Runs even when an assertion fails, so later tests see version 30 again.
            version.addProperty("version", 30);
        }
    }

    @Test
    public void backTwiceLeavesForTheHomeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        main.onBackPressed();
        // The second press starts a home-category intent; the activity itself is not finished.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /** Chooses a drawer item and returns the screen it opens. */
    private static Intent choose(MainActivity main, int item) throws InterruptedException {
        main.<NavigationView>findViewById(R.id.navigation_view).getMenu().performIdentifierAction(item, 0);
        // peekNextStartedActivity leaves the intent in place while polling; getNextStartedActivity
        // then removes it, so the next call waits for its own intent and not this one.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static SharedPreferences prefs() {
        // This is the preferences file in which the app keeps its login flag and token, read
        // directly for the assertions.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }
}
