/*
 * Shows the detail of one complaint linked to an order. The order number comes from the launching
 * intent under "order_num", and onCreate binds every view before calling getComplaint, which
 * fetches the record over Retrofit. The response callback then fills those views, so they must
 * already be bound when the reply arrives. The parsed record is kept in the feedback field. Up to
 * three image URLs fill three image views, each of which starts ShowBigPicActivity with its own
 * URL, and the reply block appears only when a reply time is present.
 */
package com.evvitec.client.kuaiche.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.selfcenter.servicecenter.AppFeedback;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AgainstDetailActivity extends AppCompatActivity {
    private ImageView imageViewBack, imageView1, imageView2, imageView3;
    private TextView textViewTime1, textViewTime2, textViewTag, textViewContent, textViewReplyContent;
    private String orderNum;
    private ConstraintLayout cons;
    private AppFeedback feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_against_detail);

        // No default is applied here, so a missing extra leaves orderNum null, and that null is
        // passed unchanged to the request.
        orderNum = getIntent().getStringExtra("order_num");
        textViewTime1 = findViewById(R.id.textView_time_1);
        textViewTime2 = findViewById(R.id.textView_time_2);

        textViewTag = findViewById(R.id.textView_tag);
        textViewContent = findViewById(R.id.textView_content);
        textViewReplyContent = findViewById(R.id.textView_reply_content);

        imageView1 = findViewById(R.id.imageView_1);
        imageView2 = findViewById(R.id.imageView_2);
        imageView3 = findViewById(R.id.imageView_3);

        imageViewBack = findViewById(R.id.imageView_back);
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        cons = findViewById(R.id.cons);
        // The application context passed here is used for the request headers, the failure handler
        // and the Glide loads, so those loads follow the application lifecycle instead of this
        // activity's.
        getComplaint(getApplicationContext());
    }

    /**
     * A new Retrofit instance is built on every call, with API.ROOT as the base URL and a Gson
     * converter, which is why the body arrives as a Gson JsonObject.
     */
    private void getComplaint(Context context) {
        // 创建Retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 创建Retrofit接口实例
        HttpRetorfitUtils api = retrofit.create(HttpRetorfitUtils.class);

        // The request carries the headers built by OtherUtils.httpHeaders together with the order
        // number as its only argument.
        Call<JsonObject> call = api.getComplaint(OtherUtils.httpHeaders(context), orderNum);
        // enqueue runs the request asynchronously. On Android, Retrofit delivers onResponse and
        // onFailure on the main thread, so the callbacks below can update the views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" member is turned back into JSON text before checking it. If
                        // checkIsNull reports it empty, only a toast appears and every view keeps
                        // its layout state.
                        if (OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            ToastUtils.show(getApplicationContext(), "getComplaint--------为空！");
                        } else {
                            String result = response.body().get("data").toString();
                            // The Gson text is parsed again with fastjson into AppFeedback, and
                            // this field holds that result for the rest of the handler.
                            feedback = JSONObject.parseObject(result, AppFeedback.class);
                            textViewTime1.setText(feedback.getCreateTime());
                            // The tag string is split on commas and joined again, with a semicolon
                            // ending the last item. For example, "late,rude" becomes "late,rude;"
                            // and a single "late" becomes "late;".
                            String[] tags = feedback.getTag().split(",");
                            String tagText = "";
                            for (int i = 0; i < tags.length; i++) {
                                tagText = tagText + (i == tags.length - 1 ? tags[i] + ";" : tags[i] + ",");
                            }
                            textViewTag.setText(tagText);
                            textViewContent.setText(feedback.getContent());

                            String url = feedback.getImageUrls();
                            if (!OtherUtils.checkIsNull(url)) {
                                // URLs are comma-separated, and only indices 0 to 2 have a
                                // matching view, so any further URLs are ignored. For "u1,u2",
                                // imageView1 and imageView2 become visible, while imageView3 keeps
                                // whatever visibility the layout gives it.
                                String[] img = url.split(",");
                                for (int i = 0; i < img.length; i++) {
                                    if (i == 0) {
                                        // DiskCacheStrategy.NONE keeps Glide from writing this
                                        // image to its disk cache, so each visit fetches it again.
                                        Glide.with(context).load(img[i]).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView1);
                                        imageView1.setVisibility(View.VISIBLE);
                                        imageView1.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                            @Override
                                            public void singleClick(View v) {
                                                Intent intent = new Intent(AgainstDetailActivity.this, ShowBigPicActivity.class);
                                                // The click handler reads from the captured img
                                                // array at a fixed index, so each view opens the URL
                                                // it displays.
                                                intent.putExtra("url", img[0]);
                                                startActivity(intent);
                                            }
                                        });
                                    }

                                    if (i == 1) {
                                        Glide.with(context).load(img[i]).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView2);
                                        imageView2.setVisibility(View.VISIBLE);
                                        imageView2.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                            @Override
                                            public void singleClick(View v) {
                                                Intent intent = new Intent(AgainstDetailActivity.this, ShowBigPicActivity.class);
                                                intent.putExtra("url", img[1]);
                                                startActivity(intent);
                                            }
                                        });
                                    }

                                    if (i == 2) {
                                        Glide.with(context).load(img[i]).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView3);
                                        imageView3.setVisibility(View.VISIBLE);
                                        imageView3.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                            @Override
                                            public void singleClick(View v) {
                                                Intent intent = new Intent(AgainstDetailActivity.this, ShowBigPicActivity.class);
                                                intent.putExtra("url", img[2]);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            }
                            // Only the reply time decides whether the reply block shows. If a
                            // reply time exists, the reply content is set even when that content
                            // is empty.
                            if (!OtherUtils.checkIsNull(feedback.getReplyTime())) {
                                cons.setVisibility(View.VISIBLE);
                                textViewTime2.setText(feedback.getReplyTime());
                                textViewReplyContent.setText(feedback.getReplyContent());
                            }else {
                                cons.setVisibility(View.GONE);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures go to OtherUtils.requestFailure, and the views
                // keep their layout state.
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}
