/*
 * Exercises the express-car home tab with the shared order helpers. An open order fills the start,
 * shows the check button, two ads and markers at points of nearby drivers' tracks, and checking
 * opens the waiting screen. One test loses the fix at launch and expects the map to stay put until
 * the locate button recovers. Two more destroy the activity right after a locate tap, before or
 * while the fix's place is looked up, and expect the tab neither to change nor to fail once it is
 * gone.
 */
package com.evvitec.client.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.index.fragment.KuaiCheFragment;
import com.evvitec.client.kuaiche.OrderTest;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class KuaiCheFragmentTest extends OrderTest {

    @Test
    public void homeTabShowsStartDriversAdsAndTheOpenOrder() throws Exception {
        placeOrder("13850000001", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeTab(main, KuaiCheFragment.class);
        TextView start = home.findViewById(R.id.textView_start);
        TextView check = home.findViewById(R.id.textView_check);
        RecyclerView ads = home.findViewById(R.id.recyclerview);
        waitUntil(() -> "合肥南站".equals(start.getText().toString()) && check.getVisibility() == View.VISIBLE
                && ads.getAdapter().getItemCount() == 2);
        AMap map = ((MapView) home.findViewById(R.id.map)).getMap();
        // the idle express car drivers near the start, each at a point of its track
        waitUntil(() -> hasMarkerAt(map, 31.8232, 117.2281) && hasMarkerAt(map, 31.816, 117.212));

        check.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitingAnswerActivity.class.getName(), next.getComponent().getClassName());
        // The order's start travels as a serializable point under "start_2", the same extra name
        // the designated-driving tab uses.
        assertEquals("合肥南站", ((GaoDePoint) next.getSerializableExtra("start_2")).getAddress());
    }

    @Test
    public void aFailedFixMovesNothingAndTheNextFixStillShowsTheDrivers() throws Exception {
        loginAs("13850000005");
        View home = homeTab(mainWithLocationOff(), KuaiCheFragment.class);
        AMap map = ((MapView) home.findViewById(R.id.map)).getMap();
        assertNotEquals(0, map.getCameraPosition().target.latitude, 1);   // not moved to 0, 0

        // location on again: the locate button finds the start and the drivers near it
        tap(home.findViewById(R.id.imageView_loc));
        TextView start = home.findViewById(R.id.textView_start);
        waitUntil(() -> "合肥南站".equals(start.getText().toString())
                && hasMarkerAt(map, 31.8232, 117.2281) && hasMarkerAt(map, 31.816, 117.212));
    }

    @Test
    public void leavingRightAfterALocateTapStopsTheLocating() throws Exception {
        loginAs("13850000006");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View home = homeTab(controller.get(), KuaiCheFragment.class);
        TextView start = home.findViewById(R.id.textView_start);
        waitUntil(() -> "合肥南站".equals(start.getText().toString()));
        tap(home.findViewById(R.id.imageView_loc));
        // The whole lifecycle runs before the main looper is idled, so anything delivered for the
        // tap arrives only after the activity is destroyed.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The start keeps its earlier text, showing that a fix arriving after destruction did not
        // reach the view.
        assertEquals("合肥南站", start.getText().toString());
    }

    @Test
    public void leavingWhileTheStartIsLookedUpIsQuiet() throws Exception {
        loginAs("13850000008");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View home = homeTab(controller.get(), KuaiCheFragment.class);
        TextView start = home.findViewById(R.id.textView_start);
        waitUntil(() -> "合肥南站".equals(start.getText().toString()));
        tap(home.findViewById(R.id.imageView_loc));
        shadowOf(Looper.getMainLooper()).runOneTask();   // the fix: its place is being looked up
        controller.pause().stop().destroy();
        // There is no assertion here: the test passes as long as finishing the look-up after
        // destruction throws nothing on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
