// Stand-in for the Getui push SDK: the service the app subclasses (MyGeTuiPushService) so the manifest entry is valid.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
