/*
 * Stand-in for ViewAnimator's AnimationListener (com.github.florent37.viewanimator), which no
 * registry serves.
 */
package com.github.florent37.viewanimator;

public final class AnimationListener {
    private AnimationListener() {
    }

    /** Told once when the animation has ended. */
    public interface Stop {
        void onStop();
    }
}
