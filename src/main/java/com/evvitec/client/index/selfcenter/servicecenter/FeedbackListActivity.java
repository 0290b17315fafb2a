/*
 * Lists feedback entries returned by the server. onCreate wires a vertical RecyclerView to
 * MyFeedbackAdapter and calls getFeedback, which requests the list over Retrofit and then either
 * hands the parsed records to the adapter or shows the empty image. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy; in between, onEvent reruns getFeedback when
 * the "getFeedback_update_list" string arrives. The add button opens AddFeedbackActivity, and row
 * taps are handled by the adapter.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import android.content.Context;
import android.content.Intent;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//意见反馈列表(有意见反馈提交成功通知刷新列表)
public class FeedbackListActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewAdd;
    private RecyclerView recyclerView;
    /**
     * Holds the last parsed response; the adapter keeps a reference to this same list, not a copy.
     */
    private List<AppFeedback> appFeedbacks;
    private MyFeedbackAdapter myFeedbackAdapter;
    private ImageView imageViewEmpty;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        // Registering here means an update string posted while this screen exists triggers a
        // reload; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        imageViewBack = findViewById(R.id.imageView_back);
        textViewAdd = findViewById(R.id.textView_add);
        recyclerView = findViewById(R.id.recyclerview);
        imageViewEmpty = findViewById(R.id.imageView_empty);

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        textViewAdd.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddFeedbackActivity.class);
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no list, so it reports zero rows until getFeedback delivers
        // data.
        myFeedbackAdapter = new MyFeedbackAdapter(this);
        recyclerView.setAdapter(myFeedbackAdapter);


        getFeedback(getApplicationContext());
    }

    /**
     * Builds a fresh Retrofit client against API.ROOT on every call and sends the request with the
     * headers from OtherUtils.httpHeaders. The response arrives asynchronously, so the views are
     * only updated later, in the callback.
     */
    private void getFeedback(Context context) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create());
        HttpRetorfitUtils httpRetorfitUtils = builder.build().create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getFeedback(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" element is turned into JSON text and parsed by fastjson into
                        // AppFeedback objects. If OtherUtils.checkIsNull reports that text as
                        // empty, the list is hidden and the empty image is shown instead.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            recyclerView.setVisibility(View.VISIBLE);
                            imageViewEmpty.setVisibility(View.GONE);
                            String feedbackStr = response.body().get("data").toString();
                            appFeedbacks = JSONObject.parseArray(feedbackStr, AppFeedback.class);
                            myFeedbackAdapter.setFeedbacks(appFeedbacks);
                        } else {
                            Log.d("testest", "getVirtualNumber------为空");
                            recyclerView.setVisibility(View.GONE);
                            imageViewEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion failures go to OtherUtils.requestFailure with the same
                // context that was used for the request.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * MAIN thread mode lets the handler touch views, and any other String posted on the bus is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("getFeedback_update_list".equals(event)) {
            getFeedback(getApplicationContext());
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
