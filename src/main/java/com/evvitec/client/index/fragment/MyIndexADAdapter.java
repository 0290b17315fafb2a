/*
 * Shows ad images one per row in a RecyclerView and opens an ad's link with an ACTION_VIEW Intent
 * when its row is tapped. The host Activity is passed in once and is used for Glide loads, display
 * metrics and starting the link Intent. setAdList replaces the whole list and redraws. For each
 * row the image is fetched twice: once as a Bitmap only to size the ImageView, and once straight
 * into the ImageView.
 */
package com.evvitec.client.index.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.index.ad.AppAd;
import com.evvitec.client.kuaiche.order.bean.OrderRes;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.SystemUtils;

import java.math.BigDecimal;
import java.util.List;

public class MyIndexADAdapter extends RecyclerView.Adapter<MyIndexADAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Null until setAdList is called; getItemCount treats null as zero rows.
     */
    private List<AppAd> mDataList;
    private OrderRes orderRes;
    private String cityCode, start, cityName;
    private GaoDePoint nowPoint;
    private GaoDePoint startPoint;
    private boolean isDoing = false;


    public MyIndexADAdapter(Activity activity) {
        this.activity = activity;
    }



    /**
     * Holds the given list reference and redraws every row; passing null empties the adapter.
     */
    public void setAdList(List<AppAd> adList) {
        mDataList = adList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_ad_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Sizes the row from the image's aspect ratio: scale is width divided by height, rounded
        // half-up to two decimals, and the shown height is the usable width divided by that scale.
        // For a 1200x400 image on a 1080 px display, scale is 3.00, width is 1080-16=1064, and
        // height is 1064/3.00=354.67, which intValue truncates to 354.
        Glide.with(activity).load(mDataList.get(position).getImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int imgWidth = resource.getWidth();
                int imgHeight = resource.getHeight();
                BigDecimal imgWidth2Bd = new BigDecimal(imgWidth);
                BigDecimal imgHeight2Bd = new BigDecimal(imgHeight);
                BigDecimal scale = imgWidth2Bd.divide(imgHeight2Bd, 2, BigDecimal.ROUND_HALF_UP);

                // Uses 16 px less than the full display width.
                int screenWidth = SystemUtils.getDisplay(activity).widthPixels-16;
                BigDecimal screenWidth2Bd = new BigDecimal(screenWidth);
                int showHeightPx = screenWidth2Bd.divide(scale, 2, BigDecimal.ROUND_HALF_UP).intValue();
                // Only minimum sizes are set, so the layout can still make the view larger than
                // these.
                holder.imageViewAD.setMinimumWidth(screenWidth);
                holder.imageViewAD.setMinimumHeight(showHeightPx);
            }
        });
        // Loads the same address a second time into the view itself, with Glide's disk cache
        // turned off for this load.
        Glide.with(activity.getApplicationContext()).load(mDataList.get(position).getImage())
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageViewAD);

        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                // A url of exactly "#" marks an ad with no link, and a tap on it does nothing.
                if (!mDataList.get(position).getUrl().equals("#")) {
                    Uri uri = Uri.parse(mDataList.get(position).getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder created for one
     * position is not rebound to a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageViewAD;

        public MyViewHolder(View view) {
            super(view);
            imageViewAD = view.findViewById(R.id.imageView_ad);
        }
    }
}
