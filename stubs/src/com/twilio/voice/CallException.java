/*
 * Stand-in for Twilio Voice's CallException (com.twilio.voice). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no audio. Errors carry Twilio's
 * numeric codes.
 */
package com.twilio.voice;

public class CallException extends Exception {
    private final int errorCode;

    public CallException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
