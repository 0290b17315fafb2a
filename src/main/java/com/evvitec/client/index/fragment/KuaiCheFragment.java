/*
 * Shows a map screen where the user sets a trip start point and opens search screens for the start
 * or end point. It also shows ads and, when the server reports one, an unfinished order.
 * onCreateView binds the views and starts the order and ad requests. onActivityCreated sets up the
 * map and a marker pinned to the screen centre, then asks for one location fix. Each fix or camera
 * stop is reverse-geocoded into startPoint, cityCode and cityName, which the buttons pass on. A
 * PoiItem posted on EventBus moves the camera and sets pickedPoi, which the next geocode result
 * uses instead of the nearest POI. The first successful fix also loads nearby driver tracks and
 * animates car icons along them.
 */
package com.evvitec.client.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.google.gson.JsonObject;
import com.iflytek.cloud.msc.util.DataUtil;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.gaodemap.TrackRes;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.MainMarkerAdapter;
import com.evvitec.client.index.SearchListActivity;
import com.evvitec.client.index.ServiceType;
import com.evvitec.client.index.ad.AppAd;
import com.evvitec.client.kuaiche.order.WaitingAnswerActivity;
import com.evvitec.client.kuaiche.order.bean.OrderRes;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;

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

public class KuaiCheFragment extends Fragment {
    /**
     * Backed by the "UserData" preferences; edit writes select_service_type and is_login there
     * with commit().
     */
    private SharedPreferences sp; //数据
    private SharedPreferences.Editor edit; //数据
    private MapView mMapView = null;
    private AMap aMap;
    private AMapLocationClient mLocationClient = null;
    private TextView textViewStart;//控件上方显示
    private TextView textViewStartBtn;
    private TextView textViewEnd;
    private ImageView imageViewLoc;
    private RecyclerView recyclerview;
    private TextView textViewCheck;

    /**
     * Takes the reverse-geocoded address's adCode; null until the first successful geocode result,
     * and passed as-is in the "city_code" extra.
     */
    private String cityCode; //当前城市编码
    private String cityName; //当前城市名称

    private List<TrackRes> trackRes;

    /**
     * Static, so the value is shared by every instance of this fragment and outlives it. It is set
     * by a geocode result or a picked POI, and the end-point button needs it non-null.
     */
    private static GaoDePoint startPoint; //选中的起点位置
    /**
     * Set only by a successful location fix; the end-point button needs it non-null too.
     */
    private static GaoDePoint nowPoint; //当前位置

    /**
     * Lets only the first successful fix of this instance request nearby driver tracks; the
     * listener clears it after that request.
     */
    private boolean showTrack = true;

    private double lat;
    private double lon;

    private ConstraintLayout conText;

    /**
     * Last unfinished order parsed by getUndoneOrder; the check button reads its getOriginG().
     */
    private OrderRes orderRes;
    /**
     * Set by onEvent(PoiItem) and cleared by the next reverse-geocode result that reaches its end,
     * so a picked place overrides one geocode only.
     */
    private PoiItem pickedPoi;


    /**
     * Has no position in its options; every camera change pins it by pixels to the centre of the
     * map view.
     */
    private Marker centerMarker;
    private MainMarkerAdapter mainMarkerAdapter;

    private MyIndexADAdapter myIndexADAdapter;


