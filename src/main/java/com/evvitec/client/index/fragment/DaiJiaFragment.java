/*
 * Shows a map with a marker pinned to its centre, and turns each camera stop or device location
 * fix into a start place by reverse geocoding the point into nearby POIs. The geocode result sets
 * the start label, the static startPoint and the city fields, which the buttons then pass to the
 * search and order screens. Each button first stores select_service_type 2 in the "UserData"
 * preferences. EventBus delivers a picked PoiItem, which moves the camera and overrides the next
 * geocode result, and an "update_undone_order" string, which refetches the pending order. Retrofit
 * calls load ads into the list, show or hide the pending-order entry, and, after the first
 * successful fix only, place one marker per nearby driver track.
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
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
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

public class DaiJiaFragment extends Fragment {

    /**
     * Preferences file "UserData", read for "adcode" and written through the single editor below,
     * which is created once in onCreate and reused for every commit.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private MapView mMapView = null;
    private AMap aMap;
    private AMapLocationClient mLocationClient = null;
    private Marker centerMarker;
    private TextView textViewStart;
    private TextView textViewEnd;
    private TextView textViewStartBtn;
    private ImageView imageViewLoc;
    private MyIndexADAdapter myIndexADAdapter;
    private RecyclerView recyclerview;
    private MainMarkerAdapter mainMarkerAdapter;
    private String cityCode;
    private String cityName;
    /**
     * Static, so the last device fix outlives this fragment instance. It is set only by a
     * successful fix, with the address that the fix reports, and is sent as the "now" extra.
     */
    private static GaoDePoint nowPoint;
    /**
     * Static start place, written by each geocode result and by a picked POI. The destination
     * button needs it and nowPoint to be non-null.
     */
    private static GaoDePoint startPoint;
    /**
     * Latitude and longitude of the latest successful fix; they are only read as the centre of the
     * driver track query.
     */
    private double lat;
    private double lon;
    private ConstraintLayout conText;
    /**
     * True until the first successful fix, so driver tracks are requested once per fragment
     * instance even when the locate button asks for new fixes.
     */
    private boolean showTrack = true;
    private List<TrackRes> trackRes;
    private TextView textViewCheck;
    /**
     * Pending order, set only when the order request returns a non-null data field; its origin is
     * handed to the waiting screen.
     */
    private OrderRes orderRes;
    /**
     * POI delivered over EventBus. The next reverse geocode result uses it instead of the nearest
     * POI and then clears it.
     */
    private PoiItem pickedPoi;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        // Registered here and unregistered in onDestroy, so both onEvent methods get events for
        // the whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dai_jia, container, false);

        //获取地图控件引用
        mMapView = view.findViewById(R.id.map);

        textViewStart = view.findViewById(R.id.textView_start);
        textViewStartBtn = view.findViewById(R.id.textView_start_btn);
        textViewEnd = view.findViewById(R.id.textView_end);
        imageViewLoc = view.findViewById(R.id.imageView_loc);
        recyclerview = view.findViewById(R.id.recyclerview);
        textViewCheck = view.findViewById(R.id.textView_check);

        conText = view.findViewById(R.id.con_text);


        conText.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {

            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        // Starts empty; getAD fills it once the ad request succeeds.
        myIndexADAdapter = new MyIndexADAdapter(getActivity());
        recyclerview.setAdapter(myIndexADAdapter);


        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);

        // Decides whether the pending-order entry is visible; the "update_undone_order" event
        // repeats this request later.
        getUndoneOrder(getContext());

        // The area code comes from preferences and is null if it was never stored; 5 is the
        // service category sent with the ad request.
        getAD(getContext(), sp.getString("adcode", null),5);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化地图控制器对象
        aMap = mMapView.getMap();

        // Renders the info window above the centre marker. The camera listener hides it during a
        // move, and the geocode result shows it again with the new title.
        mainMarkerAdapter = new MainMarkerAdapter(getContext());

        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.getUiSettings().setLogoBottomMargin(-200);//隐藏logo
        aMap.getUiSettings().setZoomControlsEnabled(false);//不显示地图放大缩小
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。

        // The marker gets no geographic position here; the camera listener places it by screen
        // pixels on every camera change.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.center_marker));
        aMap.setInfoWindowAdapter(mainMarkerAdapter);

        centerMarker = aMap.addMarker(markerOptions);
        centerMarker.showInfoWindow();


        // Moves made in code through moveCamera also reach this listener. A fix or a picked POI is
        // therefore geocoded twice, once directly and once when the camera stops.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                textViewStart.setText(R.string.locating);
                //中心标记保持在地图中央
                centerMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
                // The old title would be stale while the centre moves, so the window stays hidden
                // until the next successful geocode.
                mainMarkerAdapter.hideInfoView();
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng latLng = cameraPosition.target;
                // The geocoded point is the camera target, which is the point under the pinned
                // centre marker.
                doGeoSearch(new LatLonPoint(latLng.latitude, latLng.longitude));
            }
        });


        // Must run after aMap is assigned above, because startLoc sets the my-location style on
        // it.
        startLoc();

        imageViewLoc.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                startLoc();
            }
        });


        textViewStartBtn.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // Committed synchronously before the next screen starts, so it can read the stored
                // service type straight away.
                edit.putInt("select_service_type", 2);
                edit.commit();
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                intent.putExtra("city_code", cityCode);
                intent.putExtra("city_name", cityName);
                // Type 1 asks the search screen for a start place; the destination button uses
                // type 2.
                intent.putExtra("type", 1);
                getActivity().startActivity(intent);
            }
        });

        textViewEnd.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {

                edit.putInt("select_service_type", 2);
                edit.commit();

                // nowPoint exists only after a successful fix, and startPoint only after a geocode
                // result or a picked POI. Until both exist, the user gets a prompt instead.
                if (startPoint != null && nowPoint != null) {
                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                    intent.putExtra("city_code", cityCode);
                    intent.putExtra("city_name", cityName);
                    intent.putExtra("type", 2);
                    intent.putExtra("now", nowPoint);
                    intent.putExtra("start", startPoint);
                    getActivity().startActivity(intent);
                } else {
                    ToastUtils.show(getContext(), "请检查定位是否开启并输入起始位置。");
                }


            }
        });


        textViewCheck.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                edit.putInt("select_service_type", 2);
                edit.commit();
                Intent intent = new Intent(getContext(), WaitingAnswerActivity.class);
                // Reads the origin of the pending order, which the order request stored in
                // orderRes.
                intent.putExtra("start_2", orderRes.getOriginG());
                startActivity(intent);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PoiItem poiItem) {
        // Set before the camera moves so that the geocode triggered by that move keeps the picked
        // title instead of the nearest POI.
        pickedPoi = poiItem;
        // Zoom 16 matches the zoom used for a location fix.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()), 16));
        textViewStart.setText(poiItem.getTitle());
        // A picked place overrides the geocoded start: the camera stop of this move keeps it, the
        // next camera stop or fix replaces it.
        startPoint = new GaoDePoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), poiItem.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // EventBus dispatches by type, so every String posted on the default bus arrives here;
        // only this exact text triggers a refetch.
        if ("update_undone_order".equals(msg)) {
            getUndoneOrder(getContext());
        }
    }


    /**
     * Builds a new Retrofit client on each call and sends the request headers, the area code and
     * the category. A data field that OtherUtils.checkIsNull accepts is only logged; otherwise it
     * is parsed into AppAd objects and handed to the list adapter.
     */
    public void getAD(Context context, String adcode,Integer serviceCategory) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> adCall = httpRetorfitUtils.getAD(OtherUtils.httpHeaders(context), adcode, serviceCategory);

        adCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {


                        // toString gives the JSON text of the data element, so the null check runs
                        // on that text.
                        if (OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            Log.d("testest", "getAD------" + String.valueOf(serviceCategory) + "------当前城市暂无活动");

                        } else {
                            String data = response.body().get("data").toString();

                            // The JSON text from Gson is parsed again with fastjson into the ad
                            // bean list.
                            List<AppAd> adList = JSONObject.parseArray(data, AppAd.class);
                            myIndexADAdapter.setAdList(adList);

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
     * Handles every fix that startLoc's clients deliver. A successful fix records lat and lon,
     * requests driver tracks on the first success only, sets nowPoint, geocodes the fix and
     * recentres the camera at zoom 16.
     */
    AMapLocationListener mLocationListener = aMapLocation -> {
        // A failed fix (no permission, location off) has no position: nothing is updated.
        if (aMapLocation.getErrorCode() != 0) {
            Log.d("testest", "定位失败------" + aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());
            return;
        }
        lat = aMapLocation.getLatitude();
        lon = aMapLocation.getLongitude();

        if (showTrack) {
            // The search radius is 10.0 around the fix, and the service type is DAIJIA.
            getDriverTrack(getContext(), lat, lon, 10.0, ServiceType.DAIJIA);
            showTrack = false;
        }

        // nowPoint keeps the fix's own address, while startPoint comes from the POI chosen by
        // geocoding.
        nowPoint = new GaoDePoint(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress());

        doGeoSearch(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));


        Log.d("testest", "当前位置已更新！------" + aMapLocation.getLatitude() + "--" + aMapLocation.getLongitude() + "--" + aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());

        // The jump has no animation; when the camera stops, the centre is geocoded again.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 16));

    };

    /**
     * Stops and destroys any earlier client before making a new one, so only one client ever calls
     * the listener.
     */
    private void startLoc() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode, which may combine network and GPS positioning.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix per call. Each tap on the locate button replaces the client with a new one
        // that asks for another fix.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);


        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The map's own location layer draws the dot without recentring the camera; only the fix
        // listener moves the camera.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(2000);

        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        // A transparent stroke and a fill with alpha 0 hide the accuracy circle, leaving only the
        // location dot.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(1);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);

        // 开始定位
        mLocationClient.startLocation();
    }


    /**
     * Creates a new search object for each call and asks for POIs within 1000 metres of the point
     * in AMap coordinates. The answer arrives asynchronously in onGeocodeSearchListener.
     */
    public void doGeoSearch(LatLonPoint latLong) {
// 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        RegeocodeQuery query = new RegeocodeQuery(latLong, 1000, GeocodeSearch.AMAP);
        // The listener reads the POI list, which the "all" extensions level requests.
        query.setExtensions("all");// 设置到请求结果为详细的地址信息
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    public GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // The screen may have been left before the answer came.
            if (getContext() == null) return;
            // Any other code, or a result without POIs, is only logged. The start text then keeps
            // the locating message set during the drag.
            if (rCode == AMapException.CODE_AMAP_SUCCESS && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty()) {
                // 获取逆地理编码结果
                List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
                // A place just picked, else the first POI near the point, gives the start title,
                // the info window text and startPoint.
                PoiItem poiItem = pickedPoi != null ? pickedPoi : pois.get(0);
                String title = poiItem.getTitle();

                // The title also reaches the info window, and the coordinates go into startPoint,
                // so label, window and start always describe the same POI.
                textViewStart.setText(title);
                //中心标记跳动动画
                startJumpAnimation(centerMarker);
                //传入中心点位置信息
                mainMarkerAdapter.showInfoView(title);
                startPoint = new GaoDePoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), poiItem.getTitle());


                // The ad code of the geocoded address is what the buttons send as "city_code".
                cityCode = regeocodeResult.getRegeocodeAddress().getAdCode();
                cityName = regeocodeResult.getRegeocodeAddress().getCity();

            } else {
                Log.d("client------", "逆地址编码错误码：" + rCode);
            }
            // Cleared on every outcome, failure included, so a picked place affects at most one
            // geocode result.
            pickedPoi = null;
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }
    };


    /**
     * Same request pattern as getAD. A data field whose JSON text is "null" hides the
     * pending-order entry, while any other value is parsed into orderRes and shows it.
     */
    public void getUndoneOrder(Context context) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> orderCall = httpRetorfitUtils.getUndoneOrderDJ(OtherUtils.httpHeaders(context));

        orderCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // 没有未完成订单时隐藏查看入口
                        if ("null".equals(response.body().get("data").toString())) {
                            textViewCheck.setVisibility(View.GONE);
                        } else {
                            String data = response.body().get("data").toString();
                            orderRes = JSONObject.parseObject(data, OrderRes.class);
                            textViewCheck.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void httpRespoeseErroerMessage401(Response<JsonObject> response, Context context, String msg) {
                        // A 401 answer only marks the user as logged out in preferences; this
                        // screen changes nothing else.
                        edit.putBoolean("is_login", false);
                        edit.commit();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map and the location client are destroyed together with the fragment, and the version
        // checker's pending tasks are cancelled.
        mMapView.onDestroy();
        // The client used here is the last one startLoc created.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        EventBus.getDefault().unregister(this);
        AllenVersionChecker.getInstance().cancelAllMission();

    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded; this and the next two overrides pass
        // on resume, pause and saved state.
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


    /**
     * Moves the marker on screen to a point 50 dp above it, turned back into a LatLng, and then
     * back down over 600 ms. The interpolator peaks at 0.5, so the marker rises half the distance.
     * At input 0.25 the curve gives 0.5 − 2·0.25² = 0.375, at 0.5 it gives 0.5, and at 1 it gives
     * 0.5 − √(0.5·0.5) = 0, back at the start.
     */
    public void startJumpAnimation(final Marker marker) {
        if (marker != null) {
            final LatLng markerLatlng = marker.getPosition();
            Point markerPoint = aMap.getProjection().toScreenLocation(markerLatlng);
            // Screen y grows downward, so subtracting the pixel value of 50 dp moves the target
            // up.
            markerPoint.y -= DataUtil.dip2px(getContext(), 50);
            LatLng target = aMap.getProjection().fromScreenLocation(markerPoint);
            TranslateAnimation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            // 整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            marker.setAnimation(animation);
            //开始动画
            marker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }


    /**
     * Uses the location service root rather than API.ROOT. Each driver track in the data field
     * becomes a TraceLocation list, with speed and orientation parsed from their text and a null
     * createTime replaced by 0, and each list gets its own marker from trackAdjust.
     */
    public void getDriverTrack(Context context, Double lat, Double lon, Double distance, Integer dictOrderTypeId) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT_LOCATION)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> trackCall = httpRetorfitUtils.getDriverTrack(OtherUtils.httpHeaders(context), lat, lon, distance, dictOrderTypeId);

        trackCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {

                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            String data = response.body().get("data").toString();
                            trackRes = JSONObject.parseArray(data, TrackRes.class);

                            for (int i = 0; i < trackRes.size(); i++) {

                                List<TraceLocation> traceLocations = new ArrayList<>();
                                for (int j = 0; j < trackRes.get(i).getTrack().size(); j++) {
                                    TraceLocation traceLocation = new TraceLocation(trackRes.get(i).getTrack().get(j).getLat(), trackRes.get(i).getTrack().get(j).getLon(), Float.parseFloat(trackRes.get(i).getTrack().get(j).getSpeed().toString()), Float.parseFloat(trackRes.get(i).getTrack().get(j).getOrientation().toString()), trackRes.get(i).getTrack().get(j).getCreateTime() == null ? 0 : trackRes.get(i).getTrack().get(j).getCreateTime());
                                    traceLocations.add(traceLocation);
                                }

                                // Called once per driver, so each driver with a non-empty track
                                // gets one marker.
                                trackAdjust(context, traceLocations);

                            }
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
     * The last track point is taken as the driver's current position and marked with the chauffeur
     * icon; an empty or null list is only logged.
     */
    public void trackAdjust(Context context, List<TraceLocation> traceLocations) {

        if (traceLocations != null && !traceLocations.isEmpty()) {

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(traceLocations.get(traceLocations.size() - 1).getLatitude(), traceLocations.get(traceLocations.size() - 1).getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_daijia));
            aMap.addMarker(markerOptions);
        } else {
            Log.d("testest", "附近司机轨迹获取失败！");
        }

    }


    /**
     * 平滑移动
     */
    public void smoothMarker(List<LatLng> latLngs) {
        new LatLngBounds(latLngs.get(0), latLngs.get(latLngs.size() - 2));
        // Animates a marker with the chauffeur icon along the given points.
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_daijia));
        LatLng drivePoint = latLngs.get(0);
        // Finds the index of the point nearest the first point and overwrites that entry with it;
        // the move then runs from that index to the end of the list.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
        latLngs.set(pair.first, drivePoint);
        // subList is a view backed by latLngs, so it shows the overwritten entry.
        List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
        // 设置滑动的轨迹左边点
        smoothMarker.setPoints(subList);
        // 设置滑动的总时间
        smoothMarker.setTotalDuration(40);
        // 开始滑动
        smoothMarker.startSmoothMove();

    }

}
