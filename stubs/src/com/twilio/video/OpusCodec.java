/*
 * Stand-in for Twilio Video's OpusCodec (com.twilio.video). The served SDK needs native libraries
 * that do not load here; this plain Java one carries no media.
 */
package com.twilio.video;

public class OpusCodec extends AudioCodec {
}
