package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' tracker: records what it is sent, nothing else.
 */
public class Tracker {

    Tracker() {
    }
}
