/*
 * Pairs an Activity with a PermissionInterface that supplies the permission list, the request code
 * and the success and failure callbacks. requestPermissions sends the request through
 * PermissionUtil, and requestPermissionsResult later matches the reply by that request code and
 * calls exactly one of the two callbacks.
 */
package com.evvitec.client.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * @ desc 动态权限请求帮助类
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * 请求权限：结果总是经由Activity的onRequestPermissionsResult返回（已授予的权限系统会立即返回授予）。
     */
    public void requestPermissions() {
        PermissionUtil.requestPermissions(mActivity, mPermissionInterface.getPermissions(), mPermissionInterface.getPermissionsRequestCode());
    }

    /**
     * 在Activity的onRequestPermissionsResult中调用。
     * @return 请求码是本类发出的则处理并返回true，否则返回false
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Another request code belongs to some other request of the Activity, so it is left for
        // the caller to handle.
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // An empty result means the request was interrupted, which counts as not granted.
        boolean isAllGranted = grantResults.length > 0;
        for (int result : grantResults) {
            // One denial fails the whole set: results GRANTED, DENIED lead to
            // requestPermissionsFail.
            if (result != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
        return true;
    }
}
