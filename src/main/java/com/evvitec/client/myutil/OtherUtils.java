/*
 * Stateless static helpers shared across screens: the auth header from the stored token, a test
 * for empty reply text, a failure toast, a mainland mobile number check, the dialer, closing all
 * app tasks, reading asset text, and reshaping time and date strings.
 */
package com.evvitec.client.myutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class OtherUtils {

    /**
     * 请求头。LoginActivity stores the raw token under "token" in "UserData", and logout resets it
     * to "Bearer ", so the prefix is added only when the stored value lacks it.
     */
    public static Map<String, String> httpHeaders(Context context) {
        String token = context.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("token", "");
        Map<String, String> headers = new HashMap<>();
        // A stored "abc" becomes "Bearer abc", a stored "Bearer " stays as it is, and a missing
        // token gives "Bearer " through the "" default.
        headers.put("Authorization", token.startsWith("Bearer ") ? token : "Bearer " + token);
        return headers;
    }

    /**
     * 判断返回内容是否为空：null、""、"null"（JsonNull的文本）和"[]"都算空。
     */
    public static boolean checkIsNull(String s) {
        // Only these four exact strings count as empty; " " or "{}" is treated as content.
        return s == null || s.isEmpty() || "null".equals(s) || "[]".equals(s);
    }

    //网络请求失败
    public static void requestFailure(Context context, Throwable t) {
        Log.d("testest", context.getClass().toString() + "------requestFailure:" + t.getMessage());
        ToastUtils.show(context, "网络请求失败，请稍后重试！");
    }

    //判断手机号码是否合法（大陆手机号）
    public static boolean isPhoneLegal(String phone) {
        // An 11-digit string: 1, then a digit from 3 to 9, then nine more digits; a +86 prefix,
        // spaces or dashes fail the match.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    //打开拨号界面
    public static void callPhoneACTION_DIAL(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call is placed and no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    //退出应用：关闭本应用的所有任务
    public static void exitApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }

    //读取assets中的文件
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined without separators; on
                // IOException the text read so far is returned, which may be "".
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //"HH:mm:ss" -> "HH:mm"
    public static String splitTime(String time) {
        String[] parts = time.split(":");
        // "08:30:00" gives "08:30"; text without a colon throws ArrayIndexOutOfBoundsException.
        return parts[0] + ":" + parts[1];
    }

    //"yyyy-M-d" -> 星期几
    public static String dateToWeek(String date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // This pattern also parses a single-digit month and day, because field width is ignored
        // when parsing numbers that are not adjacent.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekDays starting at 星期日.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
