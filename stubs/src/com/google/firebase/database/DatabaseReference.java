/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database),
 * which no registry serves. Writes go to the in-memory database at once; the returned Task is
 * already complete.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path);
    }

    /** The last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** pathString may hold several segments separated by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(repo, childPath);
    }

    /** A child under a new time-ordered key. */
    public DatabaseReference push() {
        return child(repo.nextPushId());
    }

    /** Stores value (a String, Number, Boolean, Map, List or object with fields); null removes. */
    public Task<Void> setValue(Object value) {
        repo.set(path, Repo.toNode(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        repo.set(path, null);
        return Tasks.forResult(null);
    }
}