    /**
     * Registers with EventBus here, paired with unregister in onDestroy; both onEvent methods
     * receive posts only while registered.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);//数据初始化
        edit = sp.edit();//存数据
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kuai_che, container, false);
        mMapView = view.findViewById(R.id.map);
        textViewStart = view.findViewById(R.id.textView_start);
        textViewStartBtn = view.findViewById(R.id.textView_start_btn);
        textViewEnd = view.findViewById(R.id.textView_end);
        imageViewLoc = view.findViewById(R.id.imageView_loc);
        recyclerview = view.findViewById(R.id.recyclerview);
        textViewCheck =view.findViewById(R.id.textView_check);
        conText = view.findViewById(R.id.con_text);
        // 拦截点击，避免穿透到地图
        conText.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {

            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // The list starts empty; getAD hands it the ads once the response arrives.
        myIndexADAdapter = new MyIndexADAdapter(getActivity());

        recyclerview.setAdapter(myIndexADAdapter);

        // Must run before mMapView.getMap() in onActivityCreated, and forwards the saved state to
        // the map view.
        mMapView.onCreate(savedInstanceState);
        //未结束订单查询（无订单时不展示）
        getUndoneOrder(getContext());

        //活动获取
        getAD(getContext(),sp.getString("adcode",null),5);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        aMap = mMapView.getMap();

        // Serves as the info window adapter for centerMarker; the camera listener hides its view
        // and the geocode result shows it again with a title.
        mainMarkerAdapter = new MainMarkerAdapter(getContext());

        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.getUiSettings().setLogoBottomMargin(-200);


        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏定位按钮

        //设置中心marker的图标
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.center_marker));
        aMap.setInfoWindowAdapter(mainMarkerAdapter);
        centerMarker = aMap.addMarker(markerOptions);
        // The info window must be shown once so the adapter's view exists for later
        // showInfoView/hideInfoView calls.
        centerMarker.showInfoWindow();

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // Shows the locating text while the map moves, until the geocode result writes a
                // place title.
                textViewStart.setText(R.string.locating);

                centerMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
                mainMarkerAdapter.hideInfoView();
            }

            @Override //滑动地图停止时响应
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Fires after user drags and after moveCamera calls, so a location fix and a
                // picked POI both end in a reverse geocode of the new centre.
                doGeoSearch(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
            }
        });

        // Runs only after aMap is set, because startLoc configures the location dot on aMap.
        startLoc();
        imageViewLoc.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                startLoc();//定位按钮
            }
        });

        textViewStartBtn.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                // Stores service type 1 with a synchronous commit before the search screen opens.
                edit.putInt("select_service_type", 1);
                edit.commit();
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("city_code", cityCode);
                intent.putExtra("city_name", cityName);
                // Type 1 comes from the start button; the end button sends type 2 together with
                // both points.
                intent.putExtra("type", 1);
                getActivity().startActivity(intent);
            }
        });


        textViewEnd.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                edit.putInt("select_service_type", 1);
                edit.commit();

                // nowPoint is null until a successful fix, and startPoint is null until a geocode
                // success or a picked POI; otherwise only a toast appears.
                if (startPoint != null&&nowPoint!=null) {
                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                    intent.putExtra("city_code", cityCode);
                    intent.putExtra("city_name", cityName);
                    intent.putExtra("type", 2);//选择结束点
                    // GaoDePoint goes into the Intent as an extra, so it has to be Serializable or
                    // Parcelable for these putExtra calls to compile.
                    intent.putExtra("now",nowPoint);
                    intent.putExtra("start", startPoint);
                    getActivity().startActivity(intent);
                } else { //起点或当前位置未知
                    ToastUtils.show(getContext(),"请检查定位是否开启并输入起始位置。");
                }
            }
        });

        textViewCheck.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                edit.putInt("select_service_type", 1);
                edit.commit();

                Intent intentCheck = new Intent(getContext(), WaitingAnswerActivity.class);
                // Sends the origin of the order last parsed by getUndoneOrder.
                intentCheck.putExtra("start_2",orderRes.getOriginG());
                startActivity(intentCheck);

            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PoiItem poiItem) {
        // The camera stop of this move keeps the picked place as the start.
        pickedPoi = poiItem;
        // Zoom 16 matches the level used after a location fix.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()), 16));

        textViewStart.setText(poiItem.getTitle());

        // The text and startPoint are set at once, so they hold the picked place even before the
        // geocode result arrives.
        startPoint = new GaoDePoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), poiItem.getTitle());
    }



    //接收刷新未完成订单事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String string) {
     // Any other string posted on EventBus is ignored.
     if ("update_undone_order".equals(string)){
         getUndoneOrder(getContext());
     }
    }


    //获取活动
    public void getAD(Context context, String adcode,Integer type){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT) //数据请求的公共部分
                .addConverterFactory(GsonConverterFactory.create())//远程数据解析，转换为实体类
                .build();
        HttpRetorfitUtils apiService = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = apiService.getAD(OtherUtils.httpHeaders(context), adcode,type);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context2) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            List<AppAd> adList =JSONObject.parseArray(response.body().get("data").toString(),AppAd.class);
                            myIndexADAdapter.setAdList(adList);
                        }else {
                            Log.d("testest","getAD------"+type+"------当前城市暂无活动");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);//请求失败
            }
        });


    }


    //定位服务
    private void startLoc() {
        // The old client is stopped and destroyed first, so only the newest client delivers fixes
        // to mLocationListener.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Each call asks for one fix only. Pressing the locate button replaces the client with a
        // new one for another fix.
        mLocationOption.setOnceLocation(true); //单次定位
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);


        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // With this type the blue dot does not recentre the camera; the listener moves the camera
        // itself on each fix.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        // A transparent stroke and a zero-alpha fill hide the accuracy circle and leave only the
        // dot.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        //精度圈填充透明
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(1f);
        aMap.setMyLocationEnabled(true);//显示定位蓝点
        aMap.setMyLocationStyle(myLocationStyle);//载入自定义样式的定位蓝点

        // Starts only after the listener and options are set, so the single fix uses high-accuracy
        // mode.
        mLocationClient.startLocation();
    }


    //定位回调监听器
    AMapLocationListener mLocationListener = aMapLocation -> {
        // A failed fix (no permission, location off) has no position: nothing is updated.
        if (aMapLocation.getErrorCode() != 0) {
            Log.d("testest","定位失败------" + aMapLocation.getErrorCode()+":"+ aMapLocation.getErrorInfo());
            return;
        }
        lat = aMapLocation.getLatitude();
        lon = aMapLocation.getLongitude();
        if (showTrack){
            // Uses the fix's coordinates, a range of 10 and ServiceType.KUAICHE; runs once per
            // fragment instance.
            getDriverTrack(getContext(),lat,lon,10d,ServiceType.KUAICHE);
            showTrack =false;
        }
        nowPoint=new GaoDePoint(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress());
        // Geocodes the fix directly; the moveCamera below also leads to a geocode when its camera
        // change finishes.
        doGeoSearch(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));

        Log.d("testest","当前位置已更新！------" + aMapLocation.getLatitude()+"--"+aMapLocation.getLongitude()+"--"+aMapLocation.getErrorCode()+":"+ aMapLocation.getErrorInfo());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 16));


    };


    /**
     * Creates a new GeocodeSearch per call. The radius is 1000 metres around the point, and the
     * "all" extension makes the result include the POI list that the callback needs to be
     * non-empty. The answer arrives asynchronously in onGeocodeSearchListener.
     */
    public void doGeoSearch(LatLonPoint latLon) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        RegeocodeQuery query = new RegeocodeQuery(latLon, 1000, GeocodeSearch.AMAP);
        query.setExtensions("all");
        geocodeSearch.getFromLocationAsyn(query);//逆地址编码异步查询，通过经纬度来获得各种地理信息。
    }

    //根据坐标转换成文字
    public GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override //逆地址编码查询
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // The screen may have been left before the answer came.
            if (getContext() == null) return;
            // Any other result code, or a result without POIs, is only logged; the start point and
            // city stay as they were.
            if (rCode == AMapException.CODE_AMAP_SUCCESS && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty()) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            // A place just picked, else the first POI. The start point takes this POI's own
            // coordinates, which can differ from the map center.
            PoiItem pointItem = pickedPoi != null ? pickedPoi : regeocodeAddress.getPois().get(0);
            textViewStart.setText(pointItem.getTitle());
            // The centre marker jumps each time a geocode succeeds, as feedback that the start
            // point changed.
            startJumpAnimation(centerMarker);
                mainMarkerAdapter.showInfoView(pointItem.getTitle());
            startPoint = new GaoDePoint(pointItem.getLatLonPoint().getLatitude(), pointItem.getLatLonPoint().getLongitude(), pointItem.getTitle());
            // cityCode takes the adCode and cityName the city of the geocoded address, not of the
            // chosen POI.
            cityCode =     regeocodeResult.getRegeocodeAddress().getAdCode();
            cityName =   regeocodeResult.getRegeocodeAddress().getCity();
            }else { Log.d("client------", "逆地址编码错误码：" + rCode); }
            // Cleared after both success and failure; only the early return on a missing context
            // leaves it set.
            pickedPoi = null;
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        }
    };


    //未完成的订单
    public void getUndoneOrder(Context context){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT) //数据请求的公共部分
                .addConverterFactory(GsonConverterFactory.create())//远程数据解析，转换为实体类
                .build();
        HttpRetorfitUtils apiService = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = apiService.getUndoneOrder(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context2) {
                        if ("null".equals(response.body().get("data").toString())){
                            textViewCheck.setVisibility(View.GONE);
                        }else {
                            String data = response.body().get("data").toString();
                            orderRes = JSONObject.parseObject(data, OrderRes.class);
                            textViewCheck.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void httpRespoeseErroerMessage401(Response<JsonObject> response, Context context, String errorMessage) {
                        edit.putBoolean("is_login", false);
                        edit.commit();
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);//请求失败
            }
        });
    }


    //附近司机轨迹获取
    public void getDriverTrack(Context context,Double lat,Double lon,Double ran,Integer serviceType) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT_LOCATION) //数据请求的公共部分
                .addConverterFactory(GsonConverterFactory.create())//远程数据解析，转换为实体类
                .build();
        HttpRetorfitUtils apiService = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = apiService.getDriverTrack(OtherUtils.httpHeaders(context),lat,lon,ran,serviceType);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context2) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            String data = response.body().get("data").toString();
                            trackRes = JSONObject.parseArray(data, TrackRes.class);
                            for (int i = 0; i < trackRes.size(); i++) {
                            List<TraceLocation> traceLocations = new ArrayList<>();
                                for (int k = 0; k <trackRes.get(i).getTrack().size(); k++) {
                                    // Speed and orientation go through toString() into
                                    // Float.parseFloat, so they must print as plain numbers; a
                                    // null create time becomes 0.
                                    TraceLocation traceLocation = new TraceLocation(trackRes.get(i).getTrack().get(k).getLat(),
                                            trackRes.get(i).getTrack().get(k).getLon(),
                                            Float.parseFloat(trackRes.get(i).getTrack().get(k).getSpeed().toString()),
                                            Float.parseFloat(trackRes.get(i).getTrack().get(k).getOrientation().toString()),
                                            trackRes.get(i).getTrack().get(k).getCreateTime() == null ? 0 : trackRes.get(i).getTrack().get(k).getCreateTime());
                                    traceLocations.add(traceLocation);
                                }
                                trackAdjust(context2,traceLocations);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);//请求失败
            }
        });
    }


    /**
     * A null list is only logged, and an empty list does nothing. One point gets a static car
     * marker. Longer lists are sent to LBSTraceClient for correction: on success the car moves
     * along the corrected points. On failure, more than two raw points are animated, while exactly
     * two show a marker at the first point.
     */
    public void trackAdjust(Context context,List<TraceLocation> traceLocations){

        if (traceLocations !=null){
            if (traceLocations.size() == 1) {
                aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(traceLocations.get(0).getLatitude(),traceLocations.get(0).getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_kuaiche_che)));
            } else if (traceLocations.size() > 1) {
            LBSTraceClient lbsTraceClient = new LBSTraceClient(context);
            // Every query uses line ID 1; each listener holds its own traceLocations list, which
            // it clears after drawing.
            lbsTraceClient.queryProcessedTrace(1, traceLocations, LBSTraceClient.TYPE_AMAP, new TraceListener() {

                @Override
                public void onRequestFailed(int lineID, String errorInfo) {
                    Log.d("testest","onRequestFailed--------"+ errorInfo);

                    if (traceLocations.size()>2){
                        List<LatLng> tracePoints = new ArrayList<>();
                        for (int k = 0; k < traceLocations.size(); k++) {
                            tracePoints.add(new LatLng(traceLocations.get(k).getLatitude(),traceLocations.get(k).getLongitude()));
                        }
                       smoothMarker(tracePoints);
                    }else  if (traceLocations.size()>0) {
                        aMap.addMarker(new MarkerOptions()
                                .position(new LatLng(traceLocations.get(0).getLatitude(),traceLocations.get(0).getLongitude()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_kuaiche_che)));
                    }

                    traceLocations.clear();
                }

                @Override
                public void onTraceProcessing(int lineID, int index, List<LatLng> list) {
                    Log.d("testest","onTraceProcessing");
                }

                @Override
                public void onFinished(int lineID, List<LatLng> list, int distance, int waitingTime) {
                    Log.d("testest","onFinished");
                    smoothMarker(list);
                    traceLocations.clear();
                }
            });
        }
        }else {
            Log.d("testest","附近司机轨迹获取失败！");
        }

    }



    /**
     * Moves a car icon along the points over a total of 40 seconds. It reads the second-to-last
     * entry, so at least two points are needed. The nearest point to the first one is found,
     * overwritten with it, and the move runs from that index to the end; with the first point as
     * reference, that index is normally 0.
     */
    public void smoothMarker(List<LatLng> mTracePoints){

        LatLngBounds latLngBounds = new LatLngBounds(mTracePoints.get(0), mTracePoints.get(mTracePoints.size() - 2));


        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_kuaiche_che));

        LatLng drivePoint = mTracePoints.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(mTracePoints, drivePoint);
        // The sublist is a view of mTracePoints, so the overwrite above is also part of the
        // animated path.
        mTracePoints.set(pair.first, drivePoint);
        List<LatLng> subList = mTracePoints.subList(pair.first, mTracePoints.size());
        smoothMarker.setPoints(subList);
        smoothMarker.setTotalDuration(40);

        smoothMarker.startSmoothMove();
    }


        /*
         * 采用自定义插值器，实现上跳-下降-弹缓效果
         */

    public void startJumpAnimation(final Marker screenMarker) {
        if (screenMarker != null) {
            LatLng latLng = screenMarker.getPosition();
            Point startPoint = aMap.getProjection().toScreenLocation(latLng);
            // Screen y grows downward, so subtracting moves the point up; dip2px turns 50 dp into
            // pixels for this device.
            startPoint.y -= DataUtil.dip2px(getContext(),50);
            LatLng endLatLng = aMap.getProjection().fromScreenLocation(startPoint);
            TranslateAnimation translateAnimation = new TranslateAnimation(endLatLng);
            // Fraction of the way to the raised target: input 0 gives 0, 0.25 gives 0.375 and 0.5
            // gives 0.5. After that it falls fast: 0.75 gives about 0.067, and 1.0 gives 0 again,
            // so the marker ends where it started.
            Interpolator pInterpolator = input -> {
                if (input <= 0.5) {
                    return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                }
            };
            translateAnimation.setInterpolator(pInterpolator);

            translateAnimation.setDuration(600);
            screenMarker.setAnimation(translateAnimation);
            screenMarker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }



    @Override
    public void onDestroy() {
        // Releases the map view and the location client, then unregisters from EventBus to match
        // onCreate and cancels any pending version-check tasks.
        super.onDestroy();
        mMapView.onDestroy();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        EventBus.getDefault().unregister(this);
        AllenVersionChecker.getInstance().cancelAllMission();

    }

    @Override
    public void onResume() {
        // MapView needs these lifecycle calls forwarded to it to resume, pause and save its state
        // along with the fragment.
        super.onResume();
        mMapView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


}
