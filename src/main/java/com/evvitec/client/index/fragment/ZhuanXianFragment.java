/*
 * Builds a screen with a banner of city ads at the top, a route picker with a search button, and a
 * list of popular lines below. onCreateView reads the saved adcode from the "UserData" preferences
 * and starts the ad request. onActivityCreated wires the clicks and starts the popular-line
 * request, and each Retrofit reply then fills either the banner or the MyPupularAdapter list. The
 * chosen route arrives as an AppLine event over EventBus. The fragment registers in onCreate and
 * unregisters in onDestroy. That event fills the start and end labels and sets the appLine field
 * that the search button needs.
 */
package com.evvitec.client.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.ad.AppAd;
import com.evvitec.client.index.ad.GlideImageLoader;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.SystemUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.zhuanxian.order.LineTimeListActivity;
import com.evvitec.client.zhuanxian.order.MyPupularAdapter;
import com.evvitec.client.zhuanxian.order.SelectRouteActivity;
import com.evvitec.client.zhuanxian.order.bean.AppLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ZhuanXianFragment extends Fragment {

    private TextView textViewSelect, textViewStart, textViewEnd;
    private Button buttonSearch;
    private RecyclerView recyclerView;
    private MyPupularAdapter myPupularAdapter;
    /**
     * Last list parsed from the popular-line reply, also handed to the adapter.
     */
    private List<AppLine> lines;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private Banner banner;
    /**
     * Null until an AppLine event arrives; afterwards it holds the most recently chosen route,
     * which the search button passes on.
     */
    private AppLine appLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Between the two calls, every AppLine posted on
        // the default bus reaches onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MODE_PRIVATE keeps the "UserData" file to this app. The adcode read below comes from it
        // and is null if it was never saved.
        sp = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        View view = inflater.inflate(R.layout.fragment_zhuan_xian, container, false);
        textViewSelect = view.findViewById(R.id.textView_select);
        buttonSearch = view.findViewById(R.id.button_search);
        textViewStart = view.findViewById(R.id.textView_start);
        textViewEnd = view.findViewById(R.id.textView_end);
        recyclerView = view.findViewById(R.id.recyclerview);
        banner = view.findViewById(R.id.banner);

        // The adcode and the type 2 are passed to the ad request as they are.
        getAD(getContext(), sp.getString("adcode", null), 2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        myPupularAdapter = new MyPupularAdapter(getActivity());
        recyclerView.setAdapter(myPupularAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click handlers are attached here because the views were found in onCreateView, which
        // runs before this.
        textViewSelect.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                Intent intent = new Intent(getActivity(), SelectRouteActivity.class);
                getActivity().startActivity(intent);
            }
        });

        buttonSearch.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                // If no route has been chosen through the EventBus event yet, a toast asks the
                // user to pick a line first instead of opening the list.
                if(appLine!=null) {
                    Intent intent = new Intent(getActivity(), LineTimeListActivity.class);
                    // The AppLine goes into the Intent as an extra, so it must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("app_line", appLine);
                    getActivity().startActivity(intent);
                }else{
                    ToastUtils.show(getContext(), "请先选择线路！");
                }
            }
        });

        // The popular lines are requested after the click handlers are in place.
        getPopilarLine(getContext());
    }

    /**
     * 获取当前城市的活动
     */
    public void getAD(final Context context, String adCode, final Integer type) {
        // A new Retrofit client and service are built on every call, and Gson converts the reply
        // into a JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        // The request headers come from OtherUtils.httpHeaders with the given context. enqueue
        // runs the request in the background, and on Android Retrofit delivers onResponse or
        // onFailure on the main thread.
        Call<JsonObject> call = httpRetorfitUtils.getAD(OtherUtils.httpHeaders(context), adCode, type);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Ad handling lives in the respoese200 override of an anonymous HttpResponse built
                // from the reply.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {

                        // The screen may have been left before the answer came.
                        if (getActivity() == null) return;
                        // The data field is turned back into JSON text and parsed by fastjson into
                        // AppAd objects. Only the image addresses go to the banner, while appAds
                        // is kept for the click handler.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            String strData = response.body().get("data").toString();
                            List<AppAd> appAds = JSONObject.parseArray(strData, AppAd.class);
                            final List<String> images = new ArrayList<>();
                            for(int i=0; i<appAds.size();i++){
                                images.add(appAds.get(i).getImage());
                            }

                            if(images.size()>0) {
                                // Only the first image decides the banner's size, and here the
                                // full display width is used with no margin taken off. A 750x300
                                // image gives a scale of 2.50, so on a 1080 px screen the height
                                // is 1080/2.50=432.
                                Glide.with(getActivity()).load(images.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        int imgWidth = resource.getWidth();
                                        int imgHeight = resource.getHeight();
                                        BigDecimal imgWidth2Bd = new BigDecimal(imgWidth);
                                        BigDecimal imgHeight2Bd = new BigDecimal(imgHeight);
                                        BigDecimal scale = imgWidth2Bd.divide(imgHeight2Bd, 2, BigDecimal.ROUND_HALF_UP);

                                        int screenWidth = SystemUtils.getDisplay(getActivity()).widthPixels;
                                        BigDecimal screenWidth2Bd = new BigDecimal(screenWidth);
                                        int showHeightPx = screenWidth2Bd.divide(scale, 2, BigDecimal.ROUND_HALF_UP).intValue();
                                        banner.setMinimumWidth(screenWidth);
                                        banner.setMinimumHeight(showHeightPx);
                                    }
                                });
                            }

                            //设置图片加载器
                            banner.setImageLoader(new GlideImageLoader());

                            //设置图片集合
                            banner.setImages(images);
                            //设置是否循环播放
                            banner.isAutoPlay(false);

                            // setImages and start run even when the list is empty; the size check
                            // below then hides the banner in that case.
                            banner.start();

                            if (images.size() == 0) {
                                banner.setVisibility(View.GONE);
                            } else if (images.size() == 1) {
                                // With exactly one image, a tap on the banner opens a fixed
                                // external address through ACTION_VIEW rather than that ad's own
                                // url, and the "#" check is not applied.
                                banner.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                    @Override
                                    public void singleClick(View view) {
                                        Uri uri = Uri.parse("https://appgallery.huawei.com/#/app/C103362325");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }

                                });
                            } else if (images.size() > 1) {
                                // With several images, the tapped page index picks the matching
                                // AppAd, whose url is opened unless it is "#".
                                banner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        if (!appAds.get(position).getUrl().equals("#")) {
                                            Uri uri = Uri.parse(appAds.get(position).getUrl());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.d("testest", "getAD------" + String.valueOf(type) + "------当前城市暂无活动");
                        }

                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion failures go to OtherUtils.requestFailure with the same
                // context.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * Follows the same pattern as getAD: it builds its own Retrofit client and hands the parsed
     * list to the adapter only when the data field is not empty. An empty reply leaves the earlier
     * list in place.
     */
    private void getPopilarLine(final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getPopilarLine(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if(!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            String strData = response.body().get("data").toString();
                            lines = JSONObject.parseArray(strData, AppLine.class);
                            myPupularAdapter.setAppLines(lines);
                        }else{
                            Log.d("testest", "getPopilarLine------为空");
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

    /**
     * Runs on the main thread whatever thread posted the event, because it writes to views. Each
     * event replaces the chosen route and turns both labels grey (0x606060).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppLine event) {
        textViewStart.setText(event.getStartCityName());
        textViewStart.setTextColor(Color.rgb(0x60, 0x60, 0x60));

        textViewEnd.setText(event.getEndCityName());
        textViewEnd.setTextColor(Color.rgb(0x60, 0x60, 0x60));

        appLine = event;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no further events reach the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
