/*
 * Every read and write goes through MainActivity's static instance, so each works only after that
 * activity's onCreate and always uses the current activity. Writes use apply, which makes the new
 * value readable at once and saves it to disk in the background. Defaults are Celsius, zones
 * selected and seven schedule rows.
 */
package com.mitenia.agilelink.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitenia.agilelink.MainActivity;

/**
 * The app's settings, kept in the running activity's SharedPreferences.
 */
public class PreferenceManager {

    private static final String PREFS_NAME = "connex_settings";
    private static final String FARENHEIT = "farenheit";
    private static final String ZONES_SELECTED = "zones_selected";
    /**
     * The zone number is appended to this prefix, so zone 2 keeps its type under
     * schedule_type_zone2.
     */
    private static final String SCHEDULE_TYPE = "schedule_type_zone";

    private static PreferenceManager instance;

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MainActivity.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFarenheit() {
        return prefs().getBoolean(FARENHEIT, false);
    }

    public void setFarenheit(boolean farenheit) {
        prefs().edit().putBoolean(FARENHEIT, farenheit).apply();
    }

    public boolean isZonesSelected() {
        return prefs().getBoolean(ZONES_SELECTED, true);
    }

    public void setZonesSelected(boolean zonesSelected) {
        prefs().edit().putBoolean(ZONES_SELECTED, zonesSelected).apply();
    }

    /**
     * The number of rows in the zone's schedule list: 1, 2, 3, 6 or 7, which is the start.
     */
    public int getScheduleType(int zone) {
        return prefs().getInt(SCHEDULE_TYPE + zone, 7);
    }

    public void setScheduleType(int type, int zone) {
        prefs().edit().putInt(SCHEDULE_TYPE + zone, type).apply();
    }
}
