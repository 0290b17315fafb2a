/*
 * Shows the unfinished order the user must pay for and runs its WeChat payment. init reads the
 * saved select_service_type and fetches either a ride order (1) or a designated-driver order (2).
 * The response fills the screen and stores orderRes, and only then are the pay and coupon buttons
 * wired, so nothing can be paid before an order has loaded. A coupon picked in CouponActivity
 * comes back through EventBus, recomputes the payable amount, and its id goes into the pay-info
 * request. Release builds open a blocking loading dialog, fetch WeChat pay parameters and launch
 * WeChat; a "kuaiche_pay" event then moves on to rating the driver.
 */
package com.evvitec.client.kuaiche.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.selfcenter.coupon.CouponActivity;
import com.evvitec.client.index.selfcenter.coupon.UserCouponRes;
import com.evvitec.client.kuaiche.order.bean.OrderRes;
import com.evvitec.client.kuaiche.order.bean.OrderStatus;
import com.evvitec.client.myutil.MyDeBug;
import com.evvitec.client.myutil.MySP;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.SystemUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.wxapi.PayRes;
import com.evvitec.client.wxapi.WeChatPayUtils;
import com.evvitec.client.zhuanxian.order.bean.PayReqKC;

import java.math.BigDecimal;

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

public class PaymentActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewStart, textViewEnd, textViewCarNumber, textViewCarType
            , textViewPrice, textViewDiscount, textViewPayPrice, textViewOrderNumber, textViewPayTips,textViewCost;
    private Button buttonPay;

    /**
     * Set by whichever order fetch succeeds. The click listeners and both EventBus handlers read
     * it, so they assume an order has loaded.
     */
    private OrderRes orderRes;
    /**
     * Coupon currently applied; null means none, and the pay-info request then carries a null
     * coupon id.
     */
    private UserCouponRes userCouponRes;
    /**
     * Replaced by a new instance on every successful pay-info response.
     */
    private WeChatPayUtils weChatPayUtils;

    /**
     * Assigned only in show() and cancelled by every pay-info outcome, so those callbacks rely on
     * show() having run first, as the release click path does.
     */
    private Dialog mLoadingDialog;
    private SharedPreferences sp;
    /**
     * Editor on the "UserData" preferences, used to record pay_service_type before WeChat is
     * launched.
     */
    private SharedPreferences.Editor edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Registered before init starts any request, so coupon and payment events posted while
        // this screen lives reach the two onEvent handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();
        init();

    }


    private void init() {
        textViewStart = findViewById(R.id.textView_start);
        textViewEnd = findViewById(R.id.textView_end);
        textViewCarNumber = findViewById(R.id.textView_car_number);
        textViewCarType = findViewById(R.id.textView_car_type);
        textViewPrice = findViewById(R.id.textView_price);
        textViewDiscount = findViewById(R.id.textView_discount);
        textViewPayPrice = findViewById(R.id.textView_pay_price);
        textViewOrderNumber = findViewById(R.id.textView_order_number);
        buttonPay = findViewById(R.id.button_pay);
        imageViewBack = findViewById(R.id.imageView_back);
        textViewPayTips=findViewById(R.id.textView_pay_tips);
        textViewCost=findViewById(R.id.textView_cost);

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        // Picks which kind of unfinished order to load: 1 loads a ride order and labels the amount
        // as a fare, 2 loads a designated-driver order and labels it as a driving fee. Any other
        // value, including the default 0 when the key is absent, only shows an error toast, so no
        // order loads and the pay button never gets a listener.
        int select_service_type=new MySP(getApplicationContext()).getSp().getInt("select_service_type",0);
        if (select_service_type==1){
            getUndoneOrder(getApplicationContext());
            textViewCost.setText("本次车费");
        }else if (select_service_type==2){
            getUndoneOrderDJ(getApplicationContext());
            textViewCost.setText("本次代驾费");
        }else{
            ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
        }

    }

    /**
     * Fetches the current ride order asynchronously and fills the screen from it. A fresh Retrofit
     * client is built on each call with API.ROOT and Gson conversion, and the request headers come
     * from OtherUtils.httpHeaders.
     */
    public void getUndoneOrder(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getUndoneOrder(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // A JSON null in data prints as the string "null", meaning there is no
                        // unfinished order; the screen stays empty and the buttons keep no
                        // listeners.
                        if ("null".equals(response.body().get("data").toString())) {
                            ToastUtils.show(getApplicationContext(), "订单异常！");
                        } else {
                            // The Gson data element is re-serialised and parsed with fastjson into
                            // OrderRes; from here on the pay button, the coupon picker and both
                            // event handlers use this object.
                            orderRes = JSONObject.parseObject(response.body().get("data").toString(), OrderRes.class);

                            buttonPay.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                @Override
                                public void singleClick(View v) {
                                    // Debug builds skip WeChat and go through wechatDebug. Release
                                    // builds open the loading dialog first, because every payment
                                    // callback cancels mLoadingDialog.
                                    if (MyDeBug.isApkInDebug()) {
                                        wechatDebug(getApplicationContext(), orderRes.getOrderNo());
                                    } else {
                                        show();
                                        getKCPayInfo(getApplicationContext());
                                    }

                                }
                            });

                            // Opens the coupon list and passes the order total as a BigDecimal;
                            // the picked coupon comes back through onEvent(UserCouponRes), not as
                            // an activity result.
                            textViewDiscount.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                @Override
                                public void singleClick(View v) {
                                    Intent intent = new Intent(PaymentActivity.this, CouponActivity.class);
                                    intent.putExtra("type", "order");
                                    intent.putExtra("all_price", new BigDecimal(orderRes.getTotalPrice()));
                                    intent.putExtra("service_type", 1);
                                    startActivity(intent);
                                }
                            });

                            textViewStart.setText(orderRes.getOrigin());
                            textViewEnd.setText(orderRes.getDestination());
                            textViewCarNumber.setText(orderRes.getDriver().getCar().getPlateNo());
                            textViewCarType.setText(orderRes.getDriver().getCar().getColor() + "·" + orderRes.getDriver().getCar().getModelType());
                            // Price shows the order total and pay price shows getPrice(); a coupon
                            // later overwrites only the pay price.
                            textViewPrice.setText(orderRes.getTotalPrice());
                            textViewPayPrice.setText(orderRes.getPrice());
                            textViewOrderNumber.setText(orderRes.getOrderNo());

                            if (orderRes.getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()) {
                            }

                        }


                    }

                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures are reported through OtherUtils.requestFailure,
                // and the screen stays unfilled.
                OtherUtils.requestFailure(context, t);
            }
        });
    }


    /**
     * Same flow as getUndoneOrder for a designated-driver order. It differs in the endpoint, in
     * the pay-info request used on click, and in the labels: the driver's nickname takes the
     * plate's place and the car-type line is hidden.
     */
    public void getUndoneOrderDJ(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getUndoneOrderDJ(OtherUtils.httpHeaders(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if ("null".equals(response.body().get("data").toString())) {
                            ToastUtils.show(getApplicationContext(), "订单异常！");
                        } else {
                            orderRes = JSONObject.parseObject(response.body().get("data").toString(), OrderRes.class);

                            buttonPay.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                @Override
                                public void singleClick(View v) {
                                    if (MyDeBug.isApkInDebug()) {
                                        wechatDebug(getApplicationContext(), orderRes.getOrderNo());
                                    } else {
                                        show();
                                        getDJPayInfo(getApplicationContext());
                                    }

                                }
                            });

                            textViewDiscount.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                @Override
                                public void singleClick(View v) {
                                    Intent intent = new Intent(PaymentActivity.this, CouponActivity.class);
                                    intent.putExtra("type", "order");
                                    intent.putExtra("all_price", new BigDecimal(orderRes.getTotalPrice()));
                                    intent.putExtra("service_type", 1);
                                    startActivity(intent);
                                }
                            });

                            textViewPayTips.setText("行程结束，请及时支付代驾费");
                            textViewStart.setText(orderRes.getOrigin());
                            textViewEnd.setText(orderRes.getDestination());
                            textViewCarNumber.setText(orderRes.getDriver().getNickName());
                            textViewCarType.setVisibility(View.GONE);
                            textViewPrice.setText(orderRes.getTotalPrice());
                            textViewPayPrice.setText(orderRes.getPrice());
                            textViewOrderNumber.setText(orderRes.getOrderNo());

                            if (orderRes.getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()) {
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
     * Requests WeChat pay parameters for the loaded ride order and launches WeChat. The JSON body
     * carries the applied coupon id (null without one), the fixed value 2 and the device's local
     * IP address. The caller must already have opened the dialog with show(), because every
     * outcome here cancels it: success, empty data, an error message and a network failure.
     */
    private void getKCPayInfo(Context context) {
        RequestBody body = RequestBody.create(
                JSONObject.toJSONString(new PayReqKC(
                        null == userCouponRes ? null : userCouponRes.getUserCouponId()
                        , 2, SystemUtils.getLocalIpAddress())),
                MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        // Headers are built from the application context; the context argument is used only for
        // response and failure handling.
        Call<JsonObject> call = httpRetorfitUtils.getKCPayInfo(OtherUtils.httpHeaders(getApplicationContext()), body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            PayRes payRes = JSONObject.parseObject(response.body().get("data").toString(), PayRes.class);
                            edit.putInt("pay_service_type", 1);
                            // commit() writes synchronously, so pay_service_type is stored before
                            // the WeChat request is sent.
                            edit.commit();
                            weChatPayUtils = new WeChatPayUtils(context, payRes);
                            // The app is registered with WeChat before wxPay sends the request,
                            // and the dialog is closed just before that request goes out.
                            weChatPayUtils.registerWx();
                            mLoadingDialog.cancel();
                            weChatPayUtils.wxPay();

                        } else {
                            // Empty data only closes the dialog; the user stays on this screen and
                            // can tap pay again.
                            Log.d("testest", "getPayInfoV1------为空");
                            mLoadingDialog.cancel();
                        }
                    }

                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String code) {
                        // Keeps the base error handling and adds closing the dialog, which the
                        // user cannot close.
                        super.respoeseErroerMessage(response, context, code);
                        mLoadingDialog.cancel();
                    }

                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                OtherUtils.requestFailure(context, t);
                mLoadingDialog.cancel();
            }
        });
    }


    /**
     * Designated-driver counterpart of getKCPayInfo: same request body, same pay_service_type
     * value 1 and same dialog handling, but a different endpoint.
     */
    private void getDJPayInfo(Context context) {
        RequestBody body = RequestBody.create(
                JSONObject.toJSONString(new PayReqKC(
                        null == userCouponRes ? null : userCouponRes.getUserCouponId()
                        , 2, SystemUtils.getLocalIpAddress())),
                MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getDJPayInfo(OtherUtils.httpHeaders(getApplicationContext()), body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            PayRes payRes = JSONObject.parseObject(response.body().get("data").toString(), PayRes.class);
                            edit.putInt("pay_service_type", 1);
                            edit.commit();
                            weChatPayUtils = new WeChatPayUtils(context, payRes);
                            weChatPayUtils.registerWx();
                            mLoadingDialog.cancel();
                            weChatPayUtils.wxPay();

                        } else {
                            Log.d("testest", "getPayInfoV1------为空");
                            mLoadingDialog.cancel();
                        }
                    }

                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String code) {
                        super.respoeseErroerMessage(response, context, code);
                        mLoadingDialog.cancel();
                    }

                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                OtherUtils.requestFailure(context, t);
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * Builds a new full-width, centered loading dialog on every call and replaces mLoadingDialog.
     * It cannot be dismissed by the user; only the payment callbacks cancel it.
     */
    public void show() {
        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.loading, null);
        AVLoadingIndicatorView avi = root.findViewById(R.id.loading);
        avi.setIndicator("LineSpinFadeLoaderIndicator");
        avi.setIndicatorColor(Color.WHITE);
        mLoadingDialog = new Dialog(this, R.style.BottomDialog);
        mLoadingDialog.setContentView(root);
        mLoadingDialog.setCancelable(false);
        Window dialogWindow = mLoadingDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs on both axes, so the measured height is the
        // layout's natural height; the window takes that height with the full screen width.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mLoadingDialog.show();
    }

    /**
     * Handles string events. "kuaiche_pay" opens the driver rating screen for this order and
     * finishes this one, so back does not return to a paid order. "un_use_coupon" drops the
     * coupon, so the next pay-info request carries a null coupon id, and shows the full total as
     * the amount to pay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("kuaiche_pay".equals(msg)) {
            Intent intent = new Intent(PaymentActivity.this, CommentDriverActivity.class);
            intent.putExtra("order_number", orderRes.getOrderNo());
            startActivity(intent);
            finish();
        } else if ("un_use_coupon".equals(msg)) {
            userCouponRes = null;
            textViewDiscount.setText(R.string.select_coupon);
            textViewDiscount.setTextColor(Color.BLACK);
            textViewPayPrice.setText(orderRes.getTotalPrice());
        }
    }


    /**
     * Used in debug builds in place of WeChat: sends the order number to the wechatDebug endpoint
     * and, on success, goes straight to the rating screen as a completed payment would. No loading
     * dialog is opened or closed here.
     */
    private void wechatDebug(Context context, String orderNumber) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.wechatDebug(OtherUtils.httpHeaders(getApplicationContext()), orderNumber);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Intent intent = new Intent(PaymentActivity.this, CommentDriverActivity.class);
                        intent.putExtra("order_number", orderRes.getOrderNo());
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
    }

    /**
     * Applies a coupon picked in CouponActivity. Only coupons with service type id 1 are taken;
     * any other is ignored and leaves the screen unchanged. A null event resets only the label and
     * colour and keeps userCouponRes and the shown pay price.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCouponRes selectedCoupon) {
        if (null != selectedCoupon) {
            if (selectedCoupon.getServiceTypeId() == 1) {
                this.userCouponRes = selectedCoupon;

                BigDecimal discount;
                // Type 1 is a fixed reduction: a reduction of 5 on a total of 30 shows -¥5.0 and a
                // pay price of 25.0.
                if (selectedCoupon.getCouponType() == 1) {
                    discount = new BigDecimal(selectedCoupon.getReductionAmount());
                } else {
                    // Other types treat getDiscount() as the share still paid. For example, a
                    // total of 50 with discount 0.8 gives 50 - 40 = 10 off, and a maximum of 8
                    // caps that at 8, leaving 42.0.
                    BigDecimal totalPrice = new BigDecimal(orderRes.getTotalPrice());
                    discount = totalPrice.subtract(totalPrice.multiply(new BigDecimal(selectedCoupon.getDiscount())));

                    // compareTo returns 1 only when the discount exceeds the maximum, so a
                    // discount equal to the maximum is kept as it is.
                    if (discount.compareTo(new BigDecimal(selectedCoupon.getMaximumAmount())) == 1) {
                        discount = new BigDecimal(selectedCoupon.getMaximumAmount());
                    }
                }

                // doubleValue drops the BigDecimal scale, so a discount of 8.00 is shown as -¥8.0.
                textViewDiscount.setText("-¥" + discount.doubleValue());
                textViewDiscount.setTextColor(0xffeb8429);
                // Computed from the total, not from the previous pay price, so picking another
                // coupon replaces the earlier discount rather than stacking on it.
                textViewPayPrice.setText((new BigDecimal(orderRes.getTotalPrice()).subtract(discount)).doubleValue() + "");
            }
        } else {
            textViewDiscount.setText(R.string.select_coupon);
            textViewDiscount.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
