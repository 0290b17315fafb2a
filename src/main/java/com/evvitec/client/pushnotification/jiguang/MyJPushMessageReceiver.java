/*
 * Handles JPush callbacks: it shows a toast when a notification is tapped, speaks an alert when
 * one arrives, forwards a take-order custom message to EventBus subscribers as a plain string, and
 * stores the registration ID in the "UserData" preferences under the key "register_id".
 */
package com.evvitec.client.pushnotification.jiguang;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.evvitec.client.iflytek.SpeakUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.pushnotification.MyPushTitle;

import org.greenrobot.eventbus.EventBus;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * The preferences and editor are fetched again inside each callback that uses them rather than
     * being set up once at construction.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        ToastUtils.show(context,"点击极光通知");
    }

    @Override
    public void onMessage(Context context, CustomMessage message) {
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        // Only a payload exactly equal to MyPushTitle.TAKE_ORDER is forwarded; any other custom
        // message, including one with a null payload, is dropped.
        if (MyPushTitle.TAKE_ORDER.equals(message.message)) EventBus.getDefault().post("driver_take_order");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        new SpeakUtils(context).startSpeaking("来极光通知啦!");
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putString("register_id",registrationId);
        // commit writes synchronously and returns only after the ID is stored.
        edit.commit();
    }

    @Override
    public Notification getNotification(Context context, NotificationMessage message) {
        Log.d("testestt","getNotification");
        return null;
    }
}
