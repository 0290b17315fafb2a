/*
 * Shows cities as a selectable column in which one row at a time is highlighted, and fetches the
 * lines of a city when its row is tapped. setOpenCityResList supplies the list and redraws it.
 * onBindViewHolder styles each row by comparing its position with the shared click index.
 * getLineList sends the request asynchronously, parses a non-empty data field into AppLine objects
 * and posts that list on the default EventBus, while failures go to OtherUtils.requestFailure.
 */
package com.evvitec.client.zhuanxian.order;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.evvitec.client.zhuanxian.order.bean.OpenCityRes;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MySelectPlaceAdapter extends RecyclerView.Adapter<MySelectPlaceAdapter.MyViewHolder>{

    private List<OpenCityRes> openCityResList;
    /**
     * Position of the highlighted row. It starts at 0, so the first city is highlighted before any
     * tap, and setting a new list does not reset it.
     */
    private int click = 0;
    private Activity activity;
    public MySelectPlaceAdapter (Activity activity){
        this.activity = activity;
    }

    public void setOpenCityResList(List<OpenCityRes> list){
        openCityResList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selet_place_left_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewPlace.setText(openCityResList.get(position).getCityName());
        // A tap sends the request, moves the highlight and then redraws every row, so the old row
        // loses its styling and the tapped one gains it.
        holder.itemView.setOnClickListener(view -> {
            getLineList(activity.getApplicationContext(),openCityResList.get(position).getCityCode());
            click = position;
            notifyDataSetChanged();
        });
        // Rows are recycled, so both branches set all three properties; otherwise a reused view
        // would keep another row's highlight.
        if (position==click){
            holder.view.setVisibility(View.VISIBLE);
            holder.textViewPlace.setTextColor(0xffff8c3b);
            holder.cons.setBackgroundColor(0xfff3f3f3);
        }else {
            holder.view.setVisibility(View.GONE);
            holder.textViewPlace.setTextColor(0xff7e7e7e);
            holder.cons.setBackgroundColor(0xfff8f8f8);
        }
    }

    @Override
    public int getItemCount() {
        // The list is null until setOpenCityResList is first called, so the column shows zero rows
        // until then.
        return openCityResList == null? 0 : openCityResList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView textViewPlace;
        View view;
        ConstraintLayout cons;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewPlace = itemView.findViewById(R.id.textView_palce);
            view = itemView.findViewById(R.id.view_line);
            cons = itemView.findViewById(R.id.cons);
        }
    }

    // Loads the lines of the given city and posts them on the EventBus
    public void getLineList(Context context, String cityCode){
        // A new Retrofit client and service proxy are built on each call, using Gson to turn the
        // reply into a JsonObject.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getLineList(OtherUtils.httpHeaders(context),cityCode);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response is handed to an HttpResponse subclass, and its respoese200 override
                // reads the body.
                new  HttpResponse(response, context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The data field is turned into JSON text and checked with
                        // OtherUtils.checkIsNull; only text that passes is parsed with fastjson
                        // and posted, and subscribers receive it by its List type.
                        if(!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            List<AppLine> appLineList = JSONObject.parseArray(response.body().get("data").toString(),AppLine.class);
                            EventBus.getDefault().post(appLineList);
                        }else {
                            Log.d("testest","getLineList------为空");
                        }
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures are passed to OtherUtils.requestFailure, and
                // nothing is posted.
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}
