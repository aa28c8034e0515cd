/*
 * Stand-in for the FastSave library (com.appizona.yehiahd.fastsave), which no registry serves.
 * A singleton over a private SharedPreferences file; objects and lists are kept as Gson JSON.
 */
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FastSave {
    private static final String PREFS_NAME = "FastSave";
    private static FastSave instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private FastSave(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context);
    }

    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(context) has not been called");
        }
        return instance;
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveObject(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    /** Returns null when nothing is stored under the key. */
    public <T> T getObject(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public <T> void saveObjectsList(String key, List<T> list) {
        prefs.edit().putString(key, gson.toJson(list)).apply();
    }

    /** Returns null when no list is stored under the key; otherwise a mutable list. */
    public <T> List<T> getObjectsList(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, TypeToken.getParameterized(java.util.ArrayList.class, type).getType());
    }
}
