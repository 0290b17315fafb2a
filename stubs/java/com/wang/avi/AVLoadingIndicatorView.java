// Stand-in for com.wang.avi AVLoadingIndicatorView: whatever indicator name is set, it draws a ring
// of fading lines in the indicator colour that turns while the view is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final int LINES = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // Attributes reach only View, so indicatorName and indicatorColor set in layout XML are
        // ignored, unlike the library, which reads both from its styled attributes.
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIndicator(String indicatorName) {
        // 只有一种画法，名字不影响外观
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStrokeWidth(r / 6);
        int color = paint.getColor();
        for (int i = 0; i < LINES; i++) {
            double a = 2 * Math.PI * i / LINES;
            paint.setAlpha(255 * (1 + (i + step) % LINES) / LINES * Color.alpha(color) / 255);
            canvas.drawLine(cx + (float) Math.cos(a) * r / 2, cy + (float) Math.sin(a) * r / 2,
                    cx + (float) Math.cos(a) * r * 0.9f, cy + (float) Math.sin(a) * r * 0.9f, paint);
        }
        paint.setColor(color);
        if (isShown()) {
            step = (step + 1) % LINES;
            postInvalidateDelayed(100);
        }
    }
}
