/*
 * Only the label read when start() runs is kept, inside the timer's callbacks; the button holds no
 * reference to the running timer, so nothing here cancels it.
 */
package com.evvitec.client.myview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 验证码倒计时按钮：start() 后禁用60秒并每秒显示剩余秒数，结束后恢复原文字并重新可点。
 */
public class CountdownButton extends AppCompatButton {

    private static final long COUNT_TIME = 60 * 1000;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // A call during a running countdown would save the "Ns" text as the label to restore.
        final CharSequence originalText = getText();
        setEnabled(false);
        new CountDownTimer(COUNT_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick comes with just under 60000 ms left; rounding shows 60s where
                // truncation would show 59s.
                setText(Math.round(millisUntilFinished / 1000.0) + "s");
            }

            @Override
            public void onFinish() {
                setText(originalText);
                setEnabled(true);
            }
        }.start();
    }
}
