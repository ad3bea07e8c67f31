/*
 * Handles the actions from the scheduled punch-out notification. Each broadcast reads job details
 * from the extras and dismisses any open punch-out prompt dialog. YES_ACTION runs a chain of
 * permission and device checks and stops with a message at the first one that fails. If every
 * check passes and the last recorded event is not a log-out, it either launches the navigation
 * drawer with punch-out extras or posts a PunchOutEvent to the running activity, and then cancels
 * the notification. STOP_ACTION only cancels the notification.
 */
package com.selnenor.setting;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchOutEvent;
import com.selnenor.home.Navigation_drawer;

import de.greenrobot.event.EventBus;

public class NotificationPunchOutReceiver extends BroadcastReceiver {
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    int notificationId;
    String jobNum, jobName, taskNum, scheduleId;
    Bundle bundle;
    boolean statusBlockPunch;
    /**
     * Starts at zero, so the first tap passes the 1.5-second check unless the device booted less
     * than 1.5 seconds ago.
     */
    private long mLastClickTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        statusBlockPunch = appPreferences.getBoolean("key_setting_block_punch", false);

        CommonMethod.printLog(context, "notificationEnterpout");
        String action = intent.getAction();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        bundle = intent.getExtras();
        if (bundle != null) {
            // The notification id and job fields come from keys the notification's sender puts in
            // the extras.
            notificationId = bundle.getInt("Notification_ID");
            jobNum = bundle.getString("scheduleJobNumber");
            jobName = bundle.getString("scheduleJobName");
        } else {
            // With no extras there is no job to act on, so the schedule notification is simply
            // cleared.
            if (null != notificationManager) {
                notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
            }

        }

        // The prompt dialog is held in a static field of the prompt class; it is closed so it does
        // not stay open beside the notification action.
        Dialog mDialog = SchedulingPunchOutPromptDialog.mDialog;
        if (null != mDialog && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if ("YES_ACTION".equals(action)) {
            // Punching out needs the extras, so without them the user is told to open the app.
            if (bundle == null) {
                CommonMethod.setToast(context, context.getString(R.string.punchout_failed_plz_open_the_app_then_stop_your_clock));
                return;
            }
            CommonMethod.printLog(context, "notificationEnterpout1");
            boolean punchPrompt = appPreferences.getBoolean("punchPrompt", false);
            // ignore repeated taps within 1.5 seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }

            // Checks run in order, and only the first failing one shows a message. For example, on
            // API 28 or later a high-accuracy failure shows the location message; below 28 it
            // shows the high-accuracy message.
            if (!CommonMethod.checkLocationPermission(context)) {
                Toast.makeText(context, R.string.app_settings, Toast.LENGTH_SHORT).show();
            } else if (Constants.API_LEVEL >= 28 && !CommonMethod.checkHighAccuracy(context)) {
                Toast.makeText(context, context.getString(R.string.please_on_location), Toast.LENGTH_SHORT).show();
            } else if (!CommonMethod.checkHighAccuracy(context)) {
                Toast.makeText(context, context.getString(R.string.please_enable_high_accuracy), Toast.LENGTH_SHORT).show();
            } else if (!CommonMethod.checkBatterySaverMode(context)) {
                CommonMethod.getToast(context, context.getString(R.string.please_disable_battery_saver));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && punchPrompt && !Settings.canDrawOverlays(context)) {
                CommonMethod.getToast(context, context.getString(R.string.please_enable_drag_permission));
                CommonMethod.getNotification(context, context.getString(R.string.app_needs_to_drag_setting_for_punchprompt_alert), 202, "Permissions Reminder");
            } else if (CommonMethod.checkActivityRecognitionPermissions(context)) {
                CommonMethod.getToast(context, context.getString(R.string.allow_activityreg_permission_to_notify_driving));
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
                // A last event whose status is "LOG OUT", in any letter case, means the user is
                // already punched out, so the notification is cleared and nothing else happens.
                if (mySQLiteAdapter.getLastEvent().getPunched_status().equalsIgnoreCase("LOG OUT")) {
                    if (null != notificationManager) {
                        notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
                    }
                    Toast.makeText(context, context.getString(R.string.already_punchedout), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    SelneNorData myApp = (SelneNorData) context.getApplicationContext();
                    // When no activity is in the foreground, one is started.
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                    // non-activity context.
                    if (!myApp.isActivityActive()) {
                        CommonMethod.printLog(context, "notificationEnterpout3");
                        Intent launchIntent = new Intent(context, Navigation_drawer.class);
                        launchIntent.putExtra("key", 1004);
                        launchIntent.putExtra("mileage", "");
                        launchIntent.putExtra("notes", "");
                        launchIntent.putExtra("PPO_GEOFENCE", "manual_punch");
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // commit writes synchronously, so has_extras is stored before the activity
                        // starts and reads it.
                        editor.putBoolean("has_extras", true).commit();
                        launchIntent.putExtra("lastinoutaction", "SPPONotifiation_NotActiveState");
                        context.startActivity(launchIntent);
                    } else {
                        CommonMethod.printLog(context, "notificationEnterpout4");
                        // A running activity receives the punch-out as an event tagged
                        // manual_punch instead of being relaunched.
                        EventBus.getDefault().post(new PunchOutEvent("", "", "manual_punch", "", "SPPONotification_ActiveState", "", "", ""));
                    }
                    // This cancel sits inside the try, so it is skipped if launching or posting
                    // throws.
                    if (null != notificationManager) {
                        notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonMethod.printLog(context, "notificationEnterpout5");
                }
                // The click is tracked after the try, so it is recorded even when the launch
                // failed.
                CommonMethod.setClickTrack("Schedule PPO punch-out Event", context);

            }

        } else if ("STOP_ACTION".equals(action)) {
            // STOP_ACTION only clears the notification and records nothing.
            if (null != notificationManager) {
                notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
            }
        }
    }
}
