// Stand-in for the Tencent XG push SDK: registration hands back a random device token,
// account binding is kept in memory; every answer comes through the callback on the main looper.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static String token;
    private static String account;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (token == null) {
            // The token is random hex made once per process and lost on restart, unlike the SDK,
            // where the push service issues the device token at registration.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        if (XGPushConfig.debug) {
            Log.d("XGPush", "registerPush token=" + token);
        }
        final String t = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(t, 0));
    }

    public static void bindAccount(Context context, String account, int accountType, XGIOperateCallback callback) {
        XGPushManager.account = account;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(account, 0));
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        if (account != null && account.equals(XGPushManager.account)) {
            XGPushManager.account = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(account, 0));
    }

    /** 供测试查看：当前绑定的账号（未绑定为 null） */
    public static String boundAccount() {
        return account;
    }
}
