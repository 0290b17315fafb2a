package com.evvitec.client.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;
import androidx.viewpager2.widget.ViewPager2;

import com.allenliu.versionchecklib.core.http.HttpHeaders;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.ad.ActivityType;
import com.evvitec.client.index.ad.AppAd;
import com.evvitec.client.index.ad.GlideImageLoader;
import com.evvitec.client.index.ad.SysActivity;
import com.evvitec.client.index.fragment.DaiJiaFragment;
import com.evvitec.client.index.fragment.KuaiCheFragment;
import com.evvitec.client.index.fragment.ZhuanXianFragment;
import com.evvitec.client.index.selfcenter.activity.ActivityActivity;
import com.evvitec.client.index.selfcenter.coupon.CouponActivity;
import com.evvitec.client.index.selfcenter.selforder.HistoryOrderActivity;
import com.evvitec.client.index.selfcenter.servicecenter.ServiceCenterActivity;
import com.evvitec.client.index.selfcenter.setting.AppClient;
import com.evvitec.client.index.selfcenter.setting.ClientInfoActivity;
import com.evvitec.client.index.selfcenter.setting.SettingActivity;
import com.evvitec.client.login.LoginActivity;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.SystemUtils;
import com.evvitec.client.myutil.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// 主界面
public class MainActivity extends AppCompatActivity {

