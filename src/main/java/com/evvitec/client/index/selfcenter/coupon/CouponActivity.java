/*
 * Shows the user's coupons in a vertical list. When opened with the "order" type, it also lets the
 * user pick one coupon for an order or decline all of them. onCreate wires the views and the
 * adapter, then getCanUseCoupon fetches the coupons asynchronously and hands the parsed list to
 * MyCouponListAdapter. The adapter draws a header row plus one row per coupon. Choices leave the
 * screen through the default EventBus: the "un_use_coupon" string is posted here, while a picked
 * coupon is posted by the adapter before it finishes this activity.
 */
package com.evvitec.client.index.selfcenter.coupon;

import android.content.Context;
import android.os.Bundle;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CouponActivity extends AppCompatActivity {
    private ImageView imageViewBack,imageViewEmptyPhotoBack;
    private TextView textViewUnuse;
    private RecyclerView recyclerView;
    private List<UserCouponRes> mDataList = new ArrayList<>();
    private MyCouponListAdapter myCouponListAdapter;
    /**
     * Both stay null unless the type is "order", so outside the order flow the coupon query is
     * sent without a price or service type.
     */
    private BigDecimal orderPrice = null;
    private Integer serviceType = null;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        type = getIntent().getStringExtra("type");
        imageViewEmptyPhotoBack = findViewById(R.id.imageView_empty_photo_back);
        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recycler1);
        textViewUnuse = findViewById(R.id.textView_unuse);

        //布局管理器，控制RecyclerView列表展示方式，这里表示垂直列表展示
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter receives the type too, because tapping a row selects the coupon only in
        // "order" mode.
        myCouponListAdapter = new MyCouponListAdapter(this, type);
        recyclerView.setAdapter(myCouponListAdapter);
        if("order".equals(type)){
            orderPrice = (BigDecimal) getIntent().getSerializableExtra("all_price");
            // Falls back to 0 when the caller put no "service_type" extra.
            serviceType = getIntent().getIntExtra("service_type", 0);
            //不使用优惠券
            textViewUnuse.setVisibility(View.VISIBLE);
        }
        textViewUnuse.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // Posts before finish() so that listeners for this string learn the order should
                // go without a coupon.
                EventBus.getDefault().post("un_use_coupon");
                finish();
            }
        });
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        // Called last, after orderPrice and serviceType are set, because the request reads both
        // fields.
        getCanUseCoupon(getApplicationContext());
    }

    public void getCanUseCoupon(Context context){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfit = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfit.getCanUseCoupon(OtherUtils.httpHeaders(getApplicationContext()), orderPrice, serviceType);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" element is turned into its JSON text and passed to
                        // OtherUtils.checkIsNull. When that reports a value, the list is shown and
                        // the empty-state image is hidden; otherwise the reverse happens.
                        if(!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            recyclerView.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            String data=response.body().get("data").toString();
                            // fastjson parses the JSON array text into UserCouponRes objects, and
                            // the adapter stores this same list reference rather than a copy.
                            mDataList = JSONObject.parseArray(data, UserCouponRes.class);
                            myCouponListAdapter.notifyDataSetChanged(mDataList);
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}
