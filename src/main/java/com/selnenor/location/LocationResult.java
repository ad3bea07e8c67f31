/*
 * Two gotLocation overloads, told apart by arity, plus a permission-result callback;
 * LocationReciverPunchout implements all three but acts only on the two-argument fix.
 */
package com.selnenor.location;

import android.location.Location;

/**
 * Receives the fix that LocationTracker and LocationTrackerPunchPrompt obtained.
 */
public interface LocationResult {

    void gotLocation(Location location, String provider);

    void gotLocation(Location location, String address, String timezone, String set, int distance,
                     boolean inGeofence, String jobNumber, String jobName, String distanceText);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
