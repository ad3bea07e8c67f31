/*
 * A started service that runs the paid-break prompt only when KEY_SETTING_PAID_BREAK is on and the
 * last event is "LOG IN". In that case it schedules the paid-break alerts, opens PaidBreakPrompt
 * in a new task and sets isPaidBreakIgnored to true. If an employee number is stored, it also
 * posts notification 2788 with Yes and Decline actions for PaidBreakIgnoreReciver and arms the
 * ignore alarm. As a LastLogCompleteListener, it copies job and task numbers from a finished log
 * into preferences and posts the event on EventBus, and it hands failed logs to OfflineTask.
 */
package com.selnenor.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.model.LogData;
import com.selnenor.sync.OfflineTask;

import de.greenrobot.event.EventBus;

public class PaidBreakService extends Service implements LastLogCompleteListener {

    SharedPreferences appPreferences;
    Handler handler;
    SharedPreferences.Editor editor;
    long hours;
    Context context;
    boolean statusLocation;
    String jobNumber, isloneWoker;
    boolean isLone = false;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        context = getApplicationContext();
        appPreferences = context.getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // Defaults to false, so nothing happens until the paid-break setting is enabled.
        boolean paidBreakSetting = appPreferences.getBoolean("KEY_SETTING_PAID_BREAK", false);
        statusLocation = appPreferences.getBoolean("locationEnforce", true);
        LogEventData eventData = SQLiteAdapter.getInstance(context).getLastEvent();
        CommonMethod.printLog(context, "onStartCommand " + paidBreakSetting + " " + eventData.getPunched_status());
        // If either condition fails, the method returns START_NOT_STICKY without posting anything.
        if (paidBreakSetting && "LOG IN".equalsIgnoreCase(eventData.getPunched_status())) {
            CommonMethod.createPaidBreakAlerts(context);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
            // such as this application context.
            Intent intent1 = new Intent(context, PaidBreakPrompt.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
            CommonMethod.printLog(context, "PaidBreakPrompt called from service");
            jobNumber = eventData.getJob_number();
            isloneWoker = eventData.getIsLoneworker();

            if ("yes".equalsIgnoreCase(isloneWoker)) {
                isLone = true;
            }
            // PaidBreakPrompt's Yes and No buttons set this back to false.
            editor.putBoolean("isPaidBreakIgnored", true);
            editor.apply();
            String empNumber = appPreferences.getString("employeeNumber", "");
            // The prompt activity has already been started at this point, but without an employee
            // number no notification or alarm is created; the prompt itself then finishes.
            if (empNumber != null && empNumber.isEmpty()) {
                return START_NOT_STICKY;
            }
            CommonMethod.printLog(context, "paid break notification caclled");
            String paidTime = String.valueOf(appPreferences.getInt("key_setting_paid_defualt_time", 0));
            String notificationMsg = context.getString(R.string.paidbreak_prompt, paidTime);
            // This id must stay equal to PaidBreakPrompt.notificationId so the prompt can cancel
            // this notification.
            sendNotif(notificationMsg, 2788);
            CommonMethod.createAlarmForIgnorePaidBreak(context);
        }

        return START_NOT_STICKY;

    }


    private void sendNotif(String msg, int id) {
        int notificationId = id;
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time in milliseconds, truncated to an int, serves as the request code so
        // each tap intent gets its own PendingIntent.
        int iUniqueId = (int) System.currentTimeMillis();
        Intent notificationIntent = new Intent(getApplicationContext(), PaidBreakPrompt.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Intent stopIntent = new Intent(PaidBreakService.this, PaidBreakIgnoreReciver.class);
        stopIntent.setAction("STOP_ACTION");
        stopIntent.putExtra("Notification_ID", notificationId);
        stopIntent.putExtra("isPaidBreakIgnored", "yes");
        // The stop and yes broadcasts both use request code 0, but their actions differ, so the
        // system keeps them as separate PendingIntents; both carry the notification id.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Intent yesIntent = new Intent(PaidBreakService.this, PaidBreakIgnoreReciver.class);
        yesIntent.setAction("YES_ACTION");
        yesIntent.putExtra("Notification_ID", notificationId);
        yesIntent.putExtra("isPaidBreakIgnored", "yes");
        PendingIntent yesPendingIntent = PendingIntent.getBroadcast(context, 0, yesIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), iUniqueId, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The "Paid Breaks" channel is created before the builder that uses its id.
        CommonMethod.highInitChannels(context, "Paid Breaks");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder = new NotificationCompat.Builder(context, "Paid Breaks");
        // setTimeoutAfter(600000) removes the notification after 10 minutes, and setAutoCancel
        // removes it when tapped.
        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle(msg)
                .setContentIntent(pendingNotificationIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTimeoutAfter(600000).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true);
        mBuilder.addAction(R.drawable.notif_punchin, context.getString(R.string.yes),
                        yesPendingIntent)
                .addAction(R.drawable.a_close, context.getString(R.string.decline),
                        stopPendingIntent);

        mBuilder.setContentIntent(pendingNotificationIntent);
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        // Posting again with the same id replaces an earlier paid-break notification instead of
        // stacking a new one.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    @Override
    public void onLogStatusRequest(LogEventData eventData) {

        // Job "0" is stored as latest_customer_number "-1" and customer_job_number "0", while job
        // "123" stores "123" in both. A null or "0" task maps the same way to "-1" and "0".
        CommonMethod.printLog(context, "loction reciver puncout");
        SelneNorData data = ((SelneNorData) context.getApplicationContext());

        if (eventData != null) {
            data.setEventData(eventData);
            if (eventData.getJob_number().equalsIgnoreCase("0")) {
                editor.putString("latest_customer_number", "-1");
                editor.putString("customer_job_number", "0");
            } else {
                editor.putString("latest_customer_number", eventData.getJob_number());
                editor.putString("customer_job_number", eventData.getJob_number());
            }
            // commit writes synchronously, so the preferences are updated before EventBus
            // subscribers receive the event.
            editor.commit();
            if (eventData.getTask_number() != null && !eventData.getTask_number().equalsIgnoreCase("0")) {
                editor.putString("latest_task_number", eventData.getTask_number());
                editor.putString("customer_task_number", eventData.getTask_number());
            } else {
                editor.putString("latest_task_number", "-1");
                editor.putString("customer_task_number", "0");
            }
            editor.commit();
            EventBus.getDefault().post(eventData);
        }
    }

    /**
     * This service needs no action for punch-out, task switch, web service or settings callbacks.
     */
    @Override
    public void onPunchOutStatus(int event_id, boolean publish) {

    }

    @Override
    public void onSwitchTaskComplete(LogEventData eventData) {

    }

    @Override
    public void onWebServiceComplete(Object data, int method) {

    }

    @Override
    public void onSettingsUpdates() {

    }


    @Override
    public void onFailed(LogData logData) {

        // A failed log is passed to OfflineTask with this service as its listener; a null log is
        // ignored.
        if (logData != null)
            new OfflineTask(context, logData, null, this,null);

    }


}
