/*
 * Brings up the scheduling punch-out prompt. onStartCommand forwards the schedule ID, job number
 * and job name extras to SchedulingPunchOutPromptDialog, starts it in a new task, and stops
 * itself. On API 26 and up, onCreate first puts the service in the foreground with a low-priority
 * notification. Both the notification's action and its delete intent broadcast to AlarmReceiver.
 * AlarmReceiver clears all of the app's notifications and, when the broadcast carries
 * turnoff=clicked, stops the service if isMyServiceRunning still finds it.
 */
package com.selnenor.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.setting.SchedulingPunchOutPromptDialog;

public class SchedulingPunchOutBroadcastReciever extends Service {

    String scheduleJobName, scheduleJob_number;
    AlarmReceiver alarmReceiver;

    String scheduleId;

    /**
     * The application context, set in onCreate before getNotification runs, because the
     * notification builder and onStartCommand both use it.
     */
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        alarmReceiver = new AlarmReceiver();

        context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            // Only from API 26 up. On older versions the service runs without this notification.
            startForeground(87906, getNotification());
        }

    }

    @SuppressLint("NewApi")
    private Notification getNotification() {

        // An explicit intent to AlarmReceiver with turnoff=clicked. AlarmReceiver uses that extra
        // to decide whether to stop the service.
        Intent stopIntent = new Intent(this, AlarmReceiver.class);
        stopIntent.putExtra("turnoff", "clicked");
        stopIntent.setAction("clicked");
        // The same immutable PendingIntent serves the action button and the delete intent, so
        // swiping the notification away also stops the service.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, -9, stopIntent,  PendingIntent.FLAG_IMMUTABLE);

        CommonMethod.lowInitChannels(context, "Location acquiring");
        NotificationCompat.Builder builder = null;
        builder = new NotificationCompat.Builder(this);
        builder = new NotificationCompat.Builder(context, "Location acquiring");
        // setWhen is called twice, and the later call with the current time is the one kept.
        builder
                .addAction(R.drawable.time_sheet_logo, context.getString(R.string.turn_off), mPendingIntent)
                .setContentText(context.getString(R.string.acquring_location)).setWhen(0)
                .setAutoCancel(true)
                .setDeleteIntent(mPendingIntent)
                .setSmallIcon(R.drawable.time_sheet_logo).setWhen(System.currentTimeMillis());
        builder.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
        builder.setLights(Color.GREEN, 3000, 3000);
        return builder.build();
    }


    /**
     * Compares the class name against every running service the ActivityManager reports. It
     * returns false when none match.
     */
    private static boolean isMyServiceRunning(Context context, Class<SchedulingPunchOutBroadcastReciever> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            CommonMethod.printLog(context, "SchedulingPunchOutBroadcastReciever called");

            scheduleId = intent.getStringExtra("ScheduleId_out");
            scheduleJob_number = intent.getStringExtra("ScheduleJobNumber_punchout");
            scheduleJobName = intent.getStringExtra("ScheduleJobName_punchout");

            Intent pingPongIntent = new Intent(context, SchedulingPunchOutPromptDialog.class);
            // Needed because the activity is started from an application context, not from an
            // activity.
            pingPongIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pingPongIntent.putExtra("ScheduleJobNumber_punchout", scheduleJob_number);
            pingPongIntent.putExtra("ScheduleJobName_punchout", scheduleJobName);
            pingPongIntent.putExtra("ScheduleId_out", scheduleId);
            context.startActivity(pingPongIntent);
            // Stopping right after the launch also removes the foreground notification along with
            // the service.
            stopSelf();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static class AlarmReceiver extends BroadcastReceiver {

        NotificationManager notificationManager;

        @Override
        public void onReceive(Context context, Intent intent) {

            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // Runs before the extras check, so any broadcast to this receiver clears all of the
            // app's notifications.
            notificationManager.cancelAll();

            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                String action_turn_off = extras.getString("turnoff");
                CommonMethod.printLog(context, "lassssssssssssst interval" + action_turn_off);

                if (action_turn_off != null) {
                    // Only a "turnoff" value equal to "clicked", ignoring case, stops the service.
                    // Other values just clear notifications.
                    if (action_turn_off.equalsIgnoreCase("clicked")) {

                        if (isMyServiceRunning(context, SchedulingPunchOutBroadcastReciever.class)) {
                            CommonMethod.printLog(context, " NOTIFICATION ppi");
                            CommonMethod.printLog(context, " NOTIFICATION ppi1");
                            context.stopService(new Intent(context, SchedulingPunchOutBroadcastReciever.class));
                        }
                    }

                }
            }


        }
    }
}
