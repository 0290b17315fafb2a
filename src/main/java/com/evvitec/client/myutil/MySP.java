package com.evvitec.client.myutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "UserData" preferences, the same file the rest of the app reads and writes directly.
 */
public class MySP {

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    public MySP(Context context) {
        sp = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public SharedPreferences.Editor getEdit() {
        return edit;
    }
}
