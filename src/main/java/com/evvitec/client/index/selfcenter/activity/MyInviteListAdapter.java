/*
 * Displays invite entries in a RecyclerView, one row per InviterBean, built from the
 * invite_list_item layout. The activity pushes each new server list through setList, which redraws
 * every row.
 */
package com.evvitec.client.index.selfcenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;

import java.util.List;

public class MyInviteListAdapter extends RecyclerView.Adapter<MyInviteListAdapter.MyViewHolder> {
    private List<InviterBean> list;
    private Activity activity;


    public MyInviteListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The caller's list is stored by reference, not copied, and all rows are rebound; passing null
     * empties the view.
     */
    public void setList(List<InviterBean> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Example: slavePhone "1234" shows "尾号 1234用户". The second line is the same text for every
        // row, and status is not read.
        holder.textViewInviteDesc1.setText("尾号 "+list.get(position).getSlavePhone()+"用户");
        holder.textViewInviteDesc2.setText("已成功领取优惠券！");

    }


    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the adapter be attached before any data arrives.
        return list == null?0:list.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not search the row
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageViewPhoto;
        TextView  textViewInviteDesc1;
        TextView  textViewInviteDesc2;


        public MyViewHolder(View itemView) {
            super(itemView);
            imageViewPhoto=itemView.findViewById(R.id.imageView_invite_photo);
            textViewInviteDesc1=itemView.findViewById(R.id.textView_invite_desc_1);
            textViewInviteDesc2=itemView.findViewById(R.id.textView_invite_desc_2);

        }
    }
}
