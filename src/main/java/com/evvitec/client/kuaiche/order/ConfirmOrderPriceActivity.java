/*
 * Shows the estimated price and driving route for a trip and lets the user place the order.
 * onCreate reads the current, start and end points and the area code from the intent. It starts an
 * asynchronous drive route search, whose result is drawn in onDriveRouteSearched, and asks for a
 * price estimate from one of two endpoints chosen by the stored select_service_type value. The
 * price callback stores the returned key in a field, and confirmOrder sends that key back with the
 * order. A successful order opens WaitingAnswerActivity with the start point and closes this
 * screen.
 */
package com.evvitec.client.kuaiche.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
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
import com.evvitec.client.gaodemap.overlay.DrivingRouteOverlay;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.kuaiche.order.bean.ConfirmOrderReq;
import com.evvitec.client.kuaiche.order.bean.ProspectPriceReq;
import com.evvitec.client.myutil.MySP;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registered as its own route search listener, but only drive results do any work; the bus, ride
 * and walk callbacks are empty.
 */
public class ConfirmOrderPriceActivity extends AppCompatActivity implements RouteSearch.OnRouteSearchListener {

    private MapView mMapView = null;
    private AMap aMap;
    private RouteSearch routeSearch;
    private RouteSearch.DriveRouteQuery query;

