/*
 * Shows a reminder as both a system notification and a full-screen dialog, for an activity
 * launched with the REMINDER_ID and REMINDER_NAME extras. onCreate stops at once when no employee
 * number is stored. Otherwise it posts the notification under a fixed id and opens the dialog.
 * Pressing OK deletes the reminder from the local database, and any dismissal of the dialog
 * cancels the notification and finishes the activity.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;

public class ReminderPromptDialog extends Activity {

    private Dialog reminder_mDialog;
    /**
     * cancelNotification cancels this fixed id, so onCreate posts with the same field to keep the
     * two in step.
     */
    private final int notificationId=3;
    private SharedPreferences appPreferences;
    private Context context;
    private Vibrator vibrator;
    private NotificationManager mNotificationManager;

    private void cancelNotification() {
        CommonMethod.printLog(context, "cancelNotification");
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        }
    }

    private void sendNotification(String content,
                                  int notificationID, Context mContext) {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent
                .getActivity(this, -9, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        CommonMethod.highInitChannels(mContext, "Reminders");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext);
        // This replaces the builder from the line above. Only the one bound to the "Reminders"
        // channel, the name also passed to highInitChannels, is used.
        mBuilder = new NotificationCompat.Builder(
                mContext, "Reminders");
        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)

                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content))
                .setContentText(content);

        mBuilder.setContentIntent(contentIntent);

        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // The pattern alternates off and on times in milliseconds: wait 1000, vibrate 1000, wait
        // 1000, vibrate 1000, wait 1000.
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000,
                1000});
        // The green light stays on for 3000 ms and off for 3000 ms.
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        mNotificationManager.notify(notificationID, mBuilder.build());
    }

    private void showPunchInMilageNotesDialog(String reminder_id,String title) {
        reminder_mDialog = new Dialog(this, R.style.MyMaterialTheme_Dialog);
        reminder_mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reminder_mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reminder_mDialog.setContentView(R.layout.reminder_dialog_alert);
        // Taps outside the dialog do not close it; closing goes through dismiss.
        reminder_mDialog.setCancelable(false);
        // vibrator must already be set, and onCreate does that before calling this method.
        vibrator.vibrate(200);
        reminder_mDialog.setOnDismissListener(dialog -> {
            cancelNotification();
            finish();
        });
        ((TextView) reminder_mDialog.findViewById(R.id.reminder_dialog_alert_tvTitle)).setText(title);

        ((Button) reminder_mDialog.findViewById(R.id.reminder_dialog_alert_btnOk)).setOnClickListener(v -> {
            // Dismissing first triggers the listener that calls finish, but finish only schedules
            // the close, so removeReminder still runs with the captured id.
            reminder_mDialog.dismiss();
            SQLiteAdapter.getInstance(this).removeReminder(reminder_id);
        });
        reminder_mDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        context = ReminderPromptDialog.this;
        String reminder_id = getIntent().getExtras().getString("REMINDER_ID");
        String reminder_name = getIntent().getExtras().getString("REMINDER_NAME");
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // Without a stored employee number the activity finishes before any notification or
        // dialog; the return stops the rest of onCreate.
        if (appPreferences.getString("employeeNumber", "").isEmpty()) {
            finish();
            return;
        }
        Log.d("abcccc","onCreate: "+reminder_id+"  "+reminder_name);
        sendNotification(getString(R.string.reminder) + ": " + reminder_name, notificationId, this);
        showPunchInMilageNotesDialog(reminder_id,reminder_name);

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity when the activity is
        // destroyed by some other path.
        super.onDestroy();
        if (reminder_mDialog != null) {
            reminder_mDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (reminder_mDialog != null) {
                reminder_mDialog.dismiss();
            }
            finish();
            // Back always dismisses the dialog and finishes the activity, whatever super.onKeyDown
            // returned.
            return false;
        }
        return handled;
    }
}
