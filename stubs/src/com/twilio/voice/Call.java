/*
 * Stand-in for Twilio Voice's Call (com.twilio.voice). The served SDK needs native libraries that
 * do not load here; this plain Java one carries no audio. Call events reach the listener on the
 * main looper.
 */
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

public class Call {
    public enum State {
        CONNECTING, RINGING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener {
        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private State state = State.CONNECTING;

    Call(Listener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        handler.post(() -> listener.onDisconnected(this, null));
    }

    /**
     * An outgoing call rings first; an accepted invite connects straight away. With a failure the
     * call does not connect and the listener hears why.
     */
    void start(CallException failure, boolean ring) {
        handler.post(() -> {
            if (state != State.CONNECTING) {
                return;
            }
            if (failure != null) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, failure);
                return;
            }
            if (ring) {
                state = State.RINGING;
                listener.onRinging(this);
            }
            handler.post(() -> {
                if (state == State.CONNECTING || state == State.RINGING) {
                    state = State.CONNECTED;
                    listener.onConnected(this);
                }
            });
        });
    }
}
