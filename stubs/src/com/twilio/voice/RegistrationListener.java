/*
 * Stand-in for Twilio Voice's RegistrationListener (com.twilio.voice). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no audio.
 */
package com.twilio.voice;

public interface RegistrationListener {
    void onRegistered(String accessToken, String fcmToken);

    void onError(RegistrationException registrationException, String accessToken, String fcmToken);
}
