/*
 * Stand-in for Twilio Video's Room (com.twilio.video). The served SDK needs native libraries that
 * do not load here; this plain Java one carries no media. Room events reach the listener on the
 * main looper.
 */
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulates a connection on the main looper: connect posts a task that fails with code 20101 only
 * for a null or blank token, where the real SDK also rejects tokens the service refuses, or else
 * adds one remote participant with identity "participant" and reports onConnected, then may post
 * its subscription. No reconnecting, recording or participant join and leave events are ever fired
 * here.
 */
public class Room {
    public enum State {
        CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final Listener listener;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();
    private LocalParticipant localParticipant;
    private State state = State.CONNECTING;

    Room(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    /** Null until connected. */
    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return new ArrayList<>(remoteParticipants);
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        localParticipant = null;
        for (RemoteParticipant p : remoteParticipants) {
            p.videoPublication.setSubscribed(false);
            p.audioPublication.setSubscribed(false);
        }
        remoteParticipants.clear();
        handler.post(() -> listener.onDisconnected(this, null));
    }

    /**
     * The access token must not be empty. On success the room holds one remote participant whose
     * tracks are published; with automatic subscription they are subscribed right after
     * onConnected, which the participant's listener hears about.
     */
    void connect(ConnectOptions options) {
        handler.post(() -> {
            if (state != State.CONNECTING) {
                return;
            }
            if (options.accessToken == null || options.accessToken.trim().isEmpty()) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, new TwilioException(20101, "Invalid Access Token"));
                return;
            }
            localParticipant = new LocalParticipant(options.audioTracks, options.videoTracks,
                    options.encodingParameters);
            RemoteParticipant participant = new RemoteParticipant("participant");
            remoteParticipants.add(participant);
            state = State.CONNECTED;
            listener.onConnected(this);
            if (options.automaticSubscription) {
                handler.post(() -> subscribe(participant));
            }
        });
    }

    private void subscribe(RemoteParticipant participant) {
        if (state != State.CONNECTED || !remoteParticipants.contains(participant)) {
            return;
        }
        participant.audioPublication.setSubscribed(true);
        participant.videoPublication.setSubscribed(true);
        RemoteParticipant.Listener l = participant.listener;
        if (l != null) {
            l.onAudioTrackSubscribed(participant, participant.audioPublication,
                    participant.audioPublication.getRemoteAudioTrack());
            l.onVideoTrackSubscribed(participant, participant.videoPublication,
                    participant.videoPublication.getRemoteVideoTrack());
        }
    }
}
