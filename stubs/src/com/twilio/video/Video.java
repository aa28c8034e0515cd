/*
 * Stand-in for Twilio Video's Video (com.twilio.video). The served SDK needs native libraries that
 * do not load here; this plain Java one carries no media.
 */
package com.twilio.video;

import android.content.Context;

import java.security.SecureRandom;

public final class Video {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Video() {
    }

    /** Returns the room at once, CONNECTING; the outcome reaches the listener on the main looper. */
    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        String name = connectOptions.roomName != null ? connectOptions.roomName : sid("RM");
        Room room = new Room(name, roomListener);
        room.connect(connectOptions);
        return room;
    }

    /** A Twilio-style sid: a two-letter prefix and 32 hex digits. */
    static String sid(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }
}
