/*
 * Shows the price rules for one rule type as a vertical list. onCreate reads the title and type
 * from the Intent, attaches an empty MyPriceRulesDetailAdapter, then calls getPriceRules. That
 * method fetches the rules for the stored area code asynchronously and hands the parsed
 * PriceRulesBean list, together with the type, to the adapter. The list stays empty until a
 * response with data arrives.
 */
package com.evvitec.client.index.selfcenter.setting;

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
import com.evvitec.client.http.API;
import com.evvitec.client.R;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.MySP;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//价格规则详情
public class PriceRulesDetailActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewTitle;
    private RecyclerView recyclerView;
    private MyPriceRulesDetailAdapter myPriceRulesDetailAdapter;

    private String title;
    private int type;
    private List<PriceRulesBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_rules_detail);

        title = getIntent().getStringExtra("title");
        // type defaults to 1 when the Intent carries no "type" extra; the same value goes to the
        // request and to the adapter.
        type = getIntent().getIntExtra("type", 1);

        imageViewBack = findViewById(R.id.imageView_back);
        textViewTitle = findViewById(R.id.textView_title);
        recyclerView = findViewById(R.id.recyclerview);

        textViewTitle.setText(title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        myPriceRulesDetailAdapter = new MyPriceRulesDetailAdapter(this);
        recyclerView.setAdapter(myPriceRulesDetailAdapter);

        //返回
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        // Runs after the adapter is attached so that the response callback always finds a non-null
        // adapter.
        getPriceRules(getApplicationContext(), type);
    }

    private void getPriceRules(Context context, int type) {

        // A fresh Retrofit instance is built on each call, with Gson converting the body to a
        // JsonObject tree rather than to beans.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        // The area code is read from shared preferences under "adcode", with "340100" sent when
        // none is stored; request headers come from OtherUtils.httpHeaders.
        Call<JsonObject> call = request.getPriceRules(OtherUtils.httpHeaders(context), new MySP(context).getSp().getString("adcode", "340100"), type);
        // Retrofit on Android delivers these callbacks on the main thread, so the adapter can be
        // updated directly inside them.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Tests the JSON text of the "data" element, which an error status or a body without
                // it gives as "null". The list is replaced only when the check passes; otherwise
                // the adapter keeps whatever it showed before.
                if (response.body() != null && !OtherUtils.checkIsNull(String.valueOf(response.body().get("data")))) {

                    // toString on the Gson element yields its JSON text, which fastjson then
                    // parses a second time into PriceRulesBean objects.
                    String res = response.body().get("data").toString();

                    list = JSONObject.parseArray(res, PriceRulesBean.class);

                    // The list is also kept in the field, and the type is passed with it.
                    myPriceRulesDetailAdapter.setList(list, type);
                } else {
                    Log.d("testest", "getPriceRules------为空");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion errors go to OtherUtils.requestFailure with the
                // application context that getPriceRules received.
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}
