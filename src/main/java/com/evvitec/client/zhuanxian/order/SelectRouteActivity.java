/*
 * Shows the cities where lines are open and the lines of a chosen city. onCreate sets up both
 * lists and calls getOpenCity, which fills the city adapter from the server and asks it to load
 * the lines of the first city. Line lists arrive as EventBus events that replace the route
 * adapter's data and update the count label. Because of that, registration in onCreate must stay
 * paired with unregister in onDestroy.
 */
package com.evvitec.client.zhuanxian.order;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.evvitec.client.zhuanxian.order.bean.OpenCityRes;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 专线选择路线
 */
public class SelectRouteActivity extends AppCompatActivity {
    private TextView textViewAll;
    private RecyclerView recyclerViewCity;
    private RecyclerView recyclerViewRoutes;
    private MySelectPlaceAdapter mySelectPlaceAdapter;
    private MyRoutesAdapter routesAdapter;
    private ImageView imageViewBack;
    /**
     * Holds the cities parsed from the last successful response; it is null until that response
     * arrives.
     */
    private List<OpenCityRes> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_place);
        EventBus.getDefault().register(this);
        recyclerViewCity = findViewById(R.id.recycler1);
        recyclerViewRoutes = findViewById(R.id.recycler2);
        textViewAll = findViewById(R.id.textView_all);
        //返回
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        //开通城市列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());//recyclerView布局管理器
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewCity.setLayoutManager(layoutManager);
        //线路列表
        LinearLayoutManager routesLayoutManager = new LinearLayoutManager(getApplicationContext());//recyclerView布局管理器
        routesLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewRoutes.setLayoutManager(routesLayoutManager);
        mySelectPlaceAdapter = new MySelectPlaceAdapter(this);
        routesAdapter = new MyRoutesAdapter(this);
        recyclerViewCity.setAdapter(mySelectPlaceAdapter);
        recyclerViewRoutes.setAdapter(routesAdapter);
        // Passing the application context means the response handler and failure handler work with
        // that context, not with the activity.
        getOpenCity(getApplicationContext());

    }

    //获取开通城市
    private void getOpenCity(Context context) {
        // A new Retrofit instance is built for each call. The Gson converter turns the body into
        // the JsonObject read in respoese200.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Request headers come from OtherUtils.httpHeaders. The call is asynchronous, and on
        // Android Retrofit delivers its callback on the main thread, where the adapters are
        // updated.
        retrofit.create(HttpRetorfitUtils.class).getOpenCity(OtherUtils.httpHeaders(getApplicationContext())).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" element is turned back into JSON text and parsed by fastjson,
                        // so it must be a JSON array of city objects.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            String data = response.body().get("data").toString();
                            list = JSONObject.parseArray(data, OpenCityRes.class);
                            mySelectPlaceAdapter.setOpenCityResList(list);
                            // Reading element 0 requires at least one city. That city's lines are
                            // loaded first, before the user picks any city.
                            mySelectPlaceAdapter.getLineList(context, list.get(0).getCityCode());
                        } else {
                            Log.d("testest", "getOpenCity------为空");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport errors and exceptions go to OtherUtils.requestFailure, and neither
                // list changes.
                OtherUtils.requestFailure(context, t);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<AppLine> lineList) {
        // EventBus matches events by class, and the generic type is erased, so the element type is
        // not checked on delivery. Each event replaces the whole route list, and the label counts
        // it; for example, 3 lines give 共3个.
        routesAdapter.setAppLines(lineList);
        textViewAll.setText("共" + lineList.size() + "个");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
