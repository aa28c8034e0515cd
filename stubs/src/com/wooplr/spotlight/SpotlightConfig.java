/*
 * Stand-in for the Spotlight library's SpotlightConfig (com.wooplr.spotlight), which no registry
 * serves. The look and dismiss behaviour that SpotlightView.Builder.setConfiguration copies.
 */
package com.wooplr.spotlight;

import android.graphics.Color;

/**
 * Holds only colours and the two dismiss flags; the library's config also carries animation
 * timings, text sizes and padding.
 */
public class SpotlightConfig {
    int maskColor = 0x70000000;
    int headingTvColor = Color.parseColor("#eb273f");
    int subHeadingTvColor = Color.parseColor("#ffffff");
    int lineAndArcColor = Color.parseColor("#eb273f");
    boolean dismissOnTouch;
    boolean dismissOnBackpress;

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setHeadingTvColor(int headingTvColor) {
        this.headingTvColor = headingTvColor;
    }

    public void setSubHeadingTvColor(int subHeadingTvColor) {
        this.subHeadingTvColor = subHeadingTvColor;
    }

    public void setLineAndArcColor(int lineAndArcColor) {
        this.lineAndArcColor = lineAndArcColor;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void setDismissOnBackpress(boolean dismissOnBackpress) {
        this.dismissOnBackpress = dismissOnBackpress;
    }
}
