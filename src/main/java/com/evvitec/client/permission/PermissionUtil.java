/*
 * Static helpers for Android runtime permissions, each gated on API level 23 (M). Below that
 * level, checks report granted and requests do nothing. At or above it, requestPermissions hands
 * off to the activity, and getDeniedPermissions picks out the permissions not yet granted.
 */
package com.evvitec.client.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * @ desc 权限请求工具类
 */

public class PermissionUtil {
    //判断是否已有某权限
    public static boolean hasPermission(Context context, String permisson){
        // Below API 23, permissions are granted at install time, so this returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true; //如果系统版本小于6.0，则不管了没有实际意义
        return context.checkSelfPermission(permisson) == PackageManager.PERMISSION_GRANTED;
    }

    //申请权限，结果在Activity的回调中返回
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode){
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result arrives later in the activity's permission-result callback with the same
            // requestCode.
            activity.requestPermissions(permissions,requestCode); //从activity传来，通过回调。
        }
    }

    /**
     * 筛选出被拒绝的权限
     * @param context 上下文对象
     * @param permissions 需要申请的权限数组
     * @return 被拒绝的权限，没有则返回null
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    deniedPermissionList.add(permission);
            }

            // An empty list falls through to null, not to an empty array.
            if (deniedPermissionList.size() > 0)
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
        }
        // Null means either nothing was denied or the API level is below 23, so callers must
        // null-check. For example, {CAMERA, LOCATION} with only CAMERA granted returns {LOCATION}.
        return null;
    }
}
