/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase.database),
 * which no registry serves. One in-memory database per process, shared by every reference; it
 * starts empty and talks to no server.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Collections.<String>emptyList());
    }
}
