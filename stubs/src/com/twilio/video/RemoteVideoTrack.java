/*
 * Stand-in for Twilio Video's RemoteVideoTrack (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media. Its frames are 640x480.
 */
package com.twilio.video;

public class RemoteVideoTrack extends VideoTrack {
    private final String sid;

    RemoteVideoTrack(String sid, String name) {
        super(name, true, 640, 480);
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}
