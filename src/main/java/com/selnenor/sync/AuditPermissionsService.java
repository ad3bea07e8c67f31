/*
 * Job that audits the permissions the app depends on and, for a user who is punched in, records a
 * checkpoint or forces a punch out when they are missing. onStartJob reads preferences and the
 * last log event from SQLiteAdapter, registers activity transitions, runs an immediate permission
 * audit, then posts a check that runs 40 seconds later on the main looper to compare
 * battery-saver, location-permission and high-accuracy states. The checkpoint and punch-out tasks
 * it starts call back through LastLogCompleteListener; onLogStatusRequest stores the returned job
 * and task numbers in shared preferences and posts the event on EventBus, and onFailed passes a
 * failed log to a new OfflineTask.
 */
package com.selnenor.sync;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.CheckPointTask;
import com.selnenor.home.PunchOutTask;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AuditPermissionsService extends JobService implements LastLogCompleteListener {
    private static final String TAG = "AuditPermissionsService";
    /**
     * Set only by onStopJob.
     */
    private boolean jobCancelled = false;
    Context context;
    boolean statusLocation;
    SQLiteAdapter sqLiteAdapter;
    LogEventData logEventData;
    SharedPreferences appPreferences;

    /**
     * Created in onStartJob and reused by onLogStatusRequest, so that callback depends on
     * onStartJob having run first.
     */
    SharedPreferences.Editor editor;
    boolean isloneworker;
    Handler handler;

    @Override
    public boolean onStartJob(JobParameters params) {
        context = this;
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        logEventData = sqLiteAdapter.getLastEvent();
        // Defaults to true, so the delayed punch-out checks run unless locationEnforce is
        // explicitly false.
        statusLocation = appPreferences.getBoolean("locationEnforce", true);
        isloneworker = appPreferences.getBoolean("is_lone_worker", false);


        // From API 29 activity recognition is a runtime permission, so transitions are registered
        // only once it is granted; below 29 they are registered unconditionally.
        if (Build.VERSION.SDK_INT >= 29) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                CommonMethod.setupActivityTransitions(context);
            }
        } else {
            CommonMethod.setupActivityTransitions(context);
        }

        CommonMethod.printLog(this, "AuditPermissionsService Job Scheduler called");
        // The audit runs when location permission is missing or when either helper below reports a
        // missing permission; both helpers return true for missing, not for granted.
        if (!CommonMethod.checkLocationPermission(context) || checkPhysicalActivityPermission(context) || checkDrawoverOtherappsetting(context)) {
            CommonMethod.auditPermissionsSettings(context);

            // Only a punched-in user gets a checkpoint; with the constant on the left a null
            // status compares false instead of throwing.
            if ("LOG IN".equalsIgnoreCase(logEventData.getPunched_status())) {
                CommonMethod.printLog(context, "inside login");
                new CheckPointTask(context, "Check%20out", logEventData.getJob_number(), logEventData.getTask_number(), "", "1hr " + Constants.AUDIT_SETTINGS, this, null, false, isloneworker, "1hr CheckPoint").execute("");
                CommonMethod.setLocationServicePunchOut(context, "Audit_Settings");
            } else
                CommonMethod.printLog(context, "AuditPermissionsService Not Logged In ");

            CommonMethod.auditPermissionsSettings(context);
        }

        statusLocation = appPreferences.getBoolean("locationEnforce", true);
        // Handler() binds to the calling thread's looper; onStartJob runs on the main thread, so
        // the runnable runs there 40000 ms later.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSession appSession = new AppSession(context);

                String jobNumber = appSession.getJobNumber();
                String taskNumber = appSession.getTaskNumber();

                // Re-read because the user may have punched in or out during the 40-second delay.
                logEventData = sqLiteAdapter.getLastEvent();
                CommonMethod.printLog(context, "AuditPermissionsServicelogEventData.getPunched_status() " + logEventData.getPunched_status());
                if ("LOG IN".equalsIgnoreCase(logEventData.getPunched_status()) && statusLocation) {
                    // checkBatterySaverMode false with both location checks true sends the manager
                    // notification and a checkpoint; false with either location check false
                    // auto-punches out; true with either location check false also auto-punches
                    // out; true with both location checks true only logs.
                    if (!(CommonMethod.checkBatterySaverMode(context)) && CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context)) {
                        CommonMethod.getNotification(context, context.getString(R.string.battery_notification_text), 8989, "Manager_Notif");
                        new CheckPointTask(context, "Check%20out", logEventData.getJob_number(), logEventData.getTask_number(), "", "Battery Saver Mode is enabled. Battery percentage is " + CommonMethod.getBatteryPercentage(context) + " %", AuditPermissionsService.this, null, false, isloneworker, "1hr checkpoint").execute("");
                        CommonMethod.setLocationServicePunchOut(context, "Audit_Settings");

                    } else if (!(CommonMethod.checkBatterySaverMode(context)) && (!(CommonMethod.checkLocationPermission(context)) || !(CommonMethod.checkHighAccuracy(context)))) {
                        CommonMethod.getNotification(context, context.getString(R.string.auto_punchout_due_to_user_deny_location_battery_saver), 8989, "Punchout_Notif");
                        // Job and task numbers come from AppSession here, while the checkpoint
                        // branch uses those from the last log event.
                        new PunchOutTask(context, "Log%20out", jobNumber, taskNumber, "0", "Auto punchout due to user deny location permission and on battery saver", AuditPermissionsService.this, 0, null, false,false,false,"","AutoPunchout_UserTurnOffLocation_BatterySaver","","","").execute("");
                        CommonMethod.setLocationServicePunchOut(context, "AutoPunchout_UserTurnOffLocation_BatterySaver");

                    } else if (CommonMethod.checkBatterySaverMode(context) && !(CommonMethod.checkLocationPermission(context) && CommonMethod.checkHighAccuracy(context))) {
                        CommonMethod.getNotification(context, context.getString(R.string.auto_punchout_as_user_deny_location), 8989, "Punchout_Notif");
                        new PunchOutTask(context, "Log%20out", jobNumber, taskNumber, "0", "Auto punchout due to user turn off location permission", AuditPermissionsService.this, 0, null, false,false,false,"","AutopunchoutUserTurnOffLocationPermission","","","").execute("");
                        CommonMethod.setLocationServicePunchOut(context, "AutoPunchout_UserTurnOffLocation");
                    } else {
                        CommonMethod.printLog(context, " user allows location permission and off battery saverrr");
                    }
                }
            }
        }, 40000);
        // jobFinished is called immediately with no reschedule, so the 40-second check runs after
        // the job has already been reported done.
        jobFinished(params, false);

        return true;
    }

    /**
     * Returning true asks JobScheduler to reschedule the job when the system stops it early.
     */
    @Override
    public boolean onStopJob(JobParameters params) {

        Log.e(TAG, "Job before completion");
        jobCancelled = true;
        return true;
    }


    /**
     * Job number "0" stores latest_customer_number "-1" and customer_job_number "0", and any other
     * job number goes to both keys; a null or "0" task number likewise gives "-1" and "0",
     * otherwise it goes to both task keys. Example: job "15" with a null task stores "15", "15",
     * "-1", "0". A null event changes nothing.
     */
    @Override
    public void onLogStatusRequest(LogEventData logEventData) {
        SelneNorData selneNorData = (SelneNorData) context.getApplicationContext();
        if (logEventData != null) {
            selneNorData.setEventData(logEventData);
            if (logEventData.getJob_number().equalsIgnoreCase("0")) {
                editor.putString("latest_customer_number","-1");
                editor.putString("customer_job_number","0");
            }
            else {
                editor.putString("latest_customer_number",logEventData.getJob_number());
                editor.putString("customer_job_number",logEventData.getJob_number());
            }
            // commit writes synchronously, so both pairs of values are stored before the event is
            // posted.
            editor.commit();
            if (logEventData.getTask_number() != null && !logEventData.getTask_number().equalsIgnoreCase("0")) {
                editor.putString("latest_task_number",logEventData.getTask_number());
                editor.putString("customer_task_number",logEventData.getTask_number());

            }
            else {
                editor.putString("latest_task_number","-1");
                editor.putString("customer_task_number","0");
            }
            editor.commit();
            EventBus.getDefault().post(logEventData);
        }
    }

    @Override
    public void onSwitchTaskComplete(LogEventData logEventData) {

    }

    @Override
    public void onFailed(LogData logData) {
        // A null log is ignored; otherwise a new OfflineTask receives it with this service among
        // its arguments.
        if (logData != null)
            new OfflineTask(context, logData, null, this, null);
    }

    @Override
    public void onWebServiceComplete(Object object, int whichPunch) {

    }

    @Override
    public void onPunchOutStatus(int httpResult, boolean responseMessage) {

    }

    @Override
    public void onSettingsUpdates() {

    }
    /**
     * Returns true for a missing permission only when at least one of four preferences (DSP punch,
     * punch prompt, scheduled auto punch, unscheduled geo auto punch) is on and, on API 29 or
     * higher, ACTIVITY_RECOGNITION is not granted. Below API 29 it is always false.
     */
    private boolean checkPhysicalActivityPermission(Context context) {
        SharedPreferences appPreference = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        boolean autoSchedulePunch = appPreference.getBoolean("key_setting_schedule_autopunch", false);
        boolean prjct_unsch_gep_autopunch = appPreference.getBoolean("key_setting_unschedule_geo_autopunch", false);
        boolean punchPrompt = appPreference.getBoolean("punchPrompt", false);
        boolean punchDsp = appPreference.getBoolean("KEY_SETTING_DSP_PUNCH", false);
        if (punchDsp||punchPrompt || autoSchedulePunch || prjct_unsch_gep_autopunch) {
            if (Build.VERSION.SDK_INT >= 29) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    /**
     * Returns true only on API 23 to 29 when punchPrompt is on and drawing over other apps is not
     * allowed; API 30 and up always returns false, as does API 22 and below.
     */
    private boolean checkDrawoverOtherappsetting(Context context) {
        SharedPreferences appPreference = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        boolean punchPrompt = appPreference.getBoolean("punchPrompt", false);
        if (Build.VERSION.SDK_INT >= 30) {
            return false;
        }

        if (punchPrompt) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    return true;
                }
            }
        }

        return false;

    }

}
