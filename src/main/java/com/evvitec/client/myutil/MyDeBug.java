package com.evvitec.client.myutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class MyDeBug {

    /**
     * Whether the installed app is debuggable (ApplicationInfo.FLAG_DEBUGGABLE). The callers pass
     * no Context, so the running application is taken from ActivityThread; if that fails the
     * answer is false, and the release path is used.
     */
    public static boolean isApkInDebug() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
