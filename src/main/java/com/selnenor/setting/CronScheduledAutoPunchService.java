/*
 * Runs a short-lived Android service that decides from the device's location whether to punch the
 * user in or out of a job automatically. onStartCommand checks location permission, location
 * accuracy and battery settings, and reminds a logged-in user when these are missing. Otherwise it
 * either compares the last known location with the current job's geofence, or starts a
 * LocationTracker whose callback, gotLocation, picks a scheduled job or the nearest job in range.
 * Punch-ins go through getScheduleAutopunchin or getAutomaticPunchin, which post a PunchInEvent
 * when the app is in the foreground and run a PunchInTask otherwise. Preferences, the editor and
 * the database adapter are set in onStartCommand and read by the later callbacks, and a
 * three-minute timer stops the service if nothing else does.
 */
package com.selnenor.setting;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchInEvent;
import com.selnenor.home.PunchInTask;
import com.selnenor.location.LocationResult;
import com.selnenor.location.LocationTracker;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Implements LocationResult so that the LocationTracker built in onStartCommand can hand its fix
 * back to this service through gotLocation.
 */
public class CronScheduledAutoPunchService extends Service implements LocationResult {

    private SQLiteAdapter sqLiteAdapter;
    private Context context;

    private LocationTracker locationTracker;
    /**
     * Filled in onStartCommand; only whether it is null or empty is used, to choose between the
     * unscheduled path and the schedule-id path.
     */
    private ArrayList<ScheduleJob> current_scheduled_jobs;
    /**
     * Created with the service, so the stop timer runs on the thread that created the service.
     */
    Handler hand = new Handler();
    /**
     * Written in gotLocation and read later in getAutomaticPunchin to choose the punch-state
     * label, so that method depends on gotLocation running first.
     */
    private boolean isTimeRestrictedPunches;
    private FusedLocationProviderClient mFusedLocationClient;
    private SelneNorData selneNorData;
    /**
     * Created in onStartCommand; the punch-in helpers use it to clear RE_ENTER, so they must not
     * run before onStartCommand.
     */
    private SharedPreferences.Editor editor;
    /**
     * Loaded from "key_setting_schedule_autopunch"; when true, scheduled jobs are checked before
     * any nearby unscheduled job.
     */
    boolean schedule_geo_autopunch;
    /**
     * Snapshot of the last punch event taken at start; the last-location listener reads its job
     * number after onStartCommand has returned.
     */
    LogEventData eventData;

    private SharedPreferences appPreferences;

    /**
     * Loaded from "KEY_SETTING_DSP_PUNCH"; together with checkDspWorkStartTime it allows an
     * immediate punch-in without waiting for a location.
     */
    private boolean dsp_geo_AutoPunch = false;

