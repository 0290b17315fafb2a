/*
 * Reads device identifiers, the first local IPv4 address, screen metrics and this app's own
 * version from Android system services and the JDK network API. Each getter stands alone and
 * catches the failure it can meet, returning an empty string or 0 instead of throwing; the two
 * version getters share getPackageInfo.
 */
package com.evvitec.client.myutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 设备与应用信息。The device getters return "" when the value is unavailable (no permission, no
 * telephony or no Wi-Fi); nothing here contacts the network.
 */
public class SystemUtils {

    //本机IPv4地址（第一个非回环地址）
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) return "";
            // Interfaces and their addresses are scanned in the order the system lists them, so
            // the result is the first non-loopback IPv4 address found; loopback and every IPv6
            // address are skipped, and "" is returned when none is left or the listing fails.
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // No telephony service, a null ID, or a SecurityException from a missing permission
            // all give "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (tm == null) return "";
            // API 26 and later read getImei; older systems offer only getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    //Wi-Fi MAC地址；Android 6.0起系统只返回02:00:00:00:00:00
    public static String getMacAddress(Context context) {
        // The service comes from the application context, not from the context passed in.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    //屏幕尺寸
    public static DisplayMetrics getDisplay(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Needs an Activity for its window manager; the fresh metrics are filled from that
        // window's default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package record only; a package that is not found is
            // logged and gives null, which the version getters map to 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
