/*
 * Each getSp call wraps the preferences file of that name, opened from the application context so
 * no activity is held. Getters return a fixed default for a missing key: null, 0, false or 0.0.
 * Writes use apply, which changes the in-memory values at once and saves to disk later. The put
 * methods return this so calls can be chained.
 */
package com.mimevo.icecity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file ("user" holds the login and the app's settings).
 */
public class Sp {

    private final SharedPreferences prefs;

    private Sp(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Sp getSp(Context context, String name) {
        return new Sp(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The stored text, or null when there is none. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    /** A null value removes the key. */
    public Sp put(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public Sp putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public Sp putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public double getLat() {
        // Doubles are stored as their raw long bits, since SharedPreferences has no double type; a
        // missing key gives bits 0, which reads as 0.0.
        return Double.longBitsToDouble(prefs.getLong("lat", 0));
    }

    public void putLat(double lat) {
        prefs.edit().putLong("lat", Double.doubleToRawLongBits(lat)).apply();
    }

    public double getLng() {
        return Double.longBitsToDouble(prefs.getLong("lng", 0));
    }

    public void putLng(double lng) {
        prefs.edit().putLong("lng", Double.doubleToRawLongBits(lng)).apply();
    }
}
