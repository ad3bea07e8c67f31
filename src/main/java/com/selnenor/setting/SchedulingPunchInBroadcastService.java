/*
 * Relays the schedule alarm to the punch-in prompt: the five schedule extras are copied unchanged
 * onto a new activity intent, and the service ends in the same call whether or not the prompt
 * could be opened.
 */
package com.selnenor.setting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.selnenor.data.CommonMethod;

/**
 * Started service, armed at a schedule's start (request code = schedule id), that opens
 * SchedulingPunchInPromptDialog with the schedule extras and stops itself. Binding is not
 * supported.
 */
public class SchedulingPunchInBroadcastService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent or a failed start is only printed, so stopSelf below is still reached.
        try {
            Context context = getApplicationContext();
            CommonMethod.printLog(context, "SchedulingPunchInBroadcastService called");

            Intent punchInPrompt = new Intent(context, SchedulingPunchInPromptDialog.class);
            // Android requires this flag to start an activity from a service context, which has no
            // task of its own.
            punchInPrompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            punchInPrompt.putExtra("Schedule_Id", intent.getStringExtra("Schedule_Id"));
            punchInPrompt.putExtra("Schedule_Job_Number", intent.getStringExtra("Schedule_Job_Number"));
            punchInPrompt.putExtra("Schedule_Job_Name", intent.getStringExtra("Schedule_Job_Name"));
            punchInPrompt.putExtra("Schedule_Task_Number", intent.getStringExtra("Schedule_Task_Number"));
            punchInPrompt.putExtra("Schedule_event_data", intent.getStringExtra("Schedule_event_data"));
            context.startActivity(punchInPrompt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing else needs the service once the prompt is started.
        stopSelf();
        // If the process is killed, the system does not restart the service, so a lost prompt is
        // not replayed.
        return Service.START_NOT_STICKY;
    }

}
