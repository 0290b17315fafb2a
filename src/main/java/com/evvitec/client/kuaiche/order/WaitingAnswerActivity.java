/*
 * Shows a rider's current order on a map and keeps the screen in step with the order's server-side
 * status, from waiting for a driver through the trip to payment. getUndoneOrder or
 * getUndoneOrderDJ is chosen by the stored select_service_type of 1 or 2. It fetches the order
 * into orderRes, switches the three panels, and starts an async drive-route search;
 * onDriveRouteSearched draws that route and turns it into a distance and time text. Reloads come
 * from onCreate, a driver_take_order string on EventBus, and, once the trip starts, a 30-second
 * Timer that posts to a main-thread Handler. A single AMapLocationClient field is used either to
 * recentre the map or to send an alarm with the current position and the order number from
 * orderRes. The cancel buttons and the call button hit the endpoint that matches the service type.
 */
package com.evvitec.client.kuaiche.order;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.AMapUtil;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.gaodemap.OrderAlarmReq;
import com.evvitec.client.gaodemap.overlay.DrivingRouteOverlay;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.kuaiche.order.bean.OrderRes;
import com.evvitec.client.kuaiche.order.bean.OrderStatus;
import com.evvitec.client.myutil.MySP;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements RouteSearch.OnRouteSearchListener so routeSearch can deliver drive-route results to
 * onDriveRouteSearched; this class starts only drive searches, so the bus, ride and walk callbacks
 * stay empty.
 */
public class WaitingAnswerActivity extends AppCompatActivity implements RouteSearch.OnRouteSearchListener {

    /**
     * Hosts the map; it must receive onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy from the matching activity callbacks below.
     */
    private MapView mMapView = null;
    private AMap aMap;
    /**
     * Three panels whose visibility follows the order state: consHeader and consTaked are shown
     * once a driver is attached, consWaiting is set visible only for CREATE, and all three are
     * hidden when the server returns no order.
     */
    private ConstraintLayout consHeader,consWaiting,consTaked;
    private ImageView imageViewBack,imageViewLoc,imageViewChange;
    private TextView textViewPredict,textViewCarNumber,textViewCarDetail,
            textViewTitle,textViewPredictDriverTime,textViewOnePrice,textViewChange,textViewHeaderTips;
    private Button buttonCancel,buttonCancel2;
    /**
     * Alarm confirmation dialog built by show(); each show() call replaces it, and it is closed
     * either by its cancel text or by a successful alarm request.
     */
    private Dialog mAlarmDialog;
    private TextView textViewCall110,textViewCallPhone;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    /**
     * Last fix delivered to mLocationListener, used there for the camera move.
     */
    private AMapLocation mapLocation;
    /**
     * Pickup point passed in under the extra key start_2; onCreate dereferences it to place the
     * centre marker and camera, so the launching intent must supply it.
     */
    private GaoDePoint start;
    /**
     * One Timer for the activity; the only task ever scheduled on it is the trip-polling
     * timerTask.
     */
    private Timer timer = new Timer();
    /**
     * Non-null while trip polling is scheduled; the null check in both order loaders keeps
     * repeated START_TRIP responses from scheduling a second task, and onDestroy cancels and
     * clears it.
     */
    private TimerTask timerTask;

