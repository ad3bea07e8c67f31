/*
 * Keeps a foreground notification showing how long the user has been punched in, plus a floating
 * bubble when overlays are allowed, and ends that display when the last logged event is no longer
 * a log-in. onStartCommand takes a snapshot of the last event from SQLiteAdapter and starts a
 * CountDownTimer with one-minute ticks. Each tick rebuilds the HH : MM text, checks enforced
 * location so it can warn and then auto punch out, and runs the geofence punch-out and punch-in
 * prompts. Stopping happens either inside the tick or in NotifyServiceReceiver, which reacts to
 * the NotifyServiceAction broadcast; both paths cancel the timer, the notification and the bubble.
 * The service is passed as the LastLogCompleteListener of the punch-out and checkpoint tasks it
 * starts, and onLogStatusRequest saves job and task numbers to the appPreference store.
 */
package com.selnenor.home;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.SyncStatus;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.model.LogData;
import com.selnenor.sync.OfflineTask;
import com.selnenor.util.AppSession;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;

import de.greenrobot.event.EventBus;

/**
 * The Class CurrentTimerNotificationService is to display the punched in job details as notification bar
 */
public class CurrentTimerNotificationService extends Service implements LastLogCompleteListener {
    /**
     * Values of the "RQS" extra. A missing extra means RQS_START_SERVICE to onStartCommand but
     * RQS_STOP_SERVICE to NotifyServiceReceiver.
     */
    public static final int RQS_STOP_SERVICE = 1;
    public static final int RQS_START_SERVICE = 2;
    /**
     * Broadcast action registered in onCreate. The status stop path in onTick sends it with
     * RQS_STOP_SERVICE so that NotifyServiceReceiver runs its teardown.
     */
    public static final String NOTIFICATION_SERVICE = "NotifyServiceAction";
    private NotificationCompat.Builder builder;
    /**
     * ID of the ongoing punched-in notification, shared by startForeground, update_timer and the
     * cancel calls for that notification.
     */
    private int Notification_ID = 34;
    /**
     * Used by sendNotification both as the notification ID and as the PendingIntent request code.
     */
    private int PunchIn_Notification_ID = 1013;
    private int required = 10;
    private int autopunchout = 20;
    private int intMax = Integer.MAX_VALUE;
    /**
     * ID and request code of the location warning from showGPSAlert. It is cancelled when location
     * works again or when the auto punch-out runs.
     */
    private int GPS_Notification_ID = 1010;
    /**
     * Counts consecutive ticks on which isGPSdisabledValid returned true. The tick warns when it
     * reads 1, punches out when it reads 2, and resets it to 0 once location is usable.
     */
    private int gpsCounts = 0;
    /**
     * Incremented at the start of every onTick and used by updatePunchpromptNotifications as a
     * schedule (multiples of 4 or 6, and of 11). Both stop paths reset it to 0.
     */
    private int leftsiteCount = 0;
    private PendingIntent notify_PendingIntent;
    SQLiteAdapter sqLiteAdapter;
    LogEventData logEventData;
    SharedPreferences appPreferences;
    NotificationManager powersaverNotificationManager;
    TextView bubbleTimer;
    String displayTimer;
    Runnable run;
    Handler handler;
    private Context context;
    private AlarmManager alarmManager;
    NotificationManager autopunchoutmanager;
    public CountDownTimer timer;
    public NotificationManager notificationManager;
    NotificationManager notificationManager1;
    private NotifyServiceReceiver notifyServiceReceiver;
    IntentFilter intentFilter;
    private FusedLocationProviderClient mFusedLocationClient;
    private int hoursdone;
    /**
     * Static, so the bubble and its manager can outlive a single service instance.
     * addNewNotification removes any previous bubble before inflating a new one.
     */
    static BubbleLayout bubbleView;
    RelativeLayout collapseView_rl;
    private View mFloatingView;
    private WindowManager mWindowManager;
    /**
     * Built by initializeBubbleManager only while it is null. onDestroy recycles it and sets it to
     * null, so the next onCreate builds a fresh one.
     */
    private static BubblesManager bubblesManager;
    public SharedPreferences.Editor editor;
    private boolean statusLoneWorker;
    private boolean statusLocation;

