/*
 * Handles Play Services activity-transition results and turns them into automatic punch-in or
 * punch-out calls based on the last punch recorded in the database. Each intent first checks
 * location permission and high accuracy, and on API 28 and above also whether location is allowed
 * all the time; when a check fails and the user is logged in, it posts a reminder notification
 * instead. When the checks pass and CommonMethod.checkBatterySaverMode returns true, every event
 * is stored in shared preferences and matched against the punch state and the auto-punch settings.
 * One vehicle-enter punch-out also arms a ten-minute alarm for IntervelBroadcastReciver.
 */
package com.selnenor.activityrecognition;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.setting.IntervelBroadcastReciver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTransitionsIntentService extends IntentService {
    private static final String TAG = "ActivityTransitionsIntentService";

    /**
     * Copy of the "punchPrompt" preference, refreshed on each handled intent; it enables the last
     * punch-in rule.
     */
    boolean sPunchPrompt =false;

    LogEventData logEventData;
    /**
     * Counter that starts at 0, so the first getID call on an instance returns 1. AtomicInteger
     * keeps concurrent callers from getting the same value.
     */
    public class NotificationID {
        private final AtomicInteger counter = new AtomicInteger(0);

        public int getID() {
            return counter.incrementAndGet();
        }
    }

    SQLiteAdapter sqLiteAdapter;

    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    Context context;
    public ActivityTransitionsIntentService() {
        super("ActivityTransitionsIntentService");
    }

    /**
     * Builds and posts a high-priority notification on the "Activity Transition" channel that
     * opens Navigation_drawer when tapped. idn serves as both the PendingIntent request code and
     * the notification id, so a repeated id replaces the earlier notification and its intent.
     */
    public static void getNotification(Context context, String msg, int idn) {
        NotificationManager manager;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, Navigation_drawer.class);


        PendingIntent contentIntent = PendingIntent.getActivity(context, idn, notificationIntent, PendingIntent.FLAG_MUTABLE);


        String CHANNEL_ID = "Activity Transition";
        CommonMethod.highInitChannels(context, CHANNEL_ID);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationCompat.Builder myBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        myBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.timesheet_logo2))
                .setColor(0xff00ff00)
                .setContentTitle("Timesheet Mobile")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // In an Android vibration pattern the first value is a delay, and the rest alternate
        // between on and off, here one second each.
        myBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        // Green light, 3000 ms on and 3000 ms off.
        myBuilder.setLights(0xff00ff00, 3000, 3000);
        manager.notify(idn, myBuilder.build());
    }

    /**
     * Replaces any pending interval alarm with a single RTC_WAKEUP alarm ten minutes from now that
     * starts IntervelBroadcastReciver as a service.
     */
    private void createAlarmForIntervelBrodcastReciver(Context context) {

        AlarmManager am1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i1 = new Intent(context, IntervelBroadcastReciver.class);
        // Same target and request code as the new intent below, so cancelling this one clears an
        // alarm set by an earlier call.
        PendingIntent Mypendingintent1 = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, i1, PendingIntent.FLAG_MUTABLE);
        am1.cancel(Mypendingintent1);
        Mypendingintent1.cancel();

        Intent intent = new Intent(context, IntervelBroadcastReciver.class);
        PendingIntent mypendingintent;
        // From API 26 on, the service is started as a foreground service.
        if (Build.VERSION.SDK_INT >= 26) {
            mypendingintent = PendingIntent.getForegroundService(context, Constants.INTERVAL_REQUEST_CODE, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            mypendingintent = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, intent, PendingIntent.FLAG_MUTABLE);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // setAndAllowWhileIdle lets the alarm fire in Doze on API 23 and later; older versions
            // fall back to set.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Constants.INTERVAL_TEN_MINUTES, mypendingintent);
                CommonMethod.printLog(context, "schedule alarm created");
            } else {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Constants.INTERVAL_TEN_MINUTES, mypendingintent);
            }
        }

        CommonMethod.printLog(context, " IntervelBroadcastReciver created alrm in schedule");
    }

    /**
     * Only vehicle, walking, still and running get names; every other activity type becomes
     * "UNKNOWN".
     */
    private String toActivityString(int activity) {
        switch (activity) {

            case DetectedActivity.IN_VEHICLE:
                return "IN_VEHICLE";
            case DetectedActivity.WALKING:
                return "WALKING";
            case DetectedActivity.STILL:
                return "STILL";
            case DetectedActivity.RUNNING:
                return "RUNNING";
            default:
                return "UNKNOWN";
        }
    }

    private String toTransitionType(int transitionType) {
        switch (transitionType) {
            case ActivityTransition.ACTIVITY_TRANSITION_ENTER:
                return "ENTER";
            case ActivityTransition.ACTIVITY_TRANSITION_EXIT:
                return "EXIT";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Ignores intents without a transition result. The punch state comes from the last event in
     * the database, and every branch below compares it with "LOG IN" or "LOG OUT".
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        if (intent != null) {
            if (ActivityTransitionResult.hasResult(intent)) {
                ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
                logEventData = sqLiteAdapter.getLastEvent();
                appPreferences = getApplicationContext().getSharedPreferences("appPreference", Context.MODE_PRIVATE);
                editor = appPreferences.edit();
                editor.apply();
                sPunchPrompt=appPreferences.getBoolean("punchPrompt", false);
                // When location permission is missing, the service only reminds logged-in users
                // with notification 201 and handles no events.
                if (!CommonMethod.checkLocationPermission(this.context)) {
                    if ("LOG IN". equalsIgnoreCase(logEventData.getPunched_status()))
                    CommonMethod.getNotification(this.context, getString(R.string.allow_location_permission_to_notify_geofence), 201, "Permissions Reminder");
                } else if (Constants.API_LEVEL >= Build.VERSION_CODES.P && !CommonMethod.checkHighAccuracy(this.context)) {
                    if ("LOG IN". equalsIgnoreCase(logEventData.getPunched_status()))
                    CommonMethod.getNotification(this.context, getString(R.string.please_change_loc_Set_allow_all_time), 201, "Permissions Reminder");
                } else if(CommonMethod.checkHighAccuracy(this.context))
                    {
                    if(CommonMethod.checkBatterySaverMode(this.context)) {
                        for (ActivityTransitionEvent event : result.getTransitionEvents()) {

                            String activityState = toActivityString(event.getActivityType());
                            String transitionState = toTransitionType(event.getTransitionType());
                            // Converts the event's elapsed-realtime nanoseconds to milliseconds;
                            // timeDiff subtracts wall-clock time from that, and the formatted
                            // value is discarded.
                            long getElapsedRealTime = (event.getElapsedRealTimeNanos() / 1000000);
                            long timeDiff = getElapsedRealTime - System.currentTimeMillis();
                            CommonMethod.stringMilliSecondsToTimeto(timeDiff);
                            // Stores the latest transition as, for example, "IN_VEHICLE_ENTER",
                            // together with the time it was handled.
                            editor.putString("ACTIVITY_RECOGNITION_STATE", activityState+"_"+transitionState);
                            String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
                            editor.putString("Activity_recognintion_time", currentDateandTime);
                            editor.apply();

                            CommonMethod.printLog(getApplicationContext(), "AcivityTransitiondservice Called" + activityState + " " + transitionState);

                            String date = new SimpleDateFormat("dd-MMM hh:mm:ss a", Locale.ENGLISH).format(new Date());
                            CommonMethod.printLog(getApplicationContext(), "\n " + activityState + " (" + transitionState + ") " + date + " App state " + CommonMethod.isAppOnForeground(getApplicationContext()) + " punchstate" + logEventData.getPunched_status());
                            boolean isWithinTheTimings = CommonMethod.checkTimingsForAutomaticPunches(getApplicationContext());
                            boolean punchpromptEnable = appPreferences.getBoolean("KEY_SETTING_DSP_PUNCH", false);
                            boolean schedulepunchenable = appPreferences.getBoolean("key_setting_schedule_autopunch", false);
                            // Checked first: when the RE_ENTER preference is "out_of_geofence" and
                            // the user is logged in, punch-in is called for any event type, and
                            // the other rules are skipped.
                            if ("out_of_geofence".equalsIgnoreCase(appPreferences.getString(Constants.RE_ENTER, "")) && logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                                CommonMethod.setLocationServicePunchIn(getApplicationContext(), "ActivityRecognitionPunch " + activityState + " " + transitionState);
                            } else if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                                // The numbers follow Play Services: activity 0 is IN_VEHICLE and 7
                                // is WALKING, and transition 0 is ENTER and 1 is EXIT. A logged-in
                                // user is punched out on any of these four pairs, but only vehicle
                                // enter also arms the interval alarm.
                                if (event.getActivityType() == 0 && event.getTransitionType() == 0) {
                                    CommonMethod.setLocationServicePunchOut(getApplicationContext(), "ActivityRecognition" + activityState + " " + transitionState);
                                    createAlarmForIntervelBrodcastReciver(getApplicationContext());
                                } else if (event.getActivityType() == 0 && event.getTransitionType() == 1) {
                                    CommonMethod.setLocationServicePunchOut(getApplicationContext(), "ActivityRecognition" + activityState + " " + transitionState);
                                } else if (event.getActivityType() == 7 && event.getTransitionType() == 0) {
                                    CommonMethod.setLocationServicePunchOut(getApplicationContext(), "ActivityRecognition" + activityState + " " + transitionState);
                                } else if (event.getActivityType() == 7 && event.getTransitionType() == 1) {

                                    CommonMethod.setLocationServicePunchOut(getApplicationContext(), "ActivityRecognition" + activityState + " " + transitionState);
                                }
                            } else if ((punchpromptEnable || isWithinTheTimings || schedulepunchenable) && logEventData.getPunched_status().equalsIgnoreCase("LOG OUT")) {
                                String punchType = "Unscheduled";
                                if (punchpromptEnable) {
                                    punchType = "WorkDayPunch";
                                }

                                if (event.getActivityType() == 0 && event.getTransitionType() == 1) {
                                    CommonMethod.setLocationServicePunchIn(getApplicationContext(), punchType + "_" + "ActivityRecognitionPunch " + activityState + " " + transitionState);
                                } else if (event.getActivityType() == 7 && event.getTransitionType() == 1) {
                                    CommonMethod.setLocationServicePunchIn(getApplicationContext(), punchType + "_" + "ActivityRecognitionPunch " + activityState + " " + transitionState);
                                } else if (event.getActivityType() == 7 && event.getTransitionType() == 0) {
                                    CommonMethod.setLocationServicePunchIn(getApplicationContext(), punchType + "_" + "ActivityRecognitionPunch " + activityState + " " + transitionState);
                                }
                            }
                            else if (sPunchPrompt && logEventData.getPunched_status().equalsIgnoreCase("LOG OUT")) {
                                if (activityState.equalsIgnoreCase("IN_VEHICLE") && transitionState.equalsIgnoreCase("EXIT")) {

                                    CommonMethod.setLocationServicePunchIn(getApplicationContext(), "ActivityRecognitionPunch " + activityState + " " + transitionState);


                                }
                            }
                        }
                        // IntentService stops itself once its queue is empty.
                        return;
                    }
                    else
                    {

                        if ("LOG IN". equalsIgnoreCase(logEventData.getPunched_status()))
                            CommonMethod.getNotification(context, context.getString(R.string.battery_notification_text), 8989, "Manager_Notif");

                    }

                    }
                    else
                    {
                        // Reached when permission is granted, high accuracy is off and the API
                        // level is below 28; logged-in users get the same reminder as above.
                        if ("LOG IN". equalsIgnoreCase(logEventData.getPunched_status()))
                        CommonMethod.getNotification(this.context, getString(R.string.please_change_loc_Set_allow_all_time), 201, "Permissions Reminder");

                    }
            }
        }

    }

}
