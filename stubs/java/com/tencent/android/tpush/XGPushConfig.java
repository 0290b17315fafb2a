// Stand-in for the Tencent XG push SDK: only the debug switch the app sets.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
