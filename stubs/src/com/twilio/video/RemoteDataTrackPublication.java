/*
 * Stand-in for Twilio Video's RemoteDataTrackPublication (com.twilio.video). The served SDK needs
 * native libraries that do not load here; this plain Java one carries no media. A track a remote
 * participant published; it has a track once subscribed.
 */
package com.twilio.video;

public class RemoteDataTrackPublication {
    private final RemoteDataTrack track;
    private boolean subscribed;

    RemoteDataTrackPublication(RemoteDataTrack track) {
        this.track = track;
    }

    public String getTrackSid() {
        return track.getSid();
    }

    public String getTrackName() {
        return track.getName();
    }

    public boolean isTrackEnabled() {
        return track.isEnabled();
    }

    public boolean isTrackSubscribed() {
        return subscribed;
    }

    void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** Null until subscribed. */
    public RemoteDataTrack getRemoteDataTrack() {
        return subscribed ? track : null;
    }
}
