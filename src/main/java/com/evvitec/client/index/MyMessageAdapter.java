/*
 * Binds MessageBean items to message rows. setList swaps in a new list and refreshes all rows.
 * Each row shows the creation time, title and subtitle, and a tap opens WebActivity with the
 * item's url under the extra "url".
 */
package com.evvitec.client.index;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.setting.WebActivity;
import com.evvitec.client.myutil.OnClickEvent;

import java.util.List;

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MyViewHolder> {

    private List<MessageBean> list;
    private Activity activity;

    public MyMessageAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the caller's list reference and redraws every row, so there is no per-item change
     * animation.
     */
    public void setList(List<MessageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewMessageTime.setText(list.get(position).getCreateTime());
        holder.textViewMessageTitle.setText(list.get(position).getTitle());
        holder.textViewMessageDetail.setText(list.get(position).getSubTitle());
        // A new debounced listener is made on each bind and captures the position given at bind
        // time.
        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                Intent intent=new Intent(activity, WebActivity.class);
                intent.putExtra("url",list.get(position).getUrl());

                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setList is called the list is null, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the three text views once per inflated row so binding avoids repeated lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewMessageTime;
        TextView textViewMessageTitle;
        TextView textViewMessageDetail;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewMessageTime = itemView.findViewById(R.id.textView_message_time);
            textViewMessageTitle = itemView.findViewById(R.id.textView_message_title);
            textViewMessageDetail = itemView.findViewById(R.id.textView_message_detail);

        }
    }
}
