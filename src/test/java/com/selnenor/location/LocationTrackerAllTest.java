/*
 * Checks the status rating LocationTrackerAll gives a punch from the accuracy and speed of a fix
 * and from the number of satellites in view. The test grants location permissions and enables the
 * GPS provider through Robolectric shadows. It feeds fixes straight into onLocationChanged and
 * reads the public status field after each one. A simulated GnssStatus has to reach the tracker
 * through the main looper before the fix it should affect.
 */
package com.selnenor.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signal rating that LocationTrackerAll sends with a punch. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerAllTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every fix sits at the same point, so only its accuracy in metres and its speed in m/s vary
     * between calls and drive the rating.
     */
    private static Location fix(float accuracy, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setAccuracy(accuracy);
        fix.setSpeed(speed);
        return fix;
    }

    @Test
    public void aWeakFixAfterABetterOneIsPoorAndTenSatellitesInViewMakeAGoodFixExcellent() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationTrackerAll tracker = new LocationTrackerAll(app);

        // With no satellite status yet, a 5 m fix at rest rates 3, and a 100 m fix at 20 m/s right
        // after it is expected to rate 4.
        tracker.onLocationChanged(fix(5, 0));
        assertEquals(3, tracker.status);
        tracker.onLocationChanged(fix(100, 20));
        assertEquals(4, tracker.status);

        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int i = 1; i <= 10; i++) {
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        // The satellite status arrives on the main looper, so the looper is idled before the next
        // fix; otherwise that fix would still be rated as if no satellites were counted.
        shadowOf(location).simulateGnssStatus(sky.build());
        shadowOf(Looper.getMainLooper()).idle();
        tracker.onLocationChanged(fix(5, 0));
        // The same 5 m fix that rated 3 before rates 1 once ten used satellites are in view.
        assertEquals(1, tracker.status);
        tracker.stopPeriodicUpdates();
    }
}
