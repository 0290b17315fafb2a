/*
 * Shows one finished or cancelled trip and lets the rider rate the driver with stars and a text
 * remark, or open a complaint screen. onCreate registers with EventBus, reads the order number
 * from the intent, shows a loading dialog and loads the order through getKCOrderInfo or
 * getDJOrderInfo. Which one runs depends on the stored "select_service_type" value, 1 or 2. A
 * successful load stores orderRes, fills the views and wires the submit and complaint buttons.
 * Submit then posts a CommentReq built from orderRes, the remark text and the shared score field
 * through comment or commentDJ, and a string event "update_getKCOrderInfo" reloads the order.
 */
package com.evvitec.client.kuaiche.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.evvitec.client.index.selfcenter.selforder.bean.ClientHistoryOrderRes;
import com.evvitec.client.kuaiche.order.bean.CommentReq;
import com.evvitec.client.kuaiche.order.bean.OrderStatus;
import com.evvitec.client.myutil.MySP;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.myview.RatingBar;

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

public class CommentDriverActivity extends AppCompatActivity {
    private TextView textViewStart;
    private TextView textViewEnd;
    private TextView textViewCarNumber;
    private TextView textViewCarType;
    private TextView textViewDiscount;
    private TextView textViewPayPrice;
    private TextView textViewOrderNumber;
    private Button buttonSubmit;
    private Button buttonAgainst;
    private ImageView imageViewBack;
    private EditText editTextCom;
    private TextView textViewCount;
    private TextView textViewTitle;
    private TextView  textViewStatus;
    /**
     * Read from the "order_number" intent extra; it is sent to both order-info endpoints and
     * passed on as "order_num" to the complaint screens.
     */
    private String orderNumber;
    /**
     * Built by show() and cancelled by every order-load callback and by onDestroy; it is not
     * cancelable by the user, so only those cancel() calls close it.
     */
    private Dialog mLoadingDialog;
    /**
     * Stays null until an order load succeeds; comment and commentDJ read its order number, which
     * is why the submit listener is attached only after it is assigned.
     */
    private ClientHistoryOrderRes orderRes;
    /**
     * cons7 is hidden for cancelled orders, cons5 when the plate number is null, and cons55 is
     * visible only for the ARRIVAL_DESTINATION status.
     */
    private ConstraintLayout cons7;
    private ConstraintLayout cons5;
    private ConstraintLayout cons55;
    private RatingBar ratingBar;
    /**
     * Starts at 5 to match the initial five stars, so submitting without touching the stars sends
     * 5.
     */
    private int score=5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_driver);
        EventBus.getDefault().register(this);
        orderNumber=getIntent().getStringExtra("order_number");
        textViewStart=findViewById(R.id.textView_start);
        textViewEnd=findViewById(R.id.textView_end);
        textViewCarNumber=findViewById(R.id.textView_car_number);
        textViewCarType=findViewById(R.id.textView_car_type);
        textViewDiscount=findViewById(R.id.textView_discount_price);
        textViewPayPrice=findViewById(R.id.textView_pay_price);
        textViewOrderNumber=findViewById(R.id.textView_order_number);
        buttonSubmit=findViewById(R.id.button_submit);
        buttonAgainst=findViewById(R.id.button_against);
        imageViewBack=findViewById(R.id.imageView_back);
        editTextCom=findViewById(R.id.editText_comment);
        textViewCount=findViewById(R.id.textView_count);
        textViewTitle=findViewById(R.id.textView_title);
        textViewStatus=findViewById(R.id.textView_status);
        cons7=findViewById(R.id.constraintLayout7);
        cons5=findViewById(R.id.constraintLayout5);
        cons55=findViewById(R.id.cons55);
        ratingBar=findViewById(R.id.star);
        // Ratings are editable by default; a loaded order in the APPRAISAL status turns this back
        // off.
        ratingBar.setClickable(true);
        ratingBar.setStar(5.0f);

        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The cast truncates toward zero, so a rating of 4.5 is sent as 4.
                score=(int)ratingCount;
            }
        });

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // Closes the screen without sending anything; onDestroy then unregisters and
                // cancels the dialog.
                CommentDriverActivity.this.finish();
            }
        });
        editTextCom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 60, e.g. 12 characters give "12/60",
                // and an emptied field gives "0/60".
                if (!TextUtils.isEmpty(s.toString())){
                    textViewCount.setText(s.length()+"/60");
                }else {
                    textViewCount.setText("0/60");
                }
            }
        });
        // The loading dialog must exist before either order request starts, because every callback
        // of those requests cancels mLoadingDialog; calling show() after them would risk a null
        // dialog in a fast callback.
        show();
        // The stored service type picks the backend: 1 loads the order through getKCOrderInfo, 2
        // through getDJOrderInfo. Any other value, including the default 0, only shows a toast and
        // closes the dialog.
        if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0)==1) {
            getKCOrderInfo(getApplicationContext());
        }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0)==2) {
            getDJOrderInfo(getApplicationContext());
        }else {
            // Unknown service type: no request is made, so no callback would close the
            // non-cancelable dialog; it is cancelled here instead.
            ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
            mLoadingDialog.cancel();
        }
    }
    /**
     * Sends the rating for the loaded order. The JSON body is built by fastjson from CommentReq
     * with the order number, the remark text and score. On the success path it broadcasts a
     * refresh string, shows a toast and finishes. Network failures are passed to
     * OtherUtils.requestFailure. No loading dialog is shown for this request.
     */
    public void comment(Context context){
        RequestBody requestBody= RequestBody.create(JSONObject.toJSONString(new CommentReq(orderRes.getOrderNo(),editTextCom.getText().toString(),score)),
                MediaType.parse("application/json; charset=utf-8"));
        // A new Retrofit client is built per call with API.ROOT as base and a Gson converter, so
        // responses arrive as Gson JsonObject while the request body is written by fastjson.
        HttpRetorfitUtils httpRetorfitUtils=new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.commentDriver(OtherUtils.httpHeaders(getApplicationContext()),requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Other screens subscribed to String events can refresh on this; this
                        // activity's own onEvent ignores it because it only reacts to
                        // "update_getKCOrderInfo".
                        EventBus.getDefault().post("notifyDataSetChanged_kuaiche");//通知刷新
                        ToastUtils.show(getApplicationContext(),"提交评价成功！");
                        // Closing after success means a second submit from this screen is not
                        // possible once the server has accepted the rating.
                        finish();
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
     * Same request shape and success handling as comment, but sent through commentDriverDJ; chosen
     * when the stored service type is 2.
     */
    public void commentDJ(Context context){
        RequestBody requestBody= RequestBody.create(JSONObject.toJSONString(new CommentReq(orderRes.getOrderNo(),editTextCom.getText().toString(),score)),
                MediaType.parse("application/json; charset=utf-8"));
        HttpRetorfitUtils httpRetorfitUtils=new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.commentDriverDJ(OtherUtils.httpHeaders(getApplicationContext()),requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The same refresh string is posted as for the other service type, so
                        // listeners cannot tell which endpoint stored the rating.
                        EventBus.getDefault().post("notifyDataSetChanged_kuaiche");//通知刷新
                        ToastUtils.show(getApplicationContext(),"提交评价成功！");
                        finish();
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
     * Loads the order for service type 1 by orderNumber. The success path parses "data" into
     * orderRes, fills the trip views and wires the complaint and submit buttons. It then sets
     * section visibility and the read-only or cancelled states from the status. The error-message
     * path and network failure both report the problem and close the loading dialog.
     */
    public void getKCOrderInfo(Context context){
        HttpRetorfitUtils httpRetorfitUtils=new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.getKCOrderInfo(OtherUtils.httpHeaders(context),orderNumber);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The anonymous HttpResponse overrides respoese200 for the success path and
                // respoeseErroerMessage for the server-error path, handling this response.
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // "data" is checked in its string form; if checkIsNull reports it as
                        // empty, orderRes keeps its previous value, null on the first load, and
                        // the submit button gets no listener.
                        if (OtherUtils.checkIsNull(response.body().get("data").toString())){
                            ToastUtils.show(getApplicationContext(),"订单异常！");
                            mLoadingDialog.cancel();
                        }else {
                            // fastjson maps the JSON text of "data" onto ClientHistoryOrderRes,
                            // replacing any earlier order from a previous load.
                            orderRes=JSONObject.parseObject(response.body().get("data").toString(), ClientHistoryOrderRes.class);
                            textViewStart.setText(orderRes.getOrigin());
                            textViewEnd.setText(orderRes.getDestination());
                            textViewCarNumber.setText(orderRes.getPlateNo());
                            // Color and model are joined with a middle dot, e.g. color "white" and
                            // model "sedan" show "white·sedan".
                            textViewCarType.setText(orderRes.getColor()+"·"+orderRes.getModelType());
                            // The discount is wrapped in fixed text, e.g. a discountCost of 5 is
                            // shown inside the sentence as 5 yuan.
                            textViewDiscount.setText("（已优惠"+orderRes.getDiscountCost()+"元）");
                            textViewPayPrice.setText(orderRes.getMoney());
                            textViewOrderNumber.setText(orderRes.getOrderNo());

                            // The complaint flag picks the target screen: with a complaint the
                            // button opens AgainstDetailActivity to view it, otherwise
                            // AgainstDriverActivity to file one, each receiving the order number.
                            if (orderRes.isComplaint()){
                                buttonAgainst.setText("查看投诉");
                                buttonAgainst.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                    @Override
                                    public void singleClick(View v) {
                                        Intent intent=new Intent(CommentDriverActivity.this,AgainstDetailActivity.class);
                                        intent.putExtra("order_num",orderNumber);
                                        startActivity(intent);
                                    }
                                });
                            }else {
                                buttonAgainst.setText("投诉司机");
                                buttonAgainst.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                    @Override
                                    public void singleClick(View v) {
                                        Intent intent=new Intent(CommentDriverActivity.this,AgainstDriverActivity.class);
                                        intent.putExtra("order_num",orderNumber);
                                        startActivity(intent);
                                    }
                                });
                            }

                            // Attached only after orderRes is set, so comment and commentDJ always
                            // find an order. The service type is read again at click time, so the
                            // endpoint follows the stored value at that moment.
                            buttonSubmit.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                @Override
                                public void singleClick(View v) {
                                    if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0)==1) {
                                        comment(getApplicationContext());
                                    }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0)==2) {
                                        commentDJ(getApplicationContext());
                                    }else {
                                        ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
                                    }
                                }
                            });
                            // Only GONE is set here, so once hidden the car section stays hidden
                            // after a reload even if a later order has a plate.
                            if (orderRes.getPlateNo()==null){
                                cons5.setVisibility(View.GONE);
                            }
                            // The cons55 section is shown only when the status equals
                            // ARRIVAL_DESTINATION and hidden for every other status.
                            if (orderRes.getStatus()==OrderStatus.ARRIVAL_DESTINATION.getStatus()){
                                cons55.setVisibility(View.VISIBLE);
                            }else {
                                cons55.setVisibility(View.GONE);
                            }
                            //判断状态
                            if (orderRes.getStatus()==OrderStatus.APPRAISAL.getStatus()){
                                // APPRAISAL means the order is already rated: the stored score and
                                // remark are shown, the stars stop taking clicks, TYPE_NULL blocks
                                // typing, submit is hidden and the complaint button stays visible.
                                textViewTitle.setText("已完成");
                                textViewStatus.setText("订单已完成");
                                buttonSubmit.setVisibility(View.GONE);
                                buttonAgainst.setVisibility(View.VISIBLE);
                                // The score goes through its string form into a float, e.g. a
                                // score of 4 becomes "4" and then 4.0f stars.
                                ratingBar.setStar(Float.parseFloat(String.valueOf(orderRes.getScore())));
                                editTextCom.setText(orderRes.getRemark());
                                ratingBar.setClickable(false);
                                editTextCom.setInputType(InputType.TYPE_NULL);
                            }else if (orderRes.getStatus()==OrderStatus.CANCEL_CLIENT.getStatus()||orderRes.getStatus()==OrderStatus.CANCEL_DRIVER.getStatus()||orderRes.getStatus()==OrderStatus.CANCEL_SYS.getStatus()){
                                // The order was cancelled by the client, driver or system: both
                                // buttons and cons7 are hidden. Any status not matched by either
                                // branch keeps the editable layout.
                                textViewTitle.setText("已取消");
                                textViewStatus.setText("订单已取消");
                                buttonSubmit.setVisibility(View.GONE);
                                buttonAgainst.setVisibility(View.GONE);
                                cons7.setVisibility(View.GONE);
                            }
                            // The dialog closes only after all views are set, so the user never
                            // sees half-filled details.
                            mLoadingDialog.cancel();
                        }
                    }

                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String message) {
                        super.respoeseErroerMessage(response, context, message);
                        // Runs after the base error handling so the dialog closes whatever message
                        // the server returned.
                        mLoadingDialog.cancel();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or parsing failures are reported first, then the dialog is closed so the
                // screen is usable again.
                OtherUtils.requestFailure(context,t);
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * Same flow as getKCOrderInfo for service type 2, through the getDJOrderInfo endpoint; the
     * view setup is duplicated line for line, so a change to one must be made to both to keep the
     * screens alike.
     */
    public void getDJOrderInfo(Context context){
        HttpRetorfitUtils httpRetorfitUtils=new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
        Call<JsonObject> call=httpRetorfitUtils.getDJOrderInfo(OtherUtils.httpHeaders(context),orderNumber);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The empty-data case leaves orderRes as it was and wires no submit
                        // listener, exactly as for service type 1.
                        if (OtherUtils.checkIsNull(response.body().get("data").toString())){
                            ToastUtils.show(getApplicationContext(),"订单异常！");
                            mLoadingDialog.cancel();
                        }else {
                            // The DJ response is parsed into the same ClientHistoryOrderRes type,
                            // so both service types share every field used below.
                            orderRes=JSONObject.parseObject(response.body().get("data").toString(), ClientHistoryOrderRes.class);
                            textViewStart.setText(orderRes.getOrigin());
                            textViewEnd.setText(orderRes.getDestination());
                            textViewCarNumber.setText(orderRes.getPlateNo());
                            textViewCarType.setText(orderRes.getColor()+"·"+orderRes.getModelType());
                            textViewDiscount.setText("（已优惠"+orderRes.getDiscountCost()+"元）");
                            textViewPayPrice.setText(orderRes.getMoney());
                            textViewOrderNumber.setText(orderRes.getOrderNo());

                            if (orderRes.isComplaint()){
                                buttonAgainst.setText("查看投诉");
                                buttonAgainst.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                    @Override
                                    public void singleClick(View v) {
                                        Intent intent=new Intent(CommentDriverActivity.this,AgainstDetailActivity.class);
                                        intent.putExtra("order_num",orderNumber);
                                        startActivity(intent);
                                    }
                                });
                            }else {
                                buttonAgainst.setText("投诉司机");
                                buttonAgainst.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                    @Override
                                    public void singleClick(View v) {
                                        Intent intent=new Intent(CommentDriverActivity.this,AgainstDriverActivity.class);
                                        intent.putExtra("order_num",orderNumber);
                                        startActivity(intent);
                                    }
                                });
                            }

                            // Service type is checked again on click, so this listener may call
                            // comment rather than commentDJ if the stored value has changed since
                            // loading.
                            buttonSubmit.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                                @Override
                                public void singleClick(View v) {
                                    if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0)==1) {
                                        comment(getApplicationContext());
                                    }else if(new MySP(getApplicationContext()).getSp().getInt("select_service_type",0)==2) {
                                        commentDJ(getApplicationContext());
                                    }else {
                                        ToastUtils.show(getApplicationContext(),"好像有了问题，请稍后再试");
                                    }
                                }
                            });
                            // As with the other endpoint, a null plate number hides the car
                            // section for the rest of this screen's life.
                            if (orderRes.getPlateNo()==null){
                                cons5.setVisibility(View.GONE);
                            }
                            if (orderRes.getStatus()==OrderStatus.ARRIVAL_DESTINATION.getStatus()){
                                cons55.setVisibility(View.VISIBLE);
                            }else {
                                cons55.setVisibility(View.GONE);
                            }
                            //判断状态
                            if (orderRes.getStatus()==OrderStatus.APPRAISAL.getStatus()){
                                // Read-only state for an already rated order, identical to the
                                // other service type's handling.
                                textViewTitle.setText("已完成");
                                textViewStatus.setText("订单已完成");
                                buttonSubmit.setVisibility(View.GONE);
                                buttonAgainst.setVisibility(View.VISIBLE);
                                ratingBar.setStar(Float.parseFloat(String.valueOf(orderRes.getScore())));
                                editTextCom.setText(orderRes.getRemark());
                                ratingBar.setClickable(false);
                                editTextCom.setInputType(InputType.TYPE_NULL);
                            }else if (orderRes.getStatus()==OrderStatus.CANCEL_CLIENT.getStatus()||orderRes.getStatus()==OrderStatus.CANCEL_DRIVER.getStatus()||orderRes.getStatus()==OrderStatus.CANCEL_SYS.getStatus()){
                                // Cancelled orders hide the rating section and both buttons;
                                // nothing on the screen can send a request afterwards except the
                                // back arrow.
                                textViewTitle.setText("已取消");
                                textViewStatus.setText("订单已取消");
                                buttonSubmit.setVisibility(View.GONE);
                                buttonAgainst.setVisibility(View.GONE);
                                cons7.setVisibility(View.GONE);
                            }
                            // Closes the dialog at the end of the success path.
                            mLoadingDialog.cancel();
                        }
                    }

                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String message) {
                        super.respoeseErroerMessage(response, context, message);
                        mLoadingDialog.cancel();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
                mLoadingDialog.cancel();
            }
        });
    }
    /**
     * Builds and shows the blocking loading dialog. Each call inflates a new layout, creates a new
     * Dialog and overwrites mLoadingDialog, so cancel() calls reach only the latest one.
     */
    public void show() {
        ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.loading, null);
        AVLoadingIndicatorView avi = v.findViewById(R.id.loading);
        avi.setIndicator("LineSpinFadeLoaderIndicator");
        avi.setIndicatorColor(Color.WHITE);
        mLoadingDialog = new Dialog(this, R.style.BottomDialog);
        mLoadingDialog.setContentView(v);
        // Back presses and outside taps cannot dismiss it; only explicit cancel() calls close it.
        mLoadingDialog.setCancelable(false);
        Window dialogWindow = mLoadingDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The dialog spans the full screen width and is centred with no offset.
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes an UNSPECIFIED spec, so the view reports the height it wants, which
        // then becomes the window height.
        v.measure(0, 0);
        lp.height = v.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mLoadingDialog.show();
    }
    /**
     * Delivered on the main thread, so the load methods can touch views. Only
     * "update_getKCOrderInfo" triggers a reload by service type; every other string, including
     * this screen's own refresh broadcast, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if("update_getKCOrderInfo".equals(msg)) {
            //刷新数据
            if (new MySP(getApplicationContext()).getSp().getInt("select_service_type", 0) == 1) {
                // No new dialog is shown for a reload, so the load callbacks cancel the existing,
                // possibly already closed, dialog.
                getKCOrderInfo(getApplicationContext());
            } else if (new MySP(getApplicationContext()).getSp().getInt("select_service_type", 0) == 2) {
                getDJOrderInfo(getApplicationContext());
            } else {
                ToastUtils.show(getApplicationContext(), "好像有了问题，请稍后再试");
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        // Cancelling here keeps a still-open loading dialog from outliving the activity's window.
        mLoadingDialog.cancel();
    }
}
