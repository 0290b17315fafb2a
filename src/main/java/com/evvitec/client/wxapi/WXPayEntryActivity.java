/*
 * Shows the outcome of a WeChat payment and, when the user taps done, posts an EventBus event if
 * the payment succeeded. onCreate reads which service is being paid from the "pay_service_type"
 * preference and hands the launching intent to the WeChat API, which calls onResp. onResp stores
 * the error code and switches the icon and texts to the success or error state. onNewIntent
 * repeats this handling when the activity is reused, and the done listener reads the stored code
 * before closing.
 */
package com.evvitec.client.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvitec.client.R;
import com.evvitec.client.myutil.OnClickEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private TextView textViewDone;
    private TextView textViewStatus;
    private ImageView imageView;
    private TextView textViewPayTips;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * In the click handler, 1 posts the kuaiche event and 2 posts the zhuanxian event; the default
     * 0, or any other value, posts no event.
     */
    private int type;
    //pay status 0: success   -1: init   other: error
    private static int statusCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_pay_entry);
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        type = sp.getInt("pay_service_type",0);

        textViewDone = findViewById(R.id.textView_done);
        textViewStatus = findViewById(R.id.textView_pay_status);
        imageView = findViewById(R.id.imageView);
        textViewPayTips = findViewById(R.id.textView_pay_tips);

        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WECHAT_APP_ID));
        api.handleIntent(getIntent(), this);

        textViewDone.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // ERR_OK is 0, so only a success code passes; -1 and error codes skip the post and
                // just close the activity.
                if(-1 != statusCode && BaseResp.ErrCode.ERR_OK == statusCode){
                    if(type == 1){//快车
                        EventBus.getDefault().post("kuaiche_pay");
                    }else if(type == 2){//专线
                        EventBus.getDefault().post("zhuanxian_pay");
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        statusCode = baseResp.errCode;
        if (BaseResp.ErrCode.ERR_OK == baseResp.errCode) {
            imageView.setBackgroundResource(R.drawable.pay_done);
            textViewStatus.setText(R.string.pay_done);
            textViewPayTips.setText(R.string.pay_done_tips);
        } else {
            imageView.setBackgroundResource(R.drawable.pay_error);
            textViewStatus.setText(R.string.pay_error);
            textViewPayTips.setText(R.string.pay_error_tips);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the new intent before that intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
