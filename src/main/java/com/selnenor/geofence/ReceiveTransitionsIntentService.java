package com.selnenor.geofence;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;

import java.util.List;

/**
 * Receives the geofence transitions GeofenceRequester registers (request id = job number) and
 * hands them to the location receivers, which take a fresh fix before acting: entering a job's
 * fence while punched out (or re-entering the punched-in job's site) goes to the punch-in side,
 * leaving the punched-in job's fence to the punch-out side.
 */
public class ReceiveTransitionsIntentService extends IntentService {

    public ReceiveTransitionsIntentService() {
        super("ReceiveTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        GeofencingEvent geofencingEvent = intent == null ? null : GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null || geofencingEvent.hasError()) {
            CommonMethod.printLog(context, "geofence transition error " + (geofencingEvent == null ? "" : geofencingEvent.getErrorCode()));
            return;
        }
        List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
        if (geofences == null) {
            return;
        }
        int transition = geofencingEvent.getGeofenceTransition();
        LogEventData logEventData = SQLiteAdapter.getInstance(context).getLastEvent();
        boolean punchedIn = "LOG IN".equalsIgnoreCase(logEventData.getPunched_status());
        SharedPreferences preferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        String re_enter = preferences.getString(Constants.RE_ENTER, "");
        CommonMethod.printLog(context, "geofence transition " + transition + " punchedIn " + punchedIn);

        for (Geofence geofence : geofences) {
            boolean isPunchedJob = punchedIn && geofence.getRequestId().equalsIgnoreCase(logEventData.getJob_number());
            if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                if (isPunchedJob) {
                    CommonMethod.setLocationServicePunchOut(context, "Geofence_Exit");
                    return;
                }
            } else if (!punchedIn || (isPunchedJob && "out_of_geofence".equalsIgnoreCase(re_enter))) {
                // Enter or dwell. An empty action keeps LocationReciver's own geofence punch labels.
                if (!punchedIn) {
                    // The punch-in prompt this entry brings queues a follow-up check in 10 minutes.
                    preferences.edit().putBoolean(Constants.ENTERED_GEOFENCE, true).apply();
                }
                CommonMethod.setLocationServicePunchIn(context, "");
                return;
            }
        }
    }

}
