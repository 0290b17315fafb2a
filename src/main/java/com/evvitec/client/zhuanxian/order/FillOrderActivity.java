/*
 * Order form for a fixed-route ride. It reads the route, time slot and travel date from the
 * launching intent, shows them, and lets the user set the passenger count, boarding and alighting
 * points, a coupon, contact details and agreement consent. Places and coupons picked on other
 * screens come back as EventBus events to the onEvent overloads. Those handlers and the count
 * buttons all feed the shared price fields through updateNum and setPrice; picking an alighting
 * point also fetches a toll that joins the total. Booking posts the order, saves its detail number
 * and opens the payment screen.
 */
package com.evvitec.client.zhuanxian.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.selfcenter.coupon.CouponActivity;
import com.evvitec.client.index.selfcenter.coupon.UserCouponRes;
import com.evvitec.client.index.selfcenter.setting.RichTextListRes;
import com.evvitec.client.index.selfcenter.setting.ShowRichTextActivity;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.zhuanxian.order.bean.AppLine;
import com.evvitec.client.zhuanxian.order.bean.CreateLineOrderReq;
import com.evvitec.client.zhuanxian.order.bean.IsAddPriceReq;
import com.evvitec.client.zhuanxian.order.bean.LineTimeRes;
import com.evvitec.client.zhuanxian.order.bean.MyPoint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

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

public class FillOrderActivity extends AppCompatActivity {

    private TextView textViewDate;
    private TextView textViewStartTime;
    private TextView textViewEndTime;
    private TextView textViewStartTake;
    private TextView textViewStart;
    private TextView textViewEnd;
    private ImageView imageViewBack;
    private TextView textViewSelectStart;
    private TextView textViewSelectEnd;
    private TextView textViewTripNumber;
    private TextView textViewLongPee;
    private TextView textViewPrice;
    private TextView textViewDetail;
    private ImageView imageViewAdd;
    private ImageView imageViewReduce;
    private Button buttonBook;
    private TextView textViewStartPlace;
    private TextView textViewEndPlace;
    private ConstraintLayout cons;

    private EditText editTextContactPeople;
    private EditText editTextPhone;
    private EditText editTextRemark;

    /**
     * Passenger count. The add and reduce handlers keep it between 1 and 6, and it starts at 1.
     */
    private int tripNum = 1;//出行人数

