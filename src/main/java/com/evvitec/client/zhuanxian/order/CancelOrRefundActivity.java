/*
 * Lets the user pick a reason from a fixed list, or type one when the last entry is picked, and
 * sends it to the server to cancel or refund an order. onCreate reads the order number and ticket
 * info from the launching intent, sets up the picker, and picks refund or cancel wording from the
 * ticket's pay status. The picker listener writes the shared desc field, which the submit handler
 * then checks before calling cancelOrRefundOrder with detailNum. When the server's reply carries
 * non-empty data, the activity posts "cancel_order" on EventBus and closes.
 */
package com.evvitec.client.zhuanxian.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.MyOptionsPickerView;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.zhuanxian.order.bean.PayStatus;
import com.evvitec.client.zhuanxian.order.bean.TicketInfoRes;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CancelOrRefundActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private Button buttonSubmit;
    private TextView textViewSelect, textViewPrice, textViewResult, textViewTitle;
    /**
     * Holds the free-text reason input; it is shown only while the last list entry is selected.
     */
    private ConstraintLayout cons;
    private EditText editTextResult;

    private MyOptionsPickerView singlePicker;

    /**
     * The last entry is the one that opens free-text input: both the picker listener and the
     * submit handler compare against index items.size() - 1, so an entry added after it would move
     * that behaviour.
     */
    private final ArrayList<String> items = new ArrayList<>(Arrays.asList("行程有变", "不想坐了", "订单信息有误", "价格太高", "其他"));
    /**
     * An empty string means the user has not yet confirmed a choice in the picker; the submit
     * handler blocks on it.
     */
    private String desc = "";

    private String detailNum;
    private TicketInfoRes ticketInfoRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_or_refund);
        // Both extras are required by the code below: ticketInfoRes is read in onCreate and again
        // when the request succeeds.
        detailNum = getIntent().getStringExtra("detail_num");
        ticketInfoRes = (TicketInfoRes) getIntent().getSerializableExtra("ticket_info");
        imageViewBack = findViewById(R.id.imageView_back);
        textViewSelect = findViewById(R.id.textView_select);
        textViewPrice = findViewById(R.id.textView_price);
        textViewResult = findViewById(R.id.textView_result);
        textViewTitle = findViewById(R.id.textView_title);
        buttonSubmit = findViewById(R.id.button_submit);
        editTextResult = findViewById(R.id.editText_result);
        cons = findViewById(R.id.cons);

        singlePicker = new MyOptionsPickerView(this);
        singlePicker.hideCancelButton();
        singlePicker.setSubmitButtonText("确定");
        singlePicker.setPicker(items);
        singlePicker.setTitle("请选择原因");
        singlePicker.setCyclic(false);
        // This only preselects the first row in the wheel; desc stays empty until the user presses
        // the confirm button.
        singlePicker.setSelectOptions(0);
        singlePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                //返回的分别是三个级别的选中位置
                desc = items.get(option1);
                textViewSelect.setText(items.get(option1));

                // With the five reasons above, option1 == 4 shows the text box and any of 0 to 3
                // hides it again.
                if (option1 == items.size() - 1) {
                    cons.setVisibility(View.VISIBLE);
                } else {
                    cons.setVisibility(View.GONE);
                }
            }
        });

        // Only COMPLETED gets refund wording; every other status is treated as a cancel, though
        // both go through the same request.
        if (ticketInfoRes.getPayStatus() == PayStatus.COMPLETED) {
            textViewTitle.setText("申请退款");
            textViewResult.setText("退款原因");
        } else {
            textViewTitle.setText("取消订单");
            textViewResult.setText("取消原因");
        }
        textViewPrice.setText(ticketInfoRes.getTotalPrice());

        textViewSelect.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                singlePicker.show();
            }
        });

        buttonSubmit.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // The checks run in order: no reason chosen, then the last entry with an empty
                // text box, then a plain list reason, which is sent as its label.
                if (desc.equals("")) {
                    ToastUtils.show(getApplicationContext(), "请选择原因！");
                } else if (items.get(items.size() - 1).equals(desc)) {
                    if (TextUtils.isEmpty(editTextResult.getText().toString())) {
                        ToastUtils.show(getApplicationContext(), "请输入原因！");
                    } else {
                        // desc is overwritten with the typed text, so it no longer matches the
                        // last list entry after this point.
                        desc = editTextResult.getText().toString();
                        cancelOrRefundOrder(getApplicationContext(), desc, detailNum);
                    }
                } else {
                    cancelOrRefundOrder(getApplicationContext(), desc, detailNum);
                }
            }
        });

    }

    /**
     * Builds a Retrofit client against API.ROOT on each call and sends the request headers, reason
     * text and order number asynchronously; the result arrives in the callback below.
     */
    public void cancelOrRefundOrder(final Context context, String desc, String orderSid) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.cancelOrRefundOrder(OtherUtils.httpHeaders(context), desc, orderSid);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // The anonymous HttpResponse subclass supplies the respoese200 handling for this
                // reply.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The "data" element is turned into its JSON string before the null check;
                        // the toast, event and finish happen only when that check passes.
                        if (!OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            // Other components subscribed to String events receive this plain
                            // "cancel_order" value.
                            EventBus.getDefault().post("cancel_order");
                            ToastUtils.show(context, "提交成功！");
                            finish();
                            if (ticketInfoRes.getPayStatus() == PayStatus.COMPLETED) {
                                Log.d("testest", "debug退款接口已成功！");
                            }
                        } else {
                            Log.d("testest", "getTicketInfo------为空");
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures are passed to requestFailure together with the
                // same context.
                OtherUtils.requestFailure(context, t);
            }
        });
    }


    /**
     * Sends only the order number with headers built from the application context, and on the
     * success callback just writes a log line.
     */
    private void wechatRefundDebug(final Context context, String orderSid) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.wechatRefundDebug(OtherUtils.httpHeaders(getApplicationContext()), orderSid);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", "debug退款接口已成功！");
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }

}
