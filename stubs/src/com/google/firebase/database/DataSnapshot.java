/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database), which
 * no registry serves. An unchanging copy of one location. getValue() gives a String, Long,
 * Double, Boolean, HashMap or (for keys 0..n) ArrayList, freshly built on each call;
 * getValue(Class) maps that through Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return Repo.toValue(node);
    }

    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), valueType);
    }

    public long getChildrenCount() {
        return node instanceof SortedMap ? ((SortedMap<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof SortedMap) {
            for (Map.Entry<?, ?> e : ((SortedMap<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
