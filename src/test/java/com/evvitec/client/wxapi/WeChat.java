/*
 * Builds the launch intent that WeChat sends back to one of the app's entry activities. It does
 * this by running the SDK's own sending code and then reading back the start that Robolectric
 * recorded.
 */
package com.evvitec.client.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evvitec.client.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

/** WeChat's side: answers the app on one of its entry screens through the SDK's channel, as WeChat does. */
final class WeChat {

    static Intent answer(String entryClass, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // entryClass is appended to the package name, so it must begin with a dot, as in
        // ".wxapi.WXPayEntryActivity".
        args.targetClassName = app.getPackageName() + entryClass;
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.WECHAT_APP_ID);
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the activity start made by send instead of launching it, and this
        // line returns that recorded intent.
        return shadowOf(app).getNextStartedActivity();
    }
}
