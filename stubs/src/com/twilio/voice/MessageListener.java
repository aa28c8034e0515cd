/*
 * Stand-in for Twilio Voice's MessageListener (com.twilio.voice). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no audio.
 */
package com.twilio.voice;

public interface MessageListener {
    void onCallInvite(CallInvite callInvite);

    void onCancelledCallInvite(CancelledCallInvite cancelledCallInvite, CallException callException);
}
