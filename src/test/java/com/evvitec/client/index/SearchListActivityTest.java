/*
 * Follows a full express-car booking from the home tab through two search screens. A start is
 * chosen by keyword after switching the search city with a two-step picker; a destination is then
 * chosen, and that choice opens the price confirmation with the start, destination, a position and
 * an area code. Each search screen is built by hand from the intent the home tab started, so it
 * gets the same extras the app passes. Picking a start moves the home map at once, and the start
 * text follows only after the main looper idles.
 */
package com.evvitec.client.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.index.fragment.KuaiCheFragment;
import com.evvitec.client.kuaiche.OrderTest;
import com.evvitec.client.kuaiche.order.ConfirmOrderPriceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchListActivityTest extends OrderTest {

    @Test
    public void searchPicksStartInAnotherCityThenDestination() throws Exception {
        loginAs("13850000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeTab(main, KuaiCheFragment.class);
        TextView start = home.findViewById(R.id.textView_start);
        waitUntil(() -> "合肥南站".equals(start.getText().toString()));

        // start: keyword in the located city, then the city picker
        SearchListActivity search = open(main, home.findViewById(R.id.textView_start_btn));
        // The title confirms this screen was opened for choosing the start.
        assertEquals("请选择起点", ((TextView) search.findViewById(R.id.textView_title)).getText().toString());
        RecyclerView list = search.findViewById(R.id.recycler1);
        ((EditText) search.findViewById(R.id.edittext_name)).setText("公园");
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);   // 天鹅湖, 包河, 逍遥津, 瑶海
        search.findViewById(R.id.textView_loc).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);   // 安徽省
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);   // 芜湖市
        assertEquals("芜湖市", ((TextView) search.findViewById(R.id.textView_loc)).getText().toString());
        // Changing the city reruns the same keyword there, leaving a single match.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("镜湖公园", ((TextView) list.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
        list.getChildAt(0).performClick();
        // A chosen start closes the search screen and moves the home map straight to the place,
        // before the looper runs.
        assertTrue(search.isFinishing());
        LatLng target = ((MapView) home.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(31.333, target.latitude, 1e-6);
        assertEquals(118.374, target.longitude, 1e-6);
        // the map stops there and the start is the place nearest its centre
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("镜湖公园", start.getText().toString());

        // destination in the start's city
        SearchListActivity dest = open(main, home.findViewById(R.id.textView_end));
        RecyclerView found = dest.findViewById(R.id.recycler1);
        ((EditText) dest.findViewById(R.id.edittext_name)).setText("医院");
        waitUntil(() -> found.getAdapter().getItemCount() == 1 && found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        Intent confirm = shadowOf(dest).getNextStartedActivity();
        assertEquals(ConfirmOrderPriceActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("镜湖公园", ((GaoDePoint) confirm.getSerializableExtra("start_1")).getAddress());
        assertEquals("皖南医学院弋矶山医院", ((GaoDePoint) confirm.getSerializableExtra("end_1")).getAddress());
        // This latitude differs from the chosen start's 31.333, so "now_1" carries a point other
        // than the start.
        assertEquals(31.7990, ((GaoDePoint) confirm.getSerializableExtra("now_1")).getLatitude(), 1e-6);
        assertEquals("340202", confirm.getStringExtra("adcode"));
        // Unlike a chosen start, a chosen destination opens a new screen before the search screen
        // finishes.
        assertTrue(dest.isFinishing());
    }

    /** Taps a box of the home tab and opens the search screen it starts. */
    private static SearchListActivity open(MainActivity main, View box) throws Exception {
        box.performClick();
        // Taking the intent consumes it, so each open reads the intent its own tap started;
        // building the activity with that intent gives the search screen the home tab's extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
    }
}
