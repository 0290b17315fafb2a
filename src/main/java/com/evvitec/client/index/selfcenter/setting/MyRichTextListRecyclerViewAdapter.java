/*
 * Shows a list of RichTextListRes items by name and, on a tap, opens ShowRichTextActivity with
 * that item's content and name as the "rich_text" and "title" extras.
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

import java.util.List;

public class MyRichTextListRecyclerViewAdapter extends RecyclerView.Adapter<MyRichTextListRecyclerViewAdapter.MyViewHolder>{
    private Activity activity;
    /**
     * Holds the caller's list reference as given; a null list shows no rows.
     */
    private List<RichTextListRes> richTextList;

    public MyRichTextListRecyclerViewAdapter(Activity activity,List<RichTextListRes> richTextList){
        this.activity = activity;
        this.richTextList = richTextList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_check_layout,
                parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRichTextListRecyclerViewAdapter.MyViewHolder holder, int position) {
        holder.textViewTitle.setText(richTextList.get(position).getName());
        // Content and title are read from the list when the tap happens, at the position this row
        // was bound to.
        holder.itemView.setOnClickListener(v -> {
            // Built with the activity itself, so the shown text opens in the activity's task.
            Intent intent = new Intent(activity,ShowRichTextActivity.class);
            intent.putExtra("rich_text",richTextList.get(position).getContent());
            intent.putExtra("title",richTextList.get(position).getName());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return richTextList == null ? 0 : richTextList.size();
    }

    /**
     * Same single-title row layout as the settings menu.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        public MyViewHolder(View view){
            super(view);
            textViewTitle = view.findViewById(R.id.textView_setting_title);
        }
    }
}
