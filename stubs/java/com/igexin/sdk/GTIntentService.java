// Stand-in for the Getui push SDK: the service the app subclasses (MyGeTuiIntentService). No push server
// exists, so the static deliver* helpers find the GTIntentService subclass the manifest registers,
// instantiate it and call its callbacks directly.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public abstract void onReceiveServicePid(Context context, int pid);

    /** 模拟连接成功：生成随机 cid 交给服务，并返回它 */
    public static String deliverClientId(Context context) {
        // The id is a random UUID with its dashes removed (32 hex characters), made locally rather
        // than issued by a push server.
        String cid = UUID.randomUUID().toString().replace("-", "");
        find(context).onReceiveClientId(context, cid);
        return cid;
    }

    /** 模拟通知到达 */
    public static void deliverNotificationArrived(Context context, GTNotificationMessage msg) {
        find(context).onNotificationMessageArrived(context, msg);
    }

    /** 模拟通知被点击 */
    public static void deliverNotificationClicked(Context context, GTNotificationMessage msg) {
        find(context).onNotificationMessageClicked(context, msg);
    }

    /** 模拟透传消息 */
    public static void deliverMessageData(Context context, GTTransmitMessage msg) {
        find(context).onReceiveMessageData(context, msg);
    }

    // 在清单登记的服务里找 GTIntentService 的子类并实例化
    private static GTIntentService find(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo info : services) {
                    Class<?> c = context.getClassLoader().loadClass(info.name);
                    if (GTIntentService.class.isAssignableFrom(c)) {
                        // Each call builds a new instance with the no-argument constructor, which
                        // Android never creates or attaches, so onCreate does not run and the
                        // object has no base context, unlike a service the system starts for the
                        // real SDK.
                        return (GTIntentService) c.getDeclaredConstructor().newInstance();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no GTIntentService registered");
    }
}
