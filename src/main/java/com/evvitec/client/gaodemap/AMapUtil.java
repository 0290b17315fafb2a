/*
 * Formats route durations in seconds and distances in metres as short Chinese text.
 */
package com.evvitec.client.gaodemap;

/**
 * 高德路线结果的友好显示
 */
public class AMapUtil {

    //秒 -> "1小时5分钟"、"12分钟"、"30秒"
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Minutes are the remainder after whole hours: 3900 s gives 1小时5分钟 and 7200 s gives
            // 2小时0分钟; leftover seconds are dropped.
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    //米 -> "800米"、"1.5公里"
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            return String.format(java.util.Locale.CHINA, "%.1f公里", lenMeter / 1000.0);
        }
        return lenMeter + "米";
    }
}
