/*
 * Checks that launching the app stores the push token. After AppHost.launch, the test registers
 * with XGPushManager itself and captures the token from onSuccess. It then compares that token
 * with "xinge_token" in UserData. onFail leaves the token null, so waitUntil keeps polling.
 */
package com.evvitec.client.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evvitec.client.AppTest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubhost.AppHost;

public class XgRegistrationTest extends AppTest {

    @Test
    public void launchStoresTheXgTokenUnderXingeToken() throws Exception {
        AppHost.launch();

        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback hand its result back out.
        String[] token = new String[1];
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                token[0] = data.toString();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
        waitUntil(() -> token[0] != null);
        assertEquals(token[0], app.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("xinge_token", null));
    }
}
