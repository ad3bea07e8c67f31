/*
 * Turns a broadcast into a start or stop of LocationTrackerOutService. A broadcast whose extras
 * carry the turn-off marker stops the service if it is found running. Any other broadcast with
 * extras starts the service and forwards those extras to it. It runs as a foreground start on
 * Android O and later, and as a plain start before that.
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

public class LocationTrackerOutReciever extends BroadcastReceiver implements LocationResult {

    Intent serviceIntent;
    Bundle bundle;

    private String isTurnOffClicked = "";
    private Context mcontext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mcontext = context;
        // Stores this receiver in the service's static locationResult field before the service is
        // started or stopped.
        LocationTrackerOutService.locationResult = this;
        bundle = intent.getExtras();
        if (bundle != null) {
            // Reads the marker that the service's notification puts on its own turn-off broadcast.
            isTurnOffClicked = bundle.getString("turnoff");
        }
        serviceIntent = new Intent(context, LocationTrackerOutService.class);
        // When the extras carry "turnoff" equal to "clicked" (case-insensitive), stop the service if
        // it is already running; every other broadcast takes the start path.
        if (isTurnOffClicked != null && isTurnOffClicked.equalsIgnoreCase("clicked")) {
            // Stopping is skipped when no instance of the service shows up among the running
            // services.
            if (serviceIntent != null && isMyServiceRunning(LocationTrackerOutService.class)) {
                CommonMethod.printLog(mcontext, " LocationTrackerService LocationTrackerReciver service stopped");
                context.stopService(serviceIntent);
            }
        } else {
            // A start broadcast without extras starts nothing, because the service reads all of
            // its job and timestamp data from these extras.
            if (bundle != null) {
                // On O and later the service must call startForeground soon after this call, and
                // its onCreate does so on the same version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serviceIntent.putExtras(bundle);
                    context.startForegroundService(serviceIntent);
                } else {
                    serviceIntent.putExtras(bundle);
                    context.startService(serviceIntent);
                }

            }
        }

    }

    // method for checking service is running
    private boolean isMyServiceRunning(Class<LocationTrackerOutService> serviceClass) {
        ActivityManager manager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name. Integer.MAX_VALUE asks for every running
        // service the system will report.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void gotLocation(Location location, String timestamp) {

    }

    @Override
    public void gotLocation(Location location, String timestamp, String jobnumber,
                            String tasknumber, int isPunchIn, boolean isOnline, String log_id, String isFromTimer, String data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }


}
