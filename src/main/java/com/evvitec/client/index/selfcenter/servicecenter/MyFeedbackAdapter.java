/*
 * Binds a list of AppFeedback records to feedback_list_item rows, showing time, tag, content and a
 * replied or unreplied icon. The list is swapped in whole through setFeedbacks, which then
 * refreshes every row; until then getItemCount returns 0. Tapping a row starts
 * FeedbackDetailActivity with the record as an extra, using the activity passed to the
 * constructor.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;

import java.util.List;

public class MyFeedbackAdapter extends RecyclerView.Adapter<MyFeedbackAdapter.MyViewHolder> {
    private Activity activity;
    /**
     * Null until setFeedbacks is called. It is stored as given, so later changes the caller makes
     * to the same list appear after the next refresh.
     */
    private List<AppFeedback> feedbacks;

    public MyFeedbackAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setFeedbacks(List<AppFeedback> feedbacks) {
        this.feedbacks = feedbacks;
        // Every row is rebound, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Guards the bind, although getItemCount already returns 0 while the list is null.
        if (feedbacks != null) {
            holder.textViewTime.setText(feedbacks.get(position).getCreateTime());
            holder.textViewTag.setText(feedbacks.get(position).getTag());
            holder.textViewContent.setText(feedbacks.get(position).getContent());

            // A missing reply time means there is no reply yet, which selects the unresponsed
            // icon; a present reply time selects the responsed one.
            if (OtherUtils.checkIsNull(feedbacks.get(position).getReplyTime())) {
                holder.imageViewIsRespones.setBackgroundResource(R.drawable.icon_unresponsed);
            } else {
                holder.imageViewIsRespones.setBackgroundResource(R.drawable.icon_responsed);
            }
            // The listener is set again on every bind, replacing the one left on a recycled view.
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity, FeedbackDetailActivity.class);
                    // AppFeedback has to be Serializable for this extra to work. The key must match
                    // what FeedbackDetailActivity reads.
                    intent.putExtra("app_feedback", feedbacks.get(position));
                    activity.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return feedbacks == null ? 0 : feedbacks.size();
    }

    /**
     * Caches the four views of one row so that binds avoid repeated findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTime;
        TextView textViewTag;
        TextView textViewContent;
        ImageView imageViewIsRespones;


        public MyViewHolder(View itemView) {
            super(itemView);
            textViewTime = itemView.findViewById(R.id.textView_time);
            textViewTag = itemView.findViewById(R.id.textView_tag);
            textViewContent = itemView.findViewById(R.id.textView_content);
            imageViewIsRespones = itemView.findViewById(R.id.imageView_is_respones);
        }

    }
}
