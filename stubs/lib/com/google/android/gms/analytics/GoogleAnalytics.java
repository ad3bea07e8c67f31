package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics (play-services-analytics is not served in a version that runs
 * beside today's Play services): hands out trackers that record what they are sent, and sends
 * nothing anywhere.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read: the stand-in reports to no property. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void reportActivityStop(Activity activity) {
    }
}
