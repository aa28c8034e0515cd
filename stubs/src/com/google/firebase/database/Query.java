/*
 * Stand-in for Firebase Realtime Database's Query (com.google.firebase.database), which no
 * registry serves. A location in the in-memory database, in key order. Listeners are told on
 * the main thread: a value listener first gets the current value, a child listener first gets
 * every existing child as added; after that each change is reported.
 */
package com.google.firebase.database;

import java.util.List;

public class Query {
    final Repo repo;
    final List<String> path;

    Query(Repo repo, List<String> path) {
        this.repo = repo;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(path, listener);
    }
}
