/*
 * Runs a periodic status and permission audit for the punched-in worker and acts on its result.
 * Each start refreshes settings through SmartApiAsync when online, reads the last logged event
 * from SQLite, and registers activity transitions. It then returns early if punching is not
 * enforced and the user is logged out. Otherwise it records an audit checkpoint when a required
 * permission is missing. Forty seconds later it checks battery saver, location permission and high
 * accuracy, and may post a notification with a checkpoint or an automatic punch-out. Task results
 * come back through the LastLogCompleteListener callbacks, which update preferences and post the
 * event on EventBus.
 */
package com.selnenor.home;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.setting.SmartApiAsync;
import com.selnenor.sync.OfflineTask;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

/**
 * Service to fire auto punchout alert.
 *
 */
public class AlarmNotifyService extends Service implements LastLogCompleteListener {

    LogEventData logEventData;
    private NotificationManager notificationManager;
    private PendingIntent notify_pendingIntent;
    static final int NOTIFICATION_ID = 65464;
    private AppSession appSession;
    Context context;
    AlarmReceiver alarmReceiver;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    SQLiteAdapter sqLiteAdapter;
    /**
     * Both flags are loaded from preferences in onStartCommand and are read later by the delayed
     * runnable.
     */
    boolean statusLocation = false;
    boolean isloneworker = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmReceiver = new AlarmReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {

        context = getApplicationContext();

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        appSession = new AppSession(context);


        // Mode 0 is Context.MODE_PRIVATE; the editor kept here is also used by onLogStatusRequest.
        appPreferences = getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();
        CommonMethod.printLog(context, "AlarmNotifyService called " + CommonMethod.checkHighAccuracy(context));
        // When online, the six last_*_time keys are set to empty strings before SmartApiAsync
        // runs, and the session's last sync time is stamped with the current date.
        if (CommonMethod.isOnlineStatus(context)) {
            editor.putString("last_job_time", "");
            editor.putString("last_task_time", "");
            editor.putString("last_app_settings_time", "");
            editor.putString("last_checklist_time", "");
            editor.putString("last_reminder_time", "");
            editor.putString("last_schedule_time", "");
            editor.apply();
            new SmartApiAsync(context).execute();

            appSession.setLastSyncTime(CommonMethod.getCurrentServiceFormatDate());
        }
        statusLocation = appPreferences.getBoolean("locationEnforce", false);
        isloneworker = appPreferences.getBoolean("is_lone_worker", false);
        sqLiteAdapter = SQLiteAdapter.getInstance(context);

        // The log call below dereferences this event immediately, so getLastEvent must return a
        // non-null event here; the same object is read again inside the delayed runnable.
        logEventData = sqLiteAdapter.getLastEvent();

        CommonMethod.createAuditSettingsAlerts(context);
        CommonMethod.printLog(context, "AlarmNotifyService SmartApiAsync called " + logEventData.getPunched_status());
        // From Android 10 (Q), ACTIVITY_RECOGNITION is a runtime permission, so transitions are
        // registered only when it is granted; below Q, no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                CommonMethod.setupActivityTransitions(context);
            }
        } else {
            CommonMethod.setupActivityTransitions(context);
        }


        // START_NOT_STICKY means the system will not recreate the service after this stop, and the
        // delayed check below is never scheduled.
        if (!CommonMethod.checkpunchsettings(context) && "LOG OUT".equalsIgnoreCase(logEventData.getPunched_status())) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The audit runs if location permission is missing, if checkPhysicalActivityPermission
        // reports an enabled feature without activity recognition, or if punchPrompt is on without
        // the overlay permission.
        if (!CommonMethod.checkLocationPermission(context) || checkPhysicalActivityPermission(context) ||
                checkDrawoverOtherappsetting(context)) {
            CommonMethod.auditPermissionsSettings(context);

            if ("LOG IN".equalsIgnoreCase(logEventData.getPunched_status())) {

                // Passing this service as the listener routes the task's result to
                // onLogStatusRequest or onFailed.
                new CheckPointTask(context, "Check%20out", logEventData.getJob_number(), logEventData.getTask_number(), "", "8hrs " + Constants.AUDIT_SETTINGS, this, null, false, isloneworker, "8hrs CheckPoint").execute("");
                CommonMethod.setLocationServicePunchOut(context, "8hrsAuditSetting");
                Log.d("abccccc", "onStartCommand:1 ");
            }
        }

        // The value is read again with a default of true, so when the key is absent the delayed
        // check treats location as enforced.
        statusLocation = appPreferences.getBoolean("locationEnforce", true);
        // The no-argument Handler binds to the calling thread's looper, the main thread here. The
        // runnable runs 40000 ms later even though stopSelf is called before then, unless the
        // process is killed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSession appSession = new AppSession(context);
                String jobNumber = appSession.getJobNumber();
                String taskNumber = appSession.getTaskNumber();
                // Nothing happens unless the captured event is still LOG IN and location
                // enforcement is on.
                if ("LOG IN".equalsIgnoreCase(logEventData.getPunched_status())) {
                    // The checks split four ways. Saver off with permission and accuracy posts a
                    // notification and checkpoint. Saver off with either one missing auto punches
                    // out. Saver on with either one missing auto punches out with a different
                    // reason. Saver on with both present only logs.
                    if (statusLocation) {

                        if (!CommonMethod.checkBatterySaverMode(context) && CommonMethod.checkLocationPermission(context)
                                && CommonMethod.checkHighAccuracy(context)) {

                            CommonMethod.getNotification(context, context.getString(R.string.battery_notification_text), 8989, "Manager_Notif");
                            new CheckPointTask(context, "Check%20out", logEventData.getJob_number(), logEventData.getTask_number(), "", "Battery Saver Mode is enabled. Battery percentage is " + CommonMethod.getBatteryPercentage(context) + " %", AlarmNotifyService.this, null, false, isloneworker, "1hr checkpoint").execute("");
                            CommonMethod.setLocationServicePunchOut(context, "Audit_Settings");
                        } else if (!CommonMethod.checkBatterySaverMode(context) && (!CommonMethod.checkLocationPermission(context) || !CommonMethod.checkHighAccuracy(context))) {

                            CommonMethod.getNotification(context, context.getString(R.string.auto_punchout_due_to_user_deny_location_battery_saver), 8989, "Punchout_Notif");
                            // The punch-out uses the job and task numbers from a freshly created
                            // AppSession, while the checkpoint branch uses those stored on the
                            // captured event.
                            new PunchOutTask(context, "Log%20out", jobNumber, taskNumber, "0", "Auto punchout due to user deny location permission and on battery saver", AlarmNotifyService.this, 0, null, false, false, false, "", "AutoPunchout_UserTurnOffLocation_BatterySaver", "", "", "").execute("");
                            CommonMethod.setLocationServicePunchOut(context, "AutoPunchout_UserTurnOffLocation_BatterySaver");
                        } else {
                            if (CommonMethod.checkBatterySaverMode(context) && (!CommonMethod.checkLocationPermission(context) || !CommonMethod.checkHighAccuracy(context))) {

                                CommonMethod.getNotification(context, context.getString(R.string.auto_punchout_as_user_deny_location), 8989, "Punchout_Notif");
                                new PunchOutTask(context, "Log%20out", jobNumber, taskNumber, "0", "Auto punchout due to user turn off location permission", AlarmNotifyService.this, 0, null, false, false, false, "", "AutopunchoutUserTurnOffLocationPermission", "", "", "").execute("");
                                CommonMethod.setLocationServicePunchOut(context, "AutoPunchout_UserTurnOffLocation");
                            } else {
                                CommonMethod.printLog(context, " user allows location permission and off battery saverrr");
                            }
                        }

                    }
                }
            }
        }, 40000);

        // START_STICKY is returned after stopSelf has been requested; the queued runnable holds
        // only the application context, not the service.
        stopSelf();
        return START_STICKY;
    }

    @Override
    public void onLogStatusRequest(LogEventData logEventDataRespose) {
        // context is assigned in onStartCommand, so this callback depends on that method having
        // run first.
        SelneNorData selneNorData = (SelneNorData) context.getApplicationContext();
        if (logEventDataRespose != null) {
            selneNorData.setEventData(logEventDataRespose);
            // A job number of "0" stores latest_customer_number "-1" and customer_job_number "0";
            // for example, job "57" is stored as "57" in both keys.
            if (logEventDataRespose.getJob_number().equalsIgnoreCase("0")) {
                editor.putString("latest_customer_number", "-1");
                editor.putString("customer_job_number", "0");
            } else {
                editor.putString("latest_customer_number", logEventDataRespose.getJob_number());
                editor.putString("customer_job_number", logEventDataRespose.getJob_number());
            }
            // commit writes synchronously, so the job keys are saved before the task keys are set.
            editor.commit();
            // A null or "0" task number stores latest_task_number "-1" and customer_task_number
            // "0"; any other value, such as "12", is stored in both keys.
            if (logEventDataRespose.getTask_number() != null && !logEventDataRespose.getTask_number().equalsIgnoreCase("0")) {
                editor.putString("latest_task_number", logEventDataRespose.getTask_number());
                editor.putString("customer_task_number", logEventDataRespose.getTask_number());
            } else {
                editor.putString("latest_task_number", "-1");
                editor.putString("customer_task_number", "0");
            }
            editor.commit();

            // Posting on the default EventBus hands the updated event to every registered
            // subscriber.
            EventBus.getDefault().post(logEventDataRespose);
        }
    }

    @Override
    public void onFailed(LogData logData) {
        if (logData != null) {

            // The failed log is handed to an OfflineTask with this service as its listener.
            new OfflineTask(context, logData, null, AlarmNotifyService.this, null);
        }
    }


    /**
     * This callback and the three that follow have empty bodies, so those results are ignored
     * here.
     */
    @Override
    public void onSettingsUpdates() {

    }

    @Override
    public void onWebServiceComplete(Object result, int requestCode) {

    }

    @Override
    public void onSwitchTaskComplete(LogEventData logEventData) {

    }

    @Override
    public void onPunchOutStatus(int mCountDownTimer, boolean isPunchOut) {

    }

    /**
     * Alarm receiver that clears notifications and starts the service.
     *
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        NotificationManager notificationManager;

        @Override
        public void onReceive(Context context, Intent arg1) {

            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            context.startService(new Intent(context, AlarmNotifyService.class));
        }
    }

    /**
     * Returns true only when punchPrompt is on, the API level is at least M, and drawing over
     * other apps is not allowed. canDrawOverlays exists only from M, so the version test comes
     * first.
     */
    private boolean checkDrawoverOtherappsetting(Context context) {


        return (appPreferences.getBoolean("punchPrompt", false)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(context);
    }

    /**
     * Returns true when any of the four feature flags is on, the API level is at least Q, and
     * ACTIVITY_RECOGNITION is not granted. A true result therefore means a needed permission is
     * missing.
     */
    private boolean checkPhysicalActivityPermission(Context context) {
        boolean isSchedulePunchOutActive = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
        boolean isUnScheduleGeoPunchOutActive = appPreferences.getBoolean("key_setting_unschedule_geo_autopunch", false);
        boolean isUnScheduleHandClockActive = appPreferences.getBoolean("punchPrompt", false);
        boolean isDspPunchActive = appPreferences.getBoolean("KEY_SETTING_DSP_PUNCH", false);
        boolean isActivityPermissionAllow = (isDspPunchActive || isUnScheduleHandClockActive || isSchedulePunchOutActive || isUnScheduleGeoPunchOutActive);

        return isActivityPermissionAllow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED;

    }
}
