/*
 * Decides whether to show a full-screen punch-in prompt listing nearby jobs, and handles the
 * user's choice. onCreate reads the jobs and the notification time from the launching Intent and
 * runs a chain of checks. These are prompt age, a stored employee number, a recent "no thanks" for
 * a job still listed, the last logged event, the remind-later delay and the auto-punch flag; it
 * finishes the activity silently when any check fails. Otherwise showPunchInMilageNotesDialog
 * builds the dialog. Picking a job opens PunchInHomeDialog, cancel records a three-hour "no
 * thanks", and remind later schedules a LocationReciver broadcast ten minutes ahead. All of these
 * share state through the "appPreference" SharedPreferences keys PPI_No_Thanks, PPI_JOB_NO and
 * PPI_TIME_DELAY.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.AlarmManager;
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
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.selnenor.R;
import com.selnenor.adapter.PpiListAdapter;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchInDialogEvent;
import com.selnenor.location.LocationReciver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class PunchInPromptDialog extends Activity {
    /**
     * Comes from the Serializable extra "key" of the launching Intent; a null list makes the
     * activity finish without showing anything.
     */
    ArrayList<Job> jobs;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;
    private Dialog punchin_mDialog;
    /**
     * The notification that cancelNotification removes; sendNotification takes its id as a
     * parameter instead of using this field.
     */
    private final int notificationId = 2780;
    private Context context;
    private NotificationManager mNotificationManager;
    private Fragment fragment;
    private String jobTitle;
    /**
     * When the prompt notification was posted, read from the "NotifTime" extra; 0 turns off the
     * four-minute staleness check in onCreate.
     */
    long notifTime = 0;

    /**
     * Looks up the NotificationManager itself, so it works even when sendNotification was never
     * called on this instance.
     */
    private void cancelNotification() {
        CommonMethod.printLog(context, "PPI cancelNotification");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        }
    }

    /**
     * From Android 12 (S) exact alarms need a permission the user can revoke; older versions
     * always report true.
     */
    private static boolean checkForPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            return alarmManager.canScheduleExactAlarms();
        } else {
            return true;
        }
    }

    /**
     * Creates the "Punch Prompt" channel through CommonMethod.highInitChannels before building,
     * because the builder below is bound to that channel id.
     */
    private void sendNotification(String msg, int notfId, Context context) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), -9,
                new Intent(), PendingIntent.FLAG_IMMUTABLE);
        CommonMethod.highInitChannels(context, "Punch Prompt");
        // This builder is discarded at once; only the channel-bound one created next is used.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder = new NotificationCompat.Builder(context, "Punch Prompt");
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
        // The pattern starts with a 1 s wait, then alternates 1 s of vibration with 1 s pauses.
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        mNotificationManager.notify(notfId, mBuilder.build());
    }

    /**
     * Builds a full-screen dialog with three exits: a job row, cancel, and remind later. Its
     * dismiss listener finishes the activity, so any dismissal ends the screen.
     */
    private void showPunchInMilageNotesDialog(final ArrayList<Job> jobs) {

        // Read once when the dialog is built; the click handler keeps using this value even if the
        // setting changes while the dialog is open.
        boolean status_schedule_prevent = appPreferences.getBoolean("key_setting_schedule_prevent", false);
        punchin_mDialog = new Dialog(this, R.style.MyMaterialTheme_Dialog);
        punchin_mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        punchin_mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        punchin_mDialog.setContentView(R.layout.dialog_punch_in_alert);
        // Back presses and outside taps do not close the dialog; the user has to pick one of the
        // three actions.
        punchin_mDialog.setCancelable(false);
        CommonMethod.printLog(context,"ppi showPunchInMilageNotesDialog called");
        punchin_mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                CommonMethod.printLog(context, "ppi setOnDismissListener called");
            }
        });
        // onCreate already returns on a null list before calling here, so this check only repeats
        // that guard.
        if (jobs == null) {
            CommonMethod.printLog(context, "getjobstring ppi finish" + jobs);
            cancelNotification();
            finish();
            return;
        }
        // The strings are in the same order as jobs, so a clicked row position indexes jobs
        // directly.
        ArrayList<String> jobStrings = CommonMethod.getJobString(jobs, context);
        final Button btnPunchInCancel = punchin_mDialog.findViewById(R.id.punchin_prompt_btnCancel);
        final Button btnRemindLater = punchin_mDialog.findViewById(R.id.punchin_prompt_btnremindlater);
        final ListView jobList = punchin_mDialog.findViewById(R.id.lv_customer);

        PpiListAdapter mJobAdapter = new PpiListAdapter(context, jobStrings);
        jobList.setAdapter(mJobAdapter);

        jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    Job job = jobs.get(position);
                    // The stored window is in minutes; for example, 15 becomes 900000 ms.
                    int time = appPreferences.getInt("schedule_prevent_time", 0) * 60000;
                    String currentdate = CommonMethod.getCurrentServiceFormatDate();
                    long milli_seconds = CommonMethod.stringTimetoMilliSeconds(currentdate);
                    if(appPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false)) {
                       // A null or empty serial is rejected here.
                       if(job.getNFCSerialNum()==null||job.getNFCSerialNum().isEmpty()) {
                           CommonMethod.setToast(context,getString(R.string.selected_doesnt_hav_nfc_data));
                           return;
                       }
                    }
                    // With schedule prevention on, the job is accepted only if
                    // CommonMethod.checkIfScheduleExists finds a schedule for its number around
                    // the current time within the window. Otherwise a toast asks for a sync and
                    // the dialog stays open. Only this branch posts a PunchInDialogEvent before
                    // starting PunchInHomeDialog.
                    if (status_schedule_prevent) {
                        com.selnenor.data.ScheduleJob matchingSchedule = CommonMethod.checkIfScheduleExists(context, job.getJobNumber().trim(), milli_seconds, time);
                        if (matchingSchedule == null) {
                            Toast toast2 = Toast.makeText(context, context.getString(R.string.selected_scheduled_job_not_plz_sync, jobTitle), Toast.LENGTH_LONG);
                            toast2.setGravity(Gravity.CENTER, 0, 0);
                            toast2.show();
                            return;
                        }
                        Intent intent = new Intent(PunchInPromptDialog.this, PunchInHomeDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("job_number", job.getJobNumber());
                        intent.putExtra("jobName", job.getJobName());
                        intent.putExtra("key", 1);
                        EventBus.getDefault().post(new PunchInDialogEvent(job.getJobName(), job.getJobNumber()));
                        startActivity(intent);
                        // Dismissing fires the listener that finishes the activity;
                        // cancelNotification still runs because finishing does not destroy the
                        // activity synchronously.
                        punchin_mDialog.dismiss();
                        cancelNotification();
                    } else {
                        Intent intent = new Intent(PunchInPromptDialog.this, PunchInHomeDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("job_number", job.getJobNumber());
                        intent.putExtra("jobName", job.getJobName());
                        intent.putExtra("key", 1);
                        startActivity(intent);
                        punchin_mDialog.dismiss();
                        cancelNotification();
                    }

                } catch (Exception e) {
                    Toast toast2 = Toast.makeText(context, context.getString(R.string.please_select_atleast_one, jobTitle), Toast.LENGTH_LONG);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    e.printStackTrace();
                }
            }
        });
        // Stores the first job's number and the current time as PPI_JOB_NO and PPI_No_Thanks.
        // onCreate then suppresses prompts that include that job for three hours.
        btnPunchInCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                punchin_mDialog.dismiss();
                cancelNotification();
                Intent intent = new Intent(context, LocationReciver.class);
                // Request code 3 and the same LocationReciver Intent match the PendingIntent used
                // by remind later and the geofence path. Cancelling it stops any alarm holding it
                // from delivering.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                pendingIntent.cancel();
                editor.putString("PPI_JOB_NO", jobs.get(0).getJobNumber());
                editor.putLong("PPI_No_Thanks", System.currentTimeMillis());
                editor.apply();
                finish();

            }
        });
        // Schedules a LocationReciver broadcast 600000 ms (ten minutes) ahead. On Android 12+
        // without exact-alarm permission, it opens the system settings screen instead and
        // schedules nothing, but it still records the delay and closes.
        btnRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMethod.printLog(context, "Start LocationMonitoring");
                Intent intent = new Intent(context, LocationReciver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3,
                        intent, PendingIntent.FLAG_MUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CommonMethod.printLog(context, "ppi oncreate dailog alarm created " + checkForPermission(context));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                !checkForPermission(context)) {
                            Intent intent1 = new Intent().setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L, pendingIntent);
                        }
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000L, pendingIntent);
                    }
                }
                // onCreate shows the dialog only once PPI_TIME_DELAY is in the past; here it is
                // set 30000 ms before now plus Constants.INTERVAL_TEN_MINUTES. Resetting
                // PPI_No_Thanks to 0 lifts any three-hour suppression.
                editor.putLong("PPI_TIME_DELAY", System.currentTimeMillis() + Constants.INTERVAL_TEN_MINUTES - 30000);
                editor.putLong("PPI_No_Thanks", 0);
                editor.apply();
                punchin_mDialog.dismiss();
                cancelNotification();
                finish();


            }
        });
        // After showing the dialog, a pending ENTERED_GEOFENCE flag is cleared and one inexact
        // LocationReciver check is set ten minutes out. It uses request code 3, so it shares the
        // PendingIntent that cancel and remind later act on.
        try {
            punchin_mDialog.show();
            CommonMethod.printLog(context,"GOT PPI");
            boolean enteredGeofence = appPreferences.getBoolean("ENTERED_GEOFENCE",false);
            if(enteredGeofence){
                editor.putBoolean("ENTERED_GEOFENCE", false);
                editor.apply();
                Calendar calendar = Calendar.getInstance();
                Intent intent = new Intent(context, LocationReciver.class);
                PendingIntent pendingIntentmonitor = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_MUTABLE);
                AlarmManager amMonitor = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                amMonitor.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 600000L, pendingIntentmonitor);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }


    /**
     * The checks run in order, and each failing one cancels the notification and finishes.
     * Preferences are loaded only after the staleness and null checks, so those two early exits
     * must not touch appPreferences or editor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        jobs = (ArrayList<Job>) getIntent().getSerializableExtra("key");
        // The long extra is turned into a string and parsed back; a parse failure falls back to 0,
        // which skips the staleness check.
        String notifTime = String.valueOf(getIntent().getLongExtra("NotifTime", 0));
        CommonMethod.printLog(context, "ppi notification not called notif " + jobs + "  " + notifTime);
        try {
            this.notifTime =  Long.parseLong(notifTime);
        }catch (Exception e){
            this.notifTime = 0;
        }
        long cMillis = System.currentTimeMillis();
        long diff = cMillis - this.notifTime;
        // Example: posted at 1000000 and opened at 1300000 gives a diff of 300000, which exceeds
        // 240000, so the prompt is dropped.
        if(this.notifTime!= 0 ) {
            // Prompt is stale once more than four minutes passed since the notification
            if (diff > 240000) {
                CommonMethod.printLog(context, "ppi notification not called " + cMillis + "     " + diff + "    " + this.notifTime + "    " + "240000");
                cancelNotification();
                finish();
                return;
            }
        }
        if (jobs == null) {
            cancelNotification();
            finish();
            return;
        }
        SQLiteAdapter db = SQLiteAdapter.getInstance(context);
        LogEventData lastRecord = db.getLastEvent();
        Calendar calendar = Calendar.getInstance();
        appPreferences = this.context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        // Applying an editor with no changes writes nothing; the editor is kept for later writes
        // in this method and in the dialog handlers.
        editor.apply();
        jobTitle = appPreferences.getString("key_setting_job_title", "Job");
        String keyEmpNo = appPreferences.getString("employeeNumber", "");
        CommonMethod.printLog(context, "PunchInPromptDialog keyEmpNo" + keyEmpNo);
        // Without a stored employee number no prompt is shown.
        if (keyEmpNo.isEmpty()) {
            cancelNotification();
            finish();
            return;
        }
        CommonMethod.printLog(context, "ppi oncreate");
        boolean isJobAutoPunchedIn = appPreferences.getBoolean("key_is_job_autopunched_in", false);
        long ppiNothanksMillis = appPreferences.getLong("PPI_No_Thanks", 0);
        // 10800000 ms is three hours after the last "no thanks".
        long millis = ppiNothanksMillis + 10800000;
        String ppijobnum = appPreferences.getString("PPI_JOB_NO", "0");
        boolean isStillInTheSite = false;
        // Matches the job saved by a "no thanks" against the current list, ignoring case; the
        // default "0" matches only a job numbered "0".
        for (Job job : jobs) {
            String jobnum = job.getJobNumber();
            if (ppijobnum.equalsIgnoreCase(jobnum)) {
                isStillInTheSite = true;
                break;
            }
        }
        CommonMethod.printLog(context, "ppi oncreate dailog 125 ");

        // When the declined job is not listed, PPI_No_Thanks is moved to now while PPI_JOB_NO is
        // kept. A later launch listing that job is then suppressed for three hours from this
        // moment. The local ppiNothanksMillis still holds the old value for the check below.
        if (!isStillInTheSite) {
            editor.putLong("PPI_No_Thanks", System.currentTimeMillis());
            editor.apply();
        }
        CommonMethod.printLog(context,"PunchInPromptDialog ppiNothanksMillis"+ppiNothanksMillis+" stillAtSite "+isStillInTheSite+" "+( millis> cMillis));
        // Example: a "no thanks" at T followed by this job list again at T+2h gives millis = T+3h
        // > now, so the activity finishes. At T+4h the later checks decide.
        if (ppiNothanksMillis != 0 && millis  > cMillis) {
            if (isStillInTheSite) {
                cancelNotification();
                CommonMethod.printLog(context, "ppi oncreate dailog 131");
                finish();
                return;
            }
        }
        // When the last logged event's status is "LOG IN" (any case), no dialog is shown.
        if (!lastRecord.getPunched_status().equalsIgnoreCase("LOG IN")) {
            long time = appPreferences.getLong("PPI_TIME_DELAY", 0);
            // Shows the dialog only after the remind-later delay has passed and while not
            // auto-punched in. The return keeps the activity alive as the dialog's host.
            if (time < calendar.getTimeInMillis() && !isJobAutoPunchedIn) {
                showPunchInMilageNotesDialog(jobs);
                CommonMethod.printLog(context, "ppi oncreate dailog");
                return;
            }

        }
        // Every outcome that does not show the dialog ends here, closing silently.
        cancelNotification();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        CommonMethod.printLog(context, " PPI ON destroy");
        if (punchin_mDialog != null)
            punchin_mDialog.dismiss();
    }

    /**
     * On back, dismisses any dialog and clears the notification, then always finishes and reports
     * the key as not handled. Other keys get the default result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (punchin_mDialog != null) {
                punchin_mDialog.dismiss();
                cancelNotification();
                CommonMethod.printLog(context, "PPI ONKEYDOWN");
            }
            finish();
            return false;
        }
        return result;
    }


}
