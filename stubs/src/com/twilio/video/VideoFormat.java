/*
 * Stand-in for Twilio Video's VideoFormat (com.twilio.video). The served SDK needs native libraries
 * that do not load here; this plain Java one carries no media.
 */
package com.twilio.video;

public class VideoFormat {
    public final VideoDimensions dimensions;
    public final int framerate;

    public VideoFormat(VideoDimensions dimensions, int framerate) {
        this.dimensions = dimensions;
        this.framerate = framerate;
    }
}
