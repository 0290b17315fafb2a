/*
 * Shows the user's invite results and lets them share an invite link through WeChat. onCreate
 * wires the views and an empty list adapter, then requests the summary. A successful summary fills
 * the counts, the share url and the list, and only then enables the invite button. The two tab
 * buttons re-request the list with status 1 or 2 and swap their backgrounds to mark the selected
 * tab. showShare places a bottom sheet of two share targets in the reused dialog, and each target
 * sends the stored url plus the user's phone to WeChatShareUtil.
 */
package com.evvitec.client.index.selfcenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.wxapi.WeChatShareUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 *
 * 会员活动
 *
 */
public class ActivityActivity extends AppCompatActivity {
    /**
     * One dialog instance is reused for every share sheet; showShare replaces its content view
     * each time.
     */
    private Dialog mShareDialog;
    private ImageView imageViewBack;
    private ImageView imageViewEmpty;
    private TextView textViewRule;
    private TextView textViewInviteNum;
    private TextView textViewGotConponsNum;
    private Button buttonInviteNow;
    private Button buttonUndone;
    private Button buttonDone;
    private RecyclerView recyclerView;
    /**
     * These are the "UserData" preferences; showShare reads the stored "phone" from them.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private MyInviteListAdapter myInviteListAdapter;
    /**
     * Holds the last list parsed from any response; the adapter keeps the same reference.
     */
    private List<InviterBean> list;
    /**
     * Share link from the summary response. It stays null until the first summary reply that has
     * data.
     */
    private String url;
    private WeChatShareUtil weChatShareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewEmpty = findViewById(R.id.imageView_empty);
        textViewRule = findViewById(R.id.textView_rule);
        textViewInviteNum = findViewById(R.id.textView_invite_num);
        textViewGotConponsNum = findViewById(R.id.textView_got_conpons_num);
        buttonInviteNow = findViewById(R.id.button_invite_now);
        buttonUndone = findViewById(R.id.button_undone);
        buttonDone = findViewById(R.id.button_done);
        recyclerView = findViewById(R.id.recyclerView);
        mShareDialog = new Dialog(this, R.style.BottomDialog);
        weChatShareUtil = WeChatShareUtil.getInstance(getApplicationContext());
        // A vertical linear layout gives one invite row under another.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no list and reports 0 items until a response calls setList.
        myInviteListAdapter = new MyInviteListAdapter(this);
        recyclerView.setAdapter(myInviteListAdapter);

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        //未完成的邀请结果列表
        buttonUndone.setOnClickListener((v) -> {
            // Status 1 requests the unfinished invites; the background swap marks this tab as
            // selected.
            myInviteResultList(getApplicationContext(), 1);
            buttonUndone.setBackgroundResource(R.drawable.ac_2);
            buttonDone.setBackgroundResource(R.drawable.ac_3);
        });
        //已完成的邀请结果列表
        buttonDone.setOnClickListener((v) -> {
            // Status 2 requests the finished invites, and the backgrounds flip the other way.
            myInviteResultList(getApplicationContext(), 2);
            buttonUndone.setBackgroundResource(R.drawable.ac_1);
            buttonDone.setBackgroundResource(R.drawable.ac_4);
        });
        // Initial load; its reply also enables the invite button.
        myInviteResultInfo(getApplicationContext());
    }

    //邀请结果主页面
    private void myInviteResultInfo(final Context context) {
        // A new Retrofit client is built on every call, with Gson turning the body into a
        // JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        // The summary uses the same endpoint as the list with status 1, so the first list shown
        // matches the unfinished tab.
        Call<JsonObject> call = httpRetorfitUtils.myInviteResult(OtherUtils.httpHeaders(getApplicationContext()), 1);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The body is read only inside respoese200. When data is present, the
                        // summary, url and list all come from the same data object.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            // Gson's toString gives the JSON text of the value, so a string value
                            // would keep its quotes, while url below uses getAsString to get the
                            // bare text.
                            String totalNumber = response.body().getAsJsonObject("data").getAsJsonObject("info").get("totalNumber").toString();
                            String totalAmount = response.body().getAsJsonObject("data").getAsJsonObject("info").get("totalAmount").toString();
                            url = response.body().getAsJsonObject("data").get("url").getAsString();
                            textViewInviteNum.setText(totalNumber);
                            textViewGotConponsNum.setText(totalAmount);
                            recyclerView.setVisibility(View.VISIBLE);
                            imageViewEmpty.setVisibility(View.GONE);
                            // fastjson parses the list's JSON text into InviterBean objects by
                            // matching keys to the bean's setters.
                            list = JSONObject.parseArray(response.body().getAsJsonObject("data").get("list").toString(), InviterBean.class);
                            myInviteListAdapter.setList(list);
                            // The invite button gets its listener only here, so showShare cannot
                            // run before url has been set.
                            buttonInviteNow.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                @Override
                                public void singleClick(View v) {
                                    showShare();
                                }
                            });
                        } else {
                            Log.d("testest", "myInviteResultInfo------为空");
                            // When data is empty the list is hidden and the empty-state image is
                            // shown in its place.
                            recyclerView.setVisibility(View.GONE);
                            imageViewEmpty.setVisibility(View.VISIBLE);
                        }

                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures go to the shared handler; the views keep whatever
                // they showed before.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    //根据邀请状态获取邀请结果列表
    private void myInviteResultList(final Context context, Integer status) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.myInviteResult(OtherUtils.httpHeaders(getApplicationContext()), status);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Only the list is read here; the counts and url from the summary are left
                        // unchanged.
                        if (!OtherUtils.checkIsNull(response.body().getAsJsonObject("data").get("list").toString())) {
                            recyclerView.setVisibility(View.VISIBLE);
                            imageViewEmpty.setVisibility(View.GONE);
                            list = JSONObject.parseArray(response.body().getAsJsonObject("data").get("list").toString(), InviterBean.class);
                            myInviteListAdapter.setList(list);
                        } else {
                            Log.d("testest", "myInviteResultList------为空");
                            recyclerView.setVisibility(View.GONE);
                            imageViewEmpty.setVisibility(View.VISIBLE);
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

    //邀请好友界面dialog
    public void showShare() {
        // The sheet is inflated with no parent, and its size is set from a manual measure below.
        final ConstraintLayout cl = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.share_layout, null);
        final ImageView imageView_friends = cl.findViewById(R.id.imageView_friends);
        final ImageView imageView_circle = cl.findViewById(R.id.imageView_circle);

        imageView_friends.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // The sheet is closed before the share attempt, so it is dismissed even when
                // WeChat is not supported.
                mShareDialog.cancel();

                if (weChatShareUtil.isSupportWX()) {
                    // Example: url "u" and stored phone "p" give "u?phone=p&mcType=2"; if no phone
                    // is stored, the phone value is empty.
                    String urlString = url + "?phone=" + sp.getString("phone", "") + "&mcType=2";
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_small);
                    // This handler differs from the next one only in the final argument, 0 here
                    // and 1 there, which selects the share target.
                    weChatShareUtil.shareUrl(urlString, "邀请好友", thumb, "“示例出行”软件是出行类App，用以提供快车、专线等出行服务；“示例出行“不仅改变了传统打车市场格局，颠覆了路边拦车概念，利用移动互联网特点，将线上与线下相融合，从打车初始阶段到下车使用线上支付车费，画出一个乘客与司机紧密相连的叫车新时代。", 0);

                } else {
                    ToastUtils.show(getApplicationContext(), "手机上微信版本不支持分享到朋友圈");
                }
            }
        });

        imageView_circle.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                mShareDialog.cancel();

                if (weChatShareUtil.isSupportWX()) {
                    String urlString = url + "?phone=" + sp.getString("phone", "") + "&mcType=2";
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_small);
                    weChatShareUtil.shareUrl(urlString, "邀请好友", thumb, "“示例出行”软件是出行类App，用以提供快车、专线等出行服务；“示例出行“不仅改变了传统打车市场格局，颠覆了路边拦车概念，利用移动互联网特点，将线上与线下相融合，从打车初始阶段到下车使用线上支付车费，画出一个乘客与司机紧密相连的叫车新时代。", 1);

                } else {
                    ToastUtils.show(getApplicationContext(), "手机上微信版本不支持分享到朋友圈");
                }
            }
        });
        mShareDialog.setContentView(cl);
        Window dialogWindow = mShareDialog.getWindow();
        // The sheet is pinned to the bottom edge and given the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's natural
        // height, which becomes the window height.
        cl.measure(0, 0);
        lp.height = cl.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mShareDialog.show();
    }
}
