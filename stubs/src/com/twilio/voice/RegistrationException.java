/*
 * Stand-in for Twilio Voice's RegistrationException (com.twilio.voice). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no audio.
 */
package com.twilio.voice;

public class RegistrationException extends Exception {
    private final int errorCode;

    public RegistrationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