    /**
     * Backstop posted three minutes after each start, so the service ends even when no location or
     * punch result ever arrives.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    /**
     * Callback from LocationTracker. It acts only on a slow-moving fix while the user is not
     * logged in, and skips when the stored activity state says IN_VEHICLE_ENTER under the two-hour
     * rule. With schedule auto-punch on, a schedule in range is tried first. If no schedule is in
     * range, it falls back to the nearest job inside its radius, but only during automatic-punch
     * hours. Every path that does not return early ends in stopSelf.
     */
    @Override
    public void gotLocation(Location location, String punch_state) {
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        CommonMethod.printLog(context, "PushNotificationAutoPunchService location tracking 186" + location);

        // Only act when the device is roughly stationary (below about 2.7 m/s)
        if (location != null && location.getSpeed() < 2.7f) {
            // Assumed non-null: its punched status is read without a check.
            LogEventData lastevent = sqLiteAdapter.getLastEvent();
            CommonMethod.printLog(context, "location found PushNotificationAutoPunchService " + schedule_geo_autopunch
                    + "  " + lastevent.getPunched_status());
            sqLiteAdapter.listWithInRadiusJobData(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy());
            boolean isAutomaticPunchTime = CommonMethod.checkTimingsForAutomaticPunches(context);
            // Kept in a field rather than a local so getAutomaticPunchin can label the punch as a
            // workday punch.
            isTimeRestrictedPunches = CommonMethod.checkDspWorkStartTime(context);

            long currenttime = System.currentTimeMillis();

            String Activity_recognintion_time = appPreferences.getString("Activity_recognintion_time", "");
            String ActivityState = appPreferences.getString("ACTIVITY_RECOGNITION_STATE", "");

            // Two hours after the recorded activity time. Example: IN_VEHICLE_ENTER recorded at
            // 09:00 gives 11:00, so at 11:30 the punch is skipped; recorded at 10:00 gives 12:00,
            // so at 11:30 processing goes on.
            long activity_end_time = CommonMethod.stringTimetoMilliSeconds(Activity_recognintion_time) + (7200 * 1000);

            // A user already logged in is never punched in again here.
            if (!lastevent.getPunched_status().equalsIgnoreCase("LOG IN")) {
                if (activity_end_time < currenttime && ActivityState.equalsIgnoreCase("IN_VEHICLE_ENTER")) {
                    CommonMethod.printLog(context, "IN_VEHICLE_ENTER_CSPS");
                } else {
                    ArrayList<Job> possible_jobs;
                    if (schedule_geo_autopunch) {
                        // Returns the first in-window schedule whose job is within radius plus
                        // accuracy, or null.
                        ScheduleJob scheduleJob = checkIfScheduleExists(location, context);
                        if (scheduleJob != null) {
                            // Already punched in on this schedule manually: leave it alone
                            if (lastevent.getSchedule_job_id() != null
                                    && lastevent.getSchedule_job_id().equalsIgnoreCase(scheduleJob.getSchedule_Id())
                                    && !lastevent.getGeofenceAuto().equalsIgnoreCase("yes")
                                    && !lastevent.getGeofenceAuto().equalsIgnoreCase("gps_disabled_punchout")) {
                                return;
                            }
                            // Reached unless the last event already belongs to this schedule and
                            // was not an automatic or GPS-disabled punch.
                            getScheduleAutopunchin(scheduleJob, location, punch_state);
                        } else {
                            // The unscheduled fallback is limited to automatic-punch hours, even
                            // though schedule auto-punch is on.
                            if (!CommonMethod.checkTimingsForAutomaticPunches(context)) {
                                return;
                            }
                            possible_jobs = sqLiteAdapter.listWithInRadiusJobData(location.getLatitude(),
                                    location.getLongitude(), location.getAccuracy());
                            // An empty list means no job radius covers the fix; control falls
                            // through to stopSelf.
                            if (possible_jobs.size() > 0) {
                                getAutomaticPunchin(possible_jobs, location, punch_state,
                                        "ScheduleCron_unscheduled_auto_punchin");
                            }
                        }
                    } else if (isAutomaticPunchTime || isTimeRestrictedPunches) {
                        possible_jobs = sqLiteAdapter.listWithInRadiusJobData(location.getLatitude(),
                                location.getLongitude(), location.getAccuracy());
                        if (possible_jobs.size() > 0) {
                            getAutomaticPunchin(possible_jobs, location, punch_state, "Cron_unscheduled_auto_punchin");
                        }
                    }
                }
            }
        }
        // Also reached after a punch-in helper has already called stopSelf; a second stopSelf has
        // no further effect.
        stopSelf();
    }

    /**
     * Scans every scheduled job for one whose window contains now. The window opens
     * schedule_prevent_time minutes before the start: with 15 the shift is 900000 ms, so a 09:00
     * start opens at 08:45 and stays open until the stop date. The first in-window job that passes
     * the distance and settings checks is returned.
     */
    private ScheduleJob checkIfScheduleExists(Location location, Context context) {
        AppSession session = new AppSession(this.context);
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        long currenttime = System.currentTimeMillis();
        // The preference is in minutes; multiplying by 60000 turns it into milliseconds.
        long prevent_time = appPreferences.getInt("schedule_prevent_time", 0) * 60000;

        for (ScheduleJob scheduleJob : sqLiteAdapter.getscheduledJobs()) {
            long start_time = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStart_Date()) - prevent_time;
            long end_time = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStop_Date());

