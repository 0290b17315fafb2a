/*
 * Reveals the attached child by sliding it down from above as a sibling NestedScrollView rises
 * toward it, through CoordinatorLayout's dependency callbacks. The first change records the gap
 * between the scroll view's top and the child's height as a baseline, and each later change scales
 * the current gap against that baseline.
 */
package com.evvitec.client.index.fragment.mybehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

public class SampleTitleBehavior extends CoordinatorLayout.Behavior<View> {
    private float deltaY;//普通时候与中间高度的差

    public SampleTitleBehavior() {
        super();
    }

    public SampleTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The baseline is taken once, on the first change, and is kept while it stays non-zero.
        if (this.deltaY == 0) {
            this.deltaY = dependency.getY() - child.getHeight();
        }
        float dy = dependency.getY() - child.getHeight();
        // Clamping at 0 keeps the child at its laid-out position once the scroll view's top passes
        // the child's height.
        if (dy < 0) {
            dy = 0;
        }
        // Example with baseline 300 and child height 100: a gap of 300 gives -100 (hidden above),
        // 150 gives -50, and 0 gives 0 (fully shown).
        child.setTranslationY(-(dy / deltaY) * child.getHeight());//把值映射到-child.getHeight()到0之间
        return true;
    }


}
