/*
 * Runs a short-lived foreground service that decides, each time it is started, whether the user
 * should be punched in or out automatically from their location. onStartCommand checks location
 * permission, high accuracy and CommonMethod.checkBatterySaverMode in turn. It then either reminds
 * the user, checks a logged-in user's distance to the current job, or hands a punch-in request to
 * CommonMethod.setLocationServicePunchIn with a tag naming the path taken. The service schedules
 * its own next start through AlarmManager and always ends with stopSelf. gotLocation, the
 * LocationResult callback, reads the preferences and editor that onStartCommand sets up, so it
 * relies on that method having run first; it chooses a scheduled job or the nearest job and
 * punches in through EventBus or PunchInTask.
 */
package com.selnenor.setting;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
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

import androidx.annotation.NonNull;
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
import com.selnenor.location.LocationTrackerAll;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IntervelBroadcastReciver extends Service implements LocationResult {

    /**
     * Last logged event, read once per start; its punched status picks the branch in
     * onStartCommand and its job number drives the geofence exit check.
     */
    LogEventData eventData;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Read from preferences in onStartCommand and used again in gotLocation, so it holds the value
     * from the latest start.
     */
    boolean schedule_geo_autopunch;
    /**
     * Created with the service instance, so run is posted to the thread that built the service.
     */
    Handler hand = new Handler();
    private SQLiteAdapter sqLiteAdapter;
    private LocationTracker locationTracker;
    private Context context;
    private LocationTrackerAll locationTrackerAll;
    /**
     * Schedules returned by CommonMethod.getCurrentScheduledJobs1; a non-empty list, with the
     * schedule setting on, selects the scheduled punch-in path.
     */
    private ArrayList<ScheduleJob> current_scheduled_jobs;
    private SharedPreferences appPreferences;
    /**
     * Set in gotLocation from CommonMethod.checkDspWorkStartTime and read later in
     * getAutomaticPunchin to choose between the WorkDay and the unscheduled tag names.
     */
    private boolean isTimeRestrictedPunches;
    /**
     * One editor per start, used to clear Constants.RE_ENTER before a punch-in.
     */
    private SharedPreferences.Editor editor;
    private SelneNorData selneNorData;
    /**
     * Mirrors the KEY_SETTING_DSP_PUNCH preference; when true and the work-day start check passes,
     * the work-day punch-in wins over the scheduled and unscheduled paths.
     */
    private boolean dsp_geo_AutoPunch = false;

    /**
     * Fallback stop posted by onStartCommand with a one-minute delay, so the service ends even on
     * a path that returns before reaching stopSelf.
     */
    Runnable run = new Runnable() {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            stopSelf();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is kept so the helpers and the asynchronous location listener
        // below do not depend on the service instance.
        context = getApplicationContext();

        // From Android 8 a service launched through startForegroundService, as the alarm's
        // PendingIntent does, must call startForeground soon or the system stops the app; the
        // fixed id 876976 reuses one notification across starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startForeground(876976, getNotification());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification posted in onCreate.
        stopForeground(true);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        context = getApplicationContext();

        CommonMethod.printLog(context, "IntervalBroadcast receiver onstartcommand called");

        // Handler.hasCallbacks exists only from API 29, so on older versions the earlier delayed
        // stop is left queued and each start adds another one.
        if (Build.VERSION.SDK_INT >= 29) {
            if (hand.hasCallbacks(run)) {
                hand.removeCallbacks(run);
            }
        }
        // 60 * 1000 = 60000 ms, one minute after this start.
        hand.postDelayed(run, 60 * 1000);

        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        dsp_geo_AutoPunch = appPreferences.getBoolean("KEY_SETTING_DSP_PUNCH", false);

        schedule_geo_autopunch = appPreferences.getBoolean("key_setting_schedule_autopunch", false);

        // The branches below call getPunched_status on this object without a null check, so the
        // adapter is expected to always return an event.
        eventData = sqLiteAdapter.getLastEvent();

        current_scheduled_jobs = CommonMethod.getCurrentScheduledJobs1(context);

            // The checks run in a fixed order (permission, then high accuracy on API 28 and above,
            // then the battery check); every failing step only reminds a logged-in user and
            // reschedules the alarm.
            if (!CommonMethod.checkLocationPermission(context)) {

                if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {
                    // Both permission reminders use id 201 and the channel name "Permissions
                    // Reminder"; users who are not logged in get no reminder.
                    CommonMethod.getNotification(context, getString(R.string.allow_location_permission_to_notify_geofence), 201, "Permissions Reminder");
                }
                createAlarmForIntervelBrodcastReciver();
            } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {
                    CommonMethod.getNotification(context, getString(R.string.please_change_loc_Set_allow_all_time), 201, "Permissions Reminder");
                }
                createAlarmForIntervelBrodcastReciver();
            } else {
                // Reaching this else means either API level below 28 or high accuracy already on;
                // below 28 without high accuracy the reminder in the final else is shown instead.
                if (CommonMethod.checkHighAccuracy(context)) {

                    // When checkBatterySaverMode returns false no location work is done; the alarm
                    // is rescheduled and a logged-in user gets the battery notice with id 8989.
                    if (!CommonMethod.checkBatterySaverMode(context)) {
                        createAlarmForIntervelBrodcastReciver();
                        if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {
                            CommonMethod.getNotification(context, context.getString(R.string.battery_notification_text), 8989, "Manager_Notif");
                        }
                    } else {
                        // Logged-in user: compare the last known location with the punched job's
                        // geofence to detect leaving or re-entering it.
                        if (eventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                            createAlarmForIntervelBrodcastReciver();
                            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
                            // getLastLocation completes asynchronously, so this listener can run
                            // after the stopSelf at the end of onStartCommand has already been
                            // called.
                            mFusedLocationClient.getLastLocation()
                                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                                        @Override
                                        public void onSuccess(Location location) {
                                            // A null location means no cached fix is available,
                                            // and nothing happens on this start.
                                            if (location != null) {
                                                Job job = sqLiteAdapter.getJobDetails(eventData.getJob_number());
                                                if (job != null) {
                                                    double jobLong = CommonMethod.getdoubleValue(job.getJobLongitude());
                                                    double jobLat = CommonMethod.getdoubleValue(job.getJobLatitude());
                                                    // A latitude or longitude of exactly 0 is treated as
                                                    // a job without coordinates and skips the geofence
                                                    // check.
                                                    if (jobLat != 0 && jobLong != 0) {
                                                        // distanceBetween writes the distance in metres to
                                                        // index 0; index 1 receives the initial bearing.
                                                        float distance_results[] = new float[2];
                                                        Location.distanceBetween(location.getLatitude(), location.getLongitude(), jobLat, jobLong, distance_results);
                                                        float jobradius = CommonMethod.getJobRadius(job.getJobRadius());
                                                        String key = appPreferences.getString(Constants.RE_ENTER, "");
                                                        // The fix's accuracy widens the fence: with radius
                                                        // 100 m and accuracy 30 m, punch-out happens only
                                                        // beyond 130 m, and at 120 m the user counts as
                                                        // inside.
                                                        if (distance_results[0] > (jobradius + location.getAccuracy())) {
                                                            CommonMethod.setLocationServicePunchOut(context, "Alarm");
                                                        } else {
                                                            // Inside the fence a punch-in is requested only when
                                                            // the stored RE_ENTER value equals out_of_geofence,
                                                            // ignoring case; with the default empty string
                                                            // nothing happens.
                                                            if ("out_of_geofence".equalsIgnoreCase(key)) {
                                                                CommonMethod.setLocationServicePunchIn(context, "Alarm");
                                                                stopSelf();
                                                            }
                                                        }

                                                    }

                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Not logged in: if checkpunchsettings returns false, only the next
                            // alarm is scheduled.
                            if (!CommonMethod.checkpunchsettings(getApplicationContext())) {

                                createAlarmForIntervelBrodcastReciver();
                            } else {
                                // Order of preference: work-day auto punch, then scheduled jobs,
                                // then the timing-based unscheduled punch-in.
                                if (dsp_geo_AutoPunch && CommonMethod.checkDspWorkStartTime(context)) {
                                    // Each path passes a tag that records whether the app was in
                                    // the foreground at the time.
                                    if (CommonMethod.isAppOnForeground(context)) {
                                        CommonMethod.setLocationServicePunchIn(context, "Alarm_WorkDay_AutoPunch_ActiveState");
                                    } else {
                                        CommonMethod.setLocationServicePunchIn(context, "Alarm_WorkDay_AutoPunch_Not_ActiveState");
                                    }

                                } else {
                                    // Needs at least one current scheduled job and the schedule
                                    // auto-punch preference set to true.
                                    if (current_scheduled_jobs != null && current_scheduled_jobs.size() >= 1 && schedule_geo_autopunch) {
                                        // Since the API clause is true whenever high accuracy is
                                        // on, this reduces to permission, high accuracy and
                                        // checkBatterySaverMode all returning true.
                                        if ((CommonMethod.checkLocationPermission(context)) && ((Constants.API_LEVEL >= 28 && CommonMethod.checkHighAccuracy(context)) || (Constants.API_LEVEL < 28)) && (CommonMethod.checkHighAccuracy(context)) && (CommonMethod.checkBatterySaverMode(context))) {

                                            if (CommonMethod.isAppOnForeground(context)) {

                                                CommonMethod.setLocationServicePunchIn(context, "Alarm_Scheduled_ActiveState");
                                            } else {

                                                CommonMethod.setLocationServicePunchIn(context, "Alarm_Scheduled_NonactiveState");
                                            }
                                        } else {
                                            // stopSelf does not return from this method, so
                                            // execution continues to the reschedule below and to
                                            // the final stopSelf.
                                            createAlarmForIntervelBrodcastReciver();
                                            stopSelf();
                                        }
                                        createAlarmForIntervelBrodcastReciver();
                                    } else {

                                        // If checkTimingsForAutomaticPunches returns false here,
                                        // this start neither requests a punch-in nor schedules the
                                        // next alarm.
                                        if (CommonMethod.checkTimingsForAutomaticPunches(context)) {
                                            if ((CommonMethod.checkLocationPermission(context)) && ((Constants.API_LEVEL >= 28 && CommonMethod.checkHighAccuracy(context)) || (Constants.API_LEVEL < 28)) && (CommonMethod.checkHighAccuracy(context)) && (CommonMethod.checkBatterySaverMode(context))) {
                                                if (CommonMethod.isAppOnForeground(context)) {
                                                    CommonMethod.setLocationServicePunchIn(context, "Alarm_Unscheduled_ActiveState");
                                                } else {
                                                    CommonMethod.setLocationServicePunchIn(context, "Alarm_Unscheduled_NonActiveState");
                                                }
                                            } else {
                                                createAlarmForIntervelBrodcastReciver();
                                                stopSelf();
                                            }
                                            CommonMethod.printLog(context, "IntervalBroadcast receiver setLocationServicePunchIn called");
                                            createAlarmForIntervelBrodcastReciver();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {

                    // Only reachable when Constants.API_LEVEL is below 28 and high accuracy is
                    // off, because the earlier branch handles 28 and above.
                    if ("LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {

                        CommonMethod.getNotification(context, getString(R.string.please_change_loc_Set_allow_all_time), 201, "Permissions Reminder");
                    }
                    createAlarmForIntervelBrodcastReciver();
                }
            }
        // Runs on every path, including right after the asynchronous location request is issued.
        stopSelf();

        // If the process is killed the system does not recreate the service; the next start comes
        // from the alarm.
        return START_NOT_STICKY;
    }

    /**
     * to create Interval broadcast receiver schedule alarm
     */
    private void createAlarmForIntervelBrodcastReciver() {

        // Cancels any pending start first, then builds a fresh intent aimed at this same service.
        cancelAlarmForIntervelBroadcastReciver();
        Intent myIntent = new Intent(context, IntervelBroadcastReciver.class);

        // no interval alarm is scheduled on Android 10 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }

        PendingIntent pendingIntent;

        // On Android 8 and above the alarm starts the service as a foreground service, which
        // matches the startForeground call in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            pendingIntent = PendingIntent.getForegroundService(context, Constants.INTERVAL_REQUEST_CODE, myIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, myIntent, PendingIntent.FLAG_MUTABLE);
        }


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {

            // Each alarm fires once at now plus Constants.INTERVAL_INVOKING_TIME, so every run
            // must call this method again to continue the cycle.
            long currentTimeMill = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setAndAllowWhileIdle, available from API 23, lets the wake-up alarm fire while
                // the device is in Doze.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (currentTimeMill + Constants.INTERVAL_INVOKING_TIME), pendingIntent);
                CommonMethod.printLog(context, "schedule alarm created");
            } else {
                // Before API 23 a plain one-shot RTC_WAKEUP alarm is used.
                alarmManager.set(AlarmManager.RTC_WAKEUP, (currentTimeMill + Constants.INTERVAL_INVOKING_TIME), pendingIntent);
            }
        }
        CommonMethod.printLog(context, " IntervelBroadcastReciver created alrm in schedule");
    }

    /**
     * to cancel the existing alarm for schedule auto punch-in
     */
    private void cancelAlarmForIntervelBroadcastReciver() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, IntervelBroadcastReciver.class);
        // The PendingIntent is rebuilt from the same request code and target class so that
        // AlarmManager.cancel finds the scheduled one.
        PendingIntent pPendingIntent = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, myIntent, PendingIntent.FLAG_MUTABLE);
        if (alarmManager != null) {
            alarmManager.cancel(pPendingIntent);
        }
        // Also invalidates the PendingIntent itself, not only the alarm entry.
        pPendingIntent.cancel();

    }

    @SuppressLint("MissingPermission")
    @Override
    public void gotLocation(Location location, String filename) {

        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        CommonMethod.printLog(context, " IntervelBroadcastReciver 166" + location);
        if (location != null) {

            // getSpeed is in metres per second; 2.7 m/s is about 9.7 km/h, and faster fixes are
            // ignored as the user being in motion.
            if (location.getSpeed() < 2.7F) {

                // The last event is read again rather than reusing eventData, since this callback
                // can run at a different time from onStartCommand.
                LogEventData logEventData = sqLiteAdapter.getLastEvent();

                CommonMethod.printLog(context, "location found IntervelBroadcastReciver " + schedule_geo_autopunch + "  " + logEventData.getPunched_status());
                // Jobs whose fence contains the fix, with the fix accuracy passed to the query.
                ArrayList<Job> nearbyJobs = sqLiteAdapter.listWithInRadiusJobData(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                boolean isPunchesRestrictedTime = CommonMethod.checkTimingsForAutomaticPunches(context);
                // Stored in the field so getAutomaticPunchin can choose its tag name.
                isTimeRestrictedPunches = CommonMethod.checkDspWorkStartTime(context);
                long currentTime = System.currentTimeMillis();

                String AR_Time = appPreferences.getString("Activity_recognintion_time", "");
                String AR_state = appPreferences.getString("ACTIVITY_RECOGNITION_STATE", "");
                // The stored time string is turned into milliseconds to compare with the current
                // time.
                long vehicle_enter_time = CommonMethod.stringTimetoMilliSeconds(AR_Time);

                // Auto punch-in is only attempted while the user is not logged in.
                if (!logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                    // 2 * 3600 * 1000L = 7,200,000 ms: with state IN_VEHICLE_ENTER stored at
                    // 09:00, a fix at 11:30 is skipped while one at 10:30 goes on.
                    if ((vehicle_enter_time + 2 * 3600 * 1000L) < currentTime && AR_state.equalsIgnoreCase("IN_VEHICLE_ENTER")) {
                        CommonMethod.printLog(context, "IN_VEHICLE_ENTER_CSPS");
                    } else if (schedule_geo_autopunch) {

                            // Returns a schedule only if the time window, the job location and the
                            // accuracy checks all pass.
                            ScheduleJob scheduleJob = checkIfScheduleExists(location, context);

                            if (scheduleJob != null) {
                                // already punched in for this schedule unless it was ended by an auto or GPS-disabled punch-out
                                if (logEventData.getSchedule_job_id() != null && logEventData.getSchedule_job_id().equalsIgnoreCase(scheduleJob.getSchedule_Id())
                                        && !logEventData.getGeofenceAuto().equalsIgnoreCase("yes")
                                        && !logEventData.getGeofenceAuto().equalsIgnoreCase("gps_disabled_punchout")) {
                                    // This return skips the stopSelf at the end, leaving the
                                    // delayed run to stop the service.
                                    return;
                                }
                                getScheduleAutopunchin(scheduleJob, location, filename);
                            } else {

                                // No matching schedule: fall back to the nearest job, but only
                                // within the allowed automatic punch timings and when a job is in
                                // range.
                                if ((CommonMethod.checkTimingsForAutomaticPunches(context)) && (nearbyJobs.size() > 0)) {
                                    getAutomaticPunchin(nearbyJobs, location, filename, "Alarm_unscheduled_auto_punchin");
                                }
                            }

                    } else {
                            // Without the schedule setting, either the timing check or the
                            // work-day start check allows an unscheduled punch-in.
                            if ((isPunchesRestrictedTime || isTimeRestrictedPunches) && (nearbyJobs.size() > 0)) {
                                getAutomaticPunchin(nearbyJobs, location, filename, "Alarm_unscheduled_auto_punchin");
                            }
                    }
                }
            }
        }
        stopSelf();
    }

    /**
     * The extended callback overload is left empty; this service acts only on the two-argument
     * gotLocation.
     */
    @Override
    public void gotLocation(Location location, String filename, String pinId, String deviceName, int punchActionId, boolean isLocationServiceNotificatio, String weeklyAutoPunchInNavigation, String type, String cgp_message) {

    }

    /**
     * @return Notification
     */
    private Notification getNotification() {

        // Label for the notification's turn-off action.
        String message = context.getString(R.string.turn_off);

        // Both the action and the delete intent broadcast to ForegroundReciver with
        // turnoff=clicked, so dismissing the notification also stops the service.
        Intent cancel = new Intent(this, ForegroundReciver.class);
        cancel.putExtra("turnoff", "clicked");
        cancel.setAction("clicked");

        // Request code -9 identifies this broadcast PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, -9, cancel, PendingIntent.FLAG_MUTABLE);

        // The channel is created before the builder uses its id "Location acquiring", since
        // Android 8 and above require a channel for the notification to appear.
        CommonMethod.lowInitChannels(context, "Location acquiring");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder = new NotificationCompat.Builder(context, "Location acquiring");

        // setWhen is called twice and the last call wins, so the shown time is when the
        // notification is built.
        builder.addAction(R.drawable.time_sheet_logo, message, pendingIntent)
                .setContentText(context.getString(R.string.acquring_location))
                .setWhen(0)
                .setAutoCancel(true)
                .setDeleteIntent(pendingIntent)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setWhen(System.currentTimeMillis());

        // Vibration alternates 1000 ms waits and pulses; the light blinks green 3000 ms on and
        // 3000 ms off.
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setLights(Color.GREEN, 3000, 3000);

        return builder.build();
    }

    /**
     * This method will check whether the service is running or not
     *
     * @param serviceClass get the passed class name in this parameter
     * @return true or false based on foreground service is running or not
     */
    @SuppressWarnings("deprecation")
    private static boolean isMyServiceRunning(Context context, Class<IntervelBroadcastReciver> serviceClass) {
        // getRunningServices is deprecated but still reports the caller's own services, which is
        // all this check needs.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the turn-off action of the location notification
     */
    public static class ForegroundReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Extras may be absent, in which case the broadcast is ignored.
            Bundle extras = intent.getExtras();
            String ondestroy_status;

            if (extras != null) {

                ondestroy_status = extras.getString("turnoff");
                CommonMethod.printLog(context, "lassssssssssssst interval" + ondestroy_status);
                // Only the value clicked, ignoring case, stops the service.
                if ((ondestroy_status != null) && ondestroy_status.equalsIgnoreCase("clicked")) {
                    boolean isServiceRunning = isMyServiceRunning(context, IntervelBroadcastReciver.class);
                    if (isServiceRunning) {

                        CommonMethod.printLog(context, " NOTIFICATION ppi");
                        CommonMethod.printLog(context, " NOTIFICATION ppi1");
                        // stopService leads to onDestroy, which removes the foreground
                        // notification.
                        context.stopService(new Intent(context, IntervelBroadcastReciver.class));
                    }
                }
            }
        }
    }

    /**
     * The context parameter shadows the field: the adapter uses the parameter, while the session
     * and the log calls use this.context.
     */
    private ScheduleJob checkIfScheduleExists(Location location, Context context) {
        AppSession session = new AppSession(this.context);
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        ArrayList<ScheduleJob> scheduleJobs = sqLiteAdapter.getscheduledJobs();
        long currentTime = System.currentTimeMillis();
        // The stored minutes become milliseconds: 15 gives 900,000 ms, so a schedule counts as
        // started 15 minutes before its start date.
        long preventStartTimeMillis = ((appPreferences.getInt("schedule_prevent_time", 0))) * 60000;
        for (ScheduleJob scheduleJob : scheduleJobs) {
            // The window is open at both ends: with start 08:00, prevent time 15 and stop 16:00,
            // any time strictly after 07:45 and before 16:00 matches.
            long scheduleStartTime = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStart_Date()) - preventStartTimeMillis;
            long scheduleStopTime = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStop_Date());
            if (currentTime > scheduleStartTime && currentTime < scheduleStopTime)
            {
                CommonMethod.printLog(IntervelBroadcastReciver.this.context,"Time match");
                Job job = sqLiteAdapter.getJobDetails(scheduleJob.getJob_Number());
                // A time-matched schedule whose job is missing ends the search with null instead
                // of checking the remaining schedules.
                if (job == null) {
                    return null;
                }
                double lat = location.getLatitude();
                double longit = location.getLongitude();
                float accuracy = location.getAccuracy();
                try {
                    session.getIsJobLocation();
                    double jobLatitude = session.getdoubleValue(job.getJobLatitude());
                    double jobLongitude = session.getdoubleValue(job.getJobLongitude());
                    float jobradius = CommonMethod.getJobRadius(job.getJobRadius());
                    float[] results = new float[2];
                    // Distance in metres from the fix to the job, written to results[0].
                    Location.distanceBetween(lat, longit, jobLatitude, jobLongitude, results);
                    float distance = results[0];
                    // The distance is only tested when the battery check and high accuracy both
                    // return true; otherwise the loop moves on to the next schedule.
                    if (CommonMethod.checkBatterySaverMode(this.context)) {
                        if (CommonMethod.checkHighAccuracy(this.context))
                        {
                            // With radius 150 m and accuracy 20 m, a distance of 170 m matches and
                            // 171 m does not.
                            if (distance <= jobradius + accuracy)
                            {
                                return scheduleJob;
                            }
                        }
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Also logged for a schedule that matched the time but failed the distance test.
            CommonMethod.printLog(IntervelBroadcastReciver.this.context,"Time not match");
        }
        return null;
    }

    public void getScheduleAutopunchin(ScheduleJob scheduleJob, Location location, String filename) {
        // The application object is cast to SelneNorData, whose job and task fields are set below.
        selneNorData = (SelneNorData) context.getApplicationContext();
        // Clearing RE_ENTER keeps the re-entry punch-in in onStartCommand from firing until
        // out_of_geofence is stored again.
        editor.putString(Constants.RE_ENTER, "");
        editor.apply();
        long currentTime = System.currentTimeMillis();
        String AR_Time = appPreferences.getString("Activity_recognintion_time", "");
        String AR_state = appPreferences.getString("ACTIVITY_RECOGNITION_STATE", "");
        long vehicle_enter_time = CommonMethod.stringTimetoMilliSeconds(AR_Time);
        // Same two-hour vehicle check as in gotLocation; when it matches, the service stops
        // without punching in.
        if ((vehicle_enter_time + 2 * 3600 * 1000L) < currentTime && AR_state.equalsIgnoreCase("IN_VEHICLE_ENTER")) {
            CommonMethod.printLog(context, "IN_VEHICLE_ENTER_IBR");

            stopSelf();
            return;
        }
        CommonMethod.printLog(context, "punch-in from IntervalBroadcast receiver");
        //set SelneNorData class var  values
        selneNorData.setJobSelected(true);
        selneNorData.setTaskSelected(true);
        selneNorData.setJobNumber(scheduleJob.getJob_Number());
        selneNorData.setJobName(sqLiteAdapter.getJobName(scheduleJob.getJob_Number()));
        selneNorData.setTaskNumber(scheduleJob.getTask_Number());
        selneNorData.setTaskName(sqLiteAdapter.getTaskName(scheduleJob.getTask_Number()));
        // In the foreground the punch-in is posted as a PunchInEvent on the default EventBus;
        // otherwise a PunchInTask is run directly, and both carry the geofence flag yes.
        if (CommonMethod.isAppOnForeground(context)) {
            CommonMethod.printLog(context, " app in foreground");
            EventBus.getDefault().post(new PunchInEvent(scheduleJob.getJob_Number(), scheduleJob.getTask_Number(), "", "", "yes", location.getLatitude(), location.getLongitude(), location.getAccuracy(), filename, "Alarm_ScheduledGeoFenceAutoPunchIn_ActiveState"));
            if (locationTrackerAll != null) {
                locationTrackerAll.stopPeriodicUpdates();
            }
        } else {
            new PunchInTask(context, "Log%20in", scheduleJob.getJob_Number(), scheduleJob.getTask_Number(), "", "", true, this, true, filename, "", "yes", location.getLatitude(), location.getLongitude(), location.getAccuracy(), false, "Alarm_ScheduledGeoFenceAutoPunchIn_NotActiveState", "").execute();
            if (locationTrackerAll != null) {
                locationTrackerAll.stopPeriodicUpdates();
            }
        }
        stopSelf();
    }

    /**
     * Sorts the nearby jobs by distance to the location and auto punches in to the nearest one,
     * or to the second nearest one when the nearest job was punched manually within the last three hours.
     *
     * @param nearbyJobsNew
     * @param location
     * @param filename
     */
    private void getAutomaticPunchin(ArrayList<Job> nearbyJobsNew, Location location, String filename, String alarm_auto_punch_in_state) {

        String nearestjobnumber = "", nextNearestJob = "";

        // Sorts the list in place, nearest first: jobs at 90 m and 40 m become 40 m then 90 m, and
        // equal distances compare as 0.
        Collections.sort(nearbyJobsNew, new Comparator<Job>() {
            @Override
            public int compare(Job job1, Job job2) {

                double jobLatitude = CommonMethod.getdoubleValue(job1.getJobLatitude());
                double jobLongitude = CommonMethod.getdoubleValue(job1.getJobLongitude());

                // An empty provider name is enough, since the Location is used only for its
                // coordinates in distanceTo.
                Location nearbyJobLocation = new Location("");
                nearbyJobLocation.setLatitude(jobLatitude);
                nearbyJobLocation.setLongitude(jobLongitude);

                float distance1 = nearbyJobLocation.distanceTo(location);

                double jobLatitude2 = CommonMethod.getdoubleValue(job2.getJobLatitude());
                double jobLongitude2 = CommonMethod.getdoubleValue(job2.getJobLongitude());

                Location nearbyJobLocation2 = new Location("");
                nearbyJobLocation2.setLatitude(jobLatitude2);
                nearbyJobLocation2.setLongitude(jobLongitude2);

                float distance2 = nearbyJobLocation2.distanceTo(location);

                CommonMethod.printLog(context, "atsiteeeeeeee  dis second nearest" + distance1 + "   " + job1.getJobNumber() + "   2nd nearest" + distance2 + "   " + job2.getJobNumber());
                if (distance1 == distance2) {
                    return 0;
                }
                return distance1 > distance2 ? 1 : -1;
            }
        });

        // Assumes a non-empty list; both callers in gotLocation check that nearbyJobs has at least
        // one entry.
        nearestjobnumber = nearbyJobsNew.get(0).getJobNumber();

        if (nearbyJobsNew.size() >= 2) {
            nextNearestJob = nearbyJobsNew.get(1).getJobNumber();
        }

        CommonMethod.printLog(context, "atsiteeeeeeee" + nearestjobnumber + "          " + nextNearestJob);


        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData logEventData = sqLiteAdapter.getLastEvent();
        // When this preference is true the punch-in block below is skipped.
        boolean is_job_autopunchedin = appPreferences.getBoolean("key_is_job_autopunched_in", false);
        CommonMethod.printLog(context, "Unschedule auto punch location revier");
        CommonMethod.printLog(context, "geofence_auto alram" + logEventData + "    " + logEventData.getGeofenceAuto());

        // Time of the last event, used for the three-hour manual-punch window.
        long lastEventTimeMillis = CommonMethod.stringTimetoMilliSeconds(logEventData.getDate_time());
        String AR_Time = appPreferences.getString("Activity_recognintion_time", "");
        String AR_state = appPreferences.getString("ACTIVITY_RECOGNITION_STATE", "");

        long vehicle_enter_time = CommonMethod.stringTimetoMilliSeconds(AR_Time);
        long currentTime = System.currentTimeMillis();

        // Same two-hour vehicle check as gotLocation, but here it returns without calling
        // stopSelf.
        if ((vehicle_enter_time + 2 * 3600 * 1000L) < currentTime && AR_state.equalsIgnoreCase("IN_VEHICLE_ENTER")) {
            CommonMethod.printLog(context, "IN_VEHICLE_ENTER_IBR");
            return;
        }

        // nextNearestJob ends up holding the job to punch in to
        long timeWindowMilliSec = (3 * 3600 * 1000);
        // 3 * 3600 * 1000 = 10,800,000 ms: after a manual punch at job A an hour ago, with A at 30
        // m and B at 80 m, B is chosen; if A is the only job the service stops; after four hours A
        // is chosen.
        if ((lastEventTimeMillis + timeWindowMilliSec >= currentTime) && (logEventData.getGeofenceAuto().equalsIgnoreCase("manual_punch"))) {

            if (!logEventData.getGeofenceAuto().equalsIgnoreCase("manual_punch")) {
                stopSelf();
                return;
            }
            if (nearestjobnumber.equalsIgnoreCase(logEventData.getJob_number())) {
                if (nearbyJobsNew.size() < 2) {
                    stopSelf();
                    return;
                }
            } else {
                nextNearestJob = nearestjobnumber;
            }
        } else {
            nextNearestJob = nearestjobnumber;
        }

        // Punches in only when the user is not logged in and the auto-punched preference is false.
        if (!logEventData.getPunched_status().equalsIgnoreCase("LOG IN") && !is_job_autopunchedin) {
            // RE_ENTER is cleared for the same reason as in getScheduleAutopunchin.
            editor.putString(Constants.RE_ENTER, "");
            editor.apply();
            SelneNorData selneNorData1 = (SelneNorData) context.getApplicationContext();
            //set SelneNorData class var  values
            selneNorData1.setJobSelected(true);
            selneNorData1.setTaskSelected(true);
            selneNorData1.setJobNumber(nextNearestJob);
            selneNorData1.setJobName(sqLiteAdapter.getJobName(nextNearestJob));
            // Unscheduled auto punch-ins always use task number 0.
            selneNorData1.setTaskNumber("0");
            selneNorData1.setTaskName(sqLiteAdapter.getTaskName("0"));

            if (CommonMethod.isAppOnForeground(context)) {
                @SuppressLint("WrongConstant")
                String alarmdspgeofcewithfileName = null;

                CommonMethod.printLog(context, "app in foreground");

                // isTimeRestrictedPunches was set in gotLocation, so this tag reflects that call's
                // work-day check.
                if (isTimeRestrictedPunches) {
                    alarmdspgeofcewithfileName = "Alarm_WorkDay_auto_punchin_active_state";
                } else {
                    alarmdspgeofcewithfileName = "Alarm_unscheduled_auto_punchin_active_state";
                }
                // Unlike the scheduled path, this request carries the geofence flag auto.
                EventBus.getDefault().post(new PunchInEvent(nextNearestJob, "0", "", "", "auto", location.getLatitude(), location.getLongitude(), location.getAccuracy(), filename, alarmdspgeofcewithfileName));
            } else {
                @SuppressLint("WrongConstant")
                String alarmdspgeofcewithfileName = null;

                if (isTimeRestrictedPunches) {
                    alarmdspgeofcewithfileName = "Alarm_WorkDay_auto_punchin_NotActive_state";
                } else {
                    alarmdspgeofcewithfileName = "Alarm_unscheduled_auto_punchin_NotActive_state";
                }
                // In the background the same request runs as a PunchInTask instead of an EventBus
                // post.
                new PunchInTask(context, "Log%20in", nextNearestJob, "0", "", "", true, this, true, filename, "", "auto", location.getLatitude(), location.getLongitude(), location.getAccuracy(), false, alarmdspgeofcewithfileName,"").execute();
            }
        }
        if (locationTrackerAll != null) {
            locationTrackerAll.stopPeriodicUpdates();
        }
        // Reached whether or not a punch-in was requested above.
        stopSelf();
    }

    /**
     * Left empty: this service asks for no permissions and ignores the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
