/*
 * Wraps the appPreference SharedPreferences file with typed getters and setters for punch-in and
 * punch-out location, the job and task numbers, the alert flag, the online status and the last
 * sync time. Each getter supplies its own default when a key is missing. All writes go through one
 * editor created in the constructor. Some setters commit synchronously and others apply in the
 * background.
 */
package com.selnenor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session storing
 * Last sync time
 * online status
 * accurate position (latitude & longitude)
 */
public class AppSession {
    private static final String SYNC_TIME = "sync_time";
    private static final String TAG_LATITUDE = "latitude";
    private static final String TAG_LONGITUDE = "longitude";
    private static final String TAG_ACCURACY = "accuracy";

    private static final String TAG_ONLINE = "online";

    private static final String TAG_JOB_LOCATION = "job_location";
    private static final String TAG_PROCEED_LATITUDE = "proceed_latitude";
    private static final String TAG_PROCEED_LONGITUDE = "proceed_longitude";
    private static final String TAG_PROCEED_ACCURACY = "proceed_accuracy";

    private static final String TAG_PRE_ACCURACY = "pre_accuracy";
    private static final String TAG_JOB = "job";
    private static final String TAG_TASK = "task";
    private static final String TAG_ALERT = "alert";


    // Shared Preferences reference
    private SharedPreferences sharedPref;
    // Editor reference for Shared preferences
    private SharedPreferences.Editor editor;

    /**
     * A single editor is reused by every setter, so any edits still pending from one call are
     * written by the next commit or apply.
     */
    public AppSession(Context context) {
        // initialize the shared pref and its editor
        sharedPref = context.getSharedPreferences("appPreference",
                Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public float getAccuracy() {
        return sharedPref.getFloat(TAG_ACCURACY, 0);
    }

    public boolean getAlertStatus() {
        return sharedPref.getBoolean(TAG_ALERT, false);
    }

    /**
     * Returns 1 when no status has been stored yet.
     */
    public int getAppStatus() {
       return sharedPref.getInt(TAG_ONLINE, 1);
    }

    public boolean getIsJobLocation() {
        return sharedPref.getBoolean(TAG_JOB_LOCATION, false);
    }

    public String getJobNumber() {
        // Both the job and the task number default to "-1" when nothing has been stored.
        return sharedPref.getString(TAG_JOB, "-1");
    }

    public String getLastSyncTime() {
        return sharedPref.getString(SYNC_TIME, "");
    }

    public String getLatitude() {
        return sharedPref.getString(TAG_LATITUDE, "0");
    }

    public String getLongitude() {
        return sharedPref.getString(TAG_LONGITUDE, "0");
    }

    public float getProceedAccuracy() {
        return sharedPref.getFloat(TAG_PROCEED_ACCURACY, 0);
    }

    public String getProceedLatitude() {
        return sharedPref.getString(TAG_PROCEED_LATITUDE, "0");
    }

    public String getProceedLongitude() {
        return sharedPref.getString(TAG_PROCEED_LONGITUDE, "0");
    }

    /**
     * Defaults to 500, whereas the other two accuracy getters default to 0.
     */
    public float getRealAccuracy() {
        return sharedPref.getFloat(TAG_PRE_ACCURACY, 500);
    }

    /**
     * Uses Java's double-to-string rules, so 12.5 becomes "12.5" and 0.0001 becomes "1.0E-4".
     */
    public String getStringValue(double val) {
        String strValue = String.valueOf(val);
        return strValue;
    }

    public String getTaskNumber() {
        return sharedPref.getString(TAG_TASK, "-1");
    }

    /**
     * Unparseable text such as "abc" prints a stack trace and yields 0, so a stored 0 and a bad
     * value look the same.
     */
    public double getdoubleValue(String strVal) {

        double doubleValue = 0;
        try {
            doubleValue = Double.parseDouble(strVal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return doubleValue;
    }

    public void setLastSyncTime(String strTime) {

        editor.putString(SYNC_TIME, strTime);
        // commit() blocks until the value has been written to disk.
        editor.commit();
    }

    public void setOnlineStatus(int status) {

        editor.putInt(TAG_ONLINE, status);
        editor.commit();
        editor.apply();
    }

    public void storeAlertStatus(boolean status) {

        editor.putBoolean(TAG_ALERT, status);
        editor.commit();
    }

    public void storePunchInValue(String lat, String lon, float prevAccuracy, String job, String task, float realAccu, boolean isJobLocation) {

        if (isJobLocation) {
            editor.putFloat(TAG_PRE_ACCURACY, realAccu);
            editor.putFloat(TAG_ACCURACY, prevAccuracy);
            editor.putString(TAG_LATITUDE, lat);
            editor.putString(TAG_LONGITUDE, lon);
            editor.putString(TAG_JOB, job);
            editor.putString(TAG_TASK, task);
            // Every punch-in sets the alert flag to true, which getAlertStatus then reports.
            editor.putBoolean(TAG_ALERT, true);
            editor.putBoolean(TAG_JOB_LOCATION, isJobLocation);
        } else {
            editor.putFloat(TAG_PRE_ACCURACY, realAccu);
            editor.putFloat(TAG_ACCURACY, prevAccuracy);
            editor.putString(TAG_LATITUDE, lat);
            editor.putString(TAG_LONGITUDE, lon);
            editor.putString(TAG_JOB, job);
            editor.putString(TAG_TASK, task);
            editor.putBoolean(TAG_ALERT, true);
            editor.putBoolean(TAG_JOB_LOCATION, isJobLocation);
        }
        // apply() queues the write in the background and returns at once.
        editor.apply();
    }

    public void storePunchOutValue(double proceedLatitude, double proceedLongitude, float proceedAccurancy) {

        // Coordinates are stored as text via getStringValue, matching the string getters, while
        // the accuracy is stored as a float.
        editor.putString(TAG_PROCEED_LATITUDE, getStringValue(proceedLatitude));
        editor.putString(TAG_PROCEED_LONGITUDE, getStringValue(proceedLongitude));
        editor.putFloat(TAG_PROCEED_ACCURACY, proceedAccurancy);
        editor.commit();
    }

}
