/*
 * Short view animations. animateClick plays a press pulse and runs an action, while expand and
 * collapse animate a view's layout height between zero and a height, requesting layout on each
 * frame.
 */
package com.pelnonix.schoolinfocore.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationHelper {
    private static final int DURATION = 150;

    private AnimationHelper() {
    }

    public static void animateClick(View view, Runnable action) {
        // DURATION / 2 is 75 ms. The view shrinks to 85% in 75 ms; when that ends the growth back
        // starts and the action runs at once, without waiting for it.
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(DURATION / 2).withEndAction(() -> {
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION / 2);
            action.run();
        });
    }

    public static void expand(View view, int height) {
        // Starting at height zero keeps the view from showing at full size before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, height);
    }

    public static void collapse(View view) {
        // A view that is not visible is left alone.
        if (view.getVisibility() != View.VISIBLE) return;
        // The layout height is saved before the animation changes it, and restored once the view
        // is hidden, so a later show uses it again.
        int height = view.getLayoutParams().height;
        ValueAnimator animator = animateHeight(view, view.getHeight(), 0);
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = height;
            }
        });
    }

    private static ValueAnimator animateHeight(View view, int from, int to) {
        // Animates whole pixels from from to to in 150 ms; the started animator is returned so
        // callers can add listeners.
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(a -> {
            view.getLayoutParams().height = (int) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.start();
        return animator;
    }
}
