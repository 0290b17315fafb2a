/*
 * Fixed integer codes for promotion activity kinds, covering sign-up and referrals between users
 * and drivers.
 */
package com.evvitec.client.index.ad;

public class ActivityType {
    //注册
    public static final int  NEW_USER =1;
    //拉新人-拉新人
    public static final int  SHARE_USER_TO_USER =2;
    public static final int  SHARE_DRIVER_TO_USER =3;
    public static final int  SHARE_DRIVER_TO_DRIVER =4;
}
