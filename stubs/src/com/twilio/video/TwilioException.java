/*
 * Stand-in for Twilio Video's TwilioException (com.twilio.video). The served SDK needs native
 * libraries that do not load here; this plain Java one carries no media. Errors carry Twilio's
 * numeric codes.
 */
package com.twilio.video;

public class TwilioException extends Exception {
    private final int code;

    public TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
