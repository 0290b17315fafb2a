/*
 * Binds HistoryTicketRes tickets to rows of the zhuanxian_order_list_item layout, showing time,
 * start and end city names, total price and a status label mapped from TicketStatus constants.
 * setmDataList replaces the list and redraws all rows. Every row opens PaymentZXActivity for its
 * ticket's detail number when tapped, whatever its status.
 */
package com.evvitec.client.index.selfcenter.selforder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.index.selfcenter.selforder.bean.HistoryTicketRes;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.zhuanxian.order.PaymentZXActivity;
import com.evvitec.client.zhuanxian.order.bean.TicketStatus;

import java.util.List;

public class MyZhuanXianAdapter extends RecyclerView.Adapter<MyZhuanXianAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Null until setmDataList is called; getItemCount treats that as an empty list.
     */
    private List<HistoryTicketRes> mDataList;

    public MyZhuanXianAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setmDataList(List<HistoryTicketRes> mDataList) {
        this.mDataList = mDataList;
        // Redraws all rows because the replacement list may have a different length and content.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zhuanxian_order_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.textViewTime.setText(mDataList.get(position).getTime());
        holder.textViewStart.setText(mDataList.get(position).getStartCityName());
        holder.textViewEnd.setText(mDataList.get(position).getEndCityName());
        holder.textViewPrice.setText(mDataList.get(position).getTotalPrice());

        // Unlike the order adapters, NEW maps straight to 待支付, while WAIT, ASSIGNMENT and UP share
        // 进行中. ARRIVALS shows 待评价 and APPRAISAL shows 已完成. CANCEL_CLIENT and CANCEL_SYS share 已取消.
        if (mDataList.get(position).getStatus() == TicketStatus.NEW) {
            holder.textViewStatus.setText("待支付");
        } else if (mDataList.get(position).getStatus() == TicketStatus.WAIT || mDataList.get(position).getStatus() == TicketStatus.ASSIGNMENT || mDataList.get(position).getStatus() == TicketStatus.UP) {
            holder.textViewStatus.setText("进行中");
        } else if (mDataList.get(position).getStatus() == TicketStatus.ARRIVALS) {
            holder.textViewStatus.setText("待评价");
        } else if (mDataList.get(position).getStatus() == TicketStatus.APPRAISAL) {
            holder.textViewStatus.setText("已完成");
        } else if (mDataList.get(position).getStatus() == TicketStatus.CANCEL_CLIENT || mDataList.get(position).getStatus() == TicketStatus.CANCEL_SYS) {
            holder.textViewStatus.setText("已取消");
        }

        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // The tap ignores status: the same screen opens for every ticket, keyed by
                // detail_number, with is_show_loading passed as false.
                Intent intent = new Intent(activity, PaymentZXActivity.class);
                intent.putExtra("detail_number", mDataList.get(position).getDetailNo());
                intent.putExtra("is_show_loading", false);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero while no list is set, so RecyclerView never binds a row against a null list.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Adds a price TextView to the four used by the order adapters; all five ids must exist in
     * zhuanxian_order_list_item.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTime;
        TextView textViewStatus;
        TextView textViewStart;
        TextView textViewEnd;
        TextView textViewPrice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTime = itemView.findViewById(R.id.textView_time);
            textViewStatus = itemView.findViewById(R.id.textView_status);
            textViewStart = itemView.findViewById(R.id.textView_start);
            textViewEnd = itemView.findViewById(R.id.textView_end);
            textViewPrice = itemView.findViewById(R.id.textView_price);
        }
    }
}
