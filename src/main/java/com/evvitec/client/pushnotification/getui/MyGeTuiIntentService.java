/*
 * Handles callbacks from the Getui push SDK. The client id is stored in the "UserData" preferences
 * under "client_id". Transparent payloads are decoded as text, and an exact "1" is posted on the
 * default EventBus as the String event "driver_take_order". A notification arriving speaks a fixed
 * phrase, and a click shows a toast; other callbacks only log or do nothing.
 */
package com.evvitec.client.pushnotification.getui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.evvitec.client.iflytek.SpeakUtils;
import com.evvitec.client.myutil.ToastUtils;
import com.evvitec.client.pushnotification.MyPushTitle;

import org.greenrobot.eventbus.EventBus;

/**推送服务*/
public class MyGeTuiIntentService extends GTIntentService{
    /**
     * Both fields are reassigned on each client id callback, and no other method reads them.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    //当SDK连接成功后收到cid.
    @Override
    public void onReceiveClientId(Context context, String cid) {
        //保存cid
        sp = context.getSharedPreferences("UserData",Context.MODE_PRIVATE);
        edit = sp.edit();
        edit.putString("client_id",cid);
        // commit writes synchronously, so the id is stored before the callback returns.
        edit.commit();
    }

    //在线状态变化
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    //收到透传消息
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] bytes = msg.getPayload();
        if (bytes == null) {
            Log.d("testestt", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset; any other text, such as
            // "2", is ignored.
            String data = new String(bytes);
            // Subscribers receive a plain String event, so they must accept String and compare
            // against this value.
            if (MyPushTitle.TAKE_ORDER.equals(data)) EventBus.getDefault().post("driver_take_order");
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("testestt", cmdMessage.toString());
    }

    //收到状态栏消息
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        //说点啥吧
        new SpeakUtils(context).startSpeaking("来个推通知啦!");
    }

    //通知被点击
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        ToastUtils.show(context,"点击个推通知");
    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }



}