            if (currenttime > start_time && currenttime < end_time) {
                CommonMethod.printLog(this.context, "Time match");
                Job job = sqLiteAdapter.getJobDetails(scheduleJob.getJob_Number());
                // A missing job ends the whole search with null instead of moving on to the next
                // schedule.
                if (job == null) {
                    return null;
                }
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                float accuracy = location.getAccuracy();
                try {
                    session.getIsJobLocation();
                    double jobLat = session.getdoubleValue(job.getJobLatitude());
                    double jobLon = session.getdoubleValue(job.getJobLongitude());
                    // The job's radius is taken in the same unit as the distance below, in metres.
                    float radious = CommonMethod.getJobRadius(job.getJobRadius());
                    float[] results = new float[2];
                    // distanceBetween writes the distance in metres into results[0] and the
                    // initial bearing into results[1]; only the distance is used.
                    Location.distanceBetween(latitude, longitude, jobLat, jobLon, results);
                    float distance = results[0];
                    if (CommonMethod.checkBatterySaverMode(this.context)
                            && CommonMethod.checkHighAccuracy(this.context) && distance <= radious + accuracy) {
                        return scheduleJob;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Logged both for out-of-window schedules and for in-window ones that failed the
            // distance or settings check; the loop then moves on to the next schedule.
            CommonMethod.printLog(this.context, "Time not match");
        }
        return null;
    }

    /**
     * The detailed callback variant of LocationResult is not used by this service.
     */
    @Override
    public void gotLocation(Location location, String provider, String activity,
                            String transitionType, int sheet, boolean impossibleRight,
                            String jobNumber, String taskNumber, String cost) {

    }

    /**
     * Start-only service: binding is not supported.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * On Android O and later the service is moved to the foreground with a notification whose
     * action and dismissal both broadcast to ForegroundReciver to stop it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForeground(878876, getNotification());


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);

    }

    /**
     * Has no body: this service does nothing with permission results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * Runs on each start, loads settings, resets the stop timer and walks a decision tree. A
     * denied permission or low accuracy leads to a reminder for a logged-in user. A logged-in user
     * with schedule auto-punch gets a geofence check on the last location. Otherwise either an
     * immediate DSP punch-in or a LocationTracker is started. Every return is START_NOT_STICKY, so
     * the system does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        context = getApplicationContext();
        CommonMethod.printLog(context, "auto punch issue PushNotificationAutoPunchService" + CommonMethod.getCurrentTimeStamp());

        // Clears any earlier pending stop so that repeated starts extend the lifetime instead of
        // stacking timers. Handler.hasCallbacks exists only from Q, so on older versions the
        // remove is done without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || hand.hasCallbacks(run)) {
            hand.removeCallbacks(run);
        }
        hand.postDelayed(run, 3 * 60 * 1000);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getApplicationContext());
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        // The fields set from here down are read later by gotLocation and the punch-in helpers.
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        schedule_geo_autopunch = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
        dsp_geo_AutoPunch = appPreferences.getBoolean("KEY_SETTING_DSP_PUNCH", false);

        // Assumed non-null: every branch below reads its punched status.
        eventData = sqLiteAdapter.getLastEvent();
        current_scheduled_jobs = CommonMethod.getCurrentScheduledJobs1(context);

        // Reminders are sent only while the user is logged in; notification id 201 is reused, so
        // each reminder replaces the previous one.
        if (!CommonMethod.checkLocationPermission(context)) {

            if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {
                CommonMethod.getNotification(context, getString(R.string.allow_location_permission_to_notify_geofence),
                        201, "Permissions Reminder");
            }
        } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
            if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {
                CommonMethod.getNotification(context, getString(R.string.please_change_loc_Set_allow_all_time),
                        201, "Permissions Reminder");
            }

        } else if (CommonMethod.checkHighAccuracy(context)) {

            // Battery check failed: a logged-in user gets the battery notification with id 8989
            // and no punch is attempted.
            if (!CommonMethod.checkBatterySaverMode(context)) {

                if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {

                    CommonMethod.getNotification(context,
                            context.getString(R.string.battery_notification_text),
                            8989,
                            "Manager_Notif");
                }
            } else if (eventData.getPunched_status().equalsIgnoreCase("LOG IN") && schedule_geo_autopunch) {
                CommonMethod.printLog(this.context, " pushnotification login case");
                // The listener runs asynchronously: control continues at once to the stopSelf at
                // the end of this method.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Job job = sqLiteAdapter.getJobDetails(eventData.getJob_number());
                            if (job != null) {
                                double jobLon = CommonMethod.getdoubleValue(job.getJobLongitude());
                                double jobLat = CommonMethod.getdoubleValue(job.getJobLatitude());
                                // Zero coordinates are treated as a job without a location and
                                // skipped.
                                if (jobLat != 0.0 && jobLon != 0.0) {
                                    float[] results = new float[2];
                                    Location.distanceBetween(location.getLatitude(),
                                            location.getLongitude(), jobLat,
                                            jobLon, results);

                                    float radious = CommonMethod.getJobRadius(job.getJobRadius());

                                    String re_enter = appPreferences.getString(Constants.RE_ENTER, "");

                                    // Outside radius plus accuracy punches out. Example: radius
                                    // 150, accuracy 20 and distance 200 give 200 > 170, so the
                                    // user is punched out.
                                    if (results[0] > radious + location.getAccuracy()) {
                                        CommonMethod.setLocationServicePunchOut(getApplicationContext(), "Cron");
                                    } else if ("out_of_geofence".equalsIgnoreCase((re_enter))) {
                                        CommonMethod.setLocationServicePunchIn(context, "Alarm");
                                    } else {
                                        // Inside the fence with no re-entry flag: nothing to do,
                                        // so the callback leaves without stopping the service.
                                        return;
                                    }
                                    stopSelf();
                                }
                            }
                        }
                    }
                });


            }

            else {
                // When the punch settings check fails, nothing is started and control reaches the
                // final stopSelf.
                if (CommonMethod.checkpunchsettings(getApplicationContext())) {

                    // The DSP work-start window punches in right away without waiting for a
                    // location fix.
                    if(dsp_geo_AutoPunch && CommonMethod.checkDspWorkStartTime(context)){


                        CommonMethod.setLocationServicePunchIn(context, "Alarm_TimeRestrictedAutoPunch_ActiveState");
                        stopSelf();
                        return START_NOT_STICKY;
                    }

                    // No current scheduled job, or schedule auto-punch off: the unscheduled path,
                    // which is allowed only during automatic-punch hours.
                    if (current_scheduled_jobs == null || current_scheduled_jobs.size() < 1 || !schedule_geo_autopunch) {


                        if (!CommonMethod.checkTimingsForAutomaticPunches(context)) {
                            stopSelf();
                            CommonMethod.printLog(this.context, "PushNotificationAutoPunchService location tracking 158" + current_scheduled_jobs);
                            return START_NOT_STICKY;
                        }
                        // The service stays alive until gotLocation calls stopSelf or the
                        // three-minute timer fires.
                        locationTracker = new LocationTracker(context, CronScheduledAutoPunchService.this);
                        return START_NOT_STICKY;
                    } else {

                        long currenttime = System.currentTimeMillis();

                        // Schedule ids stored in preferences; tracking starts for the first id
                        // whose schedule is currently in its window.
                        Set<String> scheduleids = appPreferences.getStringSet("scheduleids", null);

                        if (scheduleids != null) {

                            List<String> myList = new ArrayList<String>(scheduleids);

                            for (int i = 0; i < myList.size(); i++) {

                                // Uses the id-based overload, whose window opens two minutes after
                                // the start, not early like the location-based one.
                                ScheduleJob scheduleJob = checkIfScheduleExists(context, myList.get(i), currenttime);

                                if (scheduleJob != null) {
                                    CommonMethod.printLog(this.context, "PushNotificationAutoPunchService location tracking");

                                    locationTracker = new LocationTracker(context, CronScheduledAutoPunchService.this);

                                    return START_NOT_STICKY;
                                }
                                CommonMethod.printLog(this.context, "PushNotificationAutoPunchService location tracking 153");
                            }
                            // No stored schedule is active, so no tracker is started; the service
                            // is left running until the timer stops it.
                            return START_NOT_STICKY;

                        } else {
                            stopSelf();
                            return START_NOT_STICKY;
                        }

                    }
                }

            }

        } else {
            // Reached on API levels below 28 when high accuracy is off.
            if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {

                CommonMethod.getNotification(context, getString(R.string.please_change_loc_Set_allow_all_time),
                        201, "Permissions Reminder");
            }
        }
        // Reached by the reminder branches, by a failed battery or punch-settings check, and right
        // after registering the last-location listener.
        stopSelf();


        return START_NOT_STICKY;
    }


    /**
     * Looks up the schedule whose id matches schdeduleid, ignoring case. The window opens two
     * minutes after the start: a 09:00 start matches only from 09:02 until the stop date. A
     * matching id outside its window does not end the scan, so a later duplicate id can still
     * match. Returns null when nothing matches.
     */
    public ScheduleJob checkIfScheduleExists(Context context, String schdeduleid, long currenttime) {

        ScheduleJob schedule_job = null;

        List<ScheduleJob> schedule_jobs = SQLiteAdapter.getInstance(context).getscheduledJobs();

        for (int i = 0; i < schedule_jobs.size(); i++) {

            ScheduleJob scheduleJob = schedule_jobs.get(i);


            if (scheduleJob.getSchedule_Id().equalsIgnoreCase(schdeduleid)) {


                long start_time_mintes_lessspeciffied = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStart_Date()) + 120000L;

                long end_time = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStop_Date());


                if (currenttime > start_time_mintes_lessspeciffied && currenttime < end_time) {


                    return scheduleJob;
                }

            }
        }

