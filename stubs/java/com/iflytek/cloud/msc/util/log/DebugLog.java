// Stand-in for the iFlytek MSC speech SDK's DebugLog: debug lines go to logcat.
package com.iflytek.cloud.msc.util.log;

import android.util.Log;

public class DebugLog {

    public static void LogD(String msg) {
        Log.d("MscSpeechLog", msg);
    }
}
