package com.evvitec.client.zhuanxian.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvitec.client.AppTest;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/** Steps the intercity-line tests share. */
abstract class LineTest extends AppTest {

    /** A stored record of the server (lines, lineTimes, tickets) by one of its fields. */
    static JsonObject stored(String list, String field, String value) {
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        throw new AssertionError("no " + list + " with " + field + " " + value);
    }

    /** A line as the server lists it, parsed as the app parses it. */
    static AppLine line(long id) {
        return JSONObject.parseObject(stored("lines", "id", String.valueOf(id)).toString(), AppLine.class);
    }

    /** The day as the departure screens show it, e.g. "2024-3-5 星期二". */
    static String header(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth() + " 星期" + "日一二三四五六".charAt(d.getDayOfWeek().getValue() % 7);
    }

    /** Local midnight of the day, as the departure screen hands it on. */
    static Date midnight(LocalDate d) {
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity asked to start next. */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A second later, as a user taps again (clicks within a second are dropped). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
