/*
 * Part of the stand-in for Firebase Realtime Database (com.google.firebase.database), which no
 * registry serves: the in-memory tree behind every reference, and its listeners.
 *
 * A node is null (absent), a leaf (String, Long, Double, Boolean) or a non-empty TreeMap of
 * children in Firebase key order. Nodes are never changed once stored: a write copies the maps
 * along its path, so the old tree stays intact to compare against, and snapshots can share nodes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

final class Repo {
    private static final Gson GSON = new Gson();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** Keys that are 32-bit integers come first, in numeric order; then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private static final class Registration {
        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean removed;

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = new ArrayList<>(path);
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandChars = new int[12];
    private long lastPushTime;
    private Object root;

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11 || (key.length() > 1 && (key.charAt(0) == '0'
                || key.startsWith("-0")))) {
            return null;
        }
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- reading and writing ----

    private static Object nodeAt(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof SortedMap)) {
                return null;
            }
            node = ((SortedMap<?, ?>) node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object withNode(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof SortedMap) {
            copy.putAll((SortedMap<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = withNode(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized void set(List<String> path, Object value) {
        Object oldRoot = root;
        root = withNode(root, path, 0, value);
        for (Registration r : new ArrayList<>(registrations)) {
            if (related(r.path, path)) {
                dispatch(r, nodeAt(oldRoot, r.path), nodeAt(root, r.path));
            }
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static String keyOf(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // ---- listeners ----

    synchronized void addValueListener(List<String> path, ValueEventListener listener) {
        Registration r = new Registration(path, listener, null);
        registrations.add(r);
        DataSnapshot snapshot = new DataSnapshot(keyOf(path), nodeAt(root, path));
        post(r, () -> listener.onDataChange(snapshot));
    }

    synchronized void addChildListener(List<String> path, ChildEventListener listener) {
        Registration r = new Registration(path, null, listener);
        registrations.add(r);
        dispatch(r, null, nodeAt(root, path));
    }

    synchronized void removeListener(List<String> path, Object listener) {
        registrations.removeIf(r -> {
            boolean match = r.path.equals(path) && (r.valueListener == listener || r.childListener == listener);
            r.removed |= match;
            return match;
        });
    }

    /** Events already queued for a removed listener are dropped. */
    private void post(Registration r, Runnable event) {
        mainHandler.post(() -> {
            if (!r.removed) {
                event.run();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void dispatch(Registration r, Object before, Object after) {
        if (Objects.equals(before, after)) {
            return;
        }
        if (r.valueListener != null) {
            DataSnapshot snapshot = new DataSnapshot(keyOf(r.path), after);
            post(r, () -> r.valueListener.onDataChange(snapshot));
            return;
        }
        SortedMap<String, Object> oldChildren = before instanceof SortedMap
                ? (SortedMap<String, Object>) before : new TreeMap<>(KEY_ORDER);
        SortedMap<String, Object> newChildren = after instanceof SortedMap
                ? (SortedMap<String, Object>) after : new TreeMap<>(KEY_ORDER);
        ChildEventListener listener = r.childListener;
        for (Map.Entry<String, Object> e : oldChildren.entrySet()) {
            if (!newChildren.containsKey(e.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                post(r, () -> listener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : newChildren.entrySet()) {
            Object old = oldChildren.get(e.getKey());
            DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
            String prev = previous;
            if (old == null) {
                post(r, () -> listener.onChildAdded(snapshot, prev));
            } else if (!old.equals(e.getValue())) {
                post(r, () -> listener.onChildChanged(snapshot, prev));
            }
            previous = e.getKey();
        }
    }

    // ---- push ids ----

    /** 8 characters of time, then 12 random ones (counted up within one millisecond). */
    synchronized String nextPushId() {
        // Only the device clock is used, where Firebase adds its measured server time offset
        // before building the id.
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) {
                lastRandChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandChars[i]++;
            }
        }
        StringBuilder id = new StringBuilder(20).append(time);
        for (int c : lastRandChars) {
            id.append(PUSH_CHARS.charAt(c));
        }
        return id.toString();
    }

    // ---- conversion ----

    /** A value as given to setValue, turned into a node. */
    static Object toNode(Object value) {
        // Gson writes all of an object's non-transient fields, private ones included, while
        // Firebase's own mapper reads public getters and fields and honours annotations such as
        // @PropertyName, so a class can turn into a different node here.
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            BigDecimal number = new BigDecimal(p.getAsNumber().toString());
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) {
                    children.put(String.valueOf(i), child);
                }
            }
        } else {
            JsonObject object = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) {
                    children.put(e.getKey(), child);
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    /** A node turned into the plain Java value a snapshot hands out. */
    @SuppressWarnings("unchecked")
    static Object toValue(Object node) {
        if (!(node instanceof SortedMap)) {
            return node;
        }
        SortedMap<String, Object> children = (SortedMap<String, Object>) node;
        int maxIndex = -1;
        boolean allIndexes = true;
        for (String key : children.keySet()) {
            Integer index = asInt(key);
            if (index == null || index < 0) {
                allIndexes = false;
                break;
            }
            maxIndex = Math.max(maxIndex, index);
        }
        if (allIndexes && maxIndex < 2 * children.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxIndex; i++) {
                list.add(toValue(children.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            map.put(e.getKey(), toValue(e.getValue()));
        }
        return map;
    }
}
