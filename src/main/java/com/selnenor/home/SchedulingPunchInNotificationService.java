/*
 * Posts one scheduling reminder built from the job name and number passed as intent extras. It
 * then records the same text in the local notification table and stops itself. Each start does all
 * of this in onStartCommand, and any exception is caught and printed so the start never fails
 * outward. START_NOT_STICKY means the system does not restart it after a kill.
 */
package com.selnenor.home;

import android.app.Notification;
import com.selnenor.data.Constants;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;

public class SchedulingPunchInNotificationService extends Service {

    private PendingIntent notify_pendingIntent;
    private NotificationManager notificationManager;
    /**
     * The same ID is used on every start, so a new reminder replaces one still on screen instead
     * of stacking.
     */
    private int NOTIFICATION_ID = Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID;
    SQLiteAdapter mySqliteAdapter;

    AlarmReceiver alarmReceiver;

    SharedPreferences appPreferences;

    String jobTitle;

    @Nullable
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            Context context = getApplicationContext();
            mySqliteAdapter = SQLiteAdapter.getInstance(context);
            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);


            // The title set in settings, or "Job" by default, is the second format argument of the
            // reminder text.
            jobTitle=appPreferences.getString("key_setting_job_title","Job");

            String name = intent.getStringExtra("ScheduleJobName");

            String sjob_number = intent.getStringExtra("ScheduleJobNumber");

            String currentTime = CommonMethod.getCurrentTimeOnly();
            String todaysDate = CommonMethod.getTodaysDate();

            Intent notify_intent = new Intent(getApplicationContext(), Navigation_drawer.class);
            // The request code comes from the current time cut to int, so each start gets its own
            // PendingIntent. FLAG_CANCEL_CURRENT cancels any matching earlier one. Tapping the
            // notification opens Navigation_drawer.
            notify_pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), notify_intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

            NotificationCompat.Builder mBuilder = null;
            // For number "42" and name "Paint" this gives " 42 : Paint ". A missing extra appears
            // as "null".
            String job_number = " " + sjob_number + " : " + name + " ";
            String notificationText = context.getString(R.string.schedule_job_in_30_min, job_number,jobTitle);

            // Creates the "Schedules Prompts" channel before the builder below posts to that
            // channel ID.
            CommonMethod.highInitChannels(context, "Schedules Prompts");
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder = new NotificationCompat.Builder(context, "Schedules Prompts");
            mBuilder
                    .setSmallIcon(R.drawable.time_sheet_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                    .setColor(Color.GREEN)
                    .setContentTitle("Shift Clock")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notificationText))
                    .setContentText(notificationText)
                    .setContentIntent(notify_pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);
            mBuilder.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            mBuilder.setLights(Color.GREEN, 3000, 3000);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            // Uses the time and date read before the notification was built, so the stored entry
            // matches when the reminder was raised.
            mySqliteAdapter.insertNotificationTableData(getString(R.string.schedule_alerts), notificationText, currentTime, todaysDate);
            stopSelf();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Service.START_NOT_STICKY;
    }


    /**
     * Cancels every notification this app has posted, not just the reminder.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        NotificationManager notificationManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

}
