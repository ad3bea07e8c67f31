/*
 * Runs when the alarm set by LocationStatusReceiver fires, and punches the user out if
 * high-accuracy location is still off. onCreate caches the application context and database
 * adapter that onStartCommand relies on. onStartCommand reads the job and task numbers from
 * preferences, replaces the warning notification, starts a PunchOutTask and records the reason,
 * then stops itself.
 */
package com.selnenor.geofence;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.PunchOutTask;
import com.selnenor.util.AppSession;

public class ProviderChangedService extends Service {
    private Context context;
    SQLiteAdapter sqLiteAdapter;
    private SelneNorData selneNorData;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    private String jobNumber;
    private String taskNumber;
    AppSession appSession;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    public static final int Notification_ID = 99;
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only started, here through the alarm's
        // PendingIntent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        selneNorData = (SelneNorData) context.getApplicationContext();

    }
 @Override
 public void onDestroy() {
     stopSelf();
     super.onDestroy();
 }
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        CommonMethod.printLog(context,"ProviderChangedService called");
        appPreferences = context.getSharedPreferences("appPreference",
                Context.MODE_PRIVATE);
        appSession = new AppSession(context);
        jobNumber = appPreferences.getString("job_number", "");
        taskNumber = appPreferences.getString("task_number", "");
        // Only high accuracy is re-checked here and permission state is not consulted, so
        // restoring accuracy within the minute avoids the punch-out.
        if(!CommonMethod.checkHighAccuracy(context))
        {
            CommonMethod.getNotification(context,context.getString(R.string.auto_punchout_as_user_deny_location),8989,
                    "Punchout_Notif");
            // The job and task numbers are read when the alarm fires, and they are empty strings
            // if the preference keys are missing.
            new PunchOutTask(context, "Log%20out", jobNumber, taskNumber, "0",
                    "Auto Punched Out due to the user deny location permission", null, 0, null,
                    false, false, false, "", "AutoPunchout_UserTurnOffLocation","","","").execute("");
            CommonMethod.setLocationServicePunchOut(context,"AutoPunchout_UserTurnOffLocation");

        }
        // Stops on both paths, so each alarm produces at most one check and one punch-out.
        stopSelf();
        return START_STICKY;


    }


}