    /**
     * Counts isGPSdisabledValid calls that find power saving on. A checkpoint is sent when it
     * reaches exactly 5, and it is reset only after a report is sent.
     */
    private int batterySaverCounts;
    /**
     * Number of battery saver checkpoints sent. The check allows the values 0, 1 and 2, so at most
     * three are sent per service instance.
     */
    private int baterySaverNotfi = 0;

    /**
     * Becomes true after a report when the lone worker setting is on and the event is marked Yes.
     * Only later CheckPointTask calls receive it, so the first report is always sent with false.
     */
    private boolean isloneWoker = false;
    private boolean saverMode = false;


    /**
     * Started service only, so binding returns no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is created before registration below, and both stop paths use this same
        // instance to unregister.
        notifyServiceReceiver = new NotifyServiceReceiver();
        context = this;

        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        // Mode 0 is MODE_PRIVATE. The editor is kept as a field and reused by onLogStatusRequest.
        appPreferences = getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();

        // Bubbles need overlay permission from API 23 on. Below that no manager is ever created,
        // so addNewNotification adds no bubble.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                initializeBubbleManager();
            }
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_SERVICE);
        // Registration and the later unregistrations are wrapped in try blocks, so a receiver that
        // is already unregistered does not stop the teardown.
        try {
            registerReceiver(notifyServiceReceiver, intentFilter);
        } catch (Exception e) {
        }

        Intent homeIntent = new Intent(context, Navigation_drawer.class);
        // Tapping the ongoing notification opens Navigation_drawer. FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent with request code 0, and onFinish cancels this one.
        notify_PendingIntent = PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        try {
            unregisterReceiver(notifyServiceReceiver);
        } catch (Exception e) {
        }
        if (timer != null) {
            timer.cancel();
        }
        try {
            // The manager is recycled and dropped only when a bubble exists. Otherwise the static
            // manager is kept for the next instance.
            if (bubblesManager != null) {
                if (bubbleView != null) {
                    bubblesManager.removeBubble(bubbleView);
                    bubblesManager.recycle();
                    bubblesManager = null;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // With no "RQS" extra this is treated as a start. A null intent does nothing and just
            // returns START_NOT_STICKY.
            int rqsStopService = intent.getIntExtra("RQS", RQS_START_SERVICE);
            if (rqsStopService == RQS_START_SERVICE) {
                // A new start clears the location strike count, so disabled ticks from an earlier
                // run do not count toward punch-out.
                gpsCounts = 0;


                // The channel is created before the builder names it.
                CommonMethod.highInitChannels(context, "PunchedIn Notification");
                builder = new NotificationCompat.Builder(this);


                builder = new NotificationCompat.Builder(context, "PunchedIn Notification");
                builder.setSmallIcon(R.drawable.time_sheet_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                        .setColor(Color.GREEN)
                        .setContentTitle("Timesheet Mobile")
                        .setOngoing(true)
                        .setContentIntent(notify_PendingIntent);
                // Puts the service in the foreground. The notification has no content text until
                // the first update_timer call.
                startForeground(Notification_ID, builder.build());

                // Set after startForeground so they apply to the per-minute rebuilds.
                // setOnlyAlertOnce keeps each update from vibrating or flashing again.
                builder.setOnlyAlertOnce(true);
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                builder.setLights(Color.GREEN, 3000, 3000);
                CommonMethod.printLog(context,"CTNS notiifcation called");
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(Notification_ID, builder.build());


                addNewNotification();



                // Current time converted to UTC milliseconds and captured once. Each tick adds the
                // timer's elapsed time on top of the gap from the last event to this moment.
                long UTC_local_sec = CommonMethod.stringTimetoMilliSeconds(CommonMethod.converToUTC(CommonMethod.getCurrentServiceFormatDate()));
                sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
                // Cancels the timer left by a previous start, so only one ticker updates the
                // notification.
                if (timer != null) {
                    timer.cancel();
                }
                // Snapshot of the last logged event. onTick reads only this object and never
                // fetches it again, so its punched status is the one seen at start.
                logEventData = sqLiteAdapter.getLastEvent();
                // Long.MAX_VALUE is the total duration so that elapsed time can be read as
                // Long.MAX_VALUE minus millisUntilFinished. Ticks are 60 000 ms apart.
                timer = new CountDownTimer(Long.MAX_VALUE, 60 * 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {

                            // Incremented before anything else, so updatePunchpromptNotifications
                            // sees 1 on the first tick after a reset.
                            leftsiteCount++;

                            // Any status other than LOG IN (case-insensitive) ends the display.
                            // The broadcast, stopService, the notification and bubble removal,
                            // stopSelf and the timer cancel all run here, and the LOG IN check
                            // below then skips the rest of the tick.
                            if (logEventData != null && !logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                                CommonMethod.printLog(context,"currttimernotification activiteeed" + logEventData.getPunched_status());
                                leftsiteCount = 0;
                                Intent intent = new Intent();
                                intent.setAction(CurrentTimerNotificationService.NOTIFICATION_SERVICE);
                                intent.putExtra("RQS", RQS_STOP_SERVICE);
                                context.sendBroadcast(intent);
                                Intent cisIntent = new Intent(context, CurrentTimerNotificationService.class);
                                context.stopService(cisIntent);
                                try {
                                    context.unregisterReceiver(notifyServiceReceiver);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                required = 10;
                                notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.cancel(Notification_ID);
                                    CommonMethod.printLog(context,"CTNS notififcation cancel issue 186");
                                }
                                try {
                                    if (bubblesManager != null) {
                                        bubblesManager.removeBubble(bubbleView);
                                    }
                                } catch (Exception e) {
                                    CommonMethod.printLog(context,"CTNS195");
                                    e.printStackTrace();
                                }
                                stopForeground(true);
                                stopSelf();

                                if (timer != null) {
                                    timer.cancel();
                                }
                                CommonMethod.printLog(context,"CTNS205" + timer);
                            }


                            // Stays 0 when the event has no UTC time, which makes diff_since_utc
                            // the full current UTC time in milliseconds.
                            long last_device_sec = 0;
                            if (logEventData.getUtc_time() != null && !logEventData.getUtc_time().equalsIgnoreCase("")) {
                                last_device_sec = CommonMethod.stringTimetoMilliSeconds(logEventData.getUtc_time());
                            }


                            long lapsed_time = Long.MAX_VALUE - millisUntilFinished;


                            long diff_since_utc = UTC_local_sec - last_device_sec;


                            // Example: the last event is 90 minutes before service start, so
                            // diff_since_utc is 5 400 000 ms. After 10 minutes of ticking,
                            // lapsed_time is 600 000 ms, giving 6 000 000 ms in total, which
                            // displays as "01 : 40".
                            long mlapsed_time = lapsed_time + diff_since_utc;


                            // Minutes wrap at 60 and hours at 24, so a 25-hour shift shows "01".
                            int minutes = (int) ((mlapsed_time / (1000 * 60)) % 60);
                            int hours = (int) ((mlapsed_time / (1000 * 60 * 60)) % 24);

                            displayTimer = String.format("%02d", hours) + " : " + String.format("%02d", minutes);


                            if (logEventData.getPunched_status().equalsIgnoreCase("LOG IN")) {
                                update_timer(displayTimer);
                                if (bubbleTimer != null) {
                                    bubbleTimer.setText(displayTimer);
                                }

                                // Geofence prompts run only while the snapshot status is LOG IN.
                                updatePunchpromptNotifications(leftsiteCount);

                                // hoursdone and required are only logged here.
                                hoursdone = hours;
                                Log.i("INTERMEDIATES", String.valueOf(hoursdone));
                                Log.i("REQUIRED", String.valueOf(required));



                                // On the first true result gpsCounts only moves from 0 to 1. On
                                // the second the warning is shown (unless battery is at 15 % or
                                // less) and it moves to 2. On the third the punch-out runs. The
                                // check for 2 comes before the check for 1, so one tick never does
                                // both.
                                if (isGPSdisabledValid()) {
                                    if (gpsCounts == 2) {
                                        CommonMethod.printLog(context,"On PunchOutEvent event.....");
                                        AppSession appSession = new AppSession(context);
                                        String mJobNumber = appSession.getJobNumber();
                                        String mTaskNumber = appSession.getTaskNumber();
                                        // Job and task come from AppSession, and this service is
                                        // passed as the task's listener.
                                        new PunchOutTask(context, "Log%20out", mJobNumber, mTaskNumber, "0", context.getString(R.string.auto_logout_As_user_disabled_gps), CurrentTimerNotificationService.this,0,null,false, false,false,"","AutoLogoutAsTheUserDisabledGPS","","","").execute("");
                                        try {
                                            if (bubblesManager != null) {
                                                if(bubbleView != null) {
                                                    bubblesManager.removeBubble(bubbleView);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            CommonMethod.printLog(context,"CTNS258");
                                        }
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        CommonMethod.printLog(context,"CTNS313" + timer);
                                        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                                        if (notificationManager != null) {
                                            CommonMethod.printLog(context,"CTNS222");
                                            notificationManager.cancel(GPS_Notification_ID);
                                            CommonMethod.printLog(context,"CTNS notififcation cancel issue 302");
                                        }
                                        // This path cancels the timer, the location warning and
                                        // the foreground state, but it does not call stopSelf.
                                        stopForeground(true);
                                        // Tells EventBus subscribers about the punch-out with
                                        // SyncStatus(1).
                                        EventBus.getDefault().post(new SyncStatus(1));
                                        context.unregisterReceiver(notifyServiceReceiver);
                                    }

                                    CommonMethod.printLog(context,"gps count " + gpsCounts);
                                    if (gpsCounts == 1) {
                                        int batteryParcent = CommonMethod.getBatteryPercentage(context);

                                        // At 15 % or less the count goes back to 0 and the
                                        // increment below returns it to 1. While battery stays
                                        // this low, the warning is skipped and the punch-out never
                                        // comes.
                                        if(batteryParcent<=15){
                                            gpsCounts =0;
                                        }else{
                                            showGPSAlert(context.getString(R.string.you_will_be_punched_out_in_1min_if_you_turn_off_location));
                                            notificationManager1 = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                                            if (notificationManager1 != null) {
                                                // ID 500 is the number passed to
                                                // CommonMethod.getNotification for the battery saver
                                                // reminder in isGPSdisabledValid.
                                                notificationManager1.cancel(500);
                                            }
                                        }
                                    }
                                    gpsCounts++;
                                } else {
                                    // Location is usable or not enforced, so the warning is
                                    // withdrawn and the strike count starts over.
                                    notificationManager1 = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                                    if (notificationManager1 != null) {
                                        notificationManager1.cancel(GPS_Notification_ID);
                                    }
                                    gpsCounts = 0;
                                }

                            }


                        } catch (Exception e) {
                            // A failing tick is printed and ends early. This catch does not cancel
                            // the timer.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFinish() {
                        // Cancels the content PendingIntent and drops foreground state without
                        // calling stopSelf.
                        if (timer != null) {
                            timer.cancel();
                        }

                        CommonMethod.printLog(context,"CTNS358" + timer);
                        notify_PendingIntent.cancel();
                        builder.setAutoCancel(true);
                        stopForeground(true);
                        CommonMethod.printLog(context,"CTNS249");

                    }
                }.start();
                CommonMethod.printLog(context,"CTNS 317" + timer);

            }
        }

        // If the system kills the service, it is not recreated until it is started again.
        return START_NOT_STICKY;

    }

    /**
     * Update timer.
     *
     * @param timer the timer
     */
    public void update_timer(String timer) {
        // The text is the punchedin string, the HH : MM value and an "HH:MM" label.
        // startForeground and notify both publish the new build under ID 34.
        builder.setContentText(getString(R.string.punchedin) + " " + timer + " HH"+":"+"MM");
        startForeground(Notification_ID, builder.build());
        builder.setOnlyAlertOnce(true);
        notificationManager.notify(Notification_ID, builder.build());
    }