        return schedule_job;
    }

    /**
     * Receives the broadcast from the notification's action and dismissal. It stops the service
     * only when the "turnoff" extra equals "clicked" and the service is running.
     */
    public static class ForegroundReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bd = intent.getExtras();
            if (bd != null) {
                String s = bd.getString("turnoff");

                CommonMethod.printLog(context, "lassssssssssssst interval" + s);

                if (s != null && s.equalsIgnoreCase("clicked")) {
                    if (isMyServiceRunning(context, CronScheduledAutoPunchService.class)) {
                        CommonMethod.printLog(context, " NOTIFICATION ppi");
                        CommonMethod.printLog(context, " NOTIFICATION ppi1");

                        context.stopService(new Intent(context, CronScheduledAutoPunchService.class));
                    }
                }
            }
        }
    }


    /**
     * Builds the foreground notification. The turn-off action and the delete intent share one
     * broadcast PendingIntent with request code -9, so tapping the action or dismissing the
     * notification has the same effect.
     */
    private Notification getNotification() {

        Intent switchIntent = new Intent(this, ForegroundReciver.class);
        switchIntent.putExtra("turnoff", "clicked");
        switchIntent.setAction("clicked");
        PendingIntent pendingTurnoff =
                PendingIntent.getBroadcast(this, -9, switchIntent, PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder builder;
        // The channel is created before a builder uses its id.
        CommonMethod.lowInitChannels(context, "Location acquiring");
        builder = new NotificationCompat.Builder(this);
        builder = new NotificationCompat.Builder(context, "Location acquiring");
        builder.addAction(R.drawable.time_sheet_logo, context.getString(R.string.turn_off), pendingTurnoff)
                .setContentText(context.getString(R.string.acquring_location)).setWhen(0)
                .setAutoCancel(true).setDeleteIntent(pendingTurnoff)
                .setSmallIcon(R.drawable.time_sheet_logo).setWhen(System.currentTimeMillis());
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setLights(Color.GREEN, 3000, 3000);
        Notification notification = builder.build();

        return notification;
    }

    /**
     * Matches running services by class name; getRunningServices still reports the caller's own
     * services on newer Android versions, which is all this check needs.
     */
    private static boolean isMyServiceRunning(Context context, Class<CronScheduledAutoPunchService> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Punches in to a scheduled job found in gotLocation. It clears RE_ENTER, skips when the
     * two-hour vehicle rule applies, and fills the app-wide job and task selection. It then posts
     * a PunchInEvent if the app is in the foreground, or runs a PunchInTask otherwise, and stops
     * the service either way.
     */
    public void getScheduleAutopunchin(ScheduleJob schedule_job, Location location, String punch_state) {
        selneNorData = (SelneNorData) context.getApplicationContext();

        // Clears any pending re-entry flag so the geofence check in onStartCommand does not punch
        // in again.
        editor.putString(Constants.RE_ENTER, "");
        editor.apply();

        long currenttime = System.currentTimeMillis();

        String Activity_recognintion_time = appPreferences.getString("Activity_recognintion_time", "");
        String ActivityState = appPreferences.getString("ACTIVITY_RECOGNITION_STATE", "");

        long activity_recognition_milisecond = CommonMethod.stringTimetoMilliSeconds(Activity_recognintion_time);
        long activity_end_time = activity_recognition_milisecond + (7200 * 1000);
        if (activity_end_time < currenttime && ActivityState.equalsIgnoreCase("IN_VEHICLE_ENTER")) {
            CommonMethod.printLog(this.context, "IN_VEHICLE_ENTER_CSPS");
            return;
        }

        CommonMethod.printLog(context, "punch-in from pushnotifications service");
        // The application object is updated so the app shows the selected job and task.
        selneNorData.setJobSelected(true);
        selneNorData.setTaskSelected(true);
        selneNorData.setJobNumber(schedule_job.getJob_Number());
        selneNorData.setJobName(sqLiteAdapter.getJobName(schedule_job.getJob_Number()));
        selneNorData.setTaskNumber(schedule_job.getTask_Number());
        selneNorData.setTaskName(sqLiteAdapter.getTaskName(schedule_job.getTask_Number()));
        // In the foreground the punch is handed to whatever listens for PunchInEvent on the
        // default bus, with "yes" as the geofence-auto marker.
        if (CommonMethod.isAppOnForeground(context)) {
            CommonMethod.printLog(context, " app in foreground");

            EventBus.getDefault()
                    .post(new PunchInEvent(schedule_job.getJob_Number(), schedule_job.getTask_Number(),
                            "", "", "yes", location.getLatitude(),
                            location.getLongitude(), location.getAccuracy(),
                            punch_state, "Cron_Schedule_AutoPunchIn_ActiveState"));
            stopSelf();
        } else {

            // In the background the request goes through PunchInTask, with "Log%20in" as the
            // URL-encoded action and this service passed as an argument.
            new PunchInTask(context, "Log%20in", schedule_job.getJob_Number(), schedule_job.getTask_Number(),
                    "", "", true, this, true,
                    punch_state, "", "yes", location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), false, "Cron_Schedule_AutoPunchIn_NotActiveState", "")
                    .execute();
            stopSelf();

        }

    }

    /**
     * Punches in to the nearest of the in-radius jobs, with task "0". After sorting it applies the
     * two-hour vehicle rule and the three-hour manual-punch rule. It acts only when the user is
     * neither logged in nor flagged as auto-punched in.
     */
    private void getAutomaticPunchin(ArrayList<Job>
                                             possible_jobs, Location
                                             location, String punch_state, String auto_punch_state) {

        // Sorts the caller's list in place by distance from the fix, nearest first. Example: jobs
        // at 40 m and 90 m compare as -1, so the 40 m job comes first.
        Collections.sort(possible_jobs, new Comparator<Job>() {
            public int compare(Job o1, Job o2) {
                double jobLat = CommonMethod.getdoubleValue(o1.getJobLatitude());
                double jobLon = CommonMethod.getdoubleValue(o1.getJobLongitude());
                Location location1 = new Location("");
                location1.setLatitude(jobLat);
                location1.setLongitude(jobLon);
                float distance1 = location1.distanceTo(location);


                double jobLat_two = CommonMethod.getdoubleValue(o2.getJobLatitude());
                double jobLon_two = CommonMethod.getdoubleValue(o2.getJobLongitude());
                Location location_two = new Location("");
                location_two.setLatitude(jobLat_two);
                location_two.setLongitude(jobLon_two);
                float distance2 = location_two.distanceTo(location);
                CommonMethod.printLog(context, "atsiteeeeeeee  dis second nearest" + distance1 + "   " + o1.getJobNumber() + "   2nd nearest" + distance2 + "   " + o2.getJobNumber());
                if (distance1 == distance2) return 0;
                else if (distance1 > distance2) return 1;
                else return -1;
            }
        });
        // Callers pass the list only when its size is above zero, so index 0 exists.
        String jobnumber = possible_jobs.get(0).getJobNumber();
        String possibly_second_nearest = "";
        if (possible_jobs.size() >= 2)
            possibly_second_nearest = possible_jobs.get(1).getJobNumber();
        CommonMethod.printLog(context, "atsiteeeeeeee" + jobnumber + "          " + possibly_second_nearest);

        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);

        LogEventData lastevent = sqLiteAdapter.getLastEvent();
        // A true flag blocks this punch-in even when the last event is not a login.
        boolean isjob_autopunched_in = appPreferences.getBoolean("key_is_job_autopunched_in", false);

        CommonMethod.printLog(this.context, "Unschedule auto punch location revier");

        long lastEventTimeMillis = CommonMethod.stringTimetoMilliSeconds(lastevent.getDate_time());

        long currenttime = System.currentTimeMillis();

        String Activity_recognintion_time = appPreferences.getString("Activity_recognintion_time", "");
        String ActivityState = appPreferences.getString("ACTIVITY_RECOGNITION_STATE", "");

        long activity_recognition_milisecond = CommonMethod.stringTimetoMilliSeconds(Activity_recognintion_time);
        long activity_end_time = activity_recognition_milisecond + (7200 * 1000);

        if (activity_end_time < currenttime && ActivityState.equalsIgnoreCase("IN_VEHICLE_ENTER")) {
            CommonMethod.printLog(this.context, "IN_VEHICLE_ENTER_CSPS");
            return;
        }

        // Three hours in milliseconds after the last event's time.
        long threehours_autohour = lastEventTimeMillis + 10800000L;

        CommonMethod.printLog(context, "geofence_auto cron" + lastevent + "    " + lastevent.getGeofenceAuto());

        // Within three hours of a manual punch on the nearest job, fall back to the second nearest
        if (threehours_autohour >= currenttime && lastevent.getGeofenceAuto().equalsIgnoreCase("manual_punch")) {
            if (!lastevent.getGeofenceAuto().equalsIgnoreCase("manual_punch")) {
                stopSelf();
                return;
            }
            // If the user manually punched into the nearest job less than three hours ago, the
            // second nearest is used instead. If there is no second job, the service stops without
            // punching.
            if (jobnumber.equalsIgnoreCase(lastevent.getJob_number())) {


                if (possible_jobs.size() < 2) {

                    stopSelf();
                    return;
                }
                jobnumber = possibly_second_nearest;
            }
        }
        // When this check fails the method returns without stopSelf; gotLocation stops the service
        // afterwards.
        if (!lastevent.getPunched_status().equalsIgnoreCase("LOG IN") && !isjob_autopunched_in) {

            editor.putString(Constants.RE_ENTER, "");
            editor.apply();
            SelneNorData selneNorData = (SelneNorData) context.getApplicationContext();
            selneNorData.setJobSelected(true);
            selneNorData.setTaskSelected(true);
            selneNorData.setJobNumber(jobnumber);
            selneNorData.setJobName(sqLiteAdapter.getJobName(jobnumber));
            // Unscheduled punches always use task "0".
            selneNorData.setTaskNumber("0");
            selneNorData.setTaskName(sqLiteAdapter.getTaskName("0"));

            if (CommonMethod.isAppOnForeground(context)) {
                CommonMethod.printLog(context, "app in foreground");
                // The label is chosen from isTimeRestrictedPunches, set in gotLocation, and from
                // whether the app is in the foreground.
                if (isTimeRestrictedPunches)
                    auto_punch_state = "Cron_WorkDay_auto_punchin_active_state";
                else
                    auto_punch_state = "Cron_unscheduled_auto_punchin_active_state";
                EventBus.getDefault()
                        .post(new PunchInEvent(jobnumber, "0",
                                "", "", "auto", location.getLatitude(),
                                location.getLongitude(), location.getAccuracy(),
                                punch_state, auto_punch_state));

                stopSelf();

            } else {
                if (isTimeRestrictedPunches)
                    auto_punch_state = "Cron_WorkDay_auto_punchin_Notactive_state";
                else
                    auto_punch_state = "Cron_unscheduled_auto_punchin_Notactive_state";

                // Background path: the same PunchInTask call as the scheduled path, but with
                // "auto" as the geofence marker and task "0".
                new PunchInTask(context, "Log%20in", jobnumber, "0"
                        , "", "", true, this, true,
                        punch_state, "", "auto", location.getLatitude(), location.getLongitude(),
                        location.getAccuracy(), false, auto_punch_state, "")
                        .execute();
                stopSelf();
            }
        }
    }


}