    /**
     * Route and time slot come from the intent extras in onCreate and are read by later handlers
     * and requests, so both must be present when the activity starts.
     */
    private AppLine appLine;
    private LineTimeRes lineTimeRes;
    private ImageView imageViewChangeArrow;
    /**
     * Per-person fare parsed from appLine.getPrice() in onCreate. It is never changed afterwards.
     */
    private BigDecimal unitPrice;//单价
    /**
     * Coupon discount subtracted in setPrice. It is set back to zero each time the coupon is
     * cleared.
     */
    private BigDecimal discountPrice = new BigDecimal(0);//优惠券优惠 的金额
    /**
     * Last total computed by setPrice. Only setPrice writes it.
     */
    private BigDecimal finaPrice;//总价钱
    /**
     * Toll added once to the total, not per person. It is zero until isAddPrice gets a response,
     * and it is sent as-is in the order request.
     */
    private BigDecimal longPrice = new BigDecimal(0);//过路费 的金额
    /**
     * Both points stay null until onEvent(MyPoint) fills them. The book button refuses to submit
     * while either is null.
     */
    private GaoDePoint startPoint = null;//上车地点
    private GaoDePoint endPoint = null;//下车地点
    private TextView textViewPopAdultPrice;
    private TextView textViewPopLongPrice;
    private TextView textViewPopDiscountPrice;
    private TextView textViewSelectCoupon;
    private DecimalFormat df = new DecimalFormat("#.0");
    /**
     * Currently applied coupon, or null when none. It is handed to the payment screen after the
     * order is created.
     */
    private UserCouponRes userCouponRes = null;//默认没有优惠券
    /**
     * "UserData" preferences, used here only to save the created order's detail number.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private TextView textViewProtocol;
    private CheckBox checkBox;
    /**
     * Date object sent in the order request; dateStr is the same day as display text.
     */
    private Date date;
    private String dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_order);
        // The editor is kept in a field and reused by the createLineOrder callback.
        sp = getSharedPreferences("UserData", MODE_PRIVATE);
        edit = sp.edit();
        // Registration happens before any other screen is opened, so place and coupon events can
        // reach this activity. onDestroy undoes it.
        EventBus.getDefault().register(this);
        appLine = (AppLine) getIntent().getSerializableExtra("app_line");
        lineTimeRes = (LineTimeRes) getIntent().getSerializableExtra("line_time");
        date = (Date) getIntent().getSerializableExtra("date");
        dateStr = getIntent().getStringExtra("date_str");

        // This line needs appLine to be non-null. The fare must be parsed before the first
        // setPrice call below.
        unitPrice = new BigDecimal(appLine.getPrice());//获取单价
        // Views must be bound before any setText call that follows.
        initXm();

        textViewDate.setText(dateStr);
        // The slot's start time fills both the schedule row and the pickup-time label.
        textViewStartTime.setText(OtherUtils.splitTime(lineTimeRes.getStartTime()));
        textViewEndTime.setText(OtherUtils.splitTime(lineTimeRes.getEndTime()));
        textViewStartTake.setText(OtherUtils.splitTime(lineTimeRes.getStartTime()));
        textViewStart.setText(appLine.getStartCityName());
        textViewEnd.setText(appLine.getEndCityName());

        textViewTripNumber.setText(tripNum + "");
        // The first total uses one passenger, a zero toll and no discount, so it is simply the
        // unit price.
        setPrice(unitPrice, longPrice, discountPrice, new BigDecimal(tripNum));

        // Raising the count changes the pre-discount total, so an applied coupon has to be checked
        // against its minimum again. updateNum also recomputes any ratio discount from the new
        // count.
        imageViewAdd.setOnClickListener(view -> {//增加人数
            if (tripNum < 6) {//最多六个人
                tripNum += 1;
                textViewTripNumber.setText(tripNum + "");
                if (null != userCouponRes) {//有优惠券就需要更新优惠券的信息
                    // The total is taken before the discount: unit price times count plus toll.
                    // For example, 50 × 3 + 10 = 160.
                    BigDecimal allPrice = unitPrice.multiply(new BigDecimal(tripNum)).add(longPrice);//获取总金额包括过路费
                    // compareTo == 1 keeps the coupon only when the new total is strictly above
                    // getMinimumAmount(). At exactly the minimum, the coupon is dropped and
                    // the discount is reset to zero.
                    if (allPrice.compareTo(new BigDecimal(userCouponRes.getMinimumAmount())) == 1) {
                        updateNum(userCouponRes);
                    } else {//不更新了
                        // The coupon is cleared inline here, which has the same effect as
                        // updateNum(null).
                        userCouponRes = null;
                        textViewSelectCoupon.setText(R.string.select_coupon);
                        textViewSelectCoupon.setTextColor(0xff878787);
                        discountPrice = new BigDecimal(0);
                        setPrice(unitPrice, longPrice, discountPrice, new BigDecimal(tripNum));
                    }
                } else {
                    // With no coupon, discountPrice is zero and only the count term changes.
                    setPrice(unitPrice, longPrice, discountPrice, new BigDecimal(tripNum));
                }
            } else {
                ToastUtils.show(getApplicationContext(), "已到达人数上限！");
            }
        });

        // Mirrors the add handler with a lower bound of 1. A lower total can push an applied
        // coupon below its minimum. For example, at 50 per person and no toll, going from 3 to 2
        // gives 100; with a minimum of 100 the coupon is dropped.
        imageViewReduce.setOnClickListener(view -> {//减少人数
            if (tripNum > 1) {//最少一个人
                tripNum -= 1;
                textViewTripNumber.setText(tripNum + "");
                if (null != userCouponRes) {//有优惠券就需要更新优惠券的信息
                    BigDecimal allPrice = unitPrice.multiply(new BigDecimal(tripNum)).add(longPrice);//获取总金额包括过路费
                    if (allPrice.compareTo(new BigDecimal(userCouponRes.getMinimumAmount())) == 1) {
                        updateNum(userCouponRes);
                    } else {//不更新了
                        userCouponRes = null;
                        textViewSelectCoupon.setText(R.string.select_coupon);
                        textViewSelectCoupon.setTextColor(0xff878787);
                        discountPrice = new BigDecimal(0);
                        setPrice(unitPrice, longPrice, discountPrice, new BigDecimal(tripNum));
                    }
                } else {
                    setPrice(unitPrice, longPrice, discountPrice, new BigDecimal(tripNum));
                }
            }
        });

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {//返回按钮
            @Override
            public void singleClick(View view) {
                FillOrderActivity.this.finish();
            }
        });

        // Type 1 marks a boarding-point request. onEvent(MyPoint) treats id 1 as boarding and id 2
        // as alighting, which matches these type values.
        textViewSelectStart.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {//选择起点 依据路线id
            @Override
            public void singleClick(View view) {
                Intent intent = new Intent(FillOrderActivity.this, SelectPlaceActivity.class);
                intent.putExtra("app_line", appLine);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        // Type 2 marks an alighting-point request. Its result also triggers the toll lookup in
        // onEvent.
        textViewSelectEnd.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {//选择终点 依据路线id
            @Override
            public void singleClick(View view) {
                Intent intent = new Intent(FillOrderActivity.this, SelectPlaceActivity.class);
                intent.putExtra("app_line", appLine);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        // Fills the price breakdown panel from the current fields before showing it. The values
        // are read at click time, so they match the latest count, toll and discount.
        textViewDetail.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                textViewPopAdultPrice.setText(unitPrice.toString() + "×" + tripNum);
                textViewPopLongPrice.setText(longPrice.toString());
                textViewPopDiscountPrice.setText(discountPrice.doubleValue() + "");
                cons.setVisibility(View.VISIBLE);
                imageViewChangeArrow.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_up_24);
            }
        });

        // Tapping the panel hides it again and turns the arrow back down.
        cons.setOnClickListener(view -> {
            cons.setVisibility(View.GONE);
            imageViewChangeArrow.setBackgroundResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
        });

        // The coupon screen receives the pre-discount total and service type 2. updateNum later
        // accepts only coupons whose service type is 2.
        textViewSelectCoupon.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {//选择跳转
                Intent intent = new Intent(FillOrderActivity.this, CouponActivity.class);
                intent.putExtra("type", "order");
                intent.putExtra("all_price",unitPrice.multiply(new BigDecimal(tripNum)).add(longPrice));
                intent.putExtra("service_type", 2);
                startActivity(intent);
            }
        });

        // Checks run in order: boarding point, alighting point, contact name, phone number
        // (non-empty and passing OtherUtils.isPhoneLegal), then the agreement checkbox. Only the
        // first failing check is toasted, and the order is posted only when all of them pass.
        buttonBook.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {//预定按钮点击
                if (null != startPoint) {//上车地点
                    if (null != endPoint) {//下车地点
                        if (!TextUtils.isEmpty(editTextContactPeople.getText().toString())) {//联系人的信息填写了
                            if (!TextUtils.isEmpty(editTextPhone.getText().toString()) && OtherUtils.isPhoneLegal(editTextPhone.getText().toString())) {//手机号输入
                                if (checkBox.isChecked()) {//必须同意用车协议
                                    createLineOrder(getApplicationContext());
                                } else {
                                    ToastUtils.show(getApplicationContext(), "请先阅读《用车协议》！");
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), "请输入正确的手机号！");
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "请输入联系人！");
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "请输入下车点！");
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "请输入上车点！");
                }
            }
        });

        // Loads the route agreement text from the server and opens it in ShowRichTextActivity.
        textViewProtocol.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View view) {
                getLineClause(getApplicationContext());
            }
        });
    }

    /**
     * 设置价钱
     *
     * @param unitPrice
     * @param longPrice
     * @param discountPrice
     * @param numBigDecimal
     */
    private void setPrice(BigDecimal unitPrice, BigDecimal longPrice, BigDecimal discountPrice, BigDecimal numBigDecimal) {
        // Total = unit price × count + toll − discount. For example, 50 × 3 + 10 − 20 = 140, which
        // is shown as "140.0" because the result is printed through doubleValue().
        BigDecimal total = unitPrice.multiply(numBigDecimal).add(longPrice).subtract(discountPrice);//减去优惠券的优惠
        finaPrice = total;
        textViewPrice.setText(total.doubleValue() + "");
    }

    /**
     * 判定是否有过路费用（获取过中心点以外的价钱）
     *
     * @param context
     * @param point
     * @param lineId
     */
    private void isAddPrice(Context context, GaoDePoint point, Integer lineId) {
        // The request is serialized with fastjson into a JSON body, while the response is parsed
        // by the Gson converter into a JsonObject.
        IsAddPriceReq req = new IsAddPriceReq(point, lineId);
        RequestBody requestBody = RequestBody.create(JSONObject.toJSONString(req), MediaType.parse("application/json; charset=utf-8"));

        new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .isAddPrice(OtherUtils.httpHeaders(getApplicationContext()), requestBody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                // The response is used only when OtherUtils.checkIsNull says
                                // "data" is not empty; otherwise just a debug log is written.
                                if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {//data 不为空
                                    JsonObject data = response.body().getAsJsonObject("data");
                                    BigDecimal price = data.get("price").getAsBigDecimal();
                                    // The toll label shows the raw BigDecimal text, while the
                                    // total goes through setPrice.
                                    textViewLongPee.setText(price.toString());
                                    // The coupon is applied again on the new toll, or dropped when
                                    // the total no longer exceeds its minimum, as on a count change.
                                    longPrice = price;
                                    // Uses the same strictly-greater rule as the count buttons.
                                    // For example, 50 × 2 + 0 = 100 against a minimum of 100 drops
                                    // the coupon.
                                    if (null != userCouponRes && unitPrice.multiply(new BigDecimal(tripNum)).add(longPrice).compareTo(new BigDecimal(userCouponRes.getMinimumAmount())) != 1) {
                                        userCouponRes = null;
                                    }
                                    // Passing null here clears the coupon label and discount. A
                                    // kept coupon is applied again, so a ratio discount is
                                    // recomputed on the new toll.
                                    updateNum(userCouponRes);//更新总价
                                } else {
                                    Log.d("testest", "isAddPrice------为空");
                                }
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network failures are handed to OtherUtils.requestFailure.
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    /**
     * 创建订单
     */
    private void createLineOrder(Context context) {
        // The request carries the line id and slot id from lineTimeRes, the chosen points,
        // contact, phone, count, toll and remark. The coupon is not part of it and is passed to
        // the payment screen instead.
        CreateLineOrderReq req = new CreateLineOrderReq(lineTimeRes.getLineId(), lineTimeRes.getId(), date, startPoint, endPoint, editTextContactPeople.getText().toString(), editTextPhone.getText().toString(), tripNum, longPrice, editTextRemark.getText().toString());
        RequestBody requestBody = RequestBody.create(JSONObject.toJSONString(req), MediaType.parse("application/json; charset=utf-8"));
        new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .createLineOrder(OtherUtils.httpHeaders(getApplicationContext()), requestBody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {//data 不为空
                                    JsonObject data = response.body().getAsJsonObject("data");
                                    String detailNo = data.get("detailNo").getAsString();

                                    // commit() writes synchronously, so the detail number is
                                    // stored before the payment screen starts.
                                    edit.putString("detail_number", detailNo);
                                    edit.commit();

                                    Intent intent = new Intent(FillOrderActivity.this, PaymentZXActivity.class);
                                    // The payment screen gets the coupon (possibly null) and the
                                    // order's detail number.
                                    intent.putExtra("coupon", userCouponRes);
                                    intent.putExtra("detail_number", detailNo);
                                    intent.putExtra("is_show_loading", true);
                                    startActivity(intent);
                                    // Finishing here means Back from payment does not return to
                                    // this filled form.
                                    FillOrderActivity.this.finish();
                                } else {
                                    Log.d("testest", "getPayInfo------为空");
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
     * 接收上下车地点
     *
     * @param myPoint
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyPoint myPoint) {
        // Ids other than 1 and 2 are ignored.
        if (myPoint.getId() == 1) {
            this.startPoint = myPoint.getPoint();
            textViewStartPlace.setText(startPoint.getAddress());
            textViewStartPlace.setTextColor(Color.BLACK);
        } else if (myPoint.getId() == 2) {
            this.endPoint = myPoint.getPoint();
            textViewEndPlace.setText(endPoint.getAddress());
            textViewEndPlace.setTextColor(Color.BLACK);
            // Only the alighting point triggers a toll lookup, keyed by the route id. A new
            // boarding point leaves the toll unchanged.
            isAddPrice(getApplicationContext(), endPoint, appLine.getId().intValue());
        }
    }

    /**
     * Binds every view field. Each listener and text setter in onCreate depends on this having run
     * first.
     */
    private void initXm() {
        textViewDate = findViewById(R.id.textView_date);
        textViewStartTime = findViewById(R.id.textView_start_time);
        textViewEndTime = findViewById(R.id.textView_end_time);
        textViewStartTake = findViewById(R.id.textView_start_take);
        textViewStart = findViewById(R.id.textView_start);
        textViewEnd = findViewById(R.id.textView_end);
        imageViewBack = findViewById(R.id.imageView_back);
        textViewSelectStart = findViewById(R.id.textView_select_start);
        textViewSelectEnd = findViewById(R.id.textView_select_end);
        textViewTripNumber = findViewById(R.id.textView_trip_number);
        textViewLongPee = findViewById(R.id.textView_long_pee);
        textViewPrice = findViewById(R.id.textView_price);
        textViewDetail = findViewById(R.id.textView_detail);
        imageViewAdd = findViewById(R.id.imageView_add);
        imageViewReduce = findViewById(R.id.imageView_reduce);
        textViewStartPlace = findViewById(R.id.textView_start_place);
        textViewEndPlace = findViewById(R.id.textView_end_place);
        cons = findViewById(R.id.cons);
        textViewPopAdultPrice = findViewById(R.id.textView_pop_adult_price);
        textViewPopLongPrice = findViewById(R.id.textView_pop_long_price);
        textViewPopDiscountPrice = findViewById(R.id.textView_pop_discount_price);
        imageViewChangeArrow = findViewById(R.id.imageView_change_arrow);
        textViewSelectCoupon = findViewById(R.id.textView_select_coupon);
        editTextContactPeople = findViewById(R.id.editText_contact_people);
        editTextPhone = findViewById(R.id.editText_phone);
        editTextRemark = findViewById(R.id.editText_remark);
        buttonBook = (Button) findViewById(R.id.button_book);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        textViewProtocol = findViewById(R.id.textView_protocol);
    }

    private void updateNum(UserCouponRes userCouponRes) {//根据优惠券更新金额
        if (null != userCouponRes) {//有优惠券
            // Coupons whose service type is not 2 leave the field, discount and total untouched.
            if (userCouponRes.getServiceTypeId() == 2) {//是专线优惠券
                this.userCouponRes = userCouponRes;
                // Type 1 subtracts a fixed amount. Any other type is treated as a ratio of the
                // pre-discount total.
                if (userCouponRes.getCouponType() == 1) {//金额
                    discountPrice = new BigDecimal(userCouponRes.getReductionAmount());
                } else {//比率
                    BigDecimal allPrice = unitPrice.multiply(new BigDecimal(tripNum)).add(longPrice);//获取总金额包括过路费
                    // Discount = total − total × ratio. For example, a total of 160 with a
                    // discount value of 0.8 gives 160 − 128 = 32.
                    discountPrice = allPrice.subtract((allPrice.multiply(new BigDecimal(userCouponRes.getDiscount()))));
                    // The ratio discount is capped at the coupon's maximum. For example, a
                    // discount of 32 with a maximum of 30 becomes 30.
                    if (discountPrice.compareTo(new BigDecimal(userCouponRes.getMaximumAmount())) == 1) {//优惠劵最大金额上限
                        discountPrice = new BigDecimal(userCouponRes.getMaximumAmount());
                    }
                }
                // The coupon label shows the discount in orange as "-¥" plus the double value. The
                // null branch below restores the grey default text.
                textViewSelectCoupon.setText("-¥" + discountPrice.doubleValue());
                textViewSelectCoupon.setTextColor(0xffFF8C3B);
                setPrice(unitPrice, longPrice, discountPrice, new BigDecimal(tripNum));
            }
        } else {//默认不用优惠券
            this.userCouponRes = null;
            textViewSelectCoupon.setText(R.string.select_coupon);
            textViewSelectCoupon.setTextColor(0xff878787);
            discountPrice = new BigDecimal(0);
            setPrice(unitPrice, longPrice, discountPrice, new BigDecimal(tripNum));
        }
    }

    /**
     * 线路条款
     *
     * @param context
     */
    private void getLineClause(Context context) {
        new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .getLineClause(OtherUtils.httpHeaders(getApplicationContext()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        new HttpResponse(response, context) {
                            @Override
                            public void respoese200(Response<JsonObject> response, Context context) {
                                if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {//data 不为空
                                    // The data array is parsed with fastjson into RichTextListRes
                                    // items. Only the first item's content and name are shown.
                                    List<RichTextListRes> richTextListResList = JSONObject.parseArray(response.body().get("data").toString(), RichTextListRes.class);
                                    Intent intent = new Intent(FillOrderActivity.this, ShowRichTextActivity.class);
                                    intent.putExtra("rich_text", richTextListResList.get(0).getContent());
                                    intent.putExtra("title", richTextListResList.get(0).getName());
                                    startActivity(intent);
                                } else {
                                    Log.d("testest", "getPayInfo------为空");
                                }
                            }
                        };
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Failures go to OtherUtils.requestFailure, as in the other requests.
                        OtherUtils.requestFailure(context, t);
                    }
                });
    }

    /**
     * 获得优惠券信息 的回调
     *
     * @param userCouponRes
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCouponRes userCouponRes) {
        // A coupon picked on the coupon screen arrives here and is applied or ignored by
        // updateNum's service-type check.
        updateNum(userCouponRes);
    }

    /**
     * 超出优惠券限制 点击不使用优惠券的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String string) {
        // This handler receives every String posted to the default bus. Only "un_use_coupon"
        // clears the coupon; all other strings are ignored.
        if ("un_use_coupon".equals(string)) {
            updateNum(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops place and coupon events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
    }
}
