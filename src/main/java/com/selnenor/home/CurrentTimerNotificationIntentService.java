/*
 * Shows an ongoing "punched in" notification naming the job of the most recently logged event,
 * plus a floating bubble that opens the navigation drawer activity when tapped, if the app may
 * draw overlays. onCreate prepares the database adapter, preferences, intent filter and the
 * PendingIntent used as the notification's content intent. onHandleIntent, on the start request
 * code, posts the notification, sets up the shared bubble manager, replaces the bubble and starts
 * a CountDownTimer that calls update_timer every minute. The inner receiver, on the stop code,
 * cancels the timer and the notification and takes the service out of the foreground. The bubble
 * and its manager are static, so they outlive any single service instance.
 */
package com.selnenor.home;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CurrentTimerNotificationIntentService extends IntentService {

    /**
     * The one action placed in the IntentFilter IF in onCreate.
     */
    public static final String NOTIFICATION_SERVICE = "NotifyServiceAction";
    private final Lock lock = new ReentrantLock();
    private final Condition waitForFinish = lock.newCondition();
    /**
     * Static, so a bubble added by an earlier service instance can still be found and removed
     * before a new one is inflated.
     */
    public static BubbleLayout bubbleView;
    public static BubblesManager bubblesManager;
    TextView bubbleTimer;
    RelativeLayout collapseView_rl;
    private AlarmManager alarmManager;
    private PendingIntent notify_PendingIntent;
    /**
     * Request codes carried in the "RQS" extra. onHandleIntent treats a missing extra as start
     * (2), while the receiver treats a missing extra as stop (1).
     */
    static final int RQS_START_SERVICE = 2;
    public static final int RQS_STOP_SERVICE = 1;
    private NotifyServiceReceiver notifyServiceReceiver;
    private WindowManager mWindowManager;
    IntentFilter IF;
    SQLiteAdapter sqLiteAdapter;
    SharedPreferences appPreferences;
    public CountDownTimer timer;
    LogEventData logEventData;
    String displayTimer;
    private NotificationCompat.Builder mBuilder;
    private View mFloatingView;
    /**
     * The same ID 34 is passed to notify, startForeground and cancel, so they all act on one
     * notification.
     */
    private int Notification_ID = 34;
    private int required = 10;
    private int intMax = Integer.MAX_VALUE;
    private int GPS_NOTIFY_ID = 1010;
    private int gpsCounts = 0;
    private boolean saverMode = false;
    private Context context;
    private FusedLocationProviderClient mFusedLocationClient;
    NotificationManager mNotificationManager1;
    public NotificationManager notificationManager;
    public SharedPreferences.Editor editor;

    /**
     * The system needs a no-argument constructor to create the service. The name given to
     * IntentService labels its worker thread.
     */
    public CurrentTimerNotificationIntentService() {
        super("DisplayNotification");
    }

    public CurrentTimerNotificationIntentService(String name) {
        super(name);
    }


    private void addNewNotification() {
        // Below API 23 overlay permission comes with the manifest, so canDrawOverlays is only
        // consulted on 23 and later.
        if (Build.VERSION.SDK_INT < 23||Settings.canDrawOverlays(context)) {


        Log.e("taag"," addNewNotification");
        // Removing the old bubble first keeps repeated start requests from stacking several
        // bubbles on screen.
        if (bubbleView != null && bubblesManager != null) {
            bubblesManager.removeBubble(bubbleView);
        }
        bubbleView = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.notification_layout, null);
        bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {

               @Override
               public void onBubbleClick(BubbleLayout bubble) {
                   ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                   List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                   if (runningTasks.isEmpty()) {
                       return;
                   }

                   // The first in the list of RunningTasks is always the foreground task.
                   ComponentName componentInfo = runningTasks.get(0).topActivity;
                   KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

                   // When this app's package is on top, the drawer is launched only while the
                   // keyguard is showing. When another app is on top, it is launched in every
                   // case.
                   if (componentInfo.getPackageName().equalsIgnoreCase("com.selnenor") ){
                       if (myKM.inKeyguardRestrictedInputMode()) {
                           Intent ActivityIntent = new Intent(context, Navigation_drawer.class);
                           ActivityIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                           // Request code 0 with the same target intent yields the same
                           // PendingIntent identity as the one built in onCreate.
                           PendingIntent intent2 = PendingIntent.getActivity(context, 0,
                                   ActivityIntent, PendingIntent.FLAG_MUTABLE);
                           try {
                               intent2.send();

                           } catch (PendingIntent.CanceledException e) {
                               e.printStackTrace();
                           }
                       }
                   }
                   else{
                       Intent ActivityIntent = new Intent(context, Navigation_drawer.class);
                       ActivityIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                       PendingIntent intent2 = PendingIntent.getActivity(context, 0,
                               ActivityIntent, PendingIntent.FLAG_MUTABLE);
                       try {
                           intent2.send();

                       } catch (PendingIntent.CanceledException e) {
                           e.printStackTrace();
                       }
                   }
               }
           }

        );

        Log.e("taag"," addNewNotification bubblesManager");
        try {
            // initializeBubbleManager only builds a manager on API 23 and later, so on older
            // devices the bubble is inflated but never added.
            if (bubblesManager != null) {

                // Places the bubble at x 60, y 20 in the overlay, then hides its timer text.
                bubblesManager.addBubble(bubbleView, 60, 20);
                bubbleTimer = bubbleView.findViewById(R.id.bubbleTimer);
                bubbleTimer.setVisibility(View.GONE);
                Log.e("taag"," addNewNotification tryyyyyyy");

            }
        } catch (Exception exp) {
            exp.printStackTrace();
            CommonMethod.printLog(context,"bubble exception "+exp);
        }
        }
    }

    /**
     * Returns early once a manager exists, so one static manager is built per process and reused
     * by later start requests.
     */
    private void initializeBubbleManager() {
        if(bubblesManager!=null){
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context)) {
            bubblesManager = new BubblesManager.Builder(getApplicationContext())
                    .setTrashLayout(R.layout.notification_trash_layout)
                    .build();
            bubblesManager.initialize();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notifyServiceReceiver = new NotifyServiceReceiver();
        context = this;

        sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        /*Location services initialization*/
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // The editor is kept in a field for later writes. Applying it now, with nothing pending,
        // changes no stored values.
        editor = appPreferences.edit();
        editor.apply();

        IF = new IntentFilter();
        IF.addAction(NOTIFICATION_SERVICE);




        Intent intent = new Intent(context, Navigation_drawer.class);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and
        // target before creating this one. From API 31 on, a mutability flag is required.
        notify_PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        CommonMethod.printLog(context,"oncreate called");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is guarded.
            context.unregisterReceiver(notifyServiceReceiver);
            CommonMethod.printLog(context,"CTNS UNREG"+notificationManager);
        }
        catch (Exception exp){
            exp.printStackTrace();
        }

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {



        // Switches the shared field to the application context, which the bubble code and
        // update_timer then use.
        context = getApplicationContext();
        CommonMethod.printLog(context,"oncreate on handle intent called");

        Context context = getApplicationContext();
        if (intent != null) {

            // A missing "RQS" extra counts as a start request. Any other code falls through the
            // switch and does nothing.
            int AlarmRQSTime = intent.getIntExtra("RQS", RQS_START_SERVICE);
            switch (AlarmRQSTime) {
                case RQS_START_SERVICE:

                    /*get the last logged event */
                    sqLiteAdapter = SQLiteAdapter.getInstance(context);
                    logEventData = sqLiteAdapter.getLastEvent();

                    /*Creating new Notification */
                    String notification_channel_id = "PunchedIn Notification";

                    // The channel has to exist before a notification using its ID is posted on API
                    // 26 and later.
                    CommonMethod.highInitChannels(context,"PunchedIn Notification");

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notification_channel_id);
                    builder.setSmallIcon(R.drawable.time_sheet_logo)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                            .setColor(Color.GREEN)
                            .setContentTitle("Timesheet Mobile").setOngoing(true)
                            .setContentIntent(notify_PendingIntent);
                    // The chronometer counts up from the notification's time, showing how long ago
                    // it was posted in place of a timestamp.
                    builder.setUsesChronometer(true);
                    builder.setShowWhen(false);
                    builder.setOngoing(true);
                    // The pattern waits 1000 ms, then vibrates 1000 ms, and so on. The light is on
                    // 3000 ms and off 3000 ms. On API 26 and later the channel's settings apply
                    // instead.
                    builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                    builder.setLights(Color.GREEN, 3000, 3000);
                    // Resolves the job name from the job number of the last logged event, e.g.
                    // "Punched in" + " " + the job's name.
                    builder.setContentText(context.getString(R.string.punched_in) + " " + sqLiteAdapter.getJobName(logEventData.getJob_number()));
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(Notification_ID, builder.build());


                    if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context)) {
                        initializeBubbleManager();
                        }

                    addNewNotification();

                    /*Update Notification*/
                    sqLiteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
                    // Cancelling the previous timer stops a repeated start request from leaving
                    // two timers ticking.
                    if (this.timer != null) {
                        this.timer.cancel();
                    }

                    // A Long.MAX_VALUE duration means onFinish is never reached in practice.
                    // CountDownTimer fires its first onTick right away, then every 60000 ms.
                    timer = new CountDownTimer(Long.MAX_VALUE, 60000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                update_timer("00 : 00");
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    timer.start();
                    break;
            }
        }
    }


    /**
     * Re-reads the last event on every call, so the text follows any newer punch. startForeground
     * promotes the service under the shared ID, and notify then re-posts the notification.
     */
    public void update_timer(String value) {

        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        logEventData = sqLiteAdapter.getLastEvent();
        mBuilder.setContentText(context.getString(R.string.punchedin)+sqLiteAdapter.getJobName(logEventData.getJob_number()));
        startForeground(Notification_ID, mBuilder.build());
        // Set before the re-post, so later minute updates replace the notification without
        // vibrating or flashing again.
        mBuilder.setOnlyAlertOnce(true);
        notificationManager.notify(Notification_ID, mBuilder.build());
    }



    /**
     * Handles the stop command: it unregisters itself, cancels the timer, removes the notification
     * and leaves the foreground state.
     */
    public class NotifyServiceReceiver extends BroadcastReceiver {
        @RequiresApi(api = 23)
        @Override
        public void onReceive(Context context, Intent intent) {

            int cmd = intent.getIntExtra("RQS", RQS_STOP_SERVICE);
            if (cmd == RQS_STOP_SERVICE) {
                try {
                    // Unregisters through the outer service's field. A failure here is logged, and
                    // the rest of the shutdown still runs.
                    context.unregisterReceiver(notifyServiceReceiver);

                }
                catch (Exception exp){
                    CommonMethod.printLog(context,"CTNS418");
                    exp.printStackTrace();
                }
                if(timer!=null) {
                    timer.cancel();
                }
                // Fetched again from the receiving context, so the cancel does not depend on a
                // start request having set the field.
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(Notification_ID);
                    CommonMethod.printLog(context,"CTNS notififcation cancel issue 549");
                }
                // Passing true also removes the notification tied to the foreground state.
                stopForeground(true);
                CommonMethod.printLog(context,"CTNS439");
            }
        }
    }
}
