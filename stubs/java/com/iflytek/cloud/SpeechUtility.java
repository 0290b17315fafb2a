// Stand-in for the iFlytek MSC speech SDK: there is no engine to start, so creating the utility only
// gives back an instance.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
