/*
 * Binds the departure times of one line for the selected day and decides for each row whether it
 * can be booked. The activity supplies the list through setLineTimeRes and the day through
 * setDate, and each call refreshes every row. A row whose departure (the selected day joined with
 * its start time) is already past shows a grey label and takes no clicks. Otherwise a click opens
 * FillOrderActivity when the "is_login" preference is true, or LoginActivity when it is not.
 */
package com.evvitec.client.zhuanxian.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.login.LoginActivity;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.evvitec.client.zhuanxian.order.bean.LineTimeRes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyLineTimeAdapter extends RecyclerView.Adapter<MyLineTimeAdapter.MyViewHolder> {
    private Activity activity;
    private SharedPreferences sp;
    /**
     * Formats only the selected day. The row's start time is appended as text before sdf parses
     * the pair back, so start times must be in HH:mm:ss form.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Taken again at each binding, so a departure that passes while the screen stays open greys out.
     */
    private Date today = new Date();
    private AppLine appLine;
    private List<LineTimeRes> lineTimeRes;
    private Date date;
    private String dateStr;

    public MyLineTimeAdapter(Activity activity, AppLine appLine, SharedPreferences sp) {
        this.activity = activity;
        this.appLine = appLine;
        this.sp = sp;
    }

    public void setLineTimeRes(List<LineTimeRes> lineTimeRes) {
        this.lineTimeRes = lineTimeRes;
        notifyDataSetChanged();
    }

    /**
     * The activity calls this before the first binding. Every row is rebound because the
     * past-or-future test depends on the day.
     */
    public void setDate(Date date, String dateStr) {
        this.date = date;
        this.dateStr = dateStr;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_time_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewStartTime.setText(OtherUtils.splitTime(lineTimeRes.get(position).getStartTime()));
        holder.textViewEndTime.setText(OtherUtils.splitTime(lineTimeRes.get(position).getEndTime()));
        holder.textViewStartTake.setText(OtherUtils.splitTime(lineTimeRes.get(position).getStartTime()));
        // Example: the selected day, formatted as yyyy-MM-dd, plus a start time of 08:30:00 parses
        // to that day at 08:30. If now is later, the row is greyed. A future day never greys a
        // row; today greys the rows that have already left.
        String departureText = dateFormat.format(date) + " " + lineTimeRes.get(position).getStartTime();
        try {
            Date departure = sdf.parse(departureText);
            today = new Date();
            if(today.getTime()>departure.getTime()){
                holder.textViewGray.setVisibility(View.VISIBLE);
                // Holders are recycled, so the listener must be cleared here. A holder last bound
                // to a bookable row would otherwise keep its click handler.
                holder.itemView.setOnClickListener(null);
            }else {
                holder.textViewGray.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                    @Override
                    public void singleClick(View view) {
                        // The login flag is read at click time. The extras carry the day fields as
                        // they stand at the click, plus the row captured when it was bound.
                        if (sp.getBoolean("is_login", false)) {
                            Intent intent = new Intent(activity.getApplicationContext(), FillOrderActivity.class);
                            intent.putExtra("app_line", appLine);
                            intent.putExtra("date_str", dateStr);
                            intent.putExtra("date", date);
                            intent.putExtra("line_time", lineTimeRes.get(position));
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Zero until the first list arrives, so no binding runs against a null list.
        return lineTimeRes == null ? 0 : lineTimeRes.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewStartTime, textViewEndTime, textViewStartTake, textViewGray;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewStartTime = itemView.findViewById(R.id.textView_start_time);
            textViewEndTime = itemView.findViewById(R.id.textView_end_time);
            textViewStartTake = itemView.findViewById(R.id.textView_start_take);
            textViewGray = itemView.findViewById(R.id.textView_gray);
        }
    }
}
