package com.evvitec.client.permission;

/**
 * @ desc 权限请求返回监听
 */
public interface PermissionInterface {
    /**
     * @ desc 获取需要的权限集合
     */
    String[] getPermissions();

    /**
     * @ desc 权限请求码
     */
    int getPermissionsRequestCode();

    /**
     * @ desc 权限请求成功的回调函数(或者说用户允许了权限的回调函数)
     */
    void requestPermissionsSuccess();


    /**
     * @ desc 权限请求失败的回调函数(或者说用户禁止了权限的回调函数)
     */
    void requestPermissionsFail();
}
