/*
 * Lists the clauses of one clause type. onCreate reads the title and "clause_type" from the Intent
 * and requests the clauses asynchronously. The response is passed to HttpResponse, and its
 * respoese200 override here parses the "data" array into RichTextListRes items. Only then does it
 * build the adapter, layout manager and divider for the list. Until that runs, the RecyclerView
 * has no adapter and shows nothing.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OtherUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//显示条款列表
public class ShowRichTextListActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private RecyclerView recyclerView;
    private TextView textViewTitle;
    private MyRichTextListRecyclerViewAdapter myRichTextListRecyclerViewAdapter;

    private List<RichTextListRes> richTextList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_rich_text);

        //title和clause_type
        String title = getIntent().getStringExtra("title");
        // clause_type defaults to 0 when the extra is missing, and that value is sent unchanged in
        // the request.
        int type = getIntent().getIntExtra("clause_type", 0);

        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recyclerview);
        textViewTitle = findViewById(R.id.textView_title);
        textViewTitle.setText(title);


        imageViewBack.setOnClickListener(view -> finish());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);

        // Headers come from OtherUtils.httpHeaders, built with the application context.
        Call<JsonObject> call = request.getClause(OtherUtils.httpHeaders(getApplicationContext()), type);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Only the HttpResponse object is constructed here; whether and when respoese200
                // runs is decided by that class.
                new HttpResponse(response, getApplicationContext()){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" element is turned back into JSON text so fastjson can parse
                        // it into RichTextListRes objects.
                        String res = response.body().get("data").toString();

                        richTextList = JSONObject.parseArray(res, RichTextListRes.class);

                        // A new adapter is created on each response with the parsed list, using
                        // the activity itself as its context.
                        myRichTextListRecyclerViewAdapter = new MyRichTextListRecyclerViewAdapter(ShowRichTextListActivity.this, richTextList);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShowRichTextListActivity.this.getApplicationContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.addItemDecoration(new DividerItemDecoration(ShowRichTextListActivity.this.getApplicationContext(), DividerItemDecoration.VERTICAL));
                        recyclerView.setAdapter(myRichTextListRecyclerViewAdapter);
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are reported through OtherUtils.requestFailure with the application
                // context.
                OtherUtils.requestFailure(getApplicationContext(), t);
            }
        });
    }
}
