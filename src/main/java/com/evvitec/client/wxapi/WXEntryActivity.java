/*
 * Passes the intent it was started with to the WeChat API and then closes at once; both handler
 * callbacks are empty, so it shows nothing and acts on no result.
 */
package com.evvitec.client.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(WXEntryActivity.this,"YOUR_WECHAT_APP_ID",false);
        api.handleIntent(getIntent(),WXEntryActivity.this);
        // Calling finish inside onCreate means the activity never becomes visible to the user.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}
