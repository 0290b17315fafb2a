/*
 * Lets the user pick the actual pickup point (type 1) or drop-off point (type 2) of a line read
 * from the "app_line" and "type" extras. A marker is held at the map's pixel center. Each time the
 * camera settles, that center is reverse geocoded, and the first POI found becomes the candidate
 * point: it is shown in the place text, and the marker bounces. Typing runs a POI search in the
 * line's start or end city. A PoiItem posted back on EventBus recenters the map, which starts the
 * geocode cycle again. Confirming posts a MyPoint holding the type and the candidate point, then
 * closes the screen.
 */
package com.evvitec.client.zhuanxian.order;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.iflytek.cloud.msc.util.DataUtil;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.evvitec.client.zhuanxian.order.bean.MyPoint;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPlaceActivity extends AppCompatActivity {
    private TextView textViewTitle;
    private EditText editTextSearch;
    private Button buttonConfirm;
    private TextView textViewPlace;
    private RecyclerView recyclerView;
    private MySearchAdapter mySearchAdapter;
    private AMap aMap;
    private MapView mMapView = null;//地图控件
    private List<PoiItem> poiItemList;
    /**
     * Value 1 selects pickup and 2 selects drop-off. Any other value, including the default 0 when
     * the extra is missing, shows error text and makes the confirm button refuse.
     */
    private int type;
    private ImageView imageViewBack;
    private TextView textViewCancel;
    private AppLine appLine;
    private Marker centerMarker; //中心标记
    /**
     * The last reverse-geocoded POI under the marker. It is null before the first successful
     * geocode and again whenever the camera starts moving.
     */
    private GaoDePoint point;
    private MyPoint myPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_NOTHING the keyboard does not resize the window, so the map keeps its size
        // and its pixel center stays where the marker is drawn.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_select_place);
        // This registration pairs with the unregister in onDestroy and must be in place before a
        // PoiItem can be posted from the result list.
        EventBus.getDefault().register(this);
        appLine = (AppLine) getIntent().getSerializableExtra("app_line");
        type = getIntent().getIntExtra("type", 0);

        mMapView = findViewById(R.id.map);
        // The MapView needs the saved state here before getMap is used below; onResume, onPause,
        // onSaveInstanceState and onDestroy forward to it the same way.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        textViewTitle = findViewById(R.id.textView_title);
        editTextSearch = findViewById(R.id.editText_search);
        buttonConfirm = findViewById(R.id.button_confirm);
        textViewPlace = findViewById(R.id.textView_place);
        recyclerView = findViewById(R.id.recyclerview);
        textViewCancel = findViewById(R.id.textView_cancel);
        //返回
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());//recyclerView布局管理器
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mySearchAdapter = new MySearchAdapter(this);
        recyclerView.setAdapter(mySearchAdapter);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.getUiSettings().setLogoBottomMargin(-200);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        if (type == 1) {
            textViewTitle.setText("选择实际上车点");
            editTextSearch.setHint("您要在哪儿上车？");
            buttonConfirm.setText("确认上车点");
            // Centers on the line's start coordinates at zoom level 16, the same zoom used when a
            // search result is picked.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(appLine.getStartPointLat(), appLine.getStartPointLon()), 16));
        } else if (type == 2) {
            textViewTitle.setText("选择实际下车点");
            editTextSearch.setHint("您要在哪儿下车？");
            buttonConfirm.setText("确认下车点");
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(appLine.getEndPointLat(), appLine.getEndPointLon()), 16));
        } else {
            textViewTitle.setText("数据显示错误");
            editTextSearch.setHint("数据显示错误");
        }

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.center_marker));
        // The marker is placed by pixels in onCameraChange rather than by coordinates, so it stays
        // fixed on screen while the map slides under it. For example, a 1080×1600 map view puts it
        // at (540, 800).
        centerMarker = aMap.addMarker(markerOption);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Shows "locating" while the map moves, and forgets the last point. Only a
                // successful reverse geocode replaces them.
                textViewPlace.setText(R.string.locating);
                point = null;
                centerMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                //以地图中心点逆地理编码
                LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                doGeoSearch(latLonPoint);
            }

        });
        buttonConfirm.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // Type 0 is refused with a toast, and so is a tap while no place is found under the
                // marker. Types 1 and 2 wrap the last geocoded point with that type, so subscribers
                // can tell start from end.
                if (type == 0) {
                    ToastUtils.show(getApplicationContext(), "数据显示错误!");
                    return;
                } else if (point == null) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.locating));
                    return;
                } else if(type==1){
                    myPoint = new MyPoint(1, point);
                }
                else if(type==2){
                    myPoint = new MyPoint(2, point);
                }
                EventBus.getDefault().post(myPoint);
                finish();
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // For types 1 and 2, each non-empty edit searches within the line's start or end
                // city. With any other type no search runs, though the list is still made visible.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (type == 1) {
                        updateList(s.toString(), "", appLine.getStartCityCode());
                    } else if (type == 2) {
                        updateList(s.toString(), "", appLine.getEndCityCode());
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Empty text clears the results and hides the list. This also happens when
                    // cancel or onEvent empties the box through setText("").
                    mySearchAdapter.setPoiItems(null);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });
        textViewCancel.setOnClickListener(v -> {
            editTextSearch.setText("");
        });
    }

    /**
     * 响应逆地理编码
     */
    public GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Only 1000 with at least one POI is treated as success. Otherwise the code is logged
            // and the place text and point are left unchanged.
            if (rCode == AMapException.CODE_AMAP_SUCCESS && !result.getRegeocodeAddress().getPois().isEmpty()) {
                result.getRegeocodeAddress().getPois();
                // The first POI's own coordinates and title become the point, so the confirmed
                // spot can lie up to the query's 1000 m radius away from the exact map center.
                PoiItem poiItem = result.getRegeocodeAddress().getPois().get(0);
                textViewPlace.setText(poiItem.getTitle());
                startJumpAnimation(centerMarker);
                point = new GaoDePoint(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude(),poiItem.getTitle());
            } else {
                Log.d("client------", "逆地址编码错误码：" + rCode);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    /**
     * 逆地理编码
     */
    public void doGeoSearch(LatLonPoint latLonPoint) {
        // Each settled camera position gets its own GeocodeSearch, but all of them report to the
        // shared onGeocodeSearchListener, so whichever reply arrives last sets point.
        GeocodeSearch searche = new GeocodeSearch(getApplicationContext());
        searche.setOnGeocodeSearchListener(onGeocodeSearchListener);
        // The search radius is 1000 m around the center, with coordinates in the AMap system.
        // Extensions "all" makes the reply include the POI list the listener reads; without it,
        // getPois would have nothing to pick from.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        query.setExtensions("all");
        searche.getFromLocationAsyn(query);
    }

    public void startJumpAnimation(Marker marker) {
        if (marker != null) {
            LatLng markerLatlng = marker.getPosition();
            Point markerPoint = aMap.getProjection().toScreenLocation(markerLatlng);
            // Lifts the marker's screen point by 50 dp. Converting back through the projection
            // gives the LatLng that TranslateAnimation needs as its target.
            markerPoint.y -= DataUtil.dip2px(this, 50);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(markerPoint);
            TranslateAnimation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // Rises to the peak and returns within one run. Input 0 gives 0, 0.25
                        // gives 0.375, 0.5 gives 0.5, 0.75 gives about 0.067, and 1 gives 0 again.
                        // The marker therefore ends where it started, 50 dp below the peak.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            // 整个移动所需要的时间
            animation.setDuration(600);
            // 设置动画
            marker.setAnimation(animation);
            // 开始动画
            marker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }

    }

    //搜索地址列表
    private void updateList(String keyWord, String hintText, String city) {
        // An empty type string applies no POI category filter, and the city code limits matches to
        // the line's start or end city.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, hintText, city);
        // Only the first page is requested, so at most 50 results reach the list.
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(getApplicationContext(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Every text change starts its own search. A successful reply for the text still
                // shown replaces the whole list in the adapter; others are dropped.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && keyWord.equals(editTextSearch.getText().toString())) {
                    poiItemList = poiResult.getPois();
                    mySearchAdapter.setPoiItems(poiItemList);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PoiItem poiItem) {
        // Recentering fires the camera listener, so the picked place is reverse geocoded and
        // becomes the new candidate point. Clearing the text then hides the result list through
        // the text watcher.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()), 16));
        editTextSearch.setText("");
        hintKeyBoard();
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists. Otherwise it does nothing.
     */
    public void hintKeyBoard() {
        // 拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            // 拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                // 表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

}
