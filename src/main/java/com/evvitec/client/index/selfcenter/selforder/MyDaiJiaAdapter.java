/*
 * Binds ClientHistoryOrderRes orders to rows of the kuaiche_order_list_item layout, showing
 * creation time, origin, destination and a status label. Data arrives through setmDataList, and
 * getItemCount reports zero until then. Both the label and the row's click target are chosen from
 * the order's OrderStatus value. Tapping a row stores service type 2 through MySP, then opens
 * WaitingAnswerActivity, PaymentActivity or CommentDriverActivity depending on that status.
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
 * 功能：代驾订单适配器
 */
public class MyDaiJiaAdapter extends RecyclerView.Adapter<MyDaiJiaAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Null until setmDataList is first called; the caller's list is held as given, not copied.
     */
    private List<ClientHistoryOrderRes> mDataList;

    public MyDaiJiaAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setmDataList(List<ClientHistoryOrderRes> mDataList) {
        this.mDataList = mDataList;
        // Every row is redrawn, since the new list may differ from the old one in both size and
        // content.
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

        // The five statuses from CREATE through START_TRIP share the label 进行中.
        // ARRIVAL_DESTINATION, PAY and APPRAISAL each get their own label. The client, driver and
        // system cancellations share 已取消.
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
                // Type 2 is written on every tap, before the status is checked, so it is stored
                // even when no branch below opens a screen; MyKuaiCheAdapter writes 1 under the
                // same key.
                mySP.getEdit().putInt("select_service_type", 2).commit();
                // The click groups match the label groups, except that PAY joins APPRAISAL and the
                // three cancellations. All five of those open CommentDriverActivity with the order
                // number. The five in-progress statuses open WaitingAnswerActivity, passing
                // getOriginG() under the key start_2.
                if (mDataList.get(position).getStatus() == OrderStatus.CREATE.getStatus() || mDataList.get(position).getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus()
                        || mDataList.get(position).getStatus() == OrderStatus.GO_ORIGIN.getStatus() || mDataList.get(position).getStatus() == OrderStatus.WAIT.getStatus()
                        || mDataList.get(position).getStatus() == OrderStatus.START_TRIP.getStatus()) {
                    Intent intent = new Intent(activity, WaitingAnswerActivity.class);
                    intent.putExtra("start_2", mDataList.get(position).getOriginG());
                    activity.startActivity(intent);
                } else if (mDataList.get(position).getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()) {
                    // No extras are added, so PaymentActivity gets no order data from this row.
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
        // Reporting zero while mDataList is null keeps RecyclerView from calling onBindViewHolder
        // before data has been set.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Looks up the four TextViews of a row once, so binding does not repeat findViewById; the
     * layout must contain all four ids or the matching field stays null.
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
