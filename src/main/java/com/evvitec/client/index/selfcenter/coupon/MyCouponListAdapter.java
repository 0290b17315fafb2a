/*
 * Feeds the coupon RecyclerView. Row 0 is a header that links to the coupon rules page, and each
 * later row shows the coupon at index position-1 of the list. The owning activity supplies the
 * list through notifyDataSetChanged(List) once its request returns; until then the list is null
 * and no rows appear, not even the header. Every coupon row opens CouponDetailActivity from its
 * detail icon. When the type is "order", tapping the row also posts that coupon on the default
 * EventBus and finishes the activity.
 */
package com.evvitec.client.index.selfcenter.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.index.selfcenter.setting.WebActivity;
import com.evvitec.client.myutil.OnClickEvent;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCouponListAdapter extends RecyclerView.Adapter<MyCouponListAdapter.MyViewHolder> {

    private List<UserCouponRes> mDataList;
    private Activity activity;
    private String type;
    public MyCouponListAdapter(Activity activity,String type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Replaces the list reference with the caller's list without copying, then asks RecyclerView
     * to rebind every row.
     */
    public void notifyDataSetChanged(List<UserCouponRes> couponList) {
        mDataList = couponList;
        notifyDataSetChanged();
    }
    /**
     * 用来创建每个Item的ViewHolder
     * 直接获取Item布局文件，创建ViewHolder返回
     */
    @Override
    public MyCouponListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), so only position 0 inflates the
        // header layout.
        if(viewType==0){  //第0个item代表的是顶部布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_layout_header,parent,false);
            return new MyViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_layout_item, parent, false);
            return new MyViewHolder(view);
        }
    }

    /**
     * 绑定ViewHolder，给每个view赋值
     * 通过holder.itemView获得ViewHolder的View对象
     */
    @Override
    public void onBindViewHolder(MyCouponListAdapter.MyViewHolder holder, final int position) {
        //Set data to View
        if(position==0){
            // Only the header gets this listener; it opens WebActivity on the rules page under the
            // API root, passed as the "url" extra.
            holder.textViewRule.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);
                    intent.putExtra("url",API.ROOT + "/rule/couponRules.html");
                    activity.startActivity(intent);
                }
            });

        }else if(position>0){
            // Row positions are shifted by one for the header: with three coupons, positions 1, 2
            // and 3 read indices 0, 1 and 2.
            if(mDataList.get(position-1).getServiceTypeId() == 1){
                holder.textViewCouponType.setText("快车");
            }else if(mDataList.get(position-1).getServiceTypeId() ==2){
                holder.textViewCouponType.setText("专车");
            }
            if(mDataList.get(position-1).getCouponType()==1){
                // Visibility is set in both coupon-type branches so that a holder does not keep
                // the state from an earlier bind.
                holder.textViewRMB.setVisibility(View.VISIBLE);
                holder.textViewCouponDetail.setText(mDataList.get(position-1).getReductionAmount());
            }else if(mDataList.get(position-1).getCouponType()==2){
                holder.textViewRMB.setVisibility(View.GONE);
                // Same display as CouponDetailActivity: the discount times ten, so 0.9 shows as
                // "9.0折".
                holder.textViewCouponDetail.setText(new BigDecimal(mDataList.get(position-1).getDiscount()).multiply(new BigDecimal(10)).doubleValue() +"折");
            }
            holder.textViewCouponName.setText(mDataList.get(position-1).getCouponName());
            holder.textViewCouponTime.setText(mDataList.get(position-1).getCouponEnableTime() + "至" + mDataList.get(position-1).getCouponExpireTime()+"有效");

            holder.imageViewDetail.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), CouponDetailActivity.class);
                    // The detail screen reads this object back with
                    // getSerializableExtra("coupon_res").
                    intent.putExtra("coupon_res",mDataList.get(position-1));
                    activity.startActivity(intent);
                }
            });
            if("order".equals(type)){
                holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                    @Override
                    public void singleClick(View v) {
                        // The listener captures position from this bind, so the coupon posted is
                        // the one at position-1 when the row was bound.
                        EventBus.getDefault().post(mDataList.get(position-1));
                        activity.finish();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        //第一个item为顶部布局，需要额外在Item数量上加1
        return mDataList == null ? 0 : mDataList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type. RecyclerView therefore reuses a
        // holder only at the same position, and onCreateViewHolder can recognise the header by
        // viewType 0.
        return position;
    }


    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewUseHelp,textViewCouponType,textViewCouponName,textViewCouponTime,textViewCouponDetail,textViewRMB,textViewRule;
        ImageView imageViewDetail;
        public MyViewHolder(View view) {
            super(view);
            textViewUseHelp = view.findViewById(R.id.textView_use_help);
            textViewCouponType = view.findViewById(R.id.textView_coupon_type);
            textViewCouponName = view.findViewById(R.id.textView_coupon_name);
            textViewCouponTime = view.findViewById(R.id.textView_coupon_time);
            textViewCouponDetail = view.findViewById(R.id.textView_coupon_detail);
            textViewRMB = view.findViewById(R.id.textView_RMB);
            imageViewDetail = view.findViewById(R.id.imageView_detail);
            textViewRule = view.findViewById(R.id.textView_rule);
        }
    }

}
