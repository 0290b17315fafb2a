/*
 * Builds five square star ImageViews in a row, each painted by starDrawable in the on or off
 * colour. setStar repaints all five from a rating, and a tap on star n repaints to n and then
 * reports n to the listener, but only while the bar itself is clickable.
 */
package com.evvitec.client.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分控件：5个星形ImageView。点击第n颗星评n分，并通知监听；setClickable(false)后只读。
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 28 dp in pixels: at density 2.0 each star is 56 × 56 px.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int rating = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setLayoutParams(new LayoutParams(size, size));
            stars[i].setOnClickListener(v -> {
                // The bar's own clickable flag gates every star, so setClickable on the RatingBar
                // switches rating by touch on and off.
                if (isClickable()) {
                    setStar(rating);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
            });
            addView(stars[i]);
        }
        setStar(0);
    }

    /**
     * Shows the rating as whole stars; a fraction is dropped (4.5 shows 4).
     */
    public void setStar(float starCount) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i+1 lights when it does not exceed the rating: 3 lights stars 1–3, 0 lights
            // none, 7 lights all five.
            stars[i].setImageDrawable(starDrawable(i + 1 <= starCount ? COLOR_ON : COLOR_OFF));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    //五角星，画在100x100的区域内
    private static ShapeDrawable starDrawable(int color) {
        Path path = new Path();
        // Ten vertices alternate an outer tip (radius 50) and an inner notch (radius 20), 36°
        // apart from −90° so the first tip points up: i=0 is (50, 0), i=1 about (61.8, 33.8).
        for (int i = 0; i < 10; i++) {
            double radius = i % 2 == 0 ? 50 : 20;
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (50 + radius * Math.cos(angle));
            float y = (float) (50 + radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
