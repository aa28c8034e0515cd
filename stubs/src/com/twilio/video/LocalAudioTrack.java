/*
 * Stand-in for Twilio Video's LocalAudioTrack (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media. Enabling and disabling
 * only mutes it.
 */
package com.twilio.video;

import android.content.Context;

import java.util.UUID;

public class LocalAudioTrack {
    private final String name;
    private boolean enabled;
    private boolean released;

    private LocalAudioTrack(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(UUID.randomUUID().toString(), enabled);
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean enable(boolean enable) {
        if (released) {
            return false;
        }
        enabled = enable;
        return true;
    }

    public void release() {
        released = true;
        enabled = false;
    }
}