    /**
     * The Class NotifyServiceReceiver is a broadcast receiver to get notification service related updates
     */
    public class NotifyServiceReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on this action without an "RQS" extra also counts as a stop.
            int rqs = intent.getIntExtra("RQS", RQS_STOP_SERVICE);

            if (rqs == RQS_STOP_SERVICE) {
                // Same teardown as the status stop in onTick. Because onTick sends this broadcast
                // and also stops itself, both teardowns may run for one stop, and the try blocks
                // absorb the repeated unregister.
                leftsiteCount = 0;
                try {
                    context.unregisterReceiver(notifyServiceReceiver);
                } catch (Exception e) {
                    CommonMethod.printLog(context,"CTNS418");
                    e.printStackTrace();
                }
                required = 10;
                if (timer != null) {
                    timer.cancel();
                }
                notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(Notification_ID);
                    CommonMethod.printLog(context,"CTNS notififcation cancel issue 549");

                }

                try {
                    if (bubblesManager != null) {
                        if(bubbleView != null) {
                            bubblesManager.removeBubble(bubbleView);
                        }
                    }

                } catch (Exception e) {
                    CommonMethod.printLog(context,"CTNS435");
                    e.printStackTrace();
                }
                stopForeground(true);
                CommonMethod.printLog(context,"CTNS439");
                stopSelf();
            }

        }
    }


    @Override
    public void onSettingsUpdates() {

    }

    /**
     * Stores the event on the application object and saves its numbers. Job "0" becomes
     * latest_customer_number -1 and customer_job_number 0. A null or "0" task becomes
     * latest_task_number -1 and customer_task_number 0. Example: job 42 and task 7 store 42 and 7
     * in both key pairs. The event is then posted on the default EventBus.
     */
    @Override
    public void onLogStatusRequest(LogEventData logEventData) {

        CommonMethod.printLog(context,"loction reciver puncout");
        final SelneNorData selneNorData = (SelneNorData) context.getApplicationContext();
        if (logEventData != null) {

            selneNorData.setEventData(logEventData);


            String sJobNumber = logEventData.getJob_number();

            if (sJobNumber.equalsIgnoreCase("0")) {
                editor.putString("latest_customer_number", "-1");
                editor.putString("customer_job_number", "0");
            } else {
                editor.putString("latest_customer_number", logEventData.getJob_number());
                editor.putString("customer_job_number", logEventData.getJob_number());
            }
            // commit writes synchronously, once after the job keys and once after the task keys.
            editor.commit();

            if (logEventData.getTask_number() != null && !logEventData.getTask_number().equalsIgnoreCase("0")) {

                editor.putString("latest_task_number", logEventData.getTask_number());
                editor.putString("customer_task_number", logEventData.getTask_number());
            } else {
                editor.putString("latest_task_number", "-1");
                editor.putString("customer_task_number", "0");
            }
            editor.commit();

            EventBus.getDefault().post(logEventData);
        }
    }

    @Override
    public void onWebServiceComplete(Object data, int type) {

    }

    @Override
    public void onPunchOutStatus(int status, boolean isObRelaease) {

    }

    @Override
    public void onSwitchTaskComplete(LogEventData logEventData) {

    }

    /**
     * A failed log is passed to a new OfflineTask, with this service as its listener.
     */
    @Override
    public void onFailed(LogData logData) {
        if (logData != null) {
            new OfflineTask(context, logData, null, this, null);
        }
    }


    /**
     * Posts a dismissible big-text notification on the Permissions Reminder channel under ID 1013.
     * Reposting replaces the earlier one.
     */
    private void sendNotification(String notification_message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent homeIntent = new Intent(this, Navigation_drawer.class);
        // REORDER_TO_FRONT brings an existing Navigation_drawer forward instead of stacking
        // another one.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent notify_PendingIntent = PendingIntent.getActivity(this, PunchIn_Notification_ID, homeIntent, PendingIntent.FLAG_MUTABLE);

        CommonMethod.highInitChannels(context, "Permissions Reminder");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);


        mBuilder =
                new NotificationCompat.Builder(context, "Permissions Reminder");
        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle("Timesheet Mobile")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notification_message))
                .setContentText(notification_message)
                .setContentIntent(notify_PendingIntent)
                .setAutoCancel(true);


        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        CommonMethod.printLog(context,"CTNS295");
        notificationManager.notify(PunchIn_Notification_ID, mBuilder.build());
    }

    /**
     * Builds the location warning used by the second disabled tick, on the same channel, with
     * auto-cancel on tap.
     */
    private void showGPSAlert(String notification_message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent homeIntent = new Intent(this, Navigation_drawer.class);
        // The request code matches GPS_Notification_ID, so this PendingIntent is kept apart from
        // the one in sendNotification.
        PendingIntent notify_PendingIntent = PendingIntent.getActivity(this, GPS_Notification_ID, homeIntent, PendingIntent.FLAG_MUTABLE);

        CommonMethod.highInitChannels(context, "Permissions Reminder");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);

        mBuilder =
                new NotificationCompat.Builder(context, "Permissions Reminder");
        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle("Timesheet Mobile")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notification_message))
                .setContentText(notification_message)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(notify_PendingIntent)
                .setAutoCancel(true);
        CommonMethod.printLog(context,"CTNS307");
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        // Posting under GPS_Notification_ID replaces an earlier warning, and the tick cancels it
        // by this ID.
        notificationManager.notify(GPS_Notification_ID, mBuilder.build());
    }


    private void addNewNotification() {


        //add notification to system
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Without overlay permission no bubble is added, and bubbleTimer keeps any view it
            // already held.
            if (!Settings.canDrawOverlays(context)) {
                return;
            }
        }
        // Removes the previous bubble so repeated starts do not stack bubbles on screen.
        if (bubblesManager != null) {
            if (bubbleView != null) {
                bubblesManager.removeBubble(bubbleView);
            }
        }
        bubbleView = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.notification_layout, null);
        bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {
            @Override
            public void onBubbleClick(BubbleLayout bubble) {
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                // Fills processInfo with this process's importance, which decides whether the app
                // is in front.
                ActivityManager.getMyMemoryState(processInfo);
                boolean appInFront = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                KeyguardManager myKM = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                // A tap opens Navigation_drawer only when the app is in the background or the lock
                // screen is restricting input. When the app is already in front, the tap does
                // nothing.
                if (!appInFront || myKM.inKeyguardRestrictedInputMode()) {

                    Intent mIntent = new Intent(context, Navigation_drawer.class);
                    mIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_MUTABLE);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            if (bubblesManager != null) {
                // Placed at x 60, y 20. bubbleTimer is looked up only after the bubble is added,
                // so it stays unset when no manager exists, which is why onTick checks it for
                // null.
                bubblesManager.addBubble(bubbleView, 60, 20);
                bubbleTimer = bubbleView.findViewById(R.id.bubbleTimer);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(context,"bubble exception " + e);

        }


    }

    /**
     * Returns at once when the static manager exists. Otherwise it builds one only on API 23 or
     * later with overlay permission, using notification_trash_layout as the trash view.
     */
    private void initializeBubbleManager() {
        if (bubblesManager != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                bubblesManager = new BubblesManager.Builder(this)
                        .setTrashLayout(R.layout.notification_trash_layout)
                        .build();
                bubblesManager.initialize();
            }

        }

    }


    // Returns true when location is enforced but not usable (location off, or high accuracy with GPS off);
    // battery saving mode is reported as a checkpoint instead.
    private boolean isGPSdisabledValid(){
        // Read again on every call, so preference changes take effect on the next tick.
        // statusLocation defaults to true.
        statusLoneWorker = appPreferences.getBoolean("key_lone_setting", false);
        statusLocation = appPreferences.getBoolean("keySettingLocation", true);

        // With locationEnforce off the method returns false, so location never triggers a warning
        // or a punch-out.
        if (appPreferences.getBoolean("locationEnforce", false)) {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            CommonMethod.printLog(context,"IS location ON CTNS"+isGPSEnable);


            PowerManager powerManager =
                    (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            // If powerManager is null, saverMode keeps its value from the previous call.
            if(powerManager != null) {
                saverMode = powerManager.isPowerSaveMode();
            }
            int locationMode;

            // A missing setting counts as mode 0 and so falls through to the last branch.
            try {
                locationMode =  Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                locationMode = 0;
            }

            // Example: with ticks a minute apart and power saving on the whole time, the first
            // checkpoint and reminder go out on the fifth call, then on every fifth call until
            // three have been sent. After that the counter is not reset again and reports stop.
            // This branch never reports location as disabled.
            if (locationMode == 2 || saverMode) {

                if (++batterySaverCounts == 5) {

                    if(baterySaverNotfi <= 2) {
                        // Job and task come from the snapshot taken at start, and the message
                        // includes the current battery percentage.
                        new CheckPointTask(context, "Check%20out", logEventData.getJob_number(), logEventData.getTask_number(), "", "Battery Saver Mode is enabled. Battery percentage is " + CommonMethod.getBatteryPercentage(context) + " %", CurrentTimerNotificationService.this, null, statusLocation, isloneWoker).execute("");

                        CommonMethod.getNotification(context, context.getString(R.string.please_disable_batterysaver_mode_to_avoid_auto_punches), 500, "Permissions Reminder");

                        baterySaverNotfi = baterySaverNotfi + 1;
                        batterySaverCounts = 0;
                        if (statusLoneWorker) {
                            if ((logEventData.getIsLoneworker() != null) && logEventData.getIsLoneworker().equalsIgnoreCase("Yes")) {
                                isloneWoker = true;
                            }
                        }
                    }
                }

                return false;
            }else if(locationMode == 3 ){
                if (powerManager != null && powerManager.isPowerSaveMode()) {


                    if (++batterySaverCounts == 5) {

                        if(baterySaverNotfi <= 2) {
                            new CheckPointTask(context, "Check%20out", logEventData.getJob_number(), logEventData.getTask_number(), "", "Battery Saver Mode is enabled. Battery percentage is " + CommonMethod.getBatteryPercentage(context) + " %", (LastLogCompleteListener) context, (LocationResult) context, statusLocation, isloneWoker).execute("");
                            CommonMethod.getNotification(context, context.getString(R.string.please_disable_batterysaver_mode_to_avoid_auto_punches), 500, "Permissions Reminder");
                            baterySaverNotfi = baterySaverNotfi + 1;
                            batterySaverCounts = 0;
                            if (statusLoneWorker) {
                                if ((logEventData.getIsLoneworker() != null) && logEventData.getIsLoneworker().equalsIgnoreCase("Yes")) {
                                    isloneWoker = true;
                                }
                            }
                        }
                    }

                    return false;
                } else {
                    // Not in power saving, so the battery saver reminder 500 is withdrawn.
                    powersaverNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (powersaverNotificationManager != null) {
                        powersaverNotificationManager.cancel(500);
                    }

                    return !isGPSEnable;
                }
            }
            else {
                // Other modes report disabled when power saving is off and GPS is off. With no
                // PowerManager they always report disabled.
                if(powerManager != null) {
                    return !powerManager.isPowerSaveMode() && !isGPSEnable;
                }else{
                    return true;
                }
            }

        }else{
            return false;
        }

    }


    /**
     * Runs once per LOG IN tick. It can start a location punch-out prompt when the device is
     * outside the job's geofence, and a punch-in prompt when the stored re-entry state is
     * out_of_geofence.
     */
    private void updatePunchpromptNotifications(int leftsiteCount) {


        boolean sPunchPrompt = appPreferences.getBoolean("punchPrompt", false);
        boolean sisPpoShown = appPreferences.getBoolean("is_ppo_shown", false);
        boolean getPPOAlert = appPreferences.getBoolean("is_job_atsite", false);
        CommonMethod.printLog(context,"sPunchPrompt " +sPunchPrompt+" isPpoShown "+sisPpoShown+" getPPOAlert "+getPPOAlert+"  "+appPreferences.getString(Constants.RE_ENTER,""));

        if (getPPOAlert && !sisPpoShown && sPunchPrompt) {

            // Runs on ticks 4, 6, 8, 12, 16, 18, 20, 24 and so on, which are the multiples of 4 or
            // 6.
            if(leftsiteCount % 4 == 0 || leftsiteCount % 6 ==0) {

                // Returning here when neither location permission is granted also skips the
                // out_of_geofence re-entry check at the end.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // The callback runs later, so the punch-out decision happens after this method has
                // returned, and a null last location means no decision.
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {

                                if (location != null) {
                                    // Looks up the job using the snapshot event's job number.
                                    Job job1 = sqLiteAdapter.getJobDetails(logEventData.getJob_number());
                                    if (job1 != null) {

                                        double jobLongitude = CommonMethod.getdoubleValue(job1.getJobLongitude());
                                        double jobLatitude = CommonMethod.getdoubleValue(job1.getJobLatitude());


                                        // A zero latitude or longitude is treated as the job
                                        // having no coordinates, and the check is skipped.
                                        if (jobLatitude !=0 && jobLongitude != 0) {

                                            float[] distance = new float[2];
                                            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                                                    jobLatitude, jobLongitude, distance);


                                            float geofence_radius = CommonMethod.getJobRadius(job1.getJobRadius());

                                            // Example: a radius of 100 m and an accuracy of 20 m
                                            // prompt punch-out only beyond 120 m, so a poor fix
                                            // widens the allowed distance.
                                            if (distance[0] > (geofence_radius + location.getAccuracy())) {
                                                CommonMethod.setLocationServicePunchOut(getApplicationContext(), "Punchedin_Notification");
                                            }
                                        }
                                    }
                                }

                            }

                        });
            }
        }
        CommonMethod.printLog(context,"sPunchPrompt1 " +sPunchPrompt+" isPpoShown "+sisPpoShown+" getPPOAlert "+getPPOAlert+"    "+logEventData.getUtc_time());

        String getProperty = appPreferences.getString(Constants.RE_ENTER,"");
        // Checked on every 11th tick (11, 22, 33 ...), independent of the punch prompt flags
        // above.
        if(getProperty.equalsIgnoreCase("out_of_geofence") && leftsiteCount % 11 == 0){
            CommonMethod.printLog(context,"autopunchin"+getProperty);
            CommonMethod.setLocationServicePunchIn(getApplicationContext(),"");
        }
    }


}
