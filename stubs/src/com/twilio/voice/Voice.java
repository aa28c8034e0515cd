/*
 * Stand-in for Twilio Voice's Voice (com.twilio.voice). The served SDK needs native libraries that
 * do not load here; this plain Java one carries no audio.
 */
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class Voice {
    public enum RegistrationChannel {
        FCM, GCM
    }

    private Voice() {
    }

    /**
     * Returns the call at once, CONNECTING; it rings and then connects, reported on the main
     * looper. An empty access token fails to connect.
     */
    public static Call connect(Context context, ConnectOptions connectOptions, Call.Listener listener) {
        Call call = new Call(listener);
        String token = connectOptions.accessToken;
        call.start(token == null || token.trim().isEmpty()
                ? new CallException(20101, "Invalid Access Token") : null, true);
        return call;
    }

    /** Registers for incoming calls; an empty access token is refused. */
    public static void register(String accessToken, RegistrationChannel channel, String registrationToken,
                                RegistrationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken.trim().isEmpty()) {
                listener.onError(new RegistrationException(20101, "Invalid Access Token"),
                        accessToken, registrationToken);
            } else {
                listener.onRegistered(accessToken, registrationToken);
            }
        });
    }

    /**
     * Reads a Voice push: twi_message_type "twilio.voice.call" gives a CallInvite (twi_call_sid,
     * twi_from), "twilio.voice.cancel" a CancelledCallInvite (twi_call_sid). Returns false for any
     * other message. The listener is told on this thread's looper, or the main one.
     */
    public static boolean handleMessage(Context context, Map<String, String> data, MessageListener listener) {
        if (data == null) {
            return false;
        }
        String type = data.get("twi_message_type");
        String callSid = data.get("twi_call_sid");
        if (callSid == null || callSid.isEmpty()) {
            return false;
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(looper);
        if ("twilio.voice.call".equals(type)) {
            CallInvite invite = new CallInvite(callSid, data.get("twi_from"));
            handler.post(() -> listener.onCallInvite(invite));
            return true;
        }
        if ("twilio.voice.cancel".equals(type)) {
            CancelledCallInvite cancelled = new CancelledCallInvite(callSid);
            handler.post(() -> listener.onCancelledCallInvite(cancelled, null));
            return true;
        }
        return false;
    }
}
