/*
 * Shows one intercity ticket order, named by the "detail_number" intent extra, and lets the user
 * pay for it through WeChat, rate it after arrival, or open the cancel/refund screen. onCreate
 * binds the views and fetches the ticket. getTicketInfo parses the response into ticketInfoRes and
 * uses the pay status and ticket status to choose the title, what the main button does, and which
 * panels are visible. Paying runs show() first to put up a blocking loading dialog, then
 * getPayInfoV1 requests WeChat payment parameters and starts the payment. A "zhuanxian_pay" or
 * "cancel_order" string event on EventBus triggers onEvent, which reloads the ticket; the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package com.evvitec.client.zhuanxian.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.evvitec.client.index.selfcenter.coupon.UserCouponRes;
import com.evvitec.client.myutil.MyDeBug;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.SystemUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.myview.RatingBar;
import com.evvitec.client.wxapi.PayRes;
import com.evvitec.client.wxapi.WeChatPayUtils;
import com.evvitec.client.zhuanxian.order.bean.PayReqV1;
import com.evvitec.client.zhuanxian.order.bean.PayStatus;
import com.evvitec.client.zhuanxian.order.bean.TicketInfoRes;
import com.evvitec.client.zhuanxian.order.bean.TicketStatus;
import com.evvitec.client.zhuanxian.order.bean.ZhuanXianCommentReq;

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
 * 支付界面
 */
public class PaymentZXActivity extends AppCompatActivity{


