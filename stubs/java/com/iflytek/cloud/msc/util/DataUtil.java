// Stand-in for the iFlytek MSC speech SDK's DataUtil: dp to px with the context's display density.
package com.iflytek.cloud.msc.util;

import android.content.Context;

public class DataUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
