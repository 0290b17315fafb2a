/*
 * Lists the fixed price-rule categories and opens PriceRulesDetailActivity for the row that is
 * tapped. Rows are chosen purely by position, and each row passes a display title and a numeric
 * type code as the "title" and "type" extras.
 */
package com.evvitec.client.index.selfcenter.setting;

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

public class MyPriceRulesAdapter extends RecyclerView.Adapter<MyPriceRulesAdapter.MyViewHolder>{
    /**
     * Used both to build each Intent and to start it, so the detail screen opens in this
     * activity's task even though the Intent is built with the application context.
     */
    private Activity activity;
    public MyPriceRulesAdapter(Activity activity){
        this.activity = activity;
    }
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_check_layout,
                parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPriceRulesAdapter.MyViewHolder holder, int position) {
        // Positions 0, 1 and 2 map to type codes 1, 2 and 32; any other position would get neither
        // a title nor a listener, and getItemCount keeps positions within 0 to 2.
        if(position == 0){
            holder.textViewTitle.setText("快车");
            // The listener is set again on every bind, replacing whatever a recycled holder
            // carried from its previous position.
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), PriceRulesDetailActivity.class);
                    intent.putExtra("title", "快车");
                    intent.putExtra("type",1);
                    activity.startActivity(intent);
                }
            });
        }else if(position == 1){
            holder.textViewTitle.setText("专车");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), PriceRulesDetailActivity.class);
                    intent.putExtra("title", "专车");
                    intent.putExtra("type",2);
                    activity.startActivity(intent);
                }
            });
        }else if(position == 2){
            holder.textViewTitle.setText("代驾");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), PriceRulesDetailActivity.class);
                    intent.putExtra("title", "代驾");
                    intent.putExtra("type",32);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Hard-coded to match the three branches in onBindViewHolder; adding a category needs both
        // a new branch and a larger count.
        return 3;
    }

    /**
     * Holds the single title view of setting_item_check_layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        public MyViewHolder(View view){
            super(view);
            textViewTitle = view.findViewById(R.id.textView_setting_title);
        }
    }
}
