package com.bigmax.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** This device's id and its chosen wallpaper orientation, kept in preferences. */
public class DeviceInfo {
    private final Context context;
    private final SharedPreferences prefs;

    public DeviceInfo(Context context) {
        // Keeps the application context, so holding a DeviceInfo does not hold an activity.
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    /** A random id made on first use; the server keeps favourites by it. */
    public String getDeviceId() {
        // The id is made once and reused on every later call, so the server sees one device across
        // starts.
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but this prefs object returns the new id at once.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getOrientation() {
        // With nothing chosen yet, "Portrait".
        return prefs.getString("orientation", "Portrait");
    }

    public void setOrientation(String orientation) {
        prefs.edit().putString("orientation", orientation).apply();
    }
}
