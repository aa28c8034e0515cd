/*
 * Stand-in for the ViewAnimator library (com.github.florent37.viewanimator), which no registry
 * serves. ViewAnimator.animate(views) returns an AnimationBuilder; start() plays the collected
 * ObjectAnimators together in an AnimatorSet and tells the Stop listener when the set ends.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public class ViewAnimator {
    private static final long DEFAULT_DURATION = 3000;

    private final AnimationBuilder builder;
    private long duration = DEFAULT_DURATION;
    private AnimationListener.Stop stopListener;
    private AnimatorSet animatorSet;

    private ViewAnimator(View... views) {
        builder = new AnimationBuilder(this, views);
    }

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator(views).builder;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    /** May be set before or after start(); it is read when the animation ends. */
    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    ViewAnimator start() {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(builder.getAnimators());
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
        return this;
    }
}
