/*
 * Stand-in for Twilio Video's RemoteAudioTrack (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media.
 */
package com.twilio.video;

public class RemoteAudioTrack {
    private final String sid;
    private final String name;

    RemoteAudioTrack(String sid, String name) {
        this.sid = sid;
        this.name = name;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isPlaybackEnabled() {
        return true;
    }
}
