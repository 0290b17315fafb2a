/*
 * Lists lines by their start and end city names so one can be picked. Tapping a row posts that
 * AppLine on the default EventBus for any subscriber and then finishes the hosting activity. The
 * choice therefore goes back by event rather than as an activity result.
 */
package com.evvitec.client.zhuanxian.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.zhuanxian.order.bean.AppLine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyRoutesAdapter extends RecyclerView.Adapter<MyRoutesAdapter.MyViewHolder> {
    private Activity activity;
    private List<AppLine> appLines;

    public MyRoutesAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole list and rebinds every row; a null list shows as zero rows.
     */
    public void setAppLines(List<AppLine> appLines) {
        this.appLines = appLines;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.routes_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewStart.setText(appLines.get(position).getStartCityName());
        holder.textViewEnd.setText(appLines.get(position).getEndCityName());
        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                // The event is posted before the activity finishes, from the same click. The
                // posted object is the AppLine instance from the list itself, captured by position
                // at bind time.
                EventBus.getDefault().post(appLines.get(position));
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null until setAppLines is called, which counts as zero rows.
        return appLines == null ? 0 : appLines.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewStart, textViewEnd;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewStart = itemView.findViewById(R.id.textView_start);
            textViewEnd = itemView.findViewById(R.id.textView_end);
        }
    }
}
