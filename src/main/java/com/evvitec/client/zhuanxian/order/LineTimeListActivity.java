/*
 * Shows the departure times of one line, passed in as the "app_line" extra, for a chosen day. The
 * screen builds the day from the device calendar, fetches the line's times once over Retrofit, and
 * hands both the list and the day to MyLineTimeAdapter, which decides for each row whether it can
 * still be booked. The date and dateStr fields hold the selected day and its label. The
 * back-one-day button, the forward-one-day button and the calendar dialog each rewrite both fields
 * and push them to the adapter, while the fetched list stays the same.
 */
package com.evvitec.client.zhuanxian.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.evvitec.client.zhuanxian.order.bean.LineTimeRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LineTimeListActivity extends AppCompatActivity {

    private SharedPreferences sp;
    private List<LineTimeRes> lineTimeRes;
    private RecyclerView recyclerView;
    private MyLineTimeAdapter myLineTimeAdapter;
    private AppLine appLine;
    private TextView textViewStart, textViewEnd, textViewDetailTime,textViewUnopen,
    textViewYesterday,textViewTomorrow;
    private ImageView imageViewBack,imageViewUnopen;
    /**
     * Shared working calendar. changeDate sets it from date before shifting, so a day picked in
     * the dialog, which never touches this calendar, still carries over to the next step.
     */
    private Calendar calendar;
    /**
     * Label shown above the list: year-month-day with unpadded month and day, followed by the
     * result of OtherUtils.dateToWeek. It is also handed to the adapter and passed on to the order
     * screen.
     */
    private String dateStr;
    /**
     * Set to the current instant on each back-step press and only used in the comparison there,
     * never shown.
     */
    private Date today;
    /**
     * Midnight at the start of the selected day, parsed from the year-month-day text.
     */
    private Date date;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_time_list);
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        appLine = (AppLine) getIntent().getSerializableExtra("app_line");
        recyclerView = findViewById(R.id.recyclerview);
        textViewStart = findViewById(R.id.textView_start);
        textViewEnd = findViewById(R.id.textView_end);
        textViewDetailTime = findViewById(R.id.textView_detail_time);
        textViewUnopen = findViewById(R.id.textView_unopen);
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewUnopen = findViewById(R.id.imageView_unopen);
        textViewYesterday = findViewById(R.id.textView_yesterday);
        textViewTomorrow = findViewById(R.id.textView_tomorrow);

        //初始化当前日期
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded.
        dateStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)
                + " " + OtherUtils.dateToWeek(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
        textViewDetailTime.setText(dateStr);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dft=new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parsing the year-month-day text gives midnight of today and drops the time of day.
            // SimpleDateFormat accepts single-digit month and day against MM and dd. On
            // ParseException, date stays null.
            date = dft.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (appLine != null) {
            textViewStart.setText(appLine.getStartCityName());
            textViewEnd.setText(appLine.getEndCityName());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The day must reach the adapter before it binds any row, because onBindViewHolder formats
        // it. The list is still null here, so the adapter reports no items until getLineTime
        // answers.
        myLineTimeAdapter = new MyLineTimeAdapter(LineTimeListActivity.this, appLine,sp);
        myLineTimeAdapter.setDate(date,dateStr);
        recyclerView.setAdapter(myLineTimeAdapter);
        // The times are fetched once per screen; later date changes only rebind the same times
        // against the new day.
        getLineTime(getApplicationContext(), appLine.getId().intValue());
        textViewDetailTime.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                setDialog();
            }
        });
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        textViewYesterday.setOnClickListener(v -> {
            today = new Date();

            // Going back is allowed only while the selected midnight is later than now. With
            // tomorrow selected, its midnight is still ahead, so the step lands on today. With
            // today selected, today's midnight has already passed, so the toast appears instead,
            // and no past day can be reached this way.
            if (date.getTime() > today.getTime()) {
                date = changeDate(calendar, date, -1);
                calendar.setTime(date);
                dateStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)
                        + " " + OtherUtils.dateToWeek(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
                textViewDetailTime.setText(dateStr);
                myLineTimeAdapter.setDate(date, dateStr);
            }else {
                ToastUtils.show(getApplicationContext(),"往期的班次无法查看和购买！");
            }
        });
        textViewTomorrow.setOnClickListener(v -> {
            // Forward steps have no upper limit; Calendar rolls months and years over.
            date = changeDate(calendar, date, +1);
            calendar.setTime(date);
            dateStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)
                    + " " +OtherUtils.dateToWeek(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
            textViewDetailTime.setText(dateStr);
            myLineTimeAdapter.setDate(date, dateStr);
        });
    }

    /**
     * Shifts date by offset days using the shared calendar, which is left set to the result. Month and
     * year rollover are handled by Calendar, so adding 1 to the 31st of a 31-day month gives the
     * 1st of the next month.
     */
    private Date changeDate(Calendar calendar, Date date, int offset) {
        calendar.setTime(date);
        //通过Calendar（日历类）来对日期进行计算
        calendar.add(Calendar.DATE, offset);
        return calendar.getTime();
    }

    /**
     * Builds a Retrofit client on API.ROOT with a Gson converter and queues the request with
     * OtherUtils.httpHeaders and the line id. On Android, Retrofit delivers the callback on the
     * main thread, which the view changes below rely on.
     */
    private void getLineTime(Context context, Integer id) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT).addConverterFactory(GsonConverterFactory.create()).build();
        HttpRetorfitUtils httpOrder = retrofit.create(HttpRetorfitUtils.class);
        final Call<JsonObject> call = httpOrder.getLineTime(OtherUtils.httpHeaders(context), id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // HttpResponse is handed the raw response; the respoese200 override below handles
                // the body.
                new HttpResponse(response, context) {

                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" member is checked as text by OtherUtils.checkIsNull. A usable
                        // value is parsed with fastjson into LineTimeRes rows; otherwise the list
                        // is hidden and the not-opened image and text take its place.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            recyclerView.setVisibility(View.VISIBLE);
                            imageViewUnopen.setVisibility(View.GONE);
                            textViewUnopen.setVisibility(View.GONE);
                            String json_data = response.body().get("data").toString();
                            lineTimeRes = JSONObject.parseArray(json_data, LineTimeRes.class);
                            myLineTimeAdapter.setLineTimeRes(lineTimeRes);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            imageViewUnopen.setVisibility(View.VISIBLE);
                            textViewUnopen.setVisibility(View.VISIBLE);
                            Log.d("testest","getLineTime------为空");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Request failures go to OtherUtils.requestFailure, and the list stays empty.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * Opens a centred calendar dialog. Each tapped day at once replaces date and dateStr and
     * rebinds the adapter, and the dialog stays open until textView38 cancels it. Unlike with the
     * day buttons, any day, including a past one, can be picked here.
     */
    private void setDialog() {
        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(this)
                .inflate(R.layout.pick_time_layout, null);
        Dialog dateDialog = new Dialog(this, R.style.BottomDialog);
        dateDialog.setContentView(root);
        CalendarView calendarView = root.findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView also reports a zero-based month, so the label and the parsed text
                // add 1, as onCreate does.
                dateStr = year + "-" + (month + 1) + "-" + dayOfMonth + " " + OtherUtils.dateToWeek(year + "-" + (month + 1) + "-" + dayOfMonth);
                textViewDetailTime.setText(dateStr);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dft=new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = dft.parse(year + "-" + (month + 1) + "-" + dayOfMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                myLineTimeAdapter.setDate(date,dateStr);
                Log.d("looggg",year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        });
        TextView textView38 = root.findViewById(R.id.textView38);
        textView38.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                dateDialog.cancel();
            }
        });
        Window dialogWindow = dateDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so the root reports its natural height. That
        // height is copied into the layout parameters along with the full screen width.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dateDialog.show();
    }
}
