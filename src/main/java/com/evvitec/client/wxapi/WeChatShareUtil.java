/*
 * Keeps one process-wide IWXAPI, created and registered with the app ID from the WECHAT_APP_ID
 * string resource the first time getInstance runs. isSupportWX checks that WeChat is installed and
 * new enough for timeline sharing, and shareUrl wraps a web page link with title, description and
 * thumbnail into a SendMessageToWX request for the given scene.
 */
package com.evvitec.client.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.evvitec.client.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享。scene: 0 会话（SendMessageToWX.Req.WXSceneSession），1 朋友圈（WXSceneTimeline）。
 */
public class WeChatShareUtil {

    private static WeChatShareUtil weChatShareUtil;
    private IWXAPI wxapi;

    private WeChatShareUtil(Context context) {
        String appId = context.getResources().getString(R.string.WECHAT_APP_ID);
        wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
    }

    public static synchronized WeChatShareUtil getInstance(Context context) {
        if (weChatShareUtil == null) {
            // The application context is stored, so an Activity passed in is not held by the
            // singleton; synchronized keeps two threads from creating two instances.
            weChatShareUtil = new WeChatShareUtil(context.getApplicationContext());
        }
        return weChatShareUtil;
    }

    //是否安装了支持分享到朋友圈的微信版本
    public boolean isSupportWX() {
        return wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    //分享网页
    public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus current milliseconds gives each share its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Returns what sendReq reports about handing the request to WeChat; the user's outcome in
        // WeChat is not known here.
        return wxapi.sendReq(req);
    }
}
