/*
 * Lists lines by their start and end city names and opens LineTimeListActivity for the tapped
 * line, passing it as the "app_line" extra. The list is set through setAppLines; until then there
 * are no items.
 */
package com.evvitec.client.zhuanxian.order;

import android.app.Activity;
import android.content.Intent;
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

public class MyPupularAdapter extends RecyclerView.Adapter<MyPupularAdapter.MyViewHolder> {
    private List<AppLine> appLines;
    private Activity activity;

    public MyPupularAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole list and rebinds every row; null counts as zero rows.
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
                Intent intent = new Intent(activity.getApplicationContext(), LineTimeListActivity.class);
                // position is captured when the row is bound, so the line sent is the one shown at
                // bind time. setAppLines rebinds all rows, which keeps the captured line current
                // after a new list.
                intent.putExtra("app_line", appLines.get(position));
                // The activity is started from the application context rather than from the
                // activity, and Android allows that only with FLAG_ACTIVITY_NEW_TASK set, so the
                // flag is required here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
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
