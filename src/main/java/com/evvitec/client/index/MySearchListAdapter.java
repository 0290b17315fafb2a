/*
 * Lists POI search results and handles a tap according to the type. If preferences say the user is
 * logged in, type 1 posts the tapped PoiItem on the default EventBus and closes the activity. Type
 * 2 builds an end GaoDePoint from the item's coordinates and title and opens
 * ConfirmOrderPriceActivity with now, start, end and adCode. A logged-out user is sent to
 * LoginActivity instead. setData supplies now, start and adCode, which a type-2 tap forwards.
 */
package com.evvitec.client.index;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.kuaiche.order.ConfirmOrderPriceActivity;
import com.evvitec.client.login.LoginActivity;
import com.evvitec.client.myutil.OnClickEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MySearchListAdapter extends RecyclerView.Adapter<MySearchListAdapter.MyViewHolder> {
    private List<PoiItem> poiItems;
    private Activity activity;
    private GaoDePoint end;//终点经纬度
    private GaoDePoint now;//当前所在位置经纬度
    private GaoDePoint start;//起点经纬度
    private String adCode;
    /**
     * With any other value, a tap by a logged-in user does nothing.
     */
    private int type;//1是起点，2是终点
    private SharedPreferences sp;

    public MySearchListAdapter(Activity activity, int type, SharedPreferences sp) {
        this.activity = activity;
        this.type = type;
        this.sp = sp;
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    /**
     * Only stores the points and region code for later intents; the list is not refreshed.
     */
    public void setData(GaoDePoint now,GaoDePoint start,String adCode){
        this.now=now;
        this.start=start;
        this.adCode=adCode;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewName.setText(poiItems.get(position).getTitle());
        holder.textViewDetail.setText(poiItems.get(position).getSnippet());
        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                // A missing "is_login" key counts as logged out.
                if (sp.getBoolean("is_login",false)) {
                    if (type==1){
                        // Subscribers to PoiItem on the default bus receive the chosen place;
                        // closing the activity returns to the screen that opened the search.
                        EventBus.getDefault().post(poiItems.get(position));
                        activity.finish();
                    }else if (type==2){
                        // Latitude, longitude and title of the tapped result become the
                        // destination.
                        end=new GaoDePoint(
                                poiItems.get(position).getLatLonPoint().getLatitude(),
                                poiItems.get(position).getLatLonPoint().getLongitude(),
                                poiItems.get(position).getTitle()
                        );
                        Intent intent = new Intent(activity, ConfirmOrderPriceActivity.class);
                        intent.putExtra("now_1",now);
                        intent.putExtra("start_1",start);
                        intent.putExtra("end_1",end);
                        intent.putExtra("adcode",adCode);
                        activity.startActivity(intent);
                        // Finishing the search screen means pressing back from the order screen
                        // skips past it.
                        activity.finish();
                    }

                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // The search screen stays open, so the user returns to the same results after
                    // logging in.
                    activity.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewDetail;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textView_name);
            textViewDetail = itemView.findViewById(R.id.textView_detail);
        }
    }
}
