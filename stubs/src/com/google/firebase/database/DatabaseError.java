/*
 * Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database), which
 * no registry serves. The in-memory database of this stand-in never cancels a listener, so no
 * error is ever reported.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
