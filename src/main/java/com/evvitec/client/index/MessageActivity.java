/*
 * Shows the user's message list. onCreate sets up a vertical RecyclerView with MyMessageAdapter
 * and then requests the messages. getMessage builds a Retrofit client on API.ROOT and sends the
 * request with headers from OtherUtils. An HttpResponse subclass handles the reply: it parses the
 * "data" field into MessageBean objects for the adapter, or shows the empty image when data is
 * blank. Request failures go to OtherUtils.requestFailure, and the back button finishes the
 * activity.
 */
package com.evvitec.client.index;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MessageActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private ImageView imageViewEmpty;
    private RecyclerView recyclerView;
    private MyMessageAdapter myMessageAdapter;
    private List<MessageBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewEmpty = findViewById(R.id.imageView_empty);
        recyclerView = findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached before any data arrives and reports zero rows until setList is
        // called.
        myMessageAdapter = new MyMessageAdapter(this);
        recyclerView.setAdapter(myMessageAdapter);

        getMessage(getApplicationContext());

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                finish();
            }
        });
    }
    private void getMessage(Context context) {
        final String BASE_URL = API.ROOT;
        // A new Retrofit client and service proxy are built on every call, with Gson converting
        // the body into a JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getMessage(OtherUtils.httpHeaders(context));
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so views are updated directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The decision rests on the JSON text of "data"; a non-blank array text
                        // such as "[{...}]" is parsed by fastjson into MessageBean objects.
                        if (!OtherUtils.checkIsNull( response.body().get("data").toString())) {
                            recyclerView.setVisibility(View.VISIBLE);
                            imageViewEmpty.setVisibility(View.GONE);
                            String s=response.body().get("data").toString();
                          // The parsed list is kept in the field and handed to the adapter by
                          // reference.
                          list = JSONObject.parseArray(s,MessageBean.class);
                            myMessageAdapter.setList(list);
                        }else{
                            Log.d("testest", "getMessage------为空");
                            recyclerView.setVisibility(View.GONE);
                            imageViewEmpty.setVisibility(View.VISIBLE);

                        }
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
            }
        });


    }
}
