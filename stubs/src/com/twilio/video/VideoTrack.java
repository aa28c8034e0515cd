/*
 * Stand-in for Twilio Video's VideoTrack (com.twilio.video). The served SDK needs native libraries
 * that do not load here; this plain Java one carries no media. Frames are described by size only: a
 * sink added to an enabled track is sent one frame of the track's size.
 */
package com.twilio.video;

import java.util.LinkedHashSet;
import java.util.Set;

import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public abstract class VideoTrack {
    private final String name;
    private final int frameWidth;
    private final int frameHeight;
    final Set<VideoSink> sinks = new LinkedHashSet<>();
    boolean enabled;

    VideoTrack(String name, boolean enabled, int frameWidth, int frameHeight) {
        this.name = name;
        this.enabled = enabled;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addSink(VideoSink sink) {
        if (sinks.add(sink) && enabled) {
            sink.onFrame(new VideoFrame(frameWidth, frameHeight, 0));
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
