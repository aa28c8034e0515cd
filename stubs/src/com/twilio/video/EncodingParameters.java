/*
 * Stand-in for Twilio Video's EncodingParameters (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media. Bitrates in bits per
 * second, 0 meaning no limit.
 */
package com.twilio.video;

public class EncodingParameters {
    public final int maxAudioBitrate;
    public final int maxVideoBitrate;

    public EncodingParameters(int maxAudioBitrate, int maxVideoBitrate) {
        this.maxAudioBitrate = maxAudioBitrate;
        this.maxVideoBitrate = maxVideoBitrate;
    }
}