    private NavigationView navigationview;
    private DrawerLayout drawer;
    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private ImageView imageViewMy;
    private ImageView imageViewMessage;
    private MyViewPagerAdapter myViewPagerAdapter;
    private TabLayoutMediator tabLayoutMediator;
    private ImageView imageViewUserPhoto;
    private TextView textViewDriverName;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private AppClient client;
    private List<SysActivity> sysActivityList;
    private Banner banner;
    private Dialog mAdDialog;
    private long lastBackPressedTime=0;     // 上一次按下返回键的时间
    private static final int BACK_PRESSED_INTERVAL = 2000;  //连续按下两次返回键的时间间隔

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // 获取SharedPreferences和.Editor对象, 通过它来获取和编辑SharedPreferences数据
        sp=getSharedPreferences("UserData",MODE_PRIVATE);
        edit=sp.edit();
        // 支持使用分包
        MultiDex.install(this);
        // 左侧菜单
        navigationview = findViewById(R.id.navigation_view);
        drawer=findViewById(R.id.drawer_layout);
        // 中间上面组件
        imageViewMy=findViewById(R.id.imageView_my);
        imageViewMessage=findViewById(R.id.imageView_message);
        // 中间选项卡
        tabLayout=findViewById(R.id.tabLayout);
        viewPager2=findViewById(R.id.viewPager2);
        // banner
        banner=findViewById(R.id.banner);
        // 设置Fragment数据源
        List<Fragment> mList = new ArrayList<>();
        mList.add(new KuaiCheFragment());
        mList.add(new ZhuanXianFragment());
        mList.add(new DaiJiaFragment());
        // 设置适配器加载数据源
        myViewPagerAdapter =new MyViewPagerAdapter(this,mList);
        viewPager2.setAdapter(myViewPagerAdapter);
        viewPager2.setOffscreenPageLimit(mList.size()-1); // 设置预加载个数
        viewPager2.setUserInputEnabled(false);     // 设置可否用手滑动切换
        // 切换tab和page控制
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if(position==0){
                    tab.setText("快车");
                }else if(position==1){
                    tab.setText("专车");
                }else if(position==2){
                    tab.setText("代驾");
                }
            }
        });
        tabLayoutMediator.attach();
        // 使用自定义dialog
        mAdDialog = new Dialog(this, R.style.BottomDialog);
        //导航栏里面的控件一定要通过headerView来找到否则空指针
        View headerView = navigationview.getHeaderView(0);
        imageViewUserPhoto=headerView.findViewById(R.id.imageView_driver_photo);
        textViewDriverName=headerView.findViewById(R.id.textView_driver_name);
        // 设置点击了头像跳转到用户信息界面
        imageViewUserPhoto.setOnClickListener(v -> {
            if(sp.getBoolean("is_login",false)){
                // 跳转到用户信息界面
                startActivity(new Intent(this, ClientInfoActivity.class));
            }else {
                // 先登录
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
        if(sp.getBoolean("is_login",false)){
            // 获取用户信息
            getUserInfo(getApplicationContext());
        }
        // 加载菜单文字颜色
        @SuppressLint("ResourceType")
        ColorStateList colorStateList=getResources().getColorStateList(R.color.nav_menu_text_color);
        navigationview.setItemTextColor(colorStateList);
        //设置菜单项图标显示的颜色,使用图标原本的显示特性
        navigationview.setItemIconTintList(null);
        // 左侧菜单点击事件
        navigationview.setNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()){
                case R.id.single_1:
                    // 如果已经登陆了就跳转,没有登陆就去登陆
                    if(sp.getBoolean("is_login",false)){
                        startActivity(new Intent(this, HistoryOrderActivity.class));
                    }else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case R.id.single_2:
                    if(sp.getBoolean("is_login",false)) {
                        Intent intent = new Intent(this, CouponActivity.class);
                        intent.putExtra("type","main");
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case R.id.single_3:
                    if(sp.getBoolean("is_login",false)) {
                        checkHaveAD(getApplicationContext());
                    }else {
                        startActivity(new Intent(this,LoginActivity.class));
                    }
                    break;
                case R.id.single_4:
                    if(sp.getBoolean("is_login",false)){
                        startActivity(new Intent(this,ServiceCenterActivity.class));//帮助中心
                    }else {
                        startActivity(new Intent(this,LoginActivity.class));
                    }
                    break;
                case R.id.single_5:
                    if(sp.getBoolean("is_login",false)) {
                        startActivity(new Intent(this, SettingActivity.class));//设置
                    }else {
                        startActivity(new Intent(this,LoginActivity.class));
                    }
                    break;
                case R.id.single_6:
                    if(sp.getBoolean("is_login",false)) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("确定退出当前账号？")
                                .setIcon(R.drawable.ic_baseline_error_outline_24)
                                .setPositiveButton("确定", (dialog, which) -> logout(getApplicationContext())).setNegativeButton("取消", null).create().show();
                    }else {
                        startActivity(new Intent(this,LoginActivity.class));
                    }
                    break;
            }
            return false;
        });

        // 设置点击了我的打开左侧菜单
        imageViewMy.setOnClickListener(v -> {
            // 打开左侧菜单
            drawer.openDrawer(navigationview);
        });
        // 设置点击了消息图标可跳转到消息界面,没有登录就去登录
        imageViewMessage.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                if(sp.getBoolean("is_login",false)) {
                    Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // banner上面显示活动
        checkAD(getApplicationContext());
        getAD(getApplicationContext(),sp.getString("adcode",null),4);
        // 检测是否有未读消息,设置消息图标
        getUnread(getApplicationContext());
        // 使用AllenVersionChecker检测版本
        updateApp(getApplicationContext());
    }

    // 使用AllenVersionChecker检测版本进行更新
    private void updateApp(Context context){
        //优先选择DownloadBuilder传入的url地址，如果DownloadBuilder传入null才会使用RequestBuilder的地址
        HttpHeaders httpHeaders=new HttpHeaders();
        httpHeaders.put("DEVICE-TYPE","2");
        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setHttpHeaders(httpHeaders)
                .setRequestUrl(API.ROOT + "/app/client/index/get/version")
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                        try {
                            // 解析版本更新信息
                            JSONObject object=new JSONObject(result);
                            String filePath=object.getJSONObject("data").get("filePath").toString();
                            Long version=Long.parseLong(object.getJSONObject("data").get("version").toString());
                            Boolean force=Boolean.parseBoolean(object.getJSONObject("data").get("force").toString());
                            if (SystemUtils.getAppVersionCode(context)<version){    // 当前版本小于最新版本
                                // 强制更新时，取消更新则退出应用
                                if(force){
                                    downloadBuilder.setForceUpdateListener(()-> OtherUtils.exitApp(context));
                                }
                                return UIData.create()
                                        .setDownloadUrl(filePath)
                                        .setTitle("下载更新")
                                        .setContent("有新的版本发布，请及时更新！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("versionUpdate", "无新版本更新");
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                        Log.d("testest","onRequestVersionFailure");
                    }
                })
                .executeMission(context);
    }

    // 获取首页活动
    public void getAD(Context context,String adcode,Integer type){
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils=retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.getAD(OtherUtils.httpHeaders(context),adcode,type);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // 界面已销毁则不再显示
                        if (isDestroyed()) return;
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            String data = response.body().get("data").toString();
                            List<AppAd> adList = com.alibaba.fastjson.JSONObject.parseArray(data, AppAd.class);
                            List<String> images=new ArrayList<>();
                            for(int i=0;i<adList.size();i++) {
                                // 活动图片
                                images.add(adList.get(i).getImage());
                            }
                            // 获取图片宽高
                            if(images.size()>0){
                               Glide.with(MainActivity.this).load(images.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        int picWidth = bitmap.getWidth();
                                        int picHeight = bitmap.getHeight();
                                        BigDecimal picWidthBd = new BigDecimal(picWidth);
                                        BigDecimal picHeightBd=new BigDecimal(picHeight);
                                        BigDecimal ratio = picWidthBd.divide(picHeightBd, 2, BigDecimal.ROUND_HALF_UP); //宽高比
                                        int widthPixels=SystemUtils.getDisplay(MainActivity.this).widthPixels-60;      //屏幕宽度px
                                        BigDecimal widthBd = new BigDecimal(widthPixels);
                                        BigDecimal heightBd = widthBd.divide(ratio, 2, BigDecimal.ROUND_HALF_UP); //按宽高比算出的高度
                                        int heightPixels = heightBd.intValue();
                                        // 根据宽高设置
                                        banner.setMinimumWidth(widthPixels);
                                        banner.setMinimumHeight(heightPixels);
                                    }
                               });
                           }
                            // 设置轮播
                            banner.setImageLoader(new GlideImageLoader());
                            banner.setImages(images); //参数为List<String> 是一个String类型的数组
                            banner.isAutoPlay(false); //参数为boolean类型，true表示支持自动轮播，false表示禁止自动轮播，默认为true，不设置则自动轮播
                            banner.start(); //开始进行banner渲染
                            // 轮播点击事件
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    ToastUtils.show(context,"点击"+position);
                                }
                            });
                            banner.setOnClickListener(v -> {
                                Uri uri = Uri.parse(images.get(0));
                                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                startActivity(intent);
                            });
                        }else {
                            Log.d("testest","getAD"+"------"+type+"------"+"当前城市暂无活动");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void logout(Context context){
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils=retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.logout(OtherUtils.httpHeaders(context));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // 设置为未登录
                        edit.putBoolean("is_login",false);
                        edit.putString("token","Bearer ");
                        edit.commit();
                        Glide.clear(imageViewUserPhoto);
                        imageViewUserPhoto.setBackgroundResource(R.drawable.driver_photo);
                        textViewDriverName.setText(R.string.navigation_header_unlogin);
                        ToastUtils.show(context,"当前账号已退出！");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getDefault().post("update_undone_order");
        getUnread(getApplicationContext());
    }

    // 弹出广告弹窗
    private void checkAD(Context context) {
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils=retrofit.create(HttpRetorfitUtils.class);
        // 检查当前城市是否开通
        Call<JsonObject> call=httpRetorfitUtils.checkAD(OtherUtils.httpHeaders(getApplicationContext()),sp.getString("adcode",null));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                 new HttpResponse(response,context){
                     @Override
                     public void respoese200(Response<JsonObject> response, Context context) {
                         if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                                //弹出弹窗
                             String data = response.body().get("data").toString();
                             sysActivityList = com.alibaba.fastjson.JSONObject.parseArray(data, SysActivity.class);
                             List<String> images=new ArrayList<>();
                             for(int i=0;i<sysActivityList.size();i++) {
                                 // 活动图片
                                 images.add(sysActivityList.get(i).getImage());
                             }
                             if(images.size()>0 && !isDestroyed()){
                                 setDialog(MainActivity.this,images);
                             }
                         }else {
                             Log.d("testest","当前城市暂无活动");
                         }
                     }
                 };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    // 设置Dialog
    private void setDialog(Activity activity,List<String> images){
        @SuppressLint("InflateParams") ConstraintLayout layout= (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.ad_layout,null);
        Banner banner=layout.findViewById(R.id.banner);
        ImageView imageView=layout.findViewById(R.id.imageView);
        Glide.with(activity).load(images.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                int picWidth = bitmap.getWidth();
                int picHeight = bitmap.getHeight();
                BigDecimal picWidthBd = new BigDecimal(picWidth);
                BigDecimal picHeightBd=new BigDecimal(picHeight);
                BigDecimal ratio = picWidthBd.divide(picHeightBd, 2, BigDecimal.ROUND_HALF_UP); //宽高比
                int widthPixels=SystemUtils.getDisplay(activity).widthPixels;      //屏幕宽度px
                BigDecimal widthBd = new BigDecimal(widthPixels);
                BigDecimal heightBd = widthBd.divide(ratio, 2, BigDecimal.ROUND_HALF_UP); //按宽高比算出的高度
                int heightPixels = heightBd.intValue();
                // 根据宽高设置
                banner.setMinimumWidth(widthPixels);
                banner.setMinimumHeight(heightPixels);
            }
        });
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images); //参数为List<String> 是一个String类型的数组
        banner.isAutoPlay(false); //参数为boolean类型，true表示支持自动轮播，false表示禁止自动轮播，默认为true，不设置则自动轮播
        banner.start(); //开始进行banner渲染
        // 轮播点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (sysActivityList.get(position).getType()==ActivityType.NEW_USER){
                    // 领取新用户奖励
                    getRewardForNewUser(activity.getApplicationContext(),sysActivityList.get(position).getId());
                }else {
                    // 打开图片地址
                    Uri uri = Uri.parse(images.get(position));
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);

                }

            }
        });
        imageView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                mAdDialog.cancel();
            }
        });
        mAdDialog.setContentView(layout);
        //获取当前Activity所在的窗体
        Window dialogWindow = mAdDialog.getWindow();
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;
        layout.measure(0,0);
        lp.height = layout.getMeasuredHeight();
        mAdDialog.show(); //显示dialog
    }

    // 领取新用户奖励
    private void getRewardForNewUser(Context context,Long id){
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils=retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.getRewardForNewUser(OtherUtils.httpHeaders(getApplicationContext()),id);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        ToastUtils.show(context,"新用户奖励领取成功！");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void getUnread(Context context) {
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils=retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.getUnread(OtherUtils.httpHeaders(context));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            Boolean isRead = response.body().getAsJsonObject("data").get("isRead").getAsBoolean();
                            if(isRead){
                                imageViewMessage.setBackgroundResource(R.drawable.icon_message_new);
                            }else {
                                imageViewMessage.setBackgroundResource(R.drawable.notifiaction);
                            }
                        }else {
                            Log.d("testest","getUnread------为空");
                        }
                    }

                    @Override
                    public void httpRespoeseErroerMessage401(Response<JsonObject> response, Context context, String message) {
                        // 如果已经退出登录
                        edit.putBoolean("is_login",false);
                        edit.commit();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void getUserInfo(Context context) {
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils=retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.getUserInfo(OtherUtils.httpHeaders(context));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            String data = response.body().get("data").toString();
                            client=com.alibaba.fastjson.JSONObject.parseObject(data, AppClient.class);
                            // 设置昵称和头像
                            textViewDriverName.setText(client.getNickName());
                            Glide.with(getApplicationContext()).load(client.getHeadPortrait())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUserPhoto);
                        }else {
                            Log.d("testest","getUnread------为空");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if("update_client_info".equals(message)) {
            // 获取数据更新头像
            getUserInfo(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mAdDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        //获取按返回键的当前时间
        long pressedTime = System.currentTimeMillis();
        // 如果这次按下时间和上次按下时间相差大于2000ms，则不退出应用程序
        if(pressedTime - lastBackPressedTime > BACK_PRESSED_INTERVAL) {
            //对本次的按下时间进行赋值处理
            lastBackPressedTime = pressedTime;
            ToastUtils.show(getApplicationContext(),"再按一次返回退出应用");
        } else {
            // 回到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    // 检查是否有可领优惠券的活动
    private void checkHaveAD(Context context) {
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils=retrofit.create(HttpRetorfitUtils.class);
        // 检查当前城市是否开通
        Call<JsonObject> call=httpRetorfitUtils.checkHaveAD(OtherUtils.httpHeaders(getApplicationContext()),2,sp.getString("adcode",null));
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            Boolean status = response.body().getAsJsonObject("data").get("status").getAsBoolean();
                            if(status){
                                // 进入活动界面
                                Intent intent = new Intent(MainActivity.this, ActivityActivity.class);
                                startActivity(intent);
                            }else {
                                // 提示 当前城市未开通活动
                                ToastUtils.show(getApplicationContext(),"当前城市未开通活动！");
                            }
                        }else {
                            Log.d("testest","checkHaveAD------为空");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
}
