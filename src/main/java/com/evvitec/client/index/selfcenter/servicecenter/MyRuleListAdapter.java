/*
 * Shows a fixed menu of five help entries in setting_item_check_layout rows: billing rules, refund
 * rules, coupon rules, ticket purchase problems and ride problems. onBindViewHolder picks the
 * title and page by row position. Each tap opens WebActivity with a "url" extra built from
 * API.ROOT plus a page path under /rule/. There is no backing data list, so the count in
 * getItemCount and the switch cases must change together.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.index.selfcenter.setting.WebActivity;
import com.evvitec.client.myutil.OnClickEvent;

public class MyRuleListAdapter extends RecyclerView.Adapter<MyRuleListAdapter.MyViewHolder> {
    /**
     * Used to start WebActivity; its application context is used to build each intent.
     */
    private Activity activity;

    public MyRuleListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_check_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Positions 0 to 4 each map to one title and one page. For example, position 2 shows the
        // coupon rules title and opens API.ROOT + "/rule/couponRules.html". A position outside 0
        // to 4 would match no case and leave the recycled row unchanged.
        switch (position) {
            case 0:
                holder.textViewTitle.setText("计费规则");
                holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                    @Override
                    public void singleClick(View v) {
                        // WebActivity is given the page address in the "url" extra.
                        Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);
                        intent.putExtra("url", API.ROOT + "/rule/rule.html");
                        activity.startActivity(intent);
                    }
                });
                break;
            case 1:
                // Same pattern as position 0; only the title and the page path differ, and the
                // same holds for the cases below.
                holder.textViewTitle.setText("退票规则");
                holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                    @Override
                    public void singleClick(View v) {
                        Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);
                        intent.putExtra("url", API.ROOT + "/rule/refundRules.html");
                        activity.startActivity(intent);
                    }
                });
                break;
            case 2:
                holder.textViewTitle.setText("优惠券规则");
                holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                    @Override
                    public void singleClick(View v) {
                        Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);
                        intent.putExtra("url", API.ROOT + "/rule/couponRules.html");
                        activity.startActivity(intent);
                    }
                });
                break;
            case 3:
                holder.textViewTitle.setText("购票问题");
                holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                    @Override
                    public void singleClick(View v) {
                        Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);
                        intent.putExtra("url", API.ROOT + "/rule/ticketPurchaseProblem.html");
                        activity.startActivity(intent);
                    }
                });
                break;
            case 4:
                holder.textViewTitle.setText("乘车问题");
                holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                    @Override
                    public void singleClick(View v) {
                        Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);
                        intent.putExtra("url", API.ROOT + "/rule/rideProblem.html");
                        activity.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Must equal the number of cases in the switch above, so adding an entry means raising
        // this value and adding a case.
        return 5;
    }

    /**
     * Holds the single title view of a row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;


        public MyViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textView_setting_title);
        }
    }
}
