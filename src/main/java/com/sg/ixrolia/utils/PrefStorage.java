/*
 * Wraps one private SharedPreferences file of string values, reading with an empty-string default
 * and writing through apply.
 */
package com.sg.ixrolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences.
 */
public class PrefStorage {

    private static final String PREF_NAME = "ixrolia_pref";

    private final SharedPreferences preferences;

    public PrefStorage(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a missing key gives "".
     */
    public String getValueString(String key) {
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    public void setValueString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