    /**
     * Opened on the "UserData" preferences; confirmOrder reads the user's phone from it, with an
     * empty string when none is stored.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * nowPoint is only sent with the order, while startPoint and endPoint feed the route search,
     * the price request and the order.
     */
    private GaoDePoint nowPoint,endPoint,startPoint;
    /**
     * adCode comes from the intent and goes into the price request; key is null until a price
     * response sets it, and confirmOrder sends whatever it holds at click time.
     */
    private String adCode, key;
    private ImageView imageViewBack;
    private TextView textViewOnePrice, textViewTips;
    private Button buttonConfirmOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_price);
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();

        // Each extra must be a GaoDePoint; startPoint and endPoint are dereferenced a few lines
        // below, so a missing one throws NullPointerException in onCreate.
        nowPoint = (GaoDePoint) getIntent().getSerializableExtra("now_1");
        startPoint = (GaoDePoint) getIntent().getSerializableExtra("start_1");
        endPoint = (GaoDePoint) getIntent().getSerializableExtra("end_1");
        adCode = getIntent().getStringExtra("adcode");

        mMapView = findViewById(R.id.map);
        imageViewBack = findViewById(R.id.imageView_back);
        textViewOnePrice = findViewById(R.id.textView_one_price);
        buttonConfirmOrder = findViewById(R.id.button_confirm_order);
        textViewTips = findViewById(R.id.textView_tips);

        //必须要写
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.getUiSettings().setLogoBottomMargin(-200);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);


        // The listener is set before calculateDriveRouteAsyn so that the result is delivered to
        // onDriveRouteSearched on this activity.
        routeSearch = new RouteSearch(getApplicationContext());
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startPoint.getLatitude(), startPoint.getLongitude()), new LatLonPoint(endPoint.getLatitude(), endPoint.getLongitude()));
        query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);


        // select_service_type defaults to 0 when unset; 1 requests the price with getPrice, 2 with
        // getPriceDJ, and any other value only shows a toast, leaving the price text empty and key
        // null.
        if (new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1) {
            getPrice(getApplicationContext());

        } else if (new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2) {
            getPriceDJ(getApplicationContext());
        } else {
            ToastUtils.show(getApplicationContext(), "好像有了问题，请稍后再试");
        }


        // Both buttons subclass OnClickEvent with DELAY_TIME and put their action in singleClick
        // rather than onClick.
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
               finish();
            }
        });

        // The order uses the key left by the price request, so it depends on that request having
        // returned first.
        buttonConfirmOrder.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                confirmOrder(getApplicationContext());
            }
        });

    }

    //获取预估价格
    private void getPrice(final Context context) {
        // fastjson serializes the request with the current epoch time in milliseconds; note the
        // constructor takes the end point before the start point.
        ProspectPriceReq prospectPriceReq = new ProspectPriceReq(adCode, endPoint, startPoint, 1, new Date().getTime());
        RequestBody requestBody = RequestBody.create(JSONObject.toJSONString(prospectPriceReq), MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why the
        // views are updated directly inside them.
        request.getProspectPrice(OtherUtils.httpHeaders(getApplicationContext()),requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The success work lives in the respoese200 override of an anonymous HttpResponse,
                // built on the spot around the raw response.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // key is read with getAsString, which gives the plain value, while
                        // totalAmount uses toString, which gives the element's JSON text; a
                        // numeric 25.5 is shown as 25.5.
                        key = response.body().getAsJsonObject("data").get("key").getAsString();
                        String totalAmount = response.body().getAsJsonObject("data").get("totalAmount").toString();
                        textViewOnePrice.setText(totalAmount);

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
     * Same flow as getPrice, but it calls getProspectPriceDJ for service type 2; it writes the
     * same key field and the same price text.
     */
    private void getPriceDJ(final Context context) {
        ProspectPriceReq prospectPriceReq = new ProspectPriceReq(adCode, endPoint, startPoint, 1, new Date().getTime());
        RequestBody requestBody = RequestBody.create(JSONObject.toJSONString(prospectPriceReq), MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        request.getProspectPriceDJ(OtherUtils.httpHeaders(getApplicationContext()),requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        key = response.body().getAsJsonObject("data").get("key").getAsString();
                        String totalAmount = response.body().getAsJsonObject("data").get("totalAmount").toString();
                        textViewOnePrice.setText(totalAmount);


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
     * Builds the order from the three points, the stored key, the phone number, an empty string
     * and the current time. It then reads select_service_type again to choose the endpoint, so the
     * type in effect should match the one used for pricing.
     */
    private void confirmOrder(final Context context) {
        ConfirmOrderReq confirmOrderReq = new ConfirmOrderReq(nowPoint, endPoint, startPoint, key, sp.getString("phone",""), "", new Date().getTime());
        RequestBody requestBody = RequestBody.create(JSONObject.toJSONString(confirmOrderReq), MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);

        // Type 1 goes to createOrder and type 2 to createOrderDJ; both branches handle the
        // response the same way.
        if (new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1) {
            //快车
            request.createOrder(OtherUtils.httpHeaders(getApplicationContext()),requestBody).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    new HttpResponse(response, context) {
                        @Override
                        public void respoese200(Response<JsonObject> response, Context context) {
                            // Only the start point is forwarded, under "start_2"; finish() removes
                            // this screen so that going back from the waiting screen does not
                            // return here.
                            Intent intent = new Intent(getApplicationContext(), WaitingAnswerActivity.class);
                            intent.putExtra("start_2", startPoint);
                            startActivity(intent);
                            finish();
                        }
                    };
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(context, t);
                }
            });

        } else if (new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 2) {
            //代驾
            request.createOrderDJ(OtherUtils.httpHeaders(getApplicationContext()),requestBody).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    new HttpResponse(response, context) {
                        @Override
                        public void respoese200(Response<JsonObject> response, Context context) {
                            Intent intent = new Intent(getApplicationContext(), WaitingAnswerActivity.class);
                            intent.putExtra("start_2", startPoint);
                            startActivity(intent);
                            finish();
                        }
                    };
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    OtherUtils.requestFailure(context, t);
                }
            });

        } else {
            // For any other type the request body is built but never sent.
            ToastUtils.show(getApplicationContext(), "好像有了问题，请稍后再试");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The AMap MapView must receive the activity's lifecycle calls, here resume, pause and
        // destroy, alongside the onCreate forwarded earlier.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Clearing first keeps a new result from being drawn on top of overlays already on the
        // map.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is shown, even when the search returns several.
                    final DrivePath drivePath = result.getPaths().get(0);
                    if(drivePath == null) {
                        return;
                    }
                    // Distance in metres and duration in seconds are truncated to int before
                    // AMapUtil turns them into readable text.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();

                    String distance = AMapUtil.getFriendlyLength(dis);
                    String time = AMapUtil.getFriendlyTime(dur);
                    // The tip reads "about <distance> in total, estimated <time>".
                    textViewTips.setText("全程约"+distance+"，预计"+time);

                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(getApplicationContext(), aMap, drivePath,result.getStartPos(),
                            result.getTargetPos(), null) {
                        @Override
                        protected BitmapDescriptor getStartBitmapDescriptor() {
                            // The start marker shows the car icon for service type 1 and the other
                            // icon for every other value; the end marker is always center_marker.
                            if (new MySP(getApplicationContext()).getSp().getInt("select_service_type",0) == 1) {
                                return BitmapDescriptorFactory.fromResource(R.drawable.icon_che);
                            } else {
                                return BitmapDescriptorFactory.fromResource(R.drawable.icon_daijia);
                            }

                        }

                        @Override
                        protected BitmapDescriptor getEndBitmapDescriptor() {
                            return BitmapDescriptorFactory.fromResource(R.drawable.center_marker);
                        }
                    };
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜color表示有交通拥堵
                    // removeFromMap before addToMap drops anything this overlay already placed;
                    // zoomToSpan then moves the camera to fit the whole route.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    // A successful search with an empty path list shows the no_result message.
                    ToastUtils.show(getApplicationContext(), getString(R.string.no_result));
                }

            } else {
                ToastUtils.show(getApplicationContext(), getString(R.string.no_result));
            }
        } else {
            // Any search error is shown as the bare numeric code from AMapException.
            ToastUtils.show(getApplicationContext(), String.valueOf(errorCode));
        }
    }

    /**
     * Ride and walk searches are never started here, so these callbacks stay empty.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
}
