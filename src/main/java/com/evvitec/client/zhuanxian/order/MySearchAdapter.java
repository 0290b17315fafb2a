/*
 * Lists map search results (AMap PoiItem) with their title and snippet and posts the tapped
 * PoiItem on the default EventBus. Unlike the route list, it leaves the hosting activity open.
 * Whatever subscribes decides what happens next, and more than one result can be posted in turn.
 */
package com.evvitec.client.zhuanxian.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.evvitec.client.R;
import com.evvitec.client.myutil.OnClickEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MySearchAdapter extends RecyclerView.Adapter<MySearchAdapter.MyViewHolder> {
    private List<PoiItem> poiItems;
    private Activity activity;

    public MySearchAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole result list and rebinds every row. Passing null empties the list, because
     * getItemCount counts it as zero.
     */
    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewName.setText(poiItems.get(position).getTitle());
        holder.textViewDetail.setText(poiItems.get(position).getSnippet());
        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                // Posts on each click that OnClickEvent passes on to singleClick, sending the
                // result captured by position when the row was bound.
                EventBus.getDefault().post(poiItems.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewDetail;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textView_name);
            textViewDetail = itemView.findViewById(R.id.textView_detail);
        }
    }
}
