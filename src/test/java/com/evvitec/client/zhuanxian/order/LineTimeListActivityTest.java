package com.evvitec.client.zhuanxian.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.login.LoginActivity;
import com.evvitec.client.zhuanxian.order.bean.LineTimeRes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalTime;

public class LineTimeListActivityTest extends LineTest {

    @Test
    public void departuresOfADayAndTheBookableOnes() throws Exception {
        LineTimeListActivity list = start(LineTimeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineTimeListActivity.class).putExtra("app_line", line(1)));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waits until all three departures are laid out, because the list loads asynchronously.
        waitUntil(() -> row(rows, 2) != null);
        LocalDate today = LocalDate.now();
        assertEquals(header(today), text(list, R.id.textView_detail_time));
        assertEquals("合肥市", text(list, R.id.textView_start));
        String[] starts = {"07:30", "13:00", "18:00"};
        for (int i = 0; i < starts.length; i++) {
            // Compares with the current time, because whether a row is bookable depends on when
            // the test runs; at 14:00, for example, 07:30 and 13:00 are past and 18:00 is not.
            boolean past = LocalTime.now().isAfter(LocalTime.parse(starts[i]));
            assertEquals(starts[i], text(row(rows, i), R.id.textView_start_time));
            assertEquals(past, row(rows, i).findViewById(R.id.textView_gray).getVisibility() == View.VISIBLE);
            // A past row has no click listener, so tapping it does nothing.
            assertEquals(!past, row(rows, i).hasOnClickListeners());
        }
        list.findViewById(R.id.textView_yesterday).performClick();
        // Going back from today is refused with a toast and the shown day stays the same.
        assertEquals("往期的班次无法查看和购买！", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.textView_tomorrow).performClick();
        assertEquals(header(today.plusDays(1)), text(list, R.id.textView_detail_time));
        // Waits until the first row is no longer gray, which shows that tomorrow's departures, all
        // in the future, have loaded.
        waitUntil(() -> row(rows, 0) != null && row(rows, 0).findViewById(R.id.textView_gray).getVisibility() == View.GONE);
        row(rows, 0).performClick();
        // Tapping a bookable row while logged out sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());

        loginAs("13860000011");
        row(rows, 1).performClick();
        Intent fill = next(list);
        assertEquals(FillOrderActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals(header(today.plusDays(1)), fill.getStringExtra("date_str"));
        assertEquals(midnight(today.plusDays(1)), fill.getSerializableExtra("date"));
        // The second row is departure 102, and the date extra is local midnight of tomorrow,
        // exactly as midnight builds it.
        assertEquals(102L, ((LineTimeRes) fill.getSerializableExtra("line_time")).getId().longValue());

        list.findViewById(R.id.textView_yesterday).performClick();
        assertEquals(header(today), text(list, R.id.textView_detail_time));

        list.findViewById(R.id.textView_detail_time).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        CalendarView days = calendar.findViewById(R.id.calendarView);
        LocalDate past = today.minusDays(3);
        // The listener is read out of the CalendarView's delegate by reflection and called as if a
        // day had been tapped; the month is passed 0-based, as CalendarView uses.
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(ReflectionHelpers.getField(days, "mDelegate"), "mOnDateChangeListener");
        pick.onSelectedDayChange(days, past.getYear(), past.getMonthValue() - 1, past.getDayOfMonth());
        assertEquals(header(past), text(list, R.id.textView_detail_time));
        // A past day can be viewed through the calendar, but all three of its rows come back
        // grayed and without listeners.
        waitUntil(() -> row(rows, 2) != null && !row(rows, 2).hasOnClickListeners());
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.textView_gray).getVisibility());
        // This view closes the calendar dialog.
        calendar.findViewById(R.id.textView38).performClick();
        assertFalse(calendar.isShowing());
    }
}
