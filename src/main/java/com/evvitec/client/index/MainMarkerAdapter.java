/*
 * Supplies a custom info window for AMap markers, using one inflated view that is created on the
 * first getInfoWindow call and reused for every marker. showInfoView and hideInfoView set the
 * label text and toggle the label and arrow.
 */
package com.evvitec.client.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.evvitec.client.R;

public class MainMarkerAdapter implements AMap.InfoWindowAdapter {

    private Context context;
    private View infoWindow = null;
    private TextView tv_key;
    private ImageView im_arrow;
    private String agentName;
    private String snippet;

    public MainMarkerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The view is inflated only once, so all markers share it, along with any text or
        // visibility set earlier.
        if(infoWindow == null){
            infoWindow = LayoutInflater.from(context).inflate(R.layout.marker_info_window,null);
        }

        // tv_key and im_arrow are assigned only here, so showInfoView and hideInfoView need at
        // least one prior getInfoWindow call.
        tv_key = infoWindow.findViewById(R.id.textView_info);
        im_arrow = infoWindow.findViewById(R.id.imageView_arrow);


        return infoWindow;
    }

    public void hideInfoView(){
        tv_key.setVisibility(View.GONE);
        im_arrow.setVisibility(View.GONE);
    }

    public void showInfoView(String name){
        tv_key.setText(name);
        tv_key.setVisibility(View.VISIBLE);
        im_arrow.setVisibility(View.VISIBLE);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
