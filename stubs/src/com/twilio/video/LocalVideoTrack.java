/*
 * Stand-in for Twilio Video's LocalVideoTrack (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media. It starts its capturer at
 * the given format and stops it on release.
 */
package com.twilio.video;

import android.content.Context;

import tvi.webrtc.VideoCapturer;

public class LocalVideoTrack extends VideoTrack {
    private final VideoCapturer capturer;
    private boolean released;

    private LocalVideoTrack(String name, boolean enabled, VideoCapturer capturer, VideoFormat format) {
        super(name, enabled, format.dimensions.width, format.dimensions.height);
        this.capturer = capturer;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer videoCapturer,
                                         VideoFormat videoFormat, String name) {
        videoCapturer.startCapture(videoFormat.dimensions.width, videoFormat.dimensions.height,
                videoFormat.framerate);
        return new LocalVideoTrack(name, enabled, videoCapturer, videoFormat);
    }

    /** Disabling stops sending frames; sinks keep what they last showed. */
    public boolean enable(boolean enable) {
        if (released) {
            return false;
        }
        enabled = enable;
        return true;
    }

    boolean isReleased() {
        return released;
    }

    public void release() {
        if (!released) {
            released = true;
            enabled = false;
            sinks.clear();
            capturer.stopCapture();
        }
    }
}
