/*
 * Punches the user in automatically when a scheduled shift starts, using job, task, notes,
 * mileage, a lone-worker flag and optional NFC data from the start intent. onStartCommand checks
 * location permission, location mode and the battery-saver state. When punches are blocked it
 * starts a LocationTracker and leaves the decision to gotLocation(Location, String), which punches
 * in only inside the job radius. Otherwise, if the last stored event is LOG OUT, it runs
 * PunchInTask directly when no activity is active, or posts PunchInEvent for the open UI. The
 * location callbacks read fields filled in onStartCommand, so that method must run first.
 * AlarmReceiver clears notifications.
 */
package com.selnenor.setting;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.EnableServices;
import com.selnenor.event.PunchInEvent;
import com.selnenor.home.PunchInTask;
import com.selnenor.home.UpdateLocationTask;
import com.selnenor.location.LocationResult;
import com.selnenor.location.LocationTracker;

import de.greenrobot.event.EventBus;

/**
 * Passed as the LocationResult callback to LocationTracker and as a callback to PunchInTask.
 */
public class ScheduleAutoPunchInBroadcastService extends Service implements LocationResult {


    String scheduleJob_number, scheduleJob_name;
    String scheduleTask_number;
    String mileage, noteText;
    String scheduleId;
    Context context;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    LogEventData eventData;
    private SQLiteAdapter sqLiteAdapter;
    boolean isLoneChecked;
    private boolean stausNfcPunchMandatory = false;
    /**
     * These stay empty strings unless NFC punching is mandatory.
     */
    String nfc_enc_data = "", nfc_serial_no = "", nfc_status = "";
    boolean statusBlockPunch;
    AlarmReceiver alarmReceiver;
    private String gps_signal;
    LocationTracker locationTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        alarmReceiver = new AlarmReceiver();
        // The application context is used for the database, toasts and tasks.
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // EnableServices is posted on every start, before any check.
            EventBus.getDefault().post(new EnableServices());
            appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
            editor = appPreferences.edit();
            editor.apply();


            statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);

            // A null intent throws here; the catch only logs it, and stopSelf is not reached.
            scheduleJob_number = intent.getStringExtra("ScheduleJobNumber");
            scheduleTask_number = intent.getStringExtra("ScheduleTaskNumber");
            scheduleId = intent.getStringExtra("ScheduleId");
            scheduleJob_name = intent.getStringExtra("ScheduleJobName");
            noteText = intent.getStringExtra("autoPunchin_notes");
            mileage = intent.getStringExtra("autoPunchin_mileage");
            isLoneChecked = intent.getBooleanExtra("Is_lone_checked", false);


            stausNfcPunchMandatory = appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);
            // NFC extras are read only when NFC punching is mandatory; otherwise empty strings are
            // sent on.
            if (stausNfcPunchMandatory) {

                nfc_status = intent.getStringExtra("nfc_status");
                nfc_enc_data = intent.getStringExtra("nfc_enc_data");
                nfc_serial_no = intent.getStringExtra("nfc_sl_no");


            }

            CommonMethod.printLog(context, "Auto punch-in for job no: " + scheduleJob_number + " , Is_lone_checked " + isLoneChecked);


            sqLiteAdapter = SQLiteAdapter.getInstance(context);
            eventData = sqLiteAdapter.getLastEvent();

            SelneNorData selneNorData = (SelneNorData) this.getApplicationContext();

            // The checks run in order: permission, then location on for API 28 and above, then
            // high accuracy. The first one that fails shows a toast and falls through to stopSelf.
            if (!CommonMethod.checkLocationPermission(context)) {
                Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();
            } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
            } else if (!CommonMethod.checkHighAccuracy(context)) {
                Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
            } else {
                if (CommonMethod.checkBatterySaverMode(context)) {
                    if (statusBlockPunch) {
                        // The punch-in is decided in gotLocation once a position is available
                        locationTracker = new LocationTracker(context, this, true);
                        // Returns without stopSelf so the service stays alive until the tracker
                        // calls back.
                        return Service.START_NOT_STICKY;
                    } else {
                        // A punch-in happens only when the last event's status is LOG OUT,
                        // ignoring case, so a user already punched in is left alone.
                        if (eventData.getPunched_status().equalsIgnoreCase("LOG OUT")) {
                            if (!selneNorData.isActivityActive()) {
                                editor.putString(Constants.RE_ENTER, "");
                                editor.apply();
                                CommonMethod.printLog(context, "On PunchInEvent event.....");
                                // The stored boolean is passed to PunchInTask as the string "yes"
                                // or "no".
                                String isJobAutoPunchedIn = appPreferences.getBoolean("key_is_job_autopunched_in", false) ? "yes" : "no";
                                CommonMethod.printLog(context, "on punchin before calling punchintask ");
                                // "Log%20in" is the action with its space already URL-encoded.
                                new PunchInTask(getApplicationContext(), "Log%20in", scheduleJob_number, scheduleTask_number, mileage, noteText, true, ScheduleAutoPunchInBroadcastService.this, true, "", isJobAutoPunchedIn, "", isLoneChecked, "DelayedAutoPunchIn_NotActiveState", "", nfc_serial_no, nfc_enc_data, nfc_status).execute();
                                return Service.START_NOT_STICKY;
                            } else {
                                editor.putString(Constants.RE_ENTER, "");
                                editor.apply();
                                String taskname = sqLiteAdapter.getTaskName(scheduleTask_number);
                                // With an activity in front, the UI performs the punch-in through
                                // the event, and the task name is looked up locally to go with it.
                                EventBus.getDefault().post(new PunchInEvent(noteText, mileage, scheduleJob_name, scheduleJob_number, taskname, scheduleTask_number, isLoneChecked, "DelayedAutoPunchIn_ActiveState", "", nfc_serial_no, nfc_enc_data, nfc_status));
                                stopSelf();
                                return Service.START_NOT_STICKY;
                            }
                        } else {
                            stopSelf();
                            return Service.START_NOT_STICKY;
                        }
                    }
                } else {
                    CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
                }
            }
            // Reached when permission, location mode or battery-saver checks fail.
            stopSelf();
        } catch (Exception e) {
            CommonMethod.printLog(getApplicationContext(), "auto punchin :" + e);
        }

        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A missing location is sent as 0 latitude, longitude and accuracy. The update is tied to the
     * log id of the latest stored event, and the service then stops.
     */
    @Override
    public void gotLocation(Location location, String action, String joB_NUMBER, String task_number, int is_job_auto_punch, boolean isSmartSyncEnabled, String smart_sync_action, String time, String nfcDataStatus) {
        double lat;
        double lng;
        float accuracy;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            accuracy = location.getAccuracy();
        } else {
            lat = 0;
            lng = 0;
            accuracy = 0;
        }

        LogEventData logEventData = sqLiteAdapter.getLastEvent();
        new UpdateLocationTask(getApplicationContext(), joB_NUMBER, task_number, lat, lng, accuracy, action, is_job_auto_punch, isSmartSyncEnabled, nfcDataStatus, logEventData.getLogId(), time, noteText).execute();

        stopSelf();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * The path used when punches are blocked. For example, with a job radius of 100 m and an
     * accuracy of 20 m, a distance of 115 m punches in because 115 <= 120, while 130 m does
     * nothing.
     */
    @Override
    public void gotLocation(Location location, String provider) {
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        // The last event is read again because the punch state may have changed while waiting for
        // a position.
        eventData = sqLiteAdapter.getLastEvent();
        SelneNorData selneNorData = (SelneNorData) this.getApplicationContext();
        if (eventData.getPunched_status().equalsIgnoreCase("LOG OUT")) {
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                float accuracy = location.getAccuracy();
                Job jobDetails = sqLiteAdapter.getJobDetails(scheduleJob_number);
                double jobLatitude;
                double jobLongitude;
                float jobradius;
                try {
                    jobLatitude = CommonMethod.getdoubleValue(jobDetails.getJobLatitude());
                    jobLongitude = CommonMethod.getdoubleValue(jobDetails.getJobLongitude());
                    jobradius = CommonMethod.getJobRadius(jobDetails.getJobRadius());

                    // distanceBetween writes the distance in metres into element 0.
                    float[] fDistance = new float[2];
                    Location.distanceBetween(lat, lng, jobLatitude, jobLongitude, fDistance);
                    float distance = fDistance[0];

                    // High accuracy and battery saver are checked again at the moment of the fix,
                    // and the accuracy widens the allowed radius.
                    if (CommonMethod.checkHighAccuracy(context) && CommonMethod.checkBatterySaverMode(context) && distance <= jobradius + accuracy) {
                        if (!selneNorData.isActivityActive()) {
                            editor.putString(Constants.RE_ENTER, "");
                            editor.apply();
                            CommonMethod.printLog(context, "On PunchInEvent event.....");
                            String isJobAutoPunchedIn = appPreferences.getBoolean("key_is_job_autopunched_in", false) ? "yes" : "no";
                            CommonMethod.printLog(context, "on punchin before calling punchintask ");
                            new PunchInTask(getApplicationContext(), "Log%20in", scheduleJob_number, scheduleTask_number, mileage, noteText, true, ScheduleAutoPunchInBroadcastService.this, true, "", isJobAutoPunchedIn, "", isLoneChecked, "DelayedAutoPunchIn_NotActiveState", "", nfc_serial_no, nfc_enc_data, nfc_status).execute();
                        } else {
                            editor.putString(Constants.RE_ENTER, "");
                            editor.apply();
                            String taskname = sqLiteAdapter.getTaskName(scheduleTask_number);
                            EventBus.getDefault().post(new PunchInEvent(noteText, mileage, scheduleJob_name, scheduleJob_number, taskname, scheduleTask_number, isLoneChecked, "DelayedAutoPunchIn_ActiveState", "", nfc_serial_no, nfc_enc_data, nfc_status));
                            stopSelf();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Clears every notification this app has posted whenever it receives a broadcast.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        NotificationManager notificationManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }
}