    private ImageView imageViewBack,imageViewCall;
    private TextView textViewStart,textViewEnd,textViewStartP,textViewEndP;
    private TextView textViewDriverName,textViewCarNumber,textViewOrderNumber,textViewUpCarTime,
            textViewAdult,textViewLongPrice,textViewCoupon,textViewPayPrice,textViewDT,textViewCN;
    private Button buttonPay;
    private SharedPreferences sp;
    private ConstraintLayout cons;
    /**
     * Ticket detail number from the intent; every request here sends it (ticket info, pay, debug,
     * comment), and the cancel screen receives it too.
     */
    private String detailNum;
    private SharedPreferences.Editor edit;
    /**
     * Only show() assigns this, so it stays null until the first payment attempt; the pay
     * callbacks cancel it.
     */
    private Dialog mLoadingDialog;
    /**
     * Rebuilt on each successful pay-info response, then used to register with WeChat and launch
     * the payment.
     */
    private WeChatPayUtils weChatPayUtils;
    /**
     * When true, onCreate starts the payment at once instead of waiting for the pay button.
     */
    private boolean  isShowLoading;
    /**
     * Optional coupon from the intent; when it is null, the pay request carries a null coupon id.
     */
    private UserCouponRes userCouponRes;
    private EditText editTextCom;
    private TextView textViewCount,textViewTitle;
    /**
     * Latest parsed ticket; null until the first successful getTicketInfo, and replaced on every
     * reload.
     */
    private TicketInfoRes ticketInfoRes;
    private RatingBar ratingBar;
    /**
     * Star rating sent with the comment; it starts at 5, so a bar the user never touches submits
     * five stars.
     */
    private int score = 5;
    private TextView textViewCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_z_x);
        // Registered here so onEvent can receive the payment and cancel events; onDestroy holds
        // the matching unregister.
        EventBus.getDefault().register(this);
        // getSerializableExtra gives null when no coupon was passed, which getPayInfoV1 handles.
        userCouponRes = (UserCouponRes) getIntent().getSerializableExtra("coupon");
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Editor kept so getPayInfoV1 can write pay_service_type into the "UserData" preferences.
        edit = sp.edit();
        detailNum = getIntent().getStringExtra("detail_number");
        isShowLoading = getIntent().getBooleanExtra("is_show_loading",false);
        imageViewBack = findViewById(R.id.imageView_back);
        textViewStart = findViewById(R.id.textView_start);
        textViewEnd = findViewById(R.id.textView_end);
        textViewStartP = findViewById(R.id.textView_start_p);
        textViewEndP = findViewById(R.id.textView_end_p);
        textViewDriverName = findViewById(R.id.textView_driver_name);
        textViewCarNumber = findViewById(R.id.textView_car_number);
        textViewOrderNumber = findViewById(R.id.textView_order_number);
        textViewUpCarTime = findViewById(R.id.textView_up_car_time);
        textViewAdult = findViewById(R.id.textView_adult);
        textViewLongPrice = findViewById(R.id.textView_long_price);
        textViewCoupon = findViewById(R.id.textView_coupon);
        textViewPayPrice = findViewById(R.id.textView_pay_price);
        buttonPay = findViewById(R.id.button_pay);
        imageViewCall = findViewById(R.id.imageView_call);
        textViewDT = findViewById(R.id.textView_dt);
        textViewCN = findViewById(R.id.textView_cn);
        cons = findViewById(R.id.constraintLayout7);
        editTextCom = findViewById(R.id.editText_comment);
        textViewCount = findViewById(R.id.textView_count);
        textViewTitle = findViewById(R.id.textView_title);
        textViewCancel = findViewById(R.id.textView_cancel);
        ratingBar = findViewById(R.id.star);
        //設置星星为可点击
        ratingBar.setClickable(true);
        // 監聽星星變化
        ratingBar.setOnRatingChangeListener(rating -> {
                    // The int cast truncates a fractional rating, so 4.5 stars is stored as score
                    // 4.
                    score = (int) rating;

                }
        );
        // The ticket is fetched on every open, because the title, buttons and panels are all
        // chosen in its callback.
        getTicketInfo(getApplicationContext());
        // The payment request runs in parallel with the ticket fetch; show() must run first,
        // because every pay callback cancels mLoadingDialog.
        if (isShowLoading){
            show();
            getPayInfoV1(getApplicationContext());
        }

        editTextCom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 60, so 12 typed characters display
                // "12/60"; an empty field shows "0/60".
                if (!TextUtils.isEmpty(s.toString())){
                    textViewCount.setText(s.length()+"/60");
                }else {
                    textViewCount.setText("0/60");
                }
            }
        });


        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                finish();
            }
        });
        // Opens the cancel/refund screen with the detail number and the current ticket; a later
        // "cancel_order" event reloads this screen through onEvent.
        textViewCancel.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                Intent i = new Intent(PaymentZXActivity.this,CancelOrRefundActivity.class);
                i.putExtra("detail_num",detailNum);
                i.putExtra("ticket_info",ticketInfoRes);
                startActivity(i);
            }
        });
    }

    /**
     * 获取订单详情
     * @param context
     */
    private void getTicketInfo(final Context context){
        // Each request method builds its own Retrofit instance on API.ROOT, with a Gson converter
        // so responses arrive as JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        // The request headers come from OtherUtils.httpHeaders for the given context; the detail
        // number picks the ticket.
        Call<JsonObject> call = request.getTicketInfo(OtherUtils.httpHeaders(context),detailNum);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Successful bodies are handled in the respoese200 override of this HttpResponse
                // subclass.
                new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" element is turned back into a string, checked with
                        // checkIsNull, and only then parsed by fastjson; when the check fails, the
                        // screen is left unchanged and only a log line is written.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            String info = response.body().get("data").toString();
                            ticketInfoRes = JSONObject.parseObject(info,TicketInfoRes.class);
                            textViewStart.setText(ticketInfoRes.getStartCityName());
                            textViewEnd.setText(ticketInfoRes.getEndCityName());
                            textViewStartP.setText(ticketInfoRes.getUpAddress());
                            textViewEndP.setText(ticketInfoRes.getDownAddress());
                            textViewOrderNumber.setText(ticketInfoRes.getDetailNo());
                            textViewUpCarTime.setText(ticketInfoRes.getTime());
                            // The adult line shows the base price times the passenger count, for
                            // example "50×2".
                            textViewAdult.setText(ticketInfoRes.getBasePrice()+"×"+ticketInfoRes.getPeopleNumber());
                            textViewLongPrice.setText(ticketInfoRes.getAddPrice());
                            textViewPayPrice.setText(ticketInfoRes.getTotalPrice());
                            // 再加载按钮
                            if (ticketInfoRes.getPayStatus()==PayStatus.UNPAID){
                                cons.setVisibility(View.GONE);
                                buttonPay.setVisibility(View.VISIBLE);
                                buttonPay.setText("微信支付");
                                textViewTitle.setText("待支付");
                                buttonPay.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                    @Override
                                    public void singleClick(View view) {
                                        // show() runs before getPayInfoV1, because that request
                                        // cancels mLoadingDialog in each of its callbacks.
                                        PaymentZXActivity.this.show();
                                        getPayInfoV1(getApplicationContext());
                                    }
                                });
                            }else if (ticketInfoRes.getPayStatus()==PayStatus.COMPLETED ){
                                // The comment form appears only for an arrived ticket with no
                                // remark yet; a non-null remark hides both the panel and the
                                // button.
                                if (ticketInfoRes.getRemark()==null && ticketInfoRes.getStatus()==TicketStatus.ARRIVALS){
                                    cons.setVisibility(View.VISIBLE);
                                    buttonPay.setVisibility(View.VISIBLE);
                                    buttonPay.setText("提交评价");
                                    textViewTitle.setText("评价");
                                    buttonPay.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                                                     @Override
                                                                     public void singleClick(View view) {
                                                                         zhuanxianComment(getApplicationContext());
                                                                     }
                                                                 });
                                }else {
                                    cons.setVisibility(View.GONE);
                                    buttonPay.setVisibility(View.GONE);
                                    textViewTitle.setText("订单详情");
                                }
                                // Driver and plate rows are switched only inside the COMPLETED
                                // branch, so for an unpaid ticket they keep their layout
                                // visibility.
                                if (ticketInfoRes.getDriverName()==null){
                                    textViewDT.setVisibility(View.GONE);
                                    textViewDriverName.setVisibility(View.GONE);
                                    imageViewCall.setVisibility(View.GONE);
                                    textViewCN.setVisibility(View.GONE);
                                    textViewCarNumber.setVisibility(View.GONE);
                                }else {
                                    textViewDT.setVisibility(View.VISIBLE);
                                    textViewDriverName.setVisibility(View.VISIBLE);
                                    imageViewCall.setVisibility(View.VISIBLE);
                                    textViewCN.setVisibility(View.VISIBLE);
                                    textViewCarNumber.setVisibility(View.VISIBLE);
                                    textViewDriverName.setText(ticketInfoRes.getDriverName());
                                    textViewCarNumber.setText(ticketInfoRes.getPlateNo());
                                    imageViewCall.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                        @Override
                                        public void singleClick(View view) {
                                            // Opens the dialer with the driver's phone number
                                            // taken from the current ticket.
                                            OtherUtils.callPhoneACTION_DIAL(PaymentZXActivity.this, ticketInfoRes.getDriverPhone());
                                        }
                                    });
                                }

                            }

                            // Cancelling is offered only while the ticket is NEW, WAIT or
                            // ASSIGNMENT; the label reads "退款" if the ticket is already paid and
                            // "取消" otherwise.
                            if (ticketInfoRes.getStatus() ==TicketStatus.NEW ||
                                    ticketInfoRes.getStatus() ==TicketStatus.WAIT ||
                                    ticketInfoRes.getStatus() ==TicketStatus.ASSIGNMENT
                            ){
                                textViewCancel.setVisibility(View.VISIBLE);
                                if (ticketInfoRes.getPayStatus()==PayStatus.COMPLETED){
                                    textViewCancel.setText("退款");
                                }else {
                                    textViewCancel.setText("取消");
                                }

                            }else {
                                textViewCancel.setVisibility(View.GONE);
                            }

                            // This check runs last, so it overrides the earlier choices: for a
                            // WAIT ticket with pay status REFUND, the block above shows the cancel
                            // text and this block hides it again and sets the title to "已取消".
                            if (ticketInfoRes.getStatus() ==TicketStatus.CANCEL_CLIENT ||
                                    ticketInfoRes.getStatus() ==TicketStatus.CANCEL_SYS ||
                                    ticketInfoRes.getPayStatus()==PayStatus.REFUND||
                                    ticketInfoRes.getPayStatus() ==PayStatus.REFUND_SUCCESS){
                                textViewTitle.setText("已取消");
                                textViewCancel.setVisibility(View.GONE);
                                cons.setVisibility(View.GONE);
                                buttonPay.setVisibility(View.GONE);
                            }


                        }else {
                            Log.d("testest","getTicketInfo------为空");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failures are passed to OtherUtils.requestFailure; no views change.
                OtherUtils.requestFailure(context,t);
            }
        });
    }
    /**
     * Each call builds a new dialog that back and outside taps can't dismiss, centred and as wide
     * as the screen, with a white line-spinner indicator.
     */
    public void show() {
        //填充对话框的布局
        ConstraintLayout inflate = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.loading, null);
        //初始化控件
        AVLoadingIndicatorView loading = inflate. findViewById(R.id.loading);
        loading.setIndicator("LineSpinFadeLoaderIndicator");
        loading.setIndicatorColor(Color.WHITE);
        //对话框
        mLoadingDialog = new Dialog(this, R.style.BottomDialog);
        mLoadingDialog.setContentView(inflate);
        //false点击外部能不消失
        mLoadingDialog.setCancelable(false);
        //对话框大小
        Window dialogWindow = mLoadingDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // A measure spec of 0 means UNSPECIFIED with size 0, so the layout reports its natural
        // height, which becomes the dialog height.
        inflate.measure(0, 0);
        lp.height = inflate.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        //显示对话框
        mLoadingDialog.show();
    }
    /**
     * Builds a PayReqV1 from the coupon id (or null), detailNum, the constant 2 and the local IP
     * address, and posts it as JSON; the caller must run show() first, since every path below
     * cancels mLoadingDialog.
     */
    private void getPayInfoV1(final Context context){
        PayReqV1 payReqV1 = new PayReqV1(userCouponRes==null?null:userCouponRes.getUserCouponId(),
                detailNum,2, SystemUtils.getLocalIpAddress());
        // fastjson serializes the request, and the body is sent with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(JSONObject.toJSONString(payReqV1), MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = request.getPayInfoV1(OtherUtils.httpHeaders(getApplicationContext()),body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())){
                            String data = response.body().get("data").toString();
                            PayRes payRes = JSONObject.parseObject(data,PayRes.class);
                            // The value 2 is stored under "pay_service_type" before WeChat is
                            // launched; commit writes it synchronously, so it is saved before
                            // wxPay runs.
                            edit.putInt("pay_service_type", 2);
                            edit.commit();
                            weChatPayUtils = new WeChatPayUtils(context,payRes);
                            weChatPayUtils.registerWx();
                            // The loading dialog is dismissed before control passes to WeChat.
                            mLoadingDialog.cancel();
                            weChatPayUtils.wxPay();
                        }else {
                            Log.d("testest","getPayInfoV1------为空");
                            mLoadingDialog.cancel();
                        }
                    }

                    // Server error messages keep the default HttpResponse handling through super,
                    // and the dialog is then dismissed so the screen is not left blocked.
                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String msg) {
                        super.respoeseErroerMessage(response, context, msg);
                        mLoadingDialog.cancel();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a transport failure the error is reported and the dialog is dismissed as
                // well.
                OtherUtils.requestFailure(context,t);
                mLoadingDialog.cancel();
            }
        });



    }
    /**
     * Runs on the main thread because it ends in view updates. On "zhuanxian_pay", debug builds
     * call wechatDebug first, which reloads the ticket when it succeeds, while other builds reload
     * at once; "cancel_order" always reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("zhuanxian_pay".equals(event)){
            if (MyDeBug.isApkInDebug()){
                wechatDebug(getApplicationContext(),detailNum);
            }else {
                getTicketInfo(getApplicationContext());
            }
        }
        if ("cancel_order".equals(event)){
            getTicketInfo(getApplicationContext());
        }
    }

    /**
     * Sends the detail number to the wechatDebug endpoint and reloads the ticket when it succeeds;
     * on failure it only reports the error.
     */
    private void wechatDebug(final Context context,String num){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = request.wechatDebug(OtherUtils.httpHeaders(getApplicationContext()),num);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        getTicketInfo(getApplicationContext());
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
            }
        });
    }

    private void zhuanxianComment(final Context context){

        // A typed comment is sent as it is; a blank one falls back to "五星好评！" when score is 5 and
        // to "好评" otherwise, so three stars with no text sends "好评".
        ZhuanXianCommentReq zhuanXianCommentReq;
        // 未填写评价时按星级给出默认评价内容
        if (!TextUtils.isEmpty(editTextCom.getText().toString())){
            zhuanXianCommentReq = new ZhuanXianCommentReq(detailNum,editTextCom.getText().toString(),score);
        }else {
            if (score==5){
                 zhuanXianCommentReq = new ZhuanXianCommentReq(detailNum,"五星好评！",score);
            }else {
                zhuanXianCommentReq = new ZhuanXianCommentReq(detailNum,"好评",score);
            }
        }

        // The comment request is posted as JSON with its own Retrofit instance, like the pay
        // request.
        RequestBody body = RequestBody.create(JSONObject.toJSONString(zhuanXianCommentReq), MediaType.parse("application/json; charset=utf-8"));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final HttpRetorfitUtils request = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = request.zhuanxianComment(OtherUtils.httpHeaders(getApplicationContext()),body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                            // After a successful submit the ticket is reloaded, so the title,
                            // button and panel follow the ticket's new state.
                            ToastUtils.show(context,"提交评价成功！");
                            getTicketInfo(getApplicationContext());
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
                // The comment path never calls show(), so mLoadingDialog can still be null here;
                // the check keeps the cancel from throwing.
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity and its views.
        EventBus.getDefault().unregister(this);
    }
}
