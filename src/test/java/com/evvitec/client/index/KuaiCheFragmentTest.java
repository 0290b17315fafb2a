package com.evvitec.client.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        assertEquals("合肥南站", ((GaoDePoint) next.getSerializableExtra("start_2")).getAddress());
    }
}
