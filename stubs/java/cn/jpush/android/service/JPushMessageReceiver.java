// Stand-in for the JPush SDK: the receiver the app subclasses (MyJPushMessageReceiver). No push server
// exists, so the static deliver* helpers find the receiver the manifest registers for RECEIVE_MESSAGE
// and call its callbacks directly.
package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    private static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /**
     * A broadcast delivered to the receiver is dropped here, unlike the JPush SDK, whose onReceive
     * dispatches it to the callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 回调由 deliver* 直接调用，不经广播
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public Notification getNotification(Context context, NotificationMessage message) {
        return null;
    }

    /** 模拟注册成功：生成随机 registrationId 交给接收器，并返回它 */
    public static String deliverRegister(Context context) {
        String id = UUID.randomUUID().toString().replace("-", "");
        find(context).onRegister(context, id);
        return id;
    }

    /** 模拟通知到达 */
    public static void deliverNotificationArrived(Context context, NotificationMessage message) {
        JPushMessageReceiver receiver = find(context);
        // The Notification returned here is dropped and nothing is posted, whereas the JPush SDK
        // uses it to show the notification.
        receiver.getNotification(context, message);
        receiver.onNotifyMessageArrived(context, message);
    }

    /** 模拟通知被点击 */
    public static void deliverNotificationOpened(Context context, NotificationMessage message) {
        find(context).onNotifyMessageOpened(context, message);
    }

    /** 模拟自定义（透传）消息 */
    public static void deliverMessage(Context context, CustomMessage message) {
        find(context).onMessage(context, message);
    }

    // 找到清单里登记 RECEIVE_MESSAGE 的接收器并实例化
    private static JPushMessageReceiver find(Context context) {
        Intent intent = new Intent(RECEIVE_MESSAGE)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (list.isEmpty()) {
            throw new IllegalStateException("no receiver registered for " + RECEIVE_MESSAGE);
        }
        try {
            return (JPushMessageReceiver) context.getClassLoader()
                    .loadClass(list.get(0).activityInfo.name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
