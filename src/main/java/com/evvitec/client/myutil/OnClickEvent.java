/*
 * Subclasses handle clicks in singleClick; each instance keeps its own time window.
 */
package com.evvitec.client.myutil;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：上一次被接受的点击之后 delay 毫秒内的点击被丢弃。
 */
public abstract class OnClickEvent implements View.OnClickListener {

    public static final long DELAY_TIME = 1000;

    private final long delay;
    // -1: no click accepted yet, so the first click always passes.
    private long lastClickTime = -1;

    public OnClickEvent(long delay) {
        this.delay = delay;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is not affected by changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        // With delay 1000, clicks at 5000, 5600 and 6000 ms are passed, dropped and passed; a
        // dropped click leaves lastClickTime unchanged.
        if (lastClickTime < 0 || now - lastClickTime >= delay) {
            lastClickTime = now;
            singleClick(v);
        }
    }

    public abstract void singleClick(View v);
}
