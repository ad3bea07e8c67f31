/*
 * Runs an automatic sign-out as a short-lived started service. onCreate keeps the application
 * context and, on Android O and later, goes foreground with a "Signing out..." notification.
 * onStartCommand saves the employee number and starts SignOutAsyncTask. It then clears dynamic
 * shortcuts, posts a high-priority notice that opens RegistrationActivity, posts SyncStatus and
 * stops the service. The nested ForegroundReciver handles the foreground notification's turn-off
 * broadcast by stopping the service if ActivityManager reports it running.
 */
package com.selnenor.setting;

import android.app.ActivityManager;
import com.selnenor.data.Constants;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.SyncStatus;
import com.selnenor.registration.RegistrationActivity;

import de.greenrobot.event.EventBus;

public class AutoPunchoutFifteenHoursReciver extends Service {
    /**
     * Application context set in onCreate. The instance getNotification() and onStartCommand use
     * it, which works because the framework calls onCreate before onStartCommand.
     */
    Context context;


    public AutoPunchoutFifteenHoursReciver() {
    }


    /**
     * The same PendingIntent is both the Turn off action and the delete intent. Tapping the action
     * or dismissing the notification therefore sends the "turnoff"="clicked" broadcast to
     * ForegroundReciver.
     */
    private Notification getNotification() {
        Intent notificationIntent = new Intent(this, ForegroundReciver.class);
        notificationIntent.putExtra("turnoff", "clicked");
        notificationIntent.setAction("clicked");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, -9, notificationIntent, PendingIntent.FLAG_MUTABLE);
        CommonMethod.lowInitChannels(context, "Location acquiring");
        NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(this);
        // This builder replaces the one above and carries the "Location acquiring" channel id,
        // which lowInitChannels prepared.
        builderNotification = new NotificationCompat.Builder(context, "Location acquiring");
        builderNotification.addAction(R.drawable.time_sheet_logo, context.getString(R.string.turn_off), pendingIntent)
                .setContentText("Signing out...")
                .setWhen(0)
                .setAutoCancel(true)
                .setDeleteIntent(pendingIntent)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setWhen(System.currentTimeMillis());
        builderNotification.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builderNotification.setLights(Color.GREEN, 3000, 3000);
        return builderNotification.build();
    }


    /**
     * Prepares channelID through highInitChannels, then posts a notification whose tap opens
     * RegistrationActivity. notificationId is both the notify id and the PendingIntent request
     * code. Different ids give separate notifications and intents, and reusing an id replaces the
     * earlier notification.
     */
    public static void getNotification(final Context context, String message, int notificationId, String channelID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, RegistrationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_MUTABLE);

        CommonMethod.highInitChannels(context, channelID);
        NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(context);
        builderNotification = new NotificationCompat.Builder(context, channelID);

        builderNotification.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle("Timesheet Mobile")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        //send vibration to notification
        builderNotification.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builderNotification.setLights(Color.GREEN, 3000, 3000);

        notificationManager.notify(notificationId, builderNotification.build());

    }


    /**
     * Receives the foreground notification's broadcast and stops the service only for the
     * "turnoff" extra set to "clicked".
     */
    public static class ForegroundReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String isClickedOnNotification = bundle.getString("turnoff");
                CommonMethod.printLog(context, "lassssssssssssst interval" + isClickedOnNotification);
                // The null check covers intents without the extra, and the comparison ignores
                // case.
                if (isClickedOnNotification != null && isClickedOnNotification.equalsIgnoreCase("clicked")) {
                    // Skips stopService when the service is not listed as running.
                    if (isMyServiceRunning(context, AutoPunchoutFifteenHoursReciver.class)) {
                        CommonMethod.printLog(context, " NOTIFICATION ppi");

                        CommonMethod.printLog(context, " NOTIFICATION ppi1");

                        context.stopService(new Intent(context, AutoPunchoutFifteenHoursReciver.class));


                    }
                }
            }

        }
    }

    // Method to check if the service is running
    private boolean isMyServiceRunning(Class<AutoPunchoutFifteenHoursReciver> serviceClass) {
        // Delegates to the static overload using the context field, so it needs onCreate to have
        // run.
        return isMyServiceRunning(context, serviceClass);
    }

    /**
     * Scans the running services and matches the fully qualified class name. It returns false when
     * none matches.
     */
    private static boolean isMyServiceRunning(Context context, Class<AutoPunchoutFifteenHoursReciver> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }

        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on Android O and later does the service enter the foreground. On older versions
            // it runs without a foreground notification.
            startForeground(876976, getNotification());
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification when the service ends, including after stopSelf in
        // onStartCommand.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The stored user's server name is only logged, while the employee number is also
        // persisted below.
        UserInfoData userInfoData = SQLiteAdapter.getInstance(context).getuserInfodata();
        String employeeNo = userInfoData.getEmployeeNo();
        String companyServerName = userInfoData.getServerName();
        CommonMethod.printLog(context, "swiching user employee_no " + employeeNo + " companyServerName " + companyServerName);
        SharedPreferences switch_preference = context.getSharedPreferences("switch_preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = switch_preference.edit();
        // The employee number is written to "switch_preference" under "EmployeeNumber" before
        // sign-out starts.
        editor.putString("EmployeeNumber", employeeNo);

        editor.apply();

        // The task runs asynchronously, so the rest of this method and stopSelf run without
        // waiting for it.
        new SignOutAsyncTask(context.getApplicationContext(), true).execute("");

        // ShortcutManager exists only from API 25 (N_MR1), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        }
        // Posts the auto sign-out message with NOTIF_AUTO_PUNCH_OUT_ID on channel
        // "AutoPunchOutafter15hrs", replacing any earlier notice with that id.
        getNotification(context, context.getString(R.string.auto_signout_after20hrs), Constants.NOTIF_AUTO_PUNCH_OUT_ID, "AutoPunchOutafter15hrs");
        EventBus.getDefault().post(new SyncStatus());
        // The service handles one start and ends itself. START_NOT_STICKY keeps it from being
        // recreated if the process is killed first.
        stopSelf();

        return START_NOT_STICKY;
    }


}
