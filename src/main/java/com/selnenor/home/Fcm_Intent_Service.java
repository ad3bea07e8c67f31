/*
 * Receives Firebase data pushes for the signed-in employee and turns each one into chat toasts or
 * notifications, settings and schedule syncs, a re-armed alarm for CronScheduledAutoPunchService,
 * or stored shift swap and offer alerts. onMessageReceived parses the JSON string under the
 * "notification" data key twice: the first pass routes on notify_type and message_type, and the
 * second routes on notify_type and action, so one push can do work in both. When the app is in the
 * foreground, branches mostly post EventBus events (SocketReload, SyncAppSettings) and toasts. In
 * the background, they build notifications that open Navigation_drawer or ShiftRequestsGet. Sync
 * work is queued as a WorkManager job that waits for an unmetered network, and persistent state
 * goes to the "appPreference" preferences and the SQLite notification table. New push tokens are
 * uploaded on a pool thread.
 */
package com.selnenor.home;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activity.ShiftRequestsGet;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.SocketReload;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.SyncAppSettings;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.CronScheduledAutoPunchService;
import com.selnenor.sync.SyncSettingsWork;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Fcm_Intent_Service extends FirebaseMessagingService {

    /**
     * Id shared by the group, group-message and topic notifications, so a newer one of these
     * replaces the one still showing.
     */
    private static final int MESSAGE_NOTIFICATION_ID = 2;
    /**
     * Id shared by generalNotification, scheduleNotification, swapAlert1 and swapAlert, so the
     * latest sync or swap alert replaces any earlier one.
     */
    private static final int SCHEDULE_NOTIFICATION_ID = 18;
    public ArrayList<String> msgs = new ArrayList<String>();
    /**
     * Opened on the "appPreference" file in onCreate; onMessageReceived reads employeeNumber and
     * key_previous_time through it.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    private SharedPreferences appPreferences;
    private String mdId;
    private String mdID;
    private String employeeNumber;
    private String GCM_regId;
    private String companyServerName;
    private boolean isRegistration;
    private String serverRespose;
    private String strResponse = "Please try again";
    private SelneNorData selneNorData;
    private Context context;
    SQLiteAdapter mySqliteAdapter;
    boolean lastLogStatus = true;
    private LogStatusInfo logStausData;
    private SQLiteAdapter mySQLiteAdapter;
    private Handler mHandler;
    private int responseCode;
    private String regPin;
    private String notes;
    private String msg;
    Bitmap myBitmap;
    private boolean status_project_plus = false;
    private PendingIntent mWakeUpOperation = null;
    private String phone_number;


    private String phoneNumber;

    /**
     * Runs once per service instance before any message is delivered, so every field the handlers
     * depend on (preferences, editor, context, mySqliteAdapter) is set here; onMessageReceived
     * would fail on a null preferences without it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        preferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // Bumps a shared static counter each time the system creates this service instance.
        Constants.count++;
        // The cast holds only while the manifest's application class is SelneNorData;
        // otherwise onCreate throws ClassCastException.
        selneNorData = (SelneNorData) getApplicationContext();
        // editor is a field that later handlers reuse or replace, but every Editor assigned to it
        // in this class writes to the same "appPreference" file that preferences reads, so writes
        // through any of them are visible through preferences.
        editor = preferences.edit();
        editor.apply();
        // Read only here, so a later change to key_setting_project_plus is not seen until the
        // system creates the service again.
        status_project_plus = preferences.getBoolean("key_setting_project_plus", false);
        // The singleton is asked for with the application context, which lives as long as the
        // process rather than this service.
        mySqliteAdapter = SQLiteAdapter.getInstance(getApplicationContext());
        // context is the application context so static helpers never receive the service itself;
        // onMessageReceived sets it again on every push.
        context = getApplicationContext();
    }

    /**
     * Receiving Firebase Notification
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        // Firebase calls this on a worker thread for each push. The method runs two passes over
        // the same JSON string, each in its own try, so a parse error in the first pass does not
        // stop the second. Nothing at all happens while the stored employeeNumber is empty.
        CommonMethod.printLog(this.context, "onMessageReceived " + message);
        context=getApplicationContext();
        String employeeNumber = preferences.getString("employeeNumber", "");
        // Returning here drops the push without touching the database, preferences or
        // notifications; nothing is kept to handle later.
        if (employeeNumber.isEmpty()) return;

        Log.e("notification_extas",message.getData()+"   ");

        // A fresh main-looper Handler per push; toasts go through it as DisplayToast runnables
        // because a Toast needs a Looper thread, which this worker thread does not have.
        mHandler = new Handler(Looper.getMainLooper());
        Log.e("notification_extas", String.valueOf(message));
            // Only data payloads are handled; a push with an empty data map ends after the logging
            // above.
            if (message.getData().size()>0){
                // msg is the text used by toasts, notifications and stored rows; it is null when
                // the "message" key is absent and is passed on as is.
                String msg= message.getData().get("message");
                String dft = DateFormat.getDateTimeInstance().format(new Date());

                // The routing fields sit in a JSON object serialized as a string under the
                // "notification" data key, and each pass below parses it on its own.
                String notification = message.getData().get("notification");
                // time and date stamp the rows that both passes insert into the notification
                // table.
                String time =CommonMethod.getCurrentTimeOnly();
                String date =CommonMethod.getTodaysDate();
                CommonMethod.printLog(context, "onMessageReceived: " + notification);
                try {
                    // A missing title, notify_type or message_type, or a message_type that cannot
                    // be read as an int, throws JSONException. That skips the rest of this pass,
                    // including the image download, and control moves on to the second pass.
                    JSONObject jsonObject = new JSONObject(notification);
                    String title= jsonObject.getString("title");
                    String notifyType = jsonObject.getString("notify_type");
                    int messageType = jsonObject.getInt("message_type");

                        CommonMethod.printLog(context, "notify_type " + notifyType + " message type " + messageType);
                    // The image is fetched synchronously on this service thread before any branch
                    // runs. The decoded bitmap goes into a field, so when there is no "msg_image",
                    // the value left from an earlier message on this instance (or null) is what
                    // the image notifications get; a failed download leaves it null. decodeStream
                    // returns null for data it cannot decode.
                    if (jsonObject.has("msg_image")) {

                        String imgUrl = jsonObject.getString("msg_image");

                        HttpURLConnection connection = null;
                        try {
                            URL url = new URL(imgUrl);
                            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            myBitmap = BitmapFactory.decodeStream(input);


                        } catch (IOException e) {
                            myBitmap = null;
                            e.printStackTrace();
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }

                    // Branches are tried in order and only the first match runs; most test
                    // notify_type with contains, so order decides which branch gets a type holding
                    // several tested substrings. "group_msg_notify" does not contain
                    // "group_notify", so those two families stay apart.
                    if (notifyType.contains("private_notify") && messageType == 1) {
                        // Chat branches share one pattern. In the foreground they post
                        // SocketReload on the default EventBus and queue a toast naming the title.
                        // In the background they build a system notification instead, reading
                        // extra JSON fields only on that path.
                        if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                            EventBus.getDefault().post(new SocketReload());
                            mHandler.post(new DisplayToast(this, getString(R.string.message_from) + " " + title));

                        } else {
                            // from_emp_id is read only on this background path; if it is missing,
                            // getString throws JSONException and no notification is posted.
                            sendNotify(title, msg, jsonObject.getString("from_emp_id"), "Chat");
                        }
                    } else if (notifyType.contains("private_notify") && messageType == 2) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(Fcm_Intent_Service.this, getString(R.string.message_from) + title));

                            } else {
                                // Type 2 gets the big-picture notification, fed from the myBitmap
                                // field filled above.
                                sendNotifyImg(title, msg, jsonObject.getString("from_emp_id"), myBitmap, "Chat");
                            }
                        } else if (notifyType.contains("private_notify") && messageType == 4) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, getString(R.string.message_from) + title));

                            } else {
                                // sendPrivateNotifPDF takes the sender id first and the title
                                // second, the reverse of sendNotify's order.
                                sendPrivateNotifPDF(jsonObject.getString("from_emp_id"), title, msg, "Chat");
                            }
                        } else if (notifyType.contains("group_notify") && messageType == 1) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, getString(R.string.message_from) + title));

                            } else {
                                // group_notify pushes need employee_name and topic_id in the
                                // background path; if either is missing, JSONException ends this
                                // pass before anything is posted.
                                sendNotif(jsonObject.getString("employee_name"), title, msg, jsonObject.getString("topic_id"), "Project +");
                            }
                        } else if (notifyType.contains("group_notify") && messageType == 2) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, getString(R.string.message_from) + title));

                            } else {
                                sendNotifImg(jsonObject.getString("employee_name"), title, msg, jsonObject.getString("topic_id"), myBitmap, "Project +");
                            }
                        } else if (notifyType.contains("group_notify") && messageType == 3) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                // For type 3 the toast shows msg itself rather than the
                                // message_from prefix and title.
                                mHandler.post(new DisplayToast(this, msg));

                            } else {
                                // Type 3 of group_notify uses the builder whose tap intent carries
                                // notificationdata "groupchatchecklist".
                                sendNotifImgchecklist(jsonObject.getString("employee_name"), title, msg, jsonObject.getString("topic_id"), "Project +");
                            }

                        } else if (notifyType.contains("group_notify") && messageType == 4) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, getString(R.string.message_from) + title));

                            } else {
                                sendNotifPDF(jsonObject.getString("employee_name"), title, msg, jsonObject.getString("topic_id"), "Project +");
                            }
                        } else if (notifyType.contains("group_msg_notify") && messageType == 1) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, getString(R.string.message_from) + title));

                            } else {
                                // group_msg_notify pushes use the builders whose tap intents carry
                                // notificationdata "privategroupchat", while group_notify ones
                                // carry "groupchat" or "groupchatchecklist".
                                sendGrpNotif(jsonObject.getString("employee_name"), title, msg, jsonObject.getString("topic_id"), "Group Messaging");
                            }
                        } else if (notifyType.contains("group_msg_notify") && messageType == 2) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, getString(R.string.message_from) + title));

                            } else {
                                sendGrpNotifImg(jsonObject.getString("employee_name"), title, msg, jsonObject.getString("topic_id"), myBitmap, "Group Messaging");
                            }
                        } else if (notifyType.contains("group_msg_notify") && messageType == 3) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, msg));

                            } else {
                                sendGrpNotifImgchecklist(jsonObject.getString("employee_name"), title, msg, jsonObject.getString("topic_id"), "Group Messaging");
                            }
                        } else if (notifyType.contains("group_msg_notify") && messageType == 4) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, msg));

                            } else {
                                String employeeName = jsonObject.getString("employee_name");
                                // sendGrpNotifPDF expects the topic id first and the employee name
                                // fourth, so the arguments are passed in that order.
                                sendGrpNotifPDF(jsonObject.getString("topic_id"), title, msg, employeeName, "Group Messaging");
                            }
                        } else if (notifyType.contains("topic_notify")) {
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SocketReload());
                                mHandler.post(new DisplayToast(this, getString(R.string.message_from) + title));

                            } else {
                                String employee_id = jsonObject.getString("from_emp_id");
                                String job_no = jsonObject.getString("job_number");
                                String job_name = jsonObject.getString("job_name");

                                // Background topic pushes must carry from_emp_id, job_number,
                                // job_name and topic_name; all of them end up as extras on the tap
                                // intent.
                                sendNoti(title, msg, jsonObject.getString("topic_name"), employee_id, job_no, job_name, "Chat");
                            }
                        } else if ((notifyType.contains("schedulejob") || notifyType.contains("reminders")) && messageType == 99) {
                                if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                    EventBus.getDefault().post(new SyncAppSettings(1));
                                } else {
                                    scheduleNotification(this.context.getString(R.string.a_event_or_remainder_has_been_added_or_modified),"syncSchedules");
                                    EventBus.getDefault().post(new SyncAppSettings(1));
                                }

                        } else if (notifyType.contains("status") && messageType == 99) {
                            // RE_ENTER is cleared before the foreground check, so every status
                            // push resets it whether or not the app is visible.
                            editor.putString(Constants.RE_ENTER, "");
                            editor.apply();

                            CommonMethod.printLog(this.context, "status push notification called");
                            if (CommonMethod.isAppOnForeground(Fcm_Intent_Service.this.context)) {
                                EventBus.getDefault().post(new SyncAppSettings(2));
                            } else {
                                // The notification body is the raw "message" value (the same as
                                // msg), and generalNotification posts without checking any
                                // preference, unlike scheduleNotification.
                                generalNotification(message.getData().get("message"),"syncSchedules");
                                EventBus.getDefault().post(new SyncAppSettings(1));

                                CommonMethod.printLog(this.context, "backgroundddd");
                            }

                        } else if (notifyType.contains("appsettings") && messageType == 99) {
                            // The editor field is replaced by a new Editor on the same file. The
                            // seven last_*_time keys below are set to empty strings and written by
                            // the single apply that follows them, before either path runs.
                            appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
                            editor = appPreferences.edit();
                            editor.apply();
                            editor.putString("last_job_time", "");
                            editor.putString("last_task_time", "");
                            editor.putString("last_app_settings_time", "");
                            editor.putString("last_checklist_time", "");
                            editor.putString("last_reminder_time", "");
                            editor.putString("last_schedule_time", "");
                            editor.putString("last_global_checklist_time", "");
                            editor.apply();

                            // The foreground throttles only the SyncAppSettings(2) event, to one
                            // per 5000 ms, using key_previous_time. With 10,000 stored and now
                            // 13,000, the gap of 3,000 posts nothing. At 15,000, the gap of 5,000
                            // posts the event and stores 15,000. The default 0 lets the first push
                            // through.
                            if (CommonMethod.isAppOnForeground(this.context)) {
                                long previousTime = 0;
                                previousTime = System.currentTimeMillis();
                                if (previousTime - preferences.getLong("key_previous_time", 0) >= 5000L) {
                                    EventBus.getDefault().post(new SyncAppSettings(2));
                                    editor.putLong("key_previous_time", previousTime);
                                    editor.apply();
                                }
                            } else {
                                // The background path records the change time, queues
                                // SyncSettingsWork and still posts SyncAppSettings(2), with no
                                // throttle.
                                editor.putString("Setting Change Time", CommonMethod.getCurrentTimeStamp());
                                editor.apply();

                                // With NetworkType.UNMETERED, WorkManager holds the job until the
                                // device is on a network that is not metered, so on cellular data
                                // alone it stays queued.
                                Constraints constraints = new Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.UNMETERED)
                                        .build();

                                // A plain enqueue does not merge requests that share a tag, so
                                // several pushes can leave several SyncSettingsWork jobs queued.
                                WorkRequest uploadWorkRequest =
                                        new OneTimeWorkRequest.Builder(SyncSettingsWork.class).addTag("SynchSettingsWork")
                                                .setConstraints(constraints)
                                                .build();
                                WorkManager.getInstance(context).enqueue(uploadWorkRequest);
                                EventBus.getDefault().post(new SyncAppSettings(2));

                                CommonMethod.printLog(this.context, "backgroundddd");
                            }
                        } else if (notifyType.contains("lone_safety") && messageType == 99) {
                            // lone_safety posts its notification whether or not the app is in the
                            // foreground.
                            sendLoneWorkerSafetyNotification(msg);

                        } else if (notifyType.contains("schedule_notify") && messageType == 99) {
                            // cancel the pending auto-punch alarm and set it again 30 seconds from now
                            AlarmManager mAlarmManager;
                            PendingIntent mWakeUpOperation;

                            // Getting a service PendingIntent for CronScheduledAutoPunchService
                            // with request code -80 yields any matching one already present.
                            // AlarmManager.cancel then removes alarms set with a matching
                            // PendingIntent, and pi.cancel() invalidates it so the one built below
                            // is created anew.
                            AlarmManager exactCheckManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

                            Intent startSrvIntent = new Intent(this.context, CronScheduledAutoPunchService.class);
                            PendingIntent pi = PendingIntent.getService(this.context, -80, startSrvIntent,
                                    PendingIntent.FLAG_IMMUTABLE
                            );
                            exactCheckManager.cancel(pi);
                            pi.cancel();
                            CommonMethod.printLog(this.context, "schedule notify push notification called");
                            mAlarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
                            Intent intent = new Intent(this.context, CronScheduledAutoPunchService.class);
                            // The operation depends on API level. On 8.0 and later, background
                            // apps cannot start plain services, so a foreground-service
                            // PendingIntent is used when the service is not running. Before 8.0 a
                            // plain service PendingIntent is used. On 8.0 and later with the
                            // service already running, it stays null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isMyServiceRunning(CronScheduledAutoPunchService.class, this.context)) {


                                mWakeUpOperation = PendingIntent.getForegroundService(this.context, -80, intent, PendingIntent.FLAG_IMMUTABLE);


                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                mWakeUpOperation = PendingIntent.getService(this.context, -80, intent, PendingIntent.FLAG_IMMUTABLE);

                            } else mWakeUpOperation = null;


                            if (mAlarmManager != null) {
                                // 30 * 1000 = 30,000 ms, so the service is due about 30 s after
                                // the push. On API 23 and later, setAndAllowWhileIdle may fire
                                // during Doze. On API 19 to 22, set() is inexact and may be
                                // batched with other alarms.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    mAlarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30 * (1000)), mWakeUpOperation);
                                    CommonMethod.printLog(this.context, "schedule notify push notification called alarm created");

                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30 * (1000)), mWakeUpOperation);
                                } else {
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30 * (1000)), mWakeUpOperation);
                                }
                            }

                        } else if (notifyType.equalsIgnoreCase("un_schedule_notify") && messageType == 99) {
                            // This test, unlike the others, needs notify_type to equal
                            // "un_schedule_notify" ignoring case. It then does the same
                            // cancel-and-re-arm steps, with the same request code -80, as the
                            // schedule_notify branch.
                            CommonMethod.printLog(this.context, "notification_extas unschedule notify push notification called if");

                            // cancel the pending auto-punch alarm and set it again 30 seconds from now
                            AlarmManager mAlarmManager;
                            PendingIntent mWakeUpOperation;

                            AlarmManager exactCheckManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

                            Intent startSrvIntent = new Intent(this.context, CronScheduledAutoPunchService.class);
                            PendingIntent pi = PendingIntent.getService(this.context, -80, startSrvIntent,
                                    PendingIntent.FLAG_IMMUTABLE
                            );
                            exactCheckManager.cancel(pi);
                            pi.cancel();
                            mAlarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
                            Intent intent = new Intent(this.context, CronScheduledAutoPunchService.class);
                            // The same three-way choice of PendingIntent as in the schedule_notify
                            // branch; the local mWakeUpOperation shadows the field, which is left
                            // untouched.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isMyServiceRunning(CronScheduledAutoPunchService.class, this.context)) {


                                mWakeUpOperation = PendingIntent.getForegroundService(this.context, -80, intent, PendingIntent.FLAG_IMMUTABLE);


                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                mWakeUpOperation = PendingIntent.getService(this.context, -80, intent, PendingIntent.FLAG_IMMUTABLE);

                            } else mWakeUpOperation = null;


                            if (mAlarmManager != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    mAlarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30 * (1000)), mWakeUpOperation);
                                    CommonMethod.printLog(this.context, "schedule notify push notification called alarm created");

                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30 * (1000)), mWakeUpOperation);
                                } else {
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30 * (1000)), mWakeUpOperation);
                                }
                            }

                        } else if (notifyType.contains("pto_requests") && messageType == 99) {
                            notifyType.replace("_"," ");
                            // PTO pushes are only recorded in the local notification table under
                            // the localized pto_requests title; no system notification or EventBus
                            // event is raised.
                            mySqliteAdapter.insertNotificationTableData(getString(R.string.pto_requests),msg,time,date);
                        }else if (notifyType.contains("shift_requests_cancelled"))
                        {
                            // shift_requests_cancelled matches for any message_type. The row keeps
                            // the pushed title, and the "inactive_or_delete" type makes swapAlert1
                            // open Navigation_drawer with the Schedule extra.
                            mySqliteAdapter.insertNotificationTableData(title,msg,time,date);
                            swapAlert1(title, msg, "inactive_or_delete");
                        }
                } catch (JSONException e) {
                    // Only logged; the second pass below still parses the same string.
                    e.printStackTrace();
                }

            try {

                // The second pass needs an "action" field as well. Without one, getString throws
                // here and the method ends without posting the event below.
                JSONObject jsonObject = new JSONObject(notification);
                String title = jsonObject.getString("title");
                String notifyType = jsonObject.getString("notify_type");
                String action = jsonObject.getString("action");
                // SyncAppSettings(0) is posted for every push that has title, notify_type and
                // action, before and regardless of which branch below matches.
                EventBus.getDefault().post(new SyncAppSettings(0));
                    // notify_type picks the family (swap or offer) and action picks the event.
                    // Each match stores a row headed SWAP ALERT or OFFER ALERT together with the
                    // type and action, then hands swapAlert1 a fixed string literal that decides
                    // which screen a tap opens.
                    if (notifyType.contains("swap") && action.contains("swap_received")) {
                        mySqliteAdapter.insertNotificationTableData1("SWAP ALERT", msg, time, date, notifyType, action);

                        swapAlert1(title, msg, "swap_received");
                    } else if (notifyType.contains("swap") && action.contains("swap_accepted")) {
                        mySqliteAdapter.insertNotificationTableData1("SWAP ALERT", msg, time, date, notifyType, action);

                        swapAlert1(title, msg, "swap_accept");
                    } else if (notifyType.contains("swap") && action.contains("swap_rejected")) {
                        mySqliteAdapter.insertNotificationTableData1("SWAP ALERT", msg, time, date, notifyType, action);

                        swapAlert1(title, msg, "swap_reject");
                    } else if (notifyType.contains("swap") && action.contains("swap_cancelled")) {
                        mySqliteAdapter.insertNotificationTableData1("SWAP ALERT", msg, time, date, notifyType, action);

                        swapAlert1(title, msg, "swap_cancel");
                    } else if (notifyType.contains("offer") && action.contains("offer_received")) {
                        mySqliteAdapter.insertNotificationTableData1("OFFER ALERT", msg, time, date, notifyType, action);

                        swapAlert1(title, msg, "offer_received");
                    } else if (notifyType.contains("offer") && action.contains("offer_accepted")) {
                        mySqliteAdapter.insertNotificationTableData1("OFFER ALERT", msg, time, date, notifyType, action);

                        swapAlert1(title, msg, "offer_accept");
                    } else if (notifyType.contains("offer") && action.contains("offer_cancelled")) {
                        // offer_cancelled stores its row with the four-column insert, so
                        // notify_type and action are not saved for it.
                        mySqliteAdapter.insertNotificationTableData("OFFER ALERT", msg, time, date);

                        swapAlert1(title, msg, "offer_cancelled");
                    }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            }

    }


    /**
     * A new push token goes to the server at once.
     */
    @Override
    public void onNewToken(String token) {
        // Firebase calls this when it issues or rotates the token; the application context is
        // passed because the upload runs after this method returns.
        super.onNewToken(token);
        sendRegistrationToServer(getApplicationContext(), token);
    }

    /**
     * Sends the push token of the registered employee to token_handle.php. Constants.GCM_REGISTER,
     * which every registration resets, is set once the server has taken it.
     */
    public static void sendRegistrationToServer(final Context context, final String token) {
        final SharedPreferences preferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // Without a stored employeeNumber, the token is not sent by this method.
        if (preferences.getString("employeeNumber", "").isEmpty()) return;
        // The request runs on the shared AsyncTask pool because network calls are not allowed on
        // the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            UserInfoData userInfoData = SQLiteAdapter.getInstance(context).getuserInfodata();
            ServiceCall serviceCall = new ServiceCall(context);
            // The request bundles the locally stored server name, employee number, mobile number
            // and country code with the new token, the operating-system constant and getnKey's
            // value.
            String response = serviceCall.getServiceResponse(serviceCall.getGCMRegistration(userInfoData.getServerName(),
                    userInfoData.getEmployeeNo(), token, Constants.OPERATING_SYSYTEM, CommonMethod.getnKey(context),
                    userInfoData.getMobilenumber(), userInfoData.getCountryCode()), 5000, 10000);
            try {
                // Success needs HTTP 200 and a tsm_response of 0 in the JSON body. Any other
                // status, a nonzero code or a body that is not JSON leaves GCM_REGISTER unchanged,
                // and nothing here retries.
                if (serviceCall.getStatusCode() == 200 && new JSONObject(response).getInt("tsm_response") == 0) {
                    preferences.edit().putBoolean(Constants.GCM_REGISTER, true).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runnable that shows a short toast with the service as its Context; it is only run through
     * the main-looper Handler, since onMessageReceived is on a worker thread.
     */
    private class DisplayToast implements Runnable {
        private final Context mContext;
        String mText;

        private DisplayToast(Context context, String text) {
            mContext = context;
            mText = text;
        }

        @Override
        public void run() {
            Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a text notification with the same visuals as the chat builders; the builder is
     * created without a channel id, and the tap intent carries the message and name under the
     * "Private ..." keys.
     */
    private void sendCustomerjobNotif(String name, String messageBody) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The low 32 bits of the current time act as the request code. PendingIntents that differ
        // only in extras count as the same, so with a fixed code FLAG_UPDATE_CURRENT would rewrite
        // the extras of older notifications still showing. Two calls in the same millisecond still
        // share a code.
        int requestID = (int) System.currentTimeMillis();

        Intent privatechat = new Intent(getApplicationContext(), Navigation_drawer.class);
        privatechat.putExtra("Private Message", messageBody);
        privatechat.putExtra("Private Employee Name", name);
        // CLEAR_TOP with SINGLE_TOP brings an existing Navigation_drawer forward, closes
        // activities above it, and delivers the intent to its onNewIntent instead of creating
        // another instance.
        privatechat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Apps targeting Android 12 and later must state mutability on every PendingIntent;
        // FLAG_IMMUTABLE also keeps other apps from changing its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, privatechat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(name)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);

        // The pattern opens with a 1000 ms delay, then alternates on and off: vibrate 1 s, pause 1
        // s, vibrate 1 s, pause 1 s. The LED line asks for green, 3000 ms on and 3000 ms off.
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        // Id 1 is also used by sendNotify, sendNotifyImg, sendGrpNotifPDF, sendNotifPDF and
        // sendPrivateNotifPDF, so whichever of these posts last replaces the others.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Background notification for a private text message. The extras under the "Private ..." keys
     * and notificationdata "privatechat" are what Navigation_drawer receives on tap.
     */
    private void sendNotify(String employeeName, String messageBody, String employeeId, String channelID) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent privatechat = new Intent(getApplicationContext(), Navigation_drawer.class);
        privatechat.putExtra("Private Message", messageBody);
        privatechat.putExtra("Private Employee Id", employeeId);
        privatechat.putExtra("Private Employee Name", employeeName);
        privatechat.putExtra("notificationdata", "privatechat");
        privatechat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, privatechat,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);



        // On Android 8.0 and later, a notification is shown only on a channel that exists, and
        // highInitChannels gets the same id that the builder posts to just after.
        CommonMethod.highInitChannels(context,channelID);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelID);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(employeeName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        // On Android 8.0 and later the channel's settings decide vibration and lights, so these
        // two calls matter only on older versions.
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
            notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Same intent, extras and id as sendNotify, but the expanded view shows bitmap instead of the
     * full text.
     */
    private void sendNotifyImg(String employeeName, String messageBody, String employeeId, Bitmap bitmap, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent privatechat = new Intent(getApplicationContext(), Navigation_drawer.class);
        privatechat.putExtra("Private Message", messageBody);
        privatechat.putExtra("Private Employee Id", employeeId);
        privatechat.putExtra("Private Employee Name", employeeName);
        privatechat.putExtra("notificationdata", "privatechat");
        privatechat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, privatechat,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);

        CommonMethod.highInitChannels(context,channelId);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(employeeName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);

        // A builder keeps only the last style set, so this big-picture style replaces the big-text
        // style from the chain above; the bitmap passed in may be null.
        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap));

        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Group-message notification. The body is the sender name, " : " and the text, so a name "A"
     * and body "Hi" show "A : Hi". The tap intent carries the "Group ..." extras and
     * "privategroupchat".
     */
    private void sendGrpNotif(String employeeName, String title, String messageBody, String topicId, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent PrivateGroupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        PrivateGroupChat.putExtra("Group Message", messageBody);
        PrivateGroupChat.putExtra("Group Topic Id", topicId);
        PrivateGroupChat.putExtra("Group Employee Name", employeeName);
        PrivateGroupChat.putExtra("Group Title", title);
        PrivateGroupChat.putExtra("notificationdata", "privategroupchat");
        PrivateGroupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, PrivateGroupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(employeeName + " : " + messageBody))
                .setContentText(employeeName + " : " + messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);

        notificationBuilder.setContentIntent(pendingIntent);
        // Posted under MESSAGE_NOTIFICATION_ID (2), so a later group, group-message or topic
        // notification replaces this one.
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * The topic id comes first and the employee name fourth, unlike the other group builders. The
     * large icon is pdf_notif, the body has no name prefix, and the id is 1.
     */
    private void sendGrpNotifPDF(String destinationid, String title, String messageBody, String name, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent PrivategroupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        PrivategroupChat.putExtra("Group Message", messageBody);
        PrivategroupChat.putExtra("Group Topic Id", destinationid);
        PrivategroupChat.putExtra("Group Employee Name", name);
        PrivategroupChat.putExtra("Group Title", title);
        PrivategroupChat.putExtra("notificationdata", "privategroupchat");
        PrivategroupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, PrivategroupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.pdf_notif))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);

        notificationBuilder.setContentIntent(pendingIntent);


        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Group-message variant that shows bitmap in the expanded view; it keeps the "name : text"
     * collapsed line and id 2.
     */
    private void sendGrpNotifImg(String employeeName, String title, String messageBody, String topicId, Bitmap bitmap, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent privateGroupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        privateGroupChat.putExtra("Group Message", messageBody);
        privateGroupChat.putExtra("Group Topic Id", topicId);
        privateGroupChat.putExtra("Group Employee Name", employeeName);
        privateGroupChat.putExtra("Group Title", title);
        privateGroupChat.putExtra("notificationdata", "privategroupchat");
        privateGroupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, privateGroupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(employeeName + " : " + messageBody))
                .setContentText(employeeName + " : " + messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);

        // Replaces the big-text style set in the chain, so expanding shows the picture and not the
        // "name : text" line.
        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap));

        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build());
    }


    /**
     * Sets no picture: the body is the bare text without a name prefix, the tap intent carries
     * "privategroupchat", and the id is 2.
     */
    private void sendGrpNotifImgchecklist(String employeeName, String title, String messageBody, String topicId, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent privateGroupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        privateGroupChat.putExtra("Group Message", messageBody);
        privateGroupChat.putExtra("Group Topic Id", topicId);
        privateGroupChat.putExtra("Group Employee Name", employeeName);
        privateGroupChat.putExtra("Group Title", title);
        privateGroupChat.putExtra("notificationdata", "privategroupchat");
        privateGroupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, privateGroupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * The tap opens Navigation_drawer with no extras. The title is fixed, the channel is "LONE
     * WORKER", and the id is Constants.LONE_NOTIFICATION_ID, so only a later notification with
     * that id replaces it.
     */
    private void sendLoneWorkerSafetyNotification(String messageBody) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent loneWorkerIntent = new Intent(getApplicationContext(), Navigation_drawer.class);
        loneWorkerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, loneWorkerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        CommonMethod.highInitChannels(context,"LONE WORKER");

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, "LONE WORKER");

        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setColor(Color.GREEN)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setContentTitle("Timesheet Mobile")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);

        notificationManager.notify(Constants.LONE_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * group_notify text notification: the tap intent carries notificationdata "groupchat", the
     * body is "name : text", and it is posted under id 2.
     */
    private void sendNotif(String employee_name, String title, String messageBody, String topic_Id, String channelID) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent groupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        groupChat.putExtra("Group Message", messageBody);
        groupChat.putExtra("Group Topic Id", topic_Id);
        groupChat.putExtra("Group Employee Name", employee_name);
        groupChat.putExtra("Group Title", title);
        groupChat.putExtra("notificationdata", "groupchat");
        groupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, groupChat,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);



        CommonMethod.highInitChannels(context,channelID);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelID);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(employee_name + " : " + messageBody))
                .setContentText(employee_name + " : " + messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);


        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Image form of sendNotif; the big-picture style replaces the "name : text" big-text style,
     * and the id stays 2.
     */
    private void sendNotifImg(String employee_name, String title, String messageBody, String topicId, Bitmap bitmap, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent groupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        groupChat.putExtra("Group Message", messageBody);
        groupChat.putExtra("Group Topic Id", topicId);
        groupChat.putExtra("Group Employee Name", employee_name);
        groupChat.putExtra("Group Title", title);
        groupChat.putExtra("notificationdata", "groupchat");
        groupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, groupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(employee_name + " : " + messageBody))
                .setContentText(employee_name + " : " + messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);

        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap));

        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * group_notify type 3: no picture, bare body text, and notificationdata "groupchatchecklist"
     * on the tap intent.
     */
    private void sendNotifImgchecklist(String employee_name, String title, String messageBody, String topicId, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent groupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        groupChat.putExtra("Group Message", messageBody);
        groupChat.putExtra("Group Topic Id", topicId);
        groupChat.putExtra("Group Employee Name", employee_name);
        groupChat.putExtra("Group Title", title);
        groupChat.putExtra("notificationdata", "groupchatchecklist");
        groupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, groupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * group_notify PDF form: the pdf_notif large icon, notificationdata "groupchat", and id 1
     * through the local variable.
     */
    private void sendNotifPDF(String employee_name, String title, String messageBody, String topicId, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent groupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        groupChat.putExtra("Group Message", messageBody);
        groupChat.putExtra("Group Topic Id", topicId);
        groupChat.putExtra("Group Employee Name", employee_name);
        groupChat.putExtra("Group Title", title);
        groupChat.putExtra("notificationdata", "groupchat");
        groupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, groupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context,channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.pdf_notif))
                .setColor(Color.GREEN).setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        int notificationId = 1;

        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    /**
     * Private PDF form: the second argument becomes the title, the tap intent carries
     * "privatechat", and the id is 1.
     */
    private void sendPrivateNotifPDF(String employeeid, String employeename, String messageBody, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();

        Intent PrivategroupChat = new Intent(getApplicationContext(), Navigation_drawer.class);
        PrivategroupChat.putExtra("Private Message", messageBody);
        PrivategroupChat.putExtra("Private Employee Id", employeeid);
        PrivategroupChat.putExtra("Private Employee Name", employeename);
        PrivategroupChat.putExtra("notificationdata", "privatechat");
        PrivategroupChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, PrivategroupChat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context,channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.pdf_notif))
                .setColor(Color.GREEN).setContentTitle(employeename)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(1, notificationBuilder.build());
    }
    /**
     * Records the change time, queues SyncSettingsWork behind the unmetered-network constraint,
     * then posts the fixed-title notification under id 18. The title parameter is actually the
     * body text, and action becomes the notificationdata extra.
     */
    private void  generalNotification(String title, String action)
    {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.putString("Setting Change Time", CommonMethod.getCurrentTimeStamp());
        editor.apply();

        int requestID = (int) System.currentTimeMillis();
        Intent generalIntent = new Intent(getApplicationContext(), Navigation_drawer.class);
        generalIntent.putExtra("notificationdata", action);

        generalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, generalIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);
        CommonMethod.highInitChannels(context,"Sync Notifications");
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context,"Sync Notifications");

        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle("Timesheet Mobile")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentText(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        WorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(SyncSettingsWork.class).addTag("SynchSettingsWork")
                        .setConstraints(constraints)
                        .build();
        WorkManager.getInstance(context).enqueue(uploadWorkRequest);
        if (mNotificationManager != null) {
            // No preference check here, unlike scheduleNotification and swapAlert1, so a
            // background status push always shows this notification when the manager is available.
            mNotificationManager.notify(SCHEDULE_NOTIFICATION_ID, mBuilder.build());
        }

    }
    /**
     * Compares class names of running services. Since Android 8.0, getRunningServices returns only
     * the calling app's own services, which covers CronScheduledAutoPunchService.
     * Integer.MAX_VALUE lifts the limit on entries returned.
     */
    private boolean isMyServiceRunning(Class<CronScheduledAutoPunchService> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    //notification and check Schedule
    private void scheduleNotification(String title, String action) {
        // The change time and the sync job are handled before the gate below, so the sync is
        // queued even when no notification is shown.
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.putString("Setting Change Time", CommonMethod.getCurrentTimeStamp());
        editor.apply();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        WorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(SyncSettingsWork.class).addTag("SynchSettingsWork")
                        .setConstraints(constraints)
                        .build();
        WorkManager.getInstance(context).enqueue(uploadWorkRequest);
        CommonMethod.printLog(context, "silet push notific" + appPreferences.getBoolean("KEY_SETTING_SCHEDULE_SILENT_NOTIF", false));

        // The notification is shown only when KEY_SETTING_SCHEDULE_SILENT_NOTIF is true; when it
        // is false or absent the method returns here.
        if (!appPreferences.getBoolean("KEY_SETTING_SCHEDULE_SILENT_NOTIF", false))
            return;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();
        Intent scheduleIntent = new Intent(getApplicationContext(), Navigation_drawer.class);
        scheduleIntent.putExtra("notificationdata", action);

        scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A tap opens Navigation_drawer with notificationdata set to action, which is
        // "syncSchedules" for the only caller in this class.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, scheduleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);

        CommonMethod.highInitChannels(context,"Sync Notifications");

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context,"Sync Notifications");

        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle("Timesheet Mobile")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentText(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);

        mBuilder.setContentIntent(pendingIntent);
        if (mNotificationManager != null) {
            // Posted under SCHEDULE_NOTIFICATION_ID, so it replaces any general sync or swap alert
            // still showing.
            mNotificationManager.notify(SCHEDULE_NOTIFICATION_ID, mBuilder.build());
        }

    }

    /**
     * Like scheduleNotification, this records the change time and queues the sync, and the
     * notification follows only when KEY_SETTING_SCHEDULE_SILENT_NOTIF is true. type1 then picks
     * the tap target.
     */
    private void swapAlert1(String title, String text, String type1) {
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.putString("Setting Change Time", CommonMethod.getCurrentTimeStamp());
        editor.apply();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        WorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(SyncSettingsWork.class).addTag("SynchSettingsWork")
                        .setConstraints(constraints)
                        .build();
        WorkManager.getInstance(context).enqueue(uploadWorkRequest);


        // When the preference is false or absent, the push still leaves a stored row and a queued
        // sync, but nothing is shown.
        if (!appPreferences.getBoolean("KEY_SETTING_SCHEDULE_SILENT_NOTIF", false))
            return;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();
        Intent schedule = null;
        // == compares references. It matches because callers pass string literals, and Java
        // interns literals with equal text as one object. A type1 built at runtime with the same
        // text would take the else branch.
        if (type1 == "swap_received" || type1 == "offer_received") {
            schedule = new Intent(getApplicationContext(), ShiftRequestsGet.class);
            schedule.putExtra("type", type1);
        } else {
            schedule = new Intent(getApplicationContext(), Navigation_drawer.class);
            // Every other type opens Navigation_drawer with "Schedule" set to 2 and action
            // "Schedule"; the type itself is not passed on.
            schedule.putExtra("Schedule", 2);
            schedule.setAction("Schedule");
        }
        schedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, schedule,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);
        CommonMethod.highInitChannels(context,"Sync Notifications");
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context,"Sync Notifications");

        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);
        mBuilder.setContentIntent(pendingIntent);
        if (mNotificationManager != null) {
            // Shares id 18 with the general and schedule notifications, so the latest of these
            // replaces any earlier one.
            mNotificationManager.notify(SCHEDULE_NOTIFICATION_ID, mBuilder.build());
        }

    }

    /**
     * Variant of swapAlert1 on the "Shift Requests" channel: both targets get the "type" extra,
     * and the Navigation_drawer target gets no Schedule extra or action.
     */
    private void swapAlert(String title, String text, String type1) {
        appPreferences = getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.putString("Setting Change Time", CommonMethod.getCurrentTimeStamp());
        editor.apply();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        WorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(SyncSettingsWork.class).addTag("SynchSettingsWork")
                        .setConstraints(constraints)
                        .build();
        WorkManager.getInstance(context).enqueue(uploadWorkRequest);


        if (!appPreferences.getBoolean("KEY_SETTING_SCHEDULE_SILENT_NOTIF", false))
            return;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();
        CommonMethod.highInitChannels(context,"Shift Requests");
        Intent schedule = null;
        // The same reference comparison as in swapAlert1; it holds for literal arguments only.
        if (type1 == "swap_received" || type1 == "offer_received") {
            schedule = new Intent(getApplicationContext(), ShiftRequestsGet.class);
        } else {
            schedule = new Intent(getApplicationContext(), Navigation_drawer.class);
        }
        schedule.putExtra("type", type1);
        schedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, schedule,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context,"Shift Requests");

        mBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.GREEN, 3000, 3000);

        mBuilder.setContentIntent(pendingIntent);
        if (mNotificationManager != null) {
            mNotificationManager.notify(SCHEDULE_NOTIFICATION_ID, mBuilder.build());
        }

    }


    /**
     * Topic notification: the title is employeename. The body joins topicName and messageBody with
     * no separator, so "Site" and "Done" show as "SiteDone". The job number and name travel only
     * as extras on the tap intent.
     */
    private void sendNoti(String employeename, String messageBody, String topicName, String employee_id,
                          String job_no, String job_name, String channelId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        int requestID = (int) System.currentTimeMillis();
        Intent notifchat = new Intent(getApplicationContext(), Navigation_drawer.class);
        notifchat.putExtra("Notif Title", employeename);
        notifchat.putExtra("Notif Topic Name", topicName);
        notifchat.putExtra("Notif Message", messageBody);
        notifchat.putExtra("Notif Employee Id", employee_id);
        notifchat.putExtra("Notif Job Number", job_no);
        notifchat.putExtra("Notif Job Name", job_name);
        notifchat.putExtra("notificationdata", "notifchat");
        notifchat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notifchat,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);


        CommonMethod.highInitChannels(context,channelId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder = new NotificationCompat.Builder(context,channelId);
        notificationBuilder.setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN).setContentTitle(employeename)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(topicName + messageBody))
                .setContentText(topicName + messageBody)
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        int notificationId = MESSAGE_NOTIFICATION_ID;

        // MESSAGE_NOTIFICATION_ID (2) is shared with the group builders, so a topic notification
        // and a group notification replace each other.
        notificationManager.notify(notificationId, notificationBuilder.build());

    }


}
