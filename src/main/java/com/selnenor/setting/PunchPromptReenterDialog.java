/*
 * Shown when the user re-enters a work location: if an employee number is stored, it restarts the
 * punch-prompt alarm through CommonMethod.startAlarmforPunchPromptService. It then shows a
 * full-screen dialog and posts notification 1789 with the re-entered message. Dismissing the
 * dialog, whether by its cancel button, back or an outside tap, cancels that notification and
 * finishes the activity.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.util.AppSession;

public class PunchPromptReenterDialog extends Activity {
    private Dialog mDialog;
    private String mileage;
    private String taskNumber;
    private String customerNumber;
    private AppSession appSession;
    /**
     * Must match the literal 1789 passed to sendNotification in onCreate so that
     * cancelNotification removes the notification that was posted.
     */
    private final int notificationId = 1789;
    private Context context;
    private NotificationManager mNotificationManager;
    private SharedPreferences appPreferences;
    SQLiteAdapter sqLiteAdapter;

    /**
     * Relies on the manager stored by sendNotification; if none was ever sent, it does nothing.
     */
    private void cancelNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        }
    }
    private void sendNotification(String msg, int notfId, Context context) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE);
        CommonMethod.highInitChannels(context,"Punch Prompt");
        // Discarded immediately; the channel-bound builder on the next line replaces it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder = new NotificationCompat.Builder(context,"Punch Prompt");
        mBuilder.
                setSmallIcon(R.drawable.time_sheet_logo).
                setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2)).
                setColor(Color.GREEN).
                setAutoCancel(true).
                setContentTitle(getString(R.string.app_name)).
                setStyle(new NotificationCompat.BigTextStyle().
                        bigText(msg)).
                setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        mNotificationManager.notify(notfId, mBuilder.build());
    }

    /**
     * The dialog keeps the default cancelable setting, so back and outside taps also dismiss it
     * and reach the listener below.
     */
    private void showPunchOutMilageNotesDialog(){
        mDialog = new Dialog(this,R.style.MyMaterialTheme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(R.layout.punch_prompt_reenter);
        // The single exit path: every dismissal clears notification 1789 and finishes the
        // activity.
        mDialog.setOnDismissListener(new  DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelNotification();
                finish();
            }
        });

        final Button btnCancel = mDialog.findViewById(R.id.mileage_notes_punch_out_alert_btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();


            }
        });

        mDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sqLiteAdapter = SQLiteAdapter.getInstance(this);
        appPreferences = this.getSharedPreferences("appPreference", 0);
        String keyEmpNo = appPreferences.getString("employeeNumber", "");
        // With no stored employee number, no alarm, dialog or notification is created.
        if (keyEmpNo.isEmpty()) {
            finish();
            return;
        }
        // The alarm restarts before the dialog appears, so it is scheduled whatever the user does
        // next.
        CommonMethod.startAlarmforPunchPromptService(context);
        showPunchOutMilageNotesDialog();
        sendNotification(getString(R.string.you_are_reentered_into_your_work_location), 1789, getApplicationContext());



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDialog!=null)
            mDialog.dismiss();
    }

    /**
     * Back dismisses the dialog, whose listener also finishes, then finishes explicitly and
     * reports the key as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode,event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mDialog!=null)
                mDialog.dismiss();

            finish();
            return false;
        }

        return result;
    }

}
