/*
 * Binds ClientHistoryOrderRes orders to rows of the kuaiche_order_list_item layout, showing
 * creation time, origin, destination and a status label. The list comes from setmDataList, and
 * getItemCount reports zero until it is set. Status labels and click targets come from the same
 * OrderStatus values as in MyDaiJiaAdapter. Tapping a row stores service type 1 under
 * select_service_type through MySP, then opens the screen chosen by status.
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
import com.evvitec.client.index.selfcenter.selforder.bean.ClientHistoryOrderRes;
import com.evvitec.client.kuaiche.order.CommentDriverActivity;
import com.evvitec.client.kuaiche.order.PaymentActivity;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;
import com.evvitec.client.kuaiche.order.bean.OrderStatus;
import com.evvitec.client.myutil.MySP;
import com.evvitec.client.myutil.OnClickEvent;

import java.util.List;

/**
 * 功能：快车
 */
public class MyKuaiCheAdapter extends RecyclerView.Adapter<MyKuaiCheAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Null until setmDataList runs; the caller's list reference is held directly.
     */
    private List<ClientHistoryOrderRes> mDataList;

    public MyKuaiCheAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setmDataList(List<ClientHistoryOrderRes> mDataList) {
        this.mDataList = mDataList;
        // A full refresh is used because nothing is known about how the replacement list differs
        // from the previous one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kuaiche_order_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.textViewTime.setText(mDataList.get(position).getCreateTime());
        holder.textViewStart.setText(mDataList.get(position).getOrigin());
        holder.textViewEnd.setText(mDataList.get(position).getDestination());

        // In-progress statuses, from CREATE to START_TRIP, show 进行中. ARRIVAL_DESTINATION shows
        // 待支付, PAY shows 待评价 and APPRAISAL shows 已完成. Cancellation by client, driver or system
        // shows 已取消.
        if (mDataList.get(position).getStatus() == OrderStatus.CREATE.getStatus() || mDataList.get(position).getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus()
        || mDataList.get(position).getStatus() == OrderStatus.GO_ORIGIN.getStatus() || mDataList.get(position).getStatus() == OrderStatus.WAIT.getStatus()
        || mDataList.get(position).getStatus() == OrderStatus.START_TRIP.getStatus() ) {
            holder.textViewStatus.setText("进行中");
        } else if (mDataList.get(position).getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()) {
            holder.textViewStatus.setText("待支付");
        } else if (mDataList.get(position).getStatus() == OrderStatus.PAY.getStatus()) {
            holder.textViewStatus.setText("待评价");
        } else if (mDataList.get(position).getStatus() == OrderStatus.APPRAISAL.getStatus()) {
            holder.textViewStatus.setText("已完成");
        } else if (mDataList.get(position).getStatus() == OrderStatus.CANCEL_CLIENT.getStatus() || mDataList.get(position).getStatus() == OrderStatus.CANCEL_DRIVER.getStatus()
        || mDataList.get(position).getStatus() == OrderStatus.CANCEL_SYS.getStatus()) {
            holder.textViewStatus.setText("已取消");
        }

        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                MySP mySP = new MySP(activity.getApplicationContext());
                // Service type 1 is stored on every tap, before the status check; MyDaiJiaAdapter
                // stores 2 under the same key.
                mySP.getEdit().putInt("select_service_type", 1).commit();
                // In-progress orders go to WaitingAnswerActivity with getOriginG() under start_2.
                // ARRIVAL_DESTINATION goes to PaymentActivity with no extras. PAY, APPRAISAL and
                // all three cancellations go to CommentDriverActivity with the order number under
                // order_number.
                if (mDataList.get(position).getStatus() == OrderStatus.CREATE.getStatus() || mDataList.get(position).getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus()
                        || mDataList.get(position).getStatus() == OrderStatus.GO_ORIGIN.getStatus() || mDataList.get(position).getStatus() == OrderStatus.WAIT.getStatus()
                        || mDataList.get(position).getStatus() == OrderStatus.START_TRIP.getStatus() ) {
                    Intent intent = new Intent(activity, WaitingAnswerActivity.class);
                    intent.putExtra("start_2", mDataList.get(position).getOriginG());
                    activity.startActivity(intent);
                } else if (mDataList.get(position).getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()) {
                    Intent intent = new Intent(activity, PaymentActivity.class);
                    activity.startActivity(intent);
                } else if (mDataList.get(position).getStatus() == OrderStatus.PAY.getStatus() || mDataList.get(position).getStatus() == OrderStatus.APPRAISAL.getStatus()
                || mDataList.get(position).getStatus() == OrderStatus.CANCEL_CLIENT.getStatus() || mDataList.get(position).getStatus() == OrderStatus.CANCEL_DRIVER.getStatus()
                || mDataList.get(position).getStatus() == OrderStatus.CANCEL_SYS.getStatus()) {
                    Intent intent = new Intent(activity, CommentDriverActivity.class);
                    intent.putExtra("order_number", mDataList.get(position).getOrderNo());
                    activity.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before the first setmDataList call.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Holds the row's time, status, start and end TextViews, found once when the row view is
     * inflated.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTime;
        TextView textViewStatus;
        TextView textViewStart;
        TextView textViewEnd;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTime = itemView.findViewById(R.id.textView_time);
            textViewStatus = itemView.findViewById(R.id.textView_status);
            textViewStart = itemView.findViewById(R.id.textView_start);
            textViewEnd = itemView.findViewById(R.id.textView_end);
        }
    }
}
