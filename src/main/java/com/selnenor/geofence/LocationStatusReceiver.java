/*
 * Handles provider-change broadcasts while the user is punched in and location enforcement is on,
 * warning that an automatic punch-out will follow and scheduling ProviderChangedService for one
 * minute later. onReceive checks the locationEnforce preference and the last stored punch event,
 * then debounces bursts through a static timestamp. It then either cancels warning notification
 * 8989, or posts that warning and arms the alarm.
 */
package com.selnenor.geofence;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;

public class LocationStatusReceiver extends BroadcastReceiver {
    private Context context;
    private Activity activity;

    SQLiteAdapter sqLiteAdapter;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SelneNorData selneNorData;

    private String isTurnOffClicked = "";
    private String jobNumber;
    private String taskNumber;
    private String last_action = "";
    private String notes;
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    NotificationManager notificationManager;
    /**
     * Static so the timestamp survives across receiver instances within the process; it starts at
     * 0, so the first qualifying broadcast always passes the 400 ms check.
     */
    static long lastinterval;

    Intent intent1;
    Bundle bundle;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        CommonMethod.printLog(context,"LocationStatusReceiver");
        CommonMethod.printLog(context,"Precise location:"+ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION));
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        selneNorData = (SelneNorData) context.getApplicationContext();
        appPreferences = context.getSharedPreferences("appPreference",
                Context.MODE_PRIVATE);
        boolean isShowPunchMobiDialog= appPreferences.getBoolean("locationEnforce", false);
        // Both conditions must hold: the locationEnforce preference is true, and the last event in
        // the local database has punch status "LOG IN", ignoring case. Otherwise the broadcast is
        // ignored.
        if(isShowPunchMobiDialog&&sqLiteAdapter.getLastEvent().getPunched_status().equalsIgnoreCase("LOG IN"))
        {
            jobNumber = appPreferences.getString("job_number", "");
            taskNumber = appPreferences.getString("task_number", "");
            long currentMillis = System.currentTimeMillis();
            // Ignore bursts of provider-change broadcasts
            if (currentMillis - lastinterval > 400L) {
                // Example: broadcasts at 10,000 ms and 10,300 ms drop the second, because 300 is
                // not above 400. A broadcast at 10,500 ms passes and becomes the new reference
                // point.
                lastinterval = currentMillis;

                // When checkBatterySaverMode returns false, the warning is cleared without
                // checking location; the location checks below run only when it returns true.
                if(!CommonMethod.checkBatterySaverMode(context))
                {
                    NotificationManagerCompat.from(context).cancel(8989);
                }
                else if (!CommonMethod.checkLocationPermission(context)||!CommonMethod.checkHighAccuracy(context))
                {
                    // ProviderChangedService posts under the same id 8989, and the other branches
                    // cancel it. Cancelling removes only the notification while the alarm stays
                    // armed, and ProviderChangedService re-checks accuracy when it fires.
                    CommonMethod.getNotification(context,context.getString(R.string.you_will_be_punched_out_in_1min_if_you_turn_off_location), 8989,
                            "Punchout_Notif");
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    intent1 = new Intent(context,ProviderChangedService.class);
                    // Request code 0 with no update flag yields an equal PendingIntent on each
                    // call, and AlarmManager.set replaces an existing alarm for an equal
                    // PendingIntent. Repeated warnings therefore move the deadline to 60,000 ms
                    // after the latest one.
                    PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent1, PendingIntent.FLAG_MUTABLE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + (60 * 1000), pendingIntent);
                }
                else
                {
                    NotificationManagerCompat.from(context).cancel(8989);
                }
            }

        }
    }
}
