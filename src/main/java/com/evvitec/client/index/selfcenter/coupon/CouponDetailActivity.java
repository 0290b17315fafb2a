/*
 * Displays one coupon's details from a UserCouponRes passed in the "coupon_res" extra, then asks
 * the server which cities the coupon is valid in. onCreate fills the type, value, name, validity
 * and minimum-order texts straight from the coupon. It then calls getCanUseCity with the coupon's
 * info id. The reply is a list of city codes, which are mapped to names through the cityCode.json
 * text loaded by OtherUtils.getJson, joined, and shown in one text view.
 */
package com.evvitec.client.index.selfcenter.coupon;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OtherUtils;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CouponDetailActivity extends AppCompatActivity {
    private TextView textViewCouponType,textViewCouponName,textViewCouponTime,textViewCouponDetail,
            textViewRMB,textViewEffectiveTime,textViewOrderAmount,textViewCouponAmount,textViewOrderType,
            textViewCanUseCity,textViewUseHelp;
    private UserCouponRes couponRes;
    /**
     * Accumulates the city names and is never cleared, so it holds the right text only for the
     * single call made from onCreate.
     */
    String citys = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // The extra is required: without it couponRes is null and the first getter below throws a
        // NullPointerException.
        couponRes = (UserCouponRes) getIntent().getSerializableExtra("coupon_res");
        textViewCouponType = findViewById(R.id.textView_coupon_type);
        textViewCouponName = findViewById(R.id.textView_coupon_name);
        textViewCouponTime = findViewById(R.id.textView_coupon_time);
        textViewCouponDetail = findViewById(R.id.textView_coupon_detail);
        textViewRMB = findViewById(R.id.textView_RMB);
        textViewEffectiveTime = findViewById(R.id.textView_effective_time);
        textViewCouponAmount = findViewById(R.id.textView_coupon_amount);
        textViewOrderAmount = findViewById(R.id.textView_order_amount);
        textViewOrderType = findViewById(R.id.textView_order_type);
        textViewCanUseCity = findViewById(R.id.textView_can_use_city);
        // Service type 1 is shown as 快车 and 2 as 专车; any other id leaves both texts as the layout
        // set them.
        if(couponRes.getServiceTypeId()==1){
            textViewCouponType.setText("快车");
            textViewOrderType.setText("仅限快车");
        }else if(couponRes.getServiceTypeId()==2){
            textViewCouponType.setText("专车");
            textViewOrderType.setText("仅限专车");
        }
        // Coupon type 1 is a fixed reduction shown with the currency label. Type 2 is a discount,
        // so that label is hidden; any other type leaves the value and amount texts untouched.
        if(couponRes.getCouponType()==1){
            textViewCouponDetail.setText(couponRes.getReductionAmount());
            textViewCouponAmount.setText("立减" + couponRes.getReductionAmount() +"元");
        }else if(couponRes.getCouponType()==2){
            textViewRMB.setVisibility(View.GONE);
            // The discount is scaled by ten for display, so a discount of 0.85 becomes 8.5 and
            // shows as "8.5折". The amount line below still prints the unscaled value.
            textViewCouponDetail.setText(new BigDecimal(couponRes.getDiscount()).multiply(new BigDecimal(10)).doubleValue() +"折");
            textViewCouponAmount.setText("享订单金额" + couponRes.getDiscount() +"折优惠，最高优惠"+ couponRes.getMaximumAmount() +"元");
        }

        textViewCouponName.setText(couponRes.getCouponName());
        textViewCouponTime.setText(couponRes.getCouponEnableTime() + "至" + couponRes.getCouponExpireTime()+"有效");
        textViewEffectiveTime.setText(couponRes.getCouponEnableTime() + "至" + couponRes.getCouponExpireTime()+"有效");
        textViewOrderAmount.setText("满" + couponRes.getMinimumAmount() +"元可用");
        // intValue() turns the id into the Integer the request method takes.
        getCanUseCity(getApplicationContext(), couponRes.getCouponInfoId().intValue());
    }

    private void getCanUseCity(Context context,Integer couponInfoId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfit = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfit.getCanUseCity(OtherUtils.httpHeaders(context), couponInfoId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Uses the same emptiness test as the list screen: the "data" element's
                        // JSON text goes through OtherUtils.checkIsNull, and an empty result only
                        // writes a debug log.
                        if(!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            List<String> cityList = JSONObject.parseArray(response.body().get("data").toString(), String.class);
                            String cityJson = OtherUtils.getJson("cityCode.json", getApplicationContext());
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(cityJson);
                                for (int i = 0; i < cityList.size(); i++) {
                                    // Adds a full-width comma after every name except the last, so
                                    // codes [a, b] give "nameA，nameB".
                                    citys = citys + (i == cityList.size() - 1 ? jsonObject.get(cityList.get(i)) : jsonObject.get(cityList.get(i)) +"，");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            textViewCanUseCity.setText(citys);
                        }else {
                            Log.d("testest", "getCanUseCity------为空");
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
