/*
 * Renders a list of PriceRulesBean time bands, each showing name, start, end and base amount, and
 * for every type except 2 also a block of extra charges. The list and type arrive together through
 * setList, which also triggers a full redraw; until then the list is null and no rows are shown.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;

import java.util.List;

public class MyPriceRulesDetailAdapter extends RecyclerView.Adapter<MyPriceRulesDetailAdapter.MyViewHolder> {
    private Activity activity;
    /**
     * Supplied by setList; it is null before the first call, and getItemCount treats that as
     * empty.
     */
    private List<PriceRulesBean> list;
    /**
     * Applies to every row: 2 selects the short form, and any other value selects the full form
     * with the cons block shown.
     */
    private int type;
    public MyPriceRulesDetailAdapter(Activity activity){
        this.activity = activity;
    }
    public void setList(List<PriceRulesBean> list,int type){
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_rules_detail_layout,
                parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPriceRulesDetailAdapter.MyViewHolder holder, int position) {
        // Both branches set the cons visibility explicitly because holders are recycled; after
        // setList changes the type, a reused row would otherwise keep the previous layout.
        if(type == 2){
            holder.textViewName.setText(list.get(position).getContent());
            holder.textViewStart.setText(list.get(position).getStartTime());
            holder.textViewEnd.setText(list.get(position).getEndTime());
            holder.textViewPr0.setText(list.get(position).getBaseAmount());
            holder.cons.setVisibility(View.GONE);
        }else{
            holder.textViewName.setText(list.get(position).getContent());
            holder.textViewStart.setText(list.get(position).getStartTime());
            holder.textViewEnd.setText(list.get(position).getEndTime());
            holder.textViewPr0.setText(list.get(position).getBaseAmount());
            holder.cons.setVisibility(View.VISIBLE);
            // Builds the summary from three base values; with baseMinute 10, baseMileage 3 and
            // baseWaitMinute 5 it reads 含起步时间10分钟，含里程3公里，含起步等待时间5分钟.
            holder.textViewDesc.setText("含起步时间"+list.get(position).getBaseMinute()+"分钟，含里程"+list.get(position).getBaseMileage()+"公里，含起步等待时间"+list.get(position).getBaseWaitMinute()+"分钟");
            holder.textViewPr1.setText(list.get(position).getExceedMileageAmount());
            holder.textViewPr2.setText(list.get(position).getExceedMinuteAmount());
            holder.textViewPr3.setText(list.get(position).getExceedWaitAmount());
            // The + "" turns the value into a String so setText shows the value itself; a bare int
            // would pick the setText(int) overload, which treats it as a string resource id.
            holder.textViewPr4.setText(list.get(position).getMaxMileage()+"");
            holder.textViewPr5.setText(list.get(position).getExceedMaxMileageAmount());
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
    /**
     * Caches the row's text views and the cons container so that binding avoids repeated
     * findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewStart, textViewEnd, textViewDesc,
                textViewPr0, textViewPr1 ,textViewPr2,textViewPr3,textViewPr4,textViewPr5;
        ConstraintLayout cons;
        public MyViewHolder(View view){
            super(view);
            textViewName = view.findViewById(R.id.textView_name);
            textViewStart = view.findViewById(R.id.textView_start);
            textViewEnd = view.findViewById(R.id.textView_end);
            textViewDesc = view.findViewById(R.id.textView_desc);
            textViewPr0 = view.findViewById(R.id.textView_pr0);
            textViewPr1 = view.findViewById(R.id.textView_pr1);
            textViewPr2 = view.findViewById(R.id.textView_pr2);
            textViewPr3 = view.findViewById(R.id.textView_pr3);
            textViewPr4 = view.findViewById(R.id.textView_pr4);
            textViewPr5 = view.findViewById(R.id.textView_pr5);
            cons = view.findViewById(R.id.cons);
        }
    }
}
