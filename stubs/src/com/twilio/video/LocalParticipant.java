/*
 * Stand-in for Twilio Video's LocalParticipant (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media. Keeps the tracks this side
 * publishes.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class LocalParticipant {
    private final List<LocalAudioTrack> audioTracks = new ArrayList<>();
    private final List<LocalVideoTrack> videoTracks = new ArrayList<>();
    private EncodingParameters encodingParameters;

    LocalParticipant(List<LocalAudioTrack> audioTracks, List<LocalVideoTrack> videoTracks,
                     EncodingParameters encodingParameters) {
        this.audioTracks.addAll(audioTracks);
        this.videoTracks.addAll(videoTracks);
        this.encodingParameters = encodingParameters;
    }

    /** False when the track is released or already published. */
    public boolean publishTrack(LocalVideoTrack track) {
        if (track.isReleased() || videoTracks.contains(track)) {
            return false;
        }
        return videoTracks.add(track);
    }

    public boolean unpublishTrack(LocalVideoTrack track) {
        return videoTracks.remove(track);
    }

    public void setEncodingParameters(EncodingParameters encodingParameters) {
        this.encodingParameters = encodingParameters;
    }
}
