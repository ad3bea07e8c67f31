/*
 * Starts or stops LocationTrackerService in response to a broadcast, driven by the intent's
 * extras. Each broadcast makes this receiver the service's static location-result callback. A
 * turn-off extra stops the running service; otherwise the extras are forwarded to the service when
 * it is started.
 */
package com.selnenor.recievers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.selnenor.data.CommonMethod;
import com.selnenor.location.LocationResult;

public class LocationTrackerReciver extends BroadcastReceiver implements LocationResult {
    Bundle bundle;
    Intent serviceIntent;
    private Context mcontext;
    private String isTurnOffClicked = "";

    /**
     * Scans the running services reported by ActivityManager and matches on the fully qualified
     * class name. It reads mcontext, so it depends on onReceive having set it first.
     */
    private boolean isMyServiceRunning(Class<LocationTrackerService> serviceClass) {
        ActivityManager manager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mcontext = context;
        // Overwrites a shared static field on each broadcast, so the latest receiver instance
        // becomes the result target.
        LocationTrackerService.locationResult = LocationTrackerReciver.this;
        Bundle bundle = intent.getExtras();
        this.bundle = bundle;
        if (bundle != null) {
            // getString returns null when the key is absent, which the null check below treats as
            // not turning off.
            isTurnOffClicked = bundle.getString("turnoff");
        }
        serviceIntent = new Intent(context, LocationTrackerService.class);
        // Stops only when the "turnoff" extra equals "clicked", ignoring case, and the service is
        // running. A turn-off request while it is not running does nothing.
        if (isTurnOffClicked != null && isTurnOffClicked.equalsIgnoreCase("clicked")) {
            if (serviceIntent != null && isMyServiceRunning(LocationTrackerService.class)) {
                CommonMethod.printLog(context, " LocationTrackerService LocationTrackerReciver service stopped");
                context.stopService(serviceIntent);
            }
        } else if (this.bundle != null) {
            CommonMethod.printLog(context, "LocationTrackerService  LocationTrackerReciver service started");
            // On API 26 and later the service must be started as a foreground service, and it then
            // has to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceIntent.putExtras(this.bundle);
                context.startForegroundService(serviceIntent);
            } else {
                serviceIntent.putExtras(this.bundle);
                context.startService(serviceIntent);
            }
        }
    }

    /**
     * Empty bodies, so location results passed to this receiver are dropped.
     */
    @Override
    public void gotLocation(Location location, String projectId, String shiftId, String classId, int chkLocation, boolean isCallWebService, String latitude, String longitude, String lunchId) {

    }

    @Override
    public void gotLocation(Location location, String distance) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
