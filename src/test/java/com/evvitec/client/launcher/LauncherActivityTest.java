/*
 * Checks the launch screen: the first-run permission request, the ad with its skip button and
 * countdown, and the hand-over to MainActivity. Most tests first set "is_per" in the UserData
 * preferences, as after a run where permissions were given. The permission test leaves it unset
 * and checks that it is stored once all are granted. The no-ad test changes the server's "ads"
 * entry, then stops the server, and restores both in finally blocks. assertMainStarted reads
 * started intents until it finds one with a component, which must be MainActivity.
 */
package com.evvitec.client.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.client.AppTest;
import com.evvitec.client.R;
import com.evvitec.client.index.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;
import java.util.stream.Collectors;

import stubhost.AppHost;

public class LauncherActivityTest extends AppTest {

    @Test
    public void launcherReachesMainWithItsThreeTabs() throws Exception {
        // The activity on top once the app has settled must be MainActivity, with its three tabs
        // in this order.
        Activity shown = AppHost.runUntilQuiet(AppHost.launch(), 3000);

        assertTrue(shown instanceof MainActivity);
        TabLayout tabs = shown.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("快车", tabs.getTabAt(0).getText().toString());
        assertEquals("专车", tabs.getTabAt(1).getText().toString());
        assertEquals("代驾", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void adShowsWithSkipAndTheCountdownMovesOn() throws Exception {
        // Snapshot of the timer threads alive before the launcher starts. At the end the test
        // waits until every live "Timer-" thread (java.util.Timer's default naming) is one from
        // this snapshot.
        Set<Thread> timers = timerThreads();
        LauncherActivity launcher = startWithPermissionsGiven();
        TextView skip = launcher.findViewById(R.id.textView_jump);
        ImageView ad = launcher.findViewById(R.id.imageView);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        // A drawable whose resource is not launcher_back means the ad image has replaced the
        // placeholder.
        waitUntil(() -> ad.getDrawable() != null && shadowOf(ad.getDrawable()).getCreatedFromResId() != R.drawable.launcher_back);
        // While the ad shows, the launcher stays open until its own countdown finishes it.
        assertFalse(launcher.isFinishing());

        waitUntil(launcher::isFinishing);
        assertMainStarted(launcher);
        waitUntil(() -> timers.containsAll(timerThreads()));   // the countdown's timer thread ends
    }

    @Test
    public void skipMovesOnAtOnce() throws Exception {
        LauncherActivity launcher = startWithPermissionsGiven();
        TextView skip = launcher.findViewById(R.id.textView_jump);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);

        skip.performClick();
        assertMainStarted(launcher);
    }

    @Test
    public void withNoAdAServerErrorOrNoServerItMovesOnAtOnce() throws Exception {
        // Three cases must each move on without the skip button: an empty ads array, a missing
        // entry, and no server at all.
        JsonArray ads = server.state().getAsJsonArray("ads");
        try {
            server.state().add("ads", new JsonArray());
            movesOnWithoutAd();
            server.state().remove("ads");
            movesOnWithoutAd();
        } finally {
            server.state().add("ads", ads);
        }
        // The server is restarted in finally so the following tests have it even if this case
        // fails.
        server.stop();
        try {
            movesOnWithoutAd();
        } finally {
            server.start();
        }
    }

    @Test
    public void firstRunAsksForPermissionsAndAsksAgainAfterARefusal() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitUntil(() -> shadowOf(launcher).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest first = shadowOf(launcher).getLastRequestedPermission();

        // Every permission is refused, which must bring up the explanation dialog rather than
        // moving on.
        int[] refused = new int[first.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, refused);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("若相关权限未授权"));
        assertFalse(launcher.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compared by reference: a new request object shows that the positive button asked again.
        waitUntil(() -> shadowOf(launcher).getLastRequestedPermission() != first);
        ShadowActivity.PermissionsRequest again = shadowOf(launcher).getLastRequestedPermission();
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so every permission is
        // granted.
        int[] granted = new int[again.requestedPermissions.length];
        launcher.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, granted);
        assertMainStarted(launcher);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE)
                .getBoolean("is_per", false));
    }

    private static LauncherActivity startWithPermissionsGiven() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE)
                .edit().putBoolean("is_per", true).commit();
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Collects every live thread whose name starts with "Timer-".
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    private void movesOnWithoutAd() throws Exception {
        LauncherActivity launcher = startWithPermissionsGiven();
        waitUntil(launcher::isFinishing);
        assertEquals(View.GONE, launcher.findViewById(R.id.textView_jump).getVisibility());
        assertMainStarted(launcher);
    }

    /** The next screen started, past the system's permission dialog. */
    private static void assertMainStarted(LauncherActivity launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Intents with no component, such as the system permission dialog's, are skipped. If none
        // is left, next is null and assertNotNull fails.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
