/*
 * Stand-in for the Spotlight library's SpotlightListener (com.wooplr.spotlight.utils), which no
 * registry serves.
 */
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    /** Told when the spotlight with this usage id is dismissed. */
    void onUserClicked(String spotlightViewId);
}
