/*
 * Checks the designated-driving home tab against the test server. With an open order, the tab
 * shows the located start, the check button, two ads and markers for nearby idle drivers, and the
 * check button opens the waiting screen for that order. With location off at launch, the map must
 * not jump to 0, 0, and a later tap on the locate button must still fill the start and show the
 * drivers.
 */
package com.evvitec.client.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.index.fragment.DaiJiaFragment;
import com.evvitec.client.kuaiche.OrderTest;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DaiJiaFragmentTest extends OrderTest {

    @Test
    public void homeTabShowsStartDriversAdsAndTheOpenOrder() throws Exception {
        // The order is placed before MainActivity is built, so the tab has an open order to offer
        // through its check button.
        placeOrder("13850000002", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeTab(main, DaiJiaFragment.class);
        TextView start = home.findViewById(R.id.textView_start);
        TextView check = home.findViewById(R.id.textView_check);
        RecyclerView ads = home.findViewById(R.id.recyclerview);
        waitUntil(() -> "合肥南站".equals(start.getText().toString()) && check.getVisibility() == View.VISIBLE
                && ads.getAdapter().getItemCount() == 2);
        AMap map = ((MapView) home.findViewById(R.id.map)).getMap();
        // the idle designated drivers near the start, at their last points
        waitUntil(() -> hasMarkerAt(map, 31.829, 117.224) && hasMarkerAt(map, 31.812, 117.233));

        check.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitingAnswerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("合肥南站", ((GaoDePoint) next.getSerializableExtra("start_2")).getAddress());
    }

    @Test
    public void aFailedFixMovesNothingAndTheNextFixStillShowsTheDrivers() throws Exception {
        loginAs("13850000007");
        View home = homeTab(mainWithLocationOff(), DaiJiaFragment.class);
        AMap map = ((MapView) home.findViewById(R.id.map)).getMap();
        // This passes only when the camera latitude lies more than 1 degree away from 0, so a
        // camera left near the equator fails.
        assertNotEquals(0, map.getCameraPosition().target.latitude, 1);

        tap(home.findViewById(R.id.imageView_loc));
        TextView start = home.findViewById(R.id.textView_start);
        waitUntil(() -> "合肥南站".equals(start.getText().toString())
                && hasMarkerAt(map, 31.829, 117.224) && hasMarkerAt(map, 31.812, 117.233));
    }
}