    /**
     * Created once in onCreate with this activity as listener, so every calculateDriveRouteAsyn
     * result arrives in onDriveRouteSearched.
     */
    private RouteSearch routeSearch;
    /**
     * Most recent route query, replaced each time an order response needs a new route.
     */
    private RouteSearch.DriveRouteQuery query;
    /**
     * Latest order parsed from the server; onDriveRouteSearched reads its status to pick the text
     * format and getLocationListener reads its order number, so both rely on a loader having
     * filled it first.
     */
    private OrderRes orderRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires views and listeners, prepares the map centred on the start point, then loads the
        // current order; the map setup follows mMapView.onCreate, which creates the map that
        // getMap returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_answer);
        // Registered here and unregistered in onDestroy, so onEvent receives posts only while this
        // activity exists.
        EventBus.getDefault().register(this);
        start = (GaoDePoint) getIntent().getSerializableExtra("start_2");
        mMapView = findViewById(R.id.map);
        routeSearch = new RouteSearch(this.getApplicationContext());
        routeSearch.setRouteSearchListener(this);
        imageViewBack = findViewById(R.id.imageView_back);
        buttonCancel = findViewById(R.id.button_cancel);
        buttonCancel2 = findViewById(R.id.button_cancel_2);
        consHeader = findViewById(R.id.cons_header);
        consWaiting = findViewById(R.id.cons_waiting_answer);
        consTaked = findViewById(R.id.cons_taked);
        textViewPredict = findViewById(R.id.textView_predict);
        textViewPredictDriverTime = findViewById(R.id.textView_predict_driver_time);
        textViewOnePrice = findViewById(R.id.textView_one_price);
        textViewCarNumber = findViewById(R.id.textView_car_number);
        textViewCarDetail = findViewById(R.id.textView_car_detail);
        textViewHeaderTips = findViewById(R.id.textView_header_tips);
        textViewTitle = findViewById(R.id.textView_title);
        textViewChange = findViewById(R.id.textView_change);
        imageViewLoc = findViewById(R.id.imageView_loc);
        imageViewChange = findViewById(R.id.imageView_change);
        textViewCall110 = findViewById(R.id.textView_call_110);
        textViewCallPhone = findViewById(R.id.textView_call_phone);
        // Back only finishes the activity; no request is sent, so the order on the server is left
        // as it is.
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                WaitingAnswerActivity.this.finish();
            }
        });

        // Re-centres on the device: startLoc asks for a single high-accuracy fix and
        // mLocationListener moves the camera there.
        imageViewLoc.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                startLoc();
            }
        });
        // Starts the alarm flow: show() opens the confirmation dialog, whose confirm text calls
        // getLoc.
        textViewCall110.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                show();
            }
        });

        // Requests a number to call from the endpoint matching the service type, then dials it or
        // deals with the CALL_PHONE permission; a service type other than 1 or 2, including the
        // default 0 when none is stored, only shows an error toast.
        textViewCallPhone.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                //与接口交互
                Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT)
                        .addConverterFactory(GsonConverterFactory.create()).build();
                HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
                if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
                    Call<JsonObject> call = httpRetorfitUtils.getVirtualNumber(OtherUtils.httpHeaders(getApplicationContext()));
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            new HttpResponse(response,WaitingAnswerActivity.this.getApplicationContext()){
                                @Override
                                public void respoese200(Response<JsonObject> response, Context applicationContext) {
                                    if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                                        // toString on the Gson element keeps the JSON quotes, so
                                        // this log shows the quoted value, while the next line
                                        // uses getAsString for the bare text; stripping +86 turns,
                                        // for example, +8612345678901 into 12345678901.
                                        Log.d("testest",response.body().getAsJsonObject("data").get("phone").toString().replace("+86",""));
                                        String phone = response.body().getAsJsonObject("data").get("phone").getAsString().replace("+86","");
                                        // Without CALL_PHONE, this either sends the user to this
                                        // app's system settings page, when Android says a
                                        // rationale should be shown, or raises the runtime
                                        // permission prompt with request code 102; neither path
                                        // dials during this click.
                                        if (ContextCompat.checkSelfPermission(WaitingAnswerActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            //判断是否需要 向用户解释，为什么要申请该权限
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(WaitingAnswerActivity.this, Manifest.permission.CALL_PHONE)) {
                                                ToastUtils.show(WaitingAnswerActivity.this.getApplicationContext(),"请授权！");
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", WaitingAnswerActivity.this.getPackageName(), null));
                                                WaitingAnswerActivity.this.startActivity(intent);
                                            } else {
                                                ActivityCompat.requestPermissions(WaitingAnswerActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 102);
                                            }
                                        } else {
                                            //直接拨打电话
                                            OtherUtils.callPhoneACTION_DIAL(WaitingAnswerActivity.this,phone);
                                        }
                                    }else{
                                        Log.d("testest","getVirtualNumber------为空");
                                    }
                                }
                            };
                        }
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            OtherUtils.requestFailure(getApplicationContext(),t);
                        }
                    });
                }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2){
                    // Same flow as the type 1 branch but against getVirtualNumberDJ, with the
                    // response handled the same way.
                    Call<JsonObject> call = httpRetorfitUtils.getVirtualNumberDJ(OtherUtils.httpHeaders(getApplicationContext()));
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            new HttpResponse(response,WaitingAnswerActivity.this.getApplicationContext()){
                                @Override
                                public void respoese200(Response<JsonObject> response, Context applicationContext) {
                                    if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                                        Log.d("testest",response.body().getAsJsonObject("data").get("phone").toString().replace("+86",""));
                                        String phone = response.body().getAsJsonObject("data").get("phone").getAsString().replace("+86","");
                                        if (ContextCompat.checkSelfPermission(WaitingAnswerActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            //判断是否需要 向用户解释，为什么要申请该权限
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(WaitingAnswerActivity.this, Manifest.permission.CALL_PHONE)) {
                                                ToastUtils.show(WaitingAnswerActivity.this.getApplicationContext(),"请授权！");
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", WaitingAnswerActivity.this.getPackageName(), null));
                                                WaitingAnswerActivity.this.startActivity(intent);
                                            } else {
                                                ActivityCompat.requestPermissions(WaitingAnswerActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 102);
                                            }
                                        } else {
                                            //直接拨打电话
                                            OtherUtils.callPhoneACTION_DIAL(WaitingAnswerActivity.this,phone);
                                        }
                                    }else{
                                        Log.d("testest","getVirtualNumber------为空");
                                    }
                                }
                            };
                        }
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            OtherUtils.requestFailure(getApplicationContext(),t);
                        }
                    });
                }else{
                    ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
                }
            }
        });

        // Cancel while still waiting for a driver; the confirm choice dispatches to cancelOrder or
        // cancelOrderDJ by service type, and the negative button just dismisses.
        buttonCancel.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                AlertDialog ad = new AlertDialog.Builder(WaitingAnswerActivity.this)
                        .setTitle("提示")
                        .setMessage("确定取消订单吗？")
                        .setIcon(R.drawable.ic_baseline_error_outline_24)
                        .setPositiveButton("确定",(dialog, which)->{
                            if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
                                cancelOrder();
                            }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2){
                                cancelOrderDJ();
                            }else{
                                ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create();
                ad.show();
            }
        });
        // Second cancel button, shown in the driver-on-the-way states and hidden once the trip
        // starts; it differs from buttonCancel only in its warning text about a penalty.
        buttonCancel2.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                AlertDialog ad = new AlertDialog.Builder(WaitingAnswerActivity.this)
                        .setTitle("提示")
                        .setMessage("司机已接单，当前取消订单将会受到相应的处罚，确定取消订单吗？")
                        .setIcon(R.drawable.ic_baseline_error_outline_24)
                        .setPositiveButton("确定",(dialog, which)->{
                            if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
                                cancelOrder();
                            }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2){
                                cancelOrderDJ();
                            }else{
                                ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create();
                ad.show();
            }
        });
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // aMap is always null on first creation, so getMap runs here and the map object is fetched
        // once.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.getUiSettings().setLogoBottomMargin(-200);
        // Built-in zoom and my-location buttons are turned off; imageViewLoc provides re-centring
        // instead.
        aMap.getUiSettings().setZoomControlsEnabled(Boolean.FALSE);
        aMap.getUiSettings().setMyLocationButtonEnabled(Boolean.FALSE);
        // Marks the start point; aMap.clear() wipes this marker the first time a route result
        // arrives.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.center_marker));
        markerOption.position(new LatLng(start.getLatitude(),start.getLongitude()));
        aMap.addMarker(markerOption);
        // Zoom level 16 is also used by mLocationListener, so both views open at the same scale.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(start.getLatitude(),start.getLongitude()), 16));
        // First order load; later loads come from onEvent and, during a trip, from the Handler.
        if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
            getUndoneOrder(getApplicationContext());
        }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2){
            getUndoneOrderDJ(getApplicationContext());
        }else{
            ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
        }

    }
    //声明定位回调监听器
    AMapLocationListener mLocationListener = aMapLocation -> {
        // Stores the fix and recentres the camera on it at zoom 16.
        mapLocation = aMapLocation;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapLocation.getLatitude(),mapLocation.getLongitude()), 16));
    };

    /**
     * Replaces any existing client, including one left by getLoc, with a one-shot high-accuracy
     * client feeding mLocationListener; stopping and destroying the old client first leaves a
     * single client in mLocationClient.
     */
    private void startLoc(){
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        option.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(option);
        //启动定位
        mLocationClient.startLocation();
    }
    //声明定位回调监听器
    AMapLocationListener getLocationListener = aMapLocation -> {
        // Builds the alarm body from this fix's latitude, longitude and address plus the order
        // number of orderRes, which must already be loaded; OrderAlarmReq.toJson gives the JSON,
        // which is sent as UTF-8 application/json.
        OrderAlarmReq orderAlarmReq = new OrderAlarmReq(new GaoDePoint(aMapLocation.getLatitude(),aMapLocation.getLongitude(),aMapLocation.getAddress()),orderRes.getOrderNo());
        RequestBody json = RequestBody.create(OrderAlarmReq.toJson(orderAlarmReq),MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        // Endpoint chosen by service type, like every request here; both branches behave the same
        // on success and report failures through OtherUtils.requestFailure.
        if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
            Call<JsonObject> call = httpRetorfitUtils.orderAlarm(OtherUtils.httpHeaders(getApplicationContext()),json);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    new HttpResponse(response,getApplicationContext()){
                        @Override
                        public void respoese200(Response<JsonObject> response, Context applicationContext) {
                            // Only a success closes the dialog and tears down the one-shot location
                            // client created by getLoc; a refusal is shown and the dialog stays.
                            ToastUtils.show(getApplicationContext(),"报警信息已发送！请保持电话通畅。");
                            mAlarmDialog.cancel();
                            mLocationClient.stopLocation();
                            mLocationClient.onDestroy();
                        }
                    };
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(getApplicationContext(),t);
                }
            });
        }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2){
            // Type 2 alarm endpoint; success handling matches the type 1 branch.
            Call<JsonObject> call = httpRetorfitUtils.orderAlarmDJ(OtherUtils.httpHeaders(getApplicationContext()),json);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    new HttpResponse(response,getApplicationContext()){
                        @Override
                        public void respoese200(Response<JsonObject> response, Context applicationContext) {
                            ToastUtils.show(getApplicationContext(),"报警信息已发送！请保持电话通畅。");
                            mAlarmDialog.cancel();
                            mLocationClient.stopLocation();
                            mLocationClient.onDestroy();
                        }
                    };
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(getApplicationContext(),t);
                }
            });
        }else{
            ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
        }
    };


    /**
     * Same client setup as startLoc but wired to getLocationListener, so the single fix is turned
     * into an alarm request instead of a camera move; the client stays alive until the alarm
     * succeeds, the next startLoc or getLoc call, or onDestroy.
     */
    private void getLoc(){
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(getLocationListener);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        option.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(option);
        //启动定位
        mLocationClient.startLocation();
    }
    /**
     * Sends a cancel request for type 1 with only the auth headers and no order number; the toast
     * and finish happen only when respoese200 runs, so otherwise the activity stays open.
     */
    private void cancelOrder(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.cancelOrder(OtherUtils.httpHeaders(getApplicationContext()));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,WaitingAnswerActivity.this.getApplicationContext()){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context applicationContext) {
                        ToastUtils.show(WaitingAnswerActivity.this.getApplicationContext(),"已取消当前订单");
                        WaitingAnswerActivity.this.finish();
                    }
                };
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(getApplicationContext(),t);
            }
        });
    }
    /**
     * Type 2 counterpart of cancelOrder, identical apart from the cancelOrderDJ endpoint.
     */
    private void cancelOrderDJ(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.cancelOrderDJ(OtherUtils.httpHeaders(getApplicationContext()));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,WaitingAnswerActivity.this.getApplicationContext()){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context applicationContext) {
                        ToastUtils.show(WaitingAnswerActivity.this.getApplicationContext(),"已取消当前订单");
                        WaitingAnswerActivity.this.finish();
                    }
                };
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(getApplicationContext(),t);
            }
        });
    }
    /**
     * Called on the main thread for any String posted on the default EventBus; only
     * driver_take_order triggers a reload, which moves the screen from waiting to driver-coming
     * before any trip polling exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message){
        if("driver_take_order".equals(message)){
            if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
                getUndoneOrder(getApplicationContext());
            }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2){
                getUndoneOrderDJ(getApplicationContext());
            }else{
                ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
            }
        }
    }
    /**
     * 拨打dialog
     */
    public void show() {
        // Inflates the dialog body without a parent, so its size is set below through the window
        // attributes.
        View v = LayoutInflater.from(this).inflate(R.layout.call_110_pop_layout, null);
        TextView tvConfirm = v.findViewById(R.id.textView_confirm);
        TextView tvCancel = v.findViewById(R.id.textView_cancel);
        // Confirm does not close the dialog; it stays up while getLoc fetches a fix and the alarm
        // request runs, and only a success response cancels it. Tapping confirm again starts over
        // with a fresh client.
        tvConfirm.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                getLoc();
            }
        });
        tvCancel.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                mAlarmDialog.cancel();
            }
        });
        // BottomDialog style, then setCancelable(false) so back presses cannot dismiss it; only
        // tvCancel or a sent alarm closes it.
        mAlarmDialog = new Dialog(this, R.style.BottomDialog);
        mAlarmDialog.setContentView(v);
        mAlarmDialog.setCancelable(false);
        Window dialogWindow = mAlarmDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Full screen width; the height comes from measuring the view with spec 0, which is
        // MeasureSpec UNSPECIFIED, so the window takes the content's natural height.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        v.measure(0, 0);
        lp.height = v.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mAlarmDialog.show();
    }

    /**
     * Fetches the current order for type 1 and maps its status onto the panels. CREATE shows only
     * the waiting panel. DRIVER_ACCEPT, GO_ORIGIN or WAIT shows driver and car and routes from the
     * driver's location to the origin. START_TRIP starts polling and routes from origin to
     * destination. ARRIVAL_DESTINATION opens PaymentActivity and finishes. Any other status
     * updates orderRes but leaves the screen as it was.
     */
    public void getUndoneOrder(Context context){
        //与接口交互
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getUndoneOrder(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context applicationContext) {
                        // Gson renders a JSON null data value as the text null, which selects this
                        // branch: every panel is hidden and an error toast is shown, while
                        // orderRes keeps its previous value.
                        if("null".equals(response.body().get("data").toString())){
                            consHeader.setVisibility(ConstraintLayout.GONE);
                            consWaiting.setVisibility(ConstraintLayout.GONE);
                            consTaked.setVisibility(ConstraintLayout.GONE);
                            ToastUtils.show(WaitingAnswerActivity.this.getApplicationContext(),"订单异常！");
                        }else{
                            String orderResInfo = response.body().get("data").toString();
                            // fastjson parses the data text into OrderRes; orderRes is replaced on
                            // every non-null load, so later route and alarm callbacks see the
                            // latest order.
                            orderRes = JSONObject.parseObject(orderResInfo,OrderRes.class);
                            if(orderRes.getStatus() == OrderStatus.CREATE.getStatus()){
                                consHeader.setVisibility(ConstraintLayout.GONE);
                                consWaiting.setVisibility(ConstraintLayout.VISIBLE);
                                consTaked.setVisibility(ConstraintLayout.GONE);
                                // Fixed waiting estimate, not computed from any response field.
                                textViewPredict.setText("5分钟左右");
                                textViewTitle.setText("等待应答");
                            }else if(orderRes.getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus() || orderRes.getStatus() == OrderStatus.GO_ORIGIN.getStatus() || orderRes.getStatus() == OrderStatus.WAIT.getStatus()){
                                consHeader.setVisibility(ConstraintLayout.VISIBLE);
                                consWaiting.setVisibility(ConstraintLayout.GONE);
                                consTaked.setVisibility(ConstraintLayout.VISIBLE);
                                textViewTitle.setText("等待接驾");
                                textViewHeaderTips.setText("司机正在赶来");
                                buttonCancel2.setVisibility(Button.VISIBLE);
                                // Driver, car and driver location are dereferenced without checks,
                                // so responses in these states are expected to carry all three.
                                textViewOnePrice.setText(orderRes.getTotalPrice());
                                textViewCarNumber.setText(orderRes.getDriver().getCar().getPlateNo());
                                textViewCarDetail.setText(orderRes.getDriver().getCar().getColor()+"·"+orderRes.getDriver().getCar().getModelType());
                                // Route from the driver's current location to the pickup origin;
                                // onDriveRouteSearched then shows the distance and time until
                                // pickup.
                                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                        new LatLonPoint(orderRes.getDriver().getLocation().getLat(), orderRes.getDriver().getLocation().getLon()), new LatLonPoint(orderRes.getOriginG().getLatitude(), orderRes.getOriginG().getLongitude()));
                                query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null,
                                        null, "");// 第一个参数表示路径规划的起点和终点，第三个参数表示避让区域，第四个参数表示避让道路
                                routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
                            }else if(orderRes.getStatus() == OrderStatus.START_TRIP.getStatus()){
                                // 行程中每30秒刷新一次订单状态
                                if (timerTask == null) {
                                    // Runs on the Timer's own thread, so it only posts message 0
                                    // to handler, which performs the reload on the main thread
                                    // where views may be touched.
                                    timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(0);
                                        }
                                    };
                                    // First run 30000 ms after scheduling, then every 30000 ms;
                                    // for example, a trip seen at t=0 reloads at 30 s, 60 s and 90
                                    // s. Later START_TRIP responses skip this block because
                                    // timerTask is already set.
                                    timer.schedule(timerTask, 30000L, 30000L);
                                }
                                consHeader.setVisibility(ConstraintLayout.VISIBLE);
                                consWaiting.setVisibility(ConstraintLayout.GONE);
                                consTaked.setVisibility(ConstraintLayout.VISIBLE);
                                textViewTitle.setText("进行中");
                                textViewHeaderTips.setText("预计行驶");
                                // Cancel is hidden once the trip has started.
                                buttonCancel2.setVisibility(Button.GONE);
                                textViewOnePrice.setText(orderRes.getTotalPrice());
                                textViewCarNumber.setText(orderRes.getDriver().getCar().getPlateNo());
                                textViewCarDetail.setText(orderRes.getDriver().getCar().getColor()+"·"+orderRes.getDriver().getCar().getModelType());
                                // Swaps the change icon and label for the trip state.
                                imageViewChange.setBackgroundResource(R.drawable.icon_change);
                                textViewChange.setText("修改下车点");
                                // The route now runs from the pickup origin to the destination;
                                // onDriveRouteSearched shows only the duration in this state.
                                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                        new LatLonPoint(orderRes.getOriginG().getLatitude(), orderRes.getOriginG().getLongitude()), new LatLonPoint(orderRes.getDestinationG().getLatitude(), orderRes.getDestinationG().getLongitude()));
                                query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null,
                                        null, "");// 第一个参数表示路径规划的起点和终点，第三个参数表示避让区域，第四个参数表示避让道路
                                routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
                            }else if(orderRes.getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()){
                                // Arrival hands over to PaymentActivity with no extras and
                                // finishes this screen, whose onDestroy then cancels the polling
                                // task.
                                Intent intent = new Intent(WaitingAnswerActivity.this, PaymentActivity.class);
                                WaitingAnswerActivity.this.startActivity(intent);
                                WaitingAnswerActivity.this.finish();
                            }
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
    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so it is bound to the main looper and handleMessage runs on the UI thread; any
     * message reloads the order for the stored service type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 定时刷新订单状态
            if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
                getUndoneOrder(getApplicationContext());
            }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2){
                getUndoneOrderDJ(getApplicationContext());
            }else{
                ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
            }
        }
    };

    /**
     * Type 2 counterpart of getUndoneOrder, with the same status flow. It uses the
     * getUndoneOrderDJ endpoint and different titles, and it shows the driver's nickname in place
     * of the plate while the car details stay hidden.
     */
    public void getUndoneOrderDJ(Context context){
        //与接口交互
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getUndoneOrderDJ(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context applicationContext) {
                        // Same null-data handling as the type 1 loader.
                        if("null".equals(response.body().get("data").toString())){
                            consHeader.setVisibility(ConstraintLayout.GONE);
                            consWaiting.setVisibility(ConstraintLayout.GONE);
                            consTaked.setVisibility(ConstraintLayout.GONE);
                            ToastUtils.show(WaitingAnswerActivity.this.getApplicationContext(),"订单异常！");
                        }else{
                            String orderResInfo = response.body().get("data").toString();
                            orderRes = JSONObject.parseObject(orderResInfo,OrderRes.class);
                            if(orderRes.getStatus() == OrderStatus.CREATE.getStatus()){
                                consHeader.setVisibility(ConstraintLayout.GONE);
                                consWaiting.setVisibility(ConstraintLayout.VISIBLE);
                                consTaked.setVisibility(ConstraintLayout.GONE);
                                textViewPredict.setText("5分钟左右");
                                textViewTitle.setText("等待应答");
                            }else if(orderRes.getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus() || orderRes.getStatus() == OrderStatus.GO_ORIGIN.getStatus() || orderRes.getStatus() == OrderStatus.WAIT.getStatus()){
                                consHeader.setVisibility(ConstraintLayout.VISIBLE);
                                consWaiting.setVisibility(ConstraintLayout.GONE);
                                consTaked.setVisibility(ConstraintLayout.VISIBLE);
                                textViewTitle.setText("等待代驾");
                                textViewHeaderTips.setText("代驾司机正在赶来");
                                buttonCancel2.setVisibility(Button.VISIBLE);
                                textViewOnePrice.setText(orderRes.getTotalPrice());
                                // The plate view shows the driver's nickname here, so no car
                                // object is read for this type.
                                textViewCarNumber.setText(orderRes.getDriver().getNickName());
                                // Hidden rather than filled for this type.
                                textViewCarDetail.setVisibility(View.GONE);
                                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                        new LatLonPoint(orderRes.getDriver().getLocation().getLat(), orderRes.getDriver().getLocation().getLon()), new LatLonPoint(orderRes.getOriginG().getLatitude(), orderRes.getOriginG().getLongitude()));
                                query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null,
                                        null, "");// 第一个参数表示路径规划的起点和终点，第三个参数表示避让区域，第四个参数表示避让道路
                                routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
                            }else if(orderRes.getStatus() == OrderStatus.START_TRIP.getStatus()){
                                // 行程中每30秒刷新一次订单状态
                                if (timerTask == null) {
                                    timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(0);
                                        }
                                    };
                                    // Shares timerTask with getUndoneOrder, so at most one polling
                                    // task exists whichever loader started it.
                                    timer.schedule(timerTask, 30000L, 30000L);
                                }
                                consHeader.setVisibility(ConstraintLayout.VISIBLE);
                                consWaiting.setVisibility(ConstraintLayout.GONE);
                                consTaked.setVisibility(ConstraintLayout.VISIBLE);
                                textViewTitle.setText("进行中");
                                textViewHeaderTips.setText("预计行驶");
                                buttonCancel2.setVisibility(Button.GONE);
                                textViewOnePrice.setText(orderRes.getTotalPrice());
                                textViewCarNumber.setText(orderRes.getDriver().getNickName());
                                textViewCarDetail.setVisibility(View.GONE);
                                imageViewChange.setBackgroundResource(R.drawable.icon_change);
                                textViewChange.setText("修改下车点");
                                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                        new LatLonPoint(orderRes.getOriginG().getLatitude(), orderRes.getOriginG().getLongitude()), new LatLonPoint(orderRes.getDestinationG().getLatitude(), orderRes.getDestinationG().getLongitude()));
                                query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null,
                                        null, "");// 第一个参数表示路径规划的起点和终点，第三个参数表示避让区域，第四个参数表示避让道路
                                routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
                            }else if(orderRes.getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()){
                                Intent intent = new Intent(WaitingAnswerActivity.this, PaymentActivity.class);
                                WaitingAnswerActivity.this.startActivity(intent);
                                WaitingAnswerActivity.this.finish();
                            }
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

    @Override
    protected void onDestroy() {
        // Releases the map, the bus registration, the location client and the polling task; after
        // unregistering, no further driver_take_order posts reach this instance.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Cancelling the task stops further runs, so handler receives no more reload messages
        // after destroy.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Handles the route requested by a loader. Clearing the map first removes the previous route
     * and the start marker, so only the newest route is drawn.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        aMap.clear();
        // Any error code other than success is shown raw as a toast; a success with a null result,
        // null paths or an empty path list shows the no_result string instead.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first suggested path is drawn and measured; a null first path
                    // returns with the map already cleared.
                    final DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    // The overlay gets its own start and end icons: icon_che for type 1,
                    // icon_daijia for any other value including 0, and icon_end for the target.
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this.getApplicationContext(), aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null) {
                        @Override
                        protected BitmapDescriptor getStartBitmapDescriptor() {
                            if(new MySP(WaitingAnswerActivity.this.getApplicationContext()).getSp().getInt("select_service_type",0) == 1){
                                return BitmapDescriptorFactory.fromResource(R.drawable.icon_che);
                            }else{
                                return BitmapDescriptorFactory.fromResource(R.drawable.icon_daijia);
                            }

                        }

                        @Override
                        protected BitmapDescriptor getEndBitmapDescriptor() {
                            return BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
                        }

                    };
                    // Intermediate node markers are hidden and the line is coloured by traffic.
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                    // removeFromMap before addToMap clears anything this overlay object drew;
                    // zoomToSpan then fits the camera to the route.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    // getFriendlyTime and getFriendlyLength turn the path's duration and distance
                    // into display text. In the driver-coming states both go into one sentence
                    // giving the distance and the expected time; during a trip only the time is
                    // shown; any other status leaves the text unchanged.
                    String duration = AMapUtil.getFriendlyTime((int) drivePath.getDuration());
                    if (orderRes.getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus() || orderRes.getStatus() == OrderStatus.GO_ORIGIN.getStatus() || orderRes.getStatus() == OrderStatus.WAIT.getStatus()) {
                        String distance = AMapUtil.getFriendlyLength((int) drivePath.getDistance());
                        textViewPredictDriverTime.setText("距您约" + distance + "，预计" + duration);
                    }else if (orderRes.getStatus() == OrderStatus.START_TRIP.getStatus()) {
                        textViewPredictDriverTime.setText(duration);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(),getString(R.string.no_result));
                }
            } else {
                ToastUtils.show(getApplicationContext(),getString(R.string.no_result));
            }
        } else {
            ToastUtils.show(getApplicationContext(),String.valueOf(errorCode));
        }
    }

    /**
     * This class starts only drive searches, so this callback and the ride and walk ones below
     * stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
}
