package com.selnenor.data;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.firebase.storage.FirebaseStorage;
import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.activityrecognition.ActivityTransitionsIntentService;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.geofence.GeofenceRequester;
import com.selnenor.home.AlarmNotifyService;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.home.SchedulingPunchInNotificationService;
import com.selnenor.location.LocationReciver;
import com.selnenor.location.LocationReciverPunchout;
import com.selnenor.model.LogData;
import com.selnenor.setting.AutoPunchoutFifteenHoursReciver;
import com.selnenor.setting.CovidAlarmReciever;
import com.selnenor.setting.PaidBreakIgnoreReciver;
import com.selnenor.setting.PaidBreakService;
import com.selnenor.setting.PunchInPromptDialog;
import com.selnenor.setting.RemindersReceiver;
import com.selnenor.setting.ScheduleAutoPunchInBroadcastService;
import com.selnenor.setting.SchedulingPunchInBroadcastService;
import com.selnenor.sync.AuditPermissionsService;
import com.selnenor.sync.CheckPointService;
import com.selnenor.sync.SyncSettingsService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Schedules, alarms, notifications, geofences and tracking helpers (second half of CommonMethod).
 */
public class CommonMethodPart2 {

    /**
     * Request codes of the alarms that Constants has no code for. Each pairs with one target, so
     * the same number on another component is a different PendingIntent.
     */
    private static final int PAID_BREAK_REQUEST_CODE = 2788;
    private static final int AUDIT_ONE_HOUR_REQUEST_CODE = 876;
    private static final int AUDIT_DAILY_REQUEST_CODE = 877;
    private static final int PUNCH_PROMPT_REQUEST_CODE = 3;
    private static final int ACTIVITY_TRANSITIONS_REQUEST_CODE = 37;
    private static final int AUDIT_PERMISSIONS_JOB_ID = 1001;
    private static final int SYNC_SETTINGS_JOB_ID = 1002;
    private static final long SCHEDULE_REMINDER_BEFORE = 30 * 60 * 1000L;
    private static final long AUTO_SIGNOUT_AFTER = 20 * AlarmManager.INTERVAL_HOUR;
    private static final long AUDIT_SETTINGS_INTERVAL = 8 * AlarmManager.INTERVAL_HOUR;
    private static final int MAX_GEOFENCES = 100;

    /**
     * Application context kept for registerGeoFence, the only helper called without a context.
     */
    private static Context geofenceContext;

    // ---------------------------------------------------------------- schedules

    /**
     * True when time lies strictly inside the schedule window, opened prevent ms early.
     */
    private static boolean isInScheduleWindow(String start, String stop, long time, long prevent) {
        return time > CommonMethod.stringTimetoMilliSeconds(start) - prevent
                && time < CommonMethod.stringTimetoMilliSeconds(stop);
    }

    private static boolean isScheduleOfJob(String scheduleJobNumber, String jobNumber) {
        return scheduleJobNumber != null && scheduleJobNumber.trim().equalsIgnoreCase(jobNumber);
    }

    /**
     * A schedule without a job ("" or "0") is a shift for any job.
     */
    private static boolean isScheduleForJob(String scheduleJobNumber, String jobNumber) {
        return scheduleJobNumber == null || scheduleJobNumber.trim().isEmpty() || "0".equals(scheduleJobNumber.trim())
                || isScheduleOfJob(scheduleJobNumber, jobNumber);
    }

    /**
     * Returns the schedule of jobNumber whose window (start - preventTime, stop) contains time. A
     * schedule of that job wins over a shift without a job. Null when none.
     */
    public static ScheduleJob checkIfScheduleExists(Context context, String jobNumber, long time, int preventTime) {
        ScheduleJob anyJobShift = null;
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            if (isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), time, preventTime)
                    && isScheduleForJob(scheduleJob.getJob_Number(), jobNumber)) {
                if (isScheduleOfJob(scheduleJob.getJob_Number(), jobNumber)) {
                    scheduleJob.setScheduledNow(true);
                    return scheduleJob;
                }
                if (anyJobShift == null) {
                    anyJobShift = scheduleJob;
                    anyJobShift.setScheduledNow(true);
                }
            }
        }
        return anyJobShift;
    }

    /**
     * Like checkIfScheduleExists, but when nothing is due now it returns the first schedule of the
     * job still to start later on the same day, with isJobScheduledNow() false, so the caller can
     * offer an auto punch-in at its start.
     */
    public static ScheduleJob checkIfScheduleExists1(Context context, String jobNumber, long time, int preventTime) {
        ScheduleJob scheduleJob = checkIfScheduleExists(context, jobNumber, time, preventTime);
        if (scheduleJob != null) {
            return scheduleJob;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
        for (ScheduleJob later : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            if (later.getStart_Date() != null && later.getStart_Date().startsWith(day)
                    && CommonMethod.stringTimetoMilliSeconds(later.getStart_Date()) - preventTime >= time
                    && isScheduleForJob(later.getJob_Number(), jobNumber)) {
                later.setScheduledNow(false);
                return later;
            }
        }
        return null;
    }

    public static ScheduleJob checkIfScheduleExistsOrNotWithId(Context context, String scheduleId, long time, int preventTime) {
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            if (scheduleJob.getSchedule_Id() != null && scheduleJob.getSchedule_Id().trim().equalsIgnoreCase(scheduleId)
                    && isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), time, preventTime)) {
                scheduleJob.setScheduledNow(true);
                return scheduleJob;
            }
        }
        return null;
    }

    /**
     * The open shift of jobNumber whose window contains time, or null.
     */
    public static OpenScheduleJob checkIfOpenScheduleExists(Context context, String jobNumber, long time, int preventTime) {
        for (OpenScheduleJob openJob : SQLiteAdapter.getInstance(context).getOpenscheduledJobs()) {
            if (isScheduleForJob(openJob.getJob_Number(), jobNumber)
                    && isInScheduleWindow(openJob.getStart_Date(), openJob.getStop_Date(), time, preventTime)) {
                openJob.setIs_Open_Scheduled_now(true);
                return openJob;
            }
        }
        return null;
    }

    /**
     * The open shift with this id among all stored open shifts, as long as it has not ended; null
     * when the sync removed it or it is over. It is flagged as open now when its window (opened
     * preventTime early) contains time.
     */
    public static OpenScheduleJob checkIfOpenScheduleExistsInalljobs(Context context, String scheduleId, long time, int preventTime) {
        for (OpenScheduleJob openJob : SQLiteAdapter.getInstance(context).getOpenscheduledJobs()) {
            if (openJob.getSchedule_Id() != null && openJob.getSchedule_Id().trim().equalsIgnoreCase(scheduleId)
                    && time < CommonMethod.stringTimetoMilliSeconds(openJob.getStop_Date())) {
                openJob.setIs_Open_Scheduled_now(isInScheduleWindow(openJob.getStart_Date(), openJob.getStop_Date(), time, preventTime));
                return openJob;
            }
        }
        return null;
    }

    /**
     * True when any of the schedules has not ended yet.
     */
    public static boolean checkIfFutureSchedulesExists(Context context, ArrayList<ScheduleJob> schedules) {
        long now = System.currentTimeMillis();
        for (ScheduleJob scheduleJob : schedules) {
            if (CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStop_Date()) > now) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIfFutureOpenSchedulesExists(Context context, ArrayList<OpenScheduleJob> openSchedules) {
        long now = System.currentTimeMillis();
        for (OpenScheduleJob openJob : openSchedules) {
            if (CommonMethod.stringTimetoMilliSeconds(openJob.getStop_Date()) > now) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the jobs that have a schedule due now (window opened preventTime ms early); a shift
     * without a job keeps them all.
     */
    public static ArrayList<Job> getCurrentScheduledJobs(Context context, ArrayList<Job> jobs, int preventTime) {
        ArrayList<Job> scheduledJobs = new ArrayList<>();
        long now = System.currentTimeMillis();
        ArrayList<ScheduleJob> schedules = SQLiteAdapter.getInstance(context).getscheduledJobs();
        for (Job job : jobs) {
            for (ScheduleJob scheduleJob : schedules) {
                if (isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), now, preventTime)
                        && isScheduleForJob(scheduleJob.getJob_Number(), job.getJobNumber())) {
                    scheduledJobs.add(job);
                    break;
                }
            }
        }
        return scheduledJobs;
    }

    /**
     * The schedules due now, with the window opened schedule_prevent_time minutes early. Null when
     * none is due.
     */
    public static ArrayList<ScheduleJob> getCurrentScheduledJobs1(Context context) {
        long prevent = preferencesOf(context).getInt(Constants.KEY_SETTING_SCHEDULE_PREVENT_TIME, 0) * 60000L;
        long now = System.currentTimeMillis();
        ArrayList<ScheduleJob> current = new ArrayList<>();
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            if (isInScheduleWindow(scheduleJob.getStart_Date(), scheduleJob.getStop_Date(), now, prevent)) {
                scheduleJob.setScheduledNow(true);
                current.add(scheduleJob);
            }
        }
        return current.isEmpty() ? null : current;
    }

    // ---------------------------------------------------------------- alarms

    /**
     * Exact where the exact-alarm grant allows it; fires in Doze from M on.
     */
    private static void armAlarm(Context context, long triggerAt, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    private static void disarmAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
    }

    /**
     * Services that call startForeground in onCreate are started as foreground services from O
     * on. Create and cancel must use the same kind, or they are different PendingIntents.
     */
    private static PendingIntent servicePendingIntent(Context context, int requestCode, Intent intent, boolean foreground) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    private static PendingIntent broadcastPendingIntent(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences preferencesOf(Context context) {
        return context.getSharedPreferences(Constants.APP_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Signs the user out automatically 20 hours after registration.
     */
    public static void createAlarmFor15hrsPunchout(Context context) {
        armAlarm(context, System.currentTimeMillis() + AUTO_SIGNOUT_AFTER, servicePendingIntent(context,
                Constants.FIFTEEN_HRS_AUTOPUNCH_ID, new Intent(context, AutoPunchoutFifteenHoursReciver.class), true));
    }

    public static void cancelAlarmFor15HrsAutoPunchout(Context context) {
        disarmAlarm(context, servicePendingIntent(context, Constants.FIFTEEN_HRS_AUTOPUNCH_ID,
                new Intent(context, AutoPunchoutFifteenHoursReciver.class), true));
    }

    /**
     * Reminds with notification 19 when the COVID checklist is still open five minutes later.
     */
    public static void createAlarmForCovidNotification(Context context) {
        armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_FIVE_MINUTES,
                broadcastPendingIntent(context, Constants.COVID_REQUEST_ID, new Intent(context, CovidAlarmReciever.class)));
    }

    public static void cancelAlarmForCovidNotification(Context context) {
        disarmAlarm(context, broadcastPendingIntent(context, Constants.COVID_REQUEST_ID, new Intent(context, CovidAlarmReciever.class)));
    }

    /**
     * Arms PaidBreakService for the next paid break: every key_setting_paid_break_length hours
     * after the punch-in of the last event, while paid breaks are on and the user is logged in.
     * PAID_BREAK_ALERTS_FIRST_TIME (set at punch-in) clears an alarm left from an earlier shift.
     */
    public static void createPaidBreakAlerts(Context context) {
        geofenceContext = context.getApplicationContext();
        SharedPreferences preferences = preferencesOf(context);
        if (preferences.getBoolean(Constants.PAID_BREAK_ALERTS_FIRST_TIME, false)) {
            cancelPaidBreakAlert(context);
            preferences.edit().putBoolean(Constants.PAID_BREAK_ALERTS_FIRST_TIME, false).apply();
        }
        int breakLength = preferences.getInt(Constants.KEY_SETTING_PAID_BREAK_LENGTH, 0);
        LogEventData lastEvent = SQLiteAdapter.getInstance(context).getLastEvent();
        if (!preferences.getBoolean(Constants.KEY_SETTING_PAID_BREAK, false) || breakLength <= 0
                || !"LOG IN".equalsIgnoreCase(lastEvent.getPunched_status())) {
            cancelPaidBreakAlert(context);
            return;
        }
        long punchIn = CommonMethod.stringTimetoMilliSeconds(lastEvent.getDate_time());
        long interval = breakLength * AlarmManager.INTERVAL_HOUR;
        long next = punchIn + ((Math.max(0, System.currentTimeMillis() - punchIn) / interval) + 1) * interval;
        armAlarm(context, next, servicePendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakService.class), false));
        CommonMethod.printLog(context, "paid break alert at " + next);
    }

    public static void cancelPaidBreakAlert(Context context) {
        geofenceContext = context.getApplicationContext();
        disarmAlarm(context, servicePendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakService.class), false));
    }

    /**
     * A paid-break prompt left unanswered for 10 minutes (the notification's timeout) is recorded
     * as ignored by PaidBreakIgnoreReciver (no extras, so it reads isPaidBreakIgnored).
     */
    public static void createAlarmForIgnorePaidBreak(Context context) {
        armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_TEN_MINUTES,
                broadcastPendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakIgnoreReciver.class)));
    }

    public static void cancelAlarmForIgnorePaidBreak(Context context) {
        disarmAlarm(context, broadcastPendingIntent(context, PAID_BREAK_REQUEST_CODE, new Intent(context, PaidBreakIgnoreReciver.class)));
    }

    private static Intent unscheduleAutoPunchIntent(Context context) {
        return new Intent(context, LocationReciver.class).putExtra("LAST ACTION", "Alarm_UnscheduledAutoPunchIn");
    }

    /**
     * Re-runs LocationReciver every INTERVAL_INVOKING_TIME_UNSCHEDULE while unscheduled geofence
     * auto punch is on. Its "Alarm" action lets the receiver auto punch without the prompt.
     */
    public static void createAlarmForUnscheduleAutoPunchin(Context context) {
        PendingIntent pendingIntent = broadcastPendingIntent(context, Constants.UNSCHEDULE_INTERVAL_REQUEST_CODE, unscheduleAutoPunchIntent(context));
        if (preferencesOf(context).getBoolean(Constants.KEY_SETTING_UNSCHEDULE_GEO_AUTOPUNCH, false)) {
            armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_INVOKING_TIME_UNSCHEDULE, pendingIntent);
        } else {
            disarmAlarm(context, pendingIntent);
        }
    }

    /**
     * Cancels the automatic punch-in alarms: the unscheduled one and the delayed scheduled one set
     * from the home screen (request codes 0 and 1 of ScheduleAutoPunchInBroadcastService).
     */
    public static void cancelautoscheduleAlerts(Context context) {
        disarmAlarm(context, broadcastPendingIntent(context, Constants.UNSCHEDULE_INTERVAL_REQUEST_CODE, unscheduleAutoPunchIntent(context)));
        for (int requestCode = 0; requestCode <= 1; requestCode++) {
            disarmAlarm(context, PendingIntent.getService(context, requestCode,
                    new Intent(context, ScheduleAutoPunchInBroadcastService.class), PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private static Integer requestCodeOf(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /**
     * For each schedule not yet ended, keyed by its id: the reminder 30 minutes before the start
     * (SchedulingPunchInNotificationService) and, when its in-alert is "y", the punch-in prompt at
     * the start (SchedulingPunchInBroadcastService). The ids are kept under scheduleids for the
     * cancel and for CronScheduledAutoPunchService.
     */
    public static void createScheduleAlerts(Context context) {
        cancelscheduleAlerts(context);
        long now = System.currentTimeMillis();
        Set<String> scheduleIds = new HashSet<>();
        for (ScheduleJob scheduleJob : SQLiteAdapter.getInstance(context).getscheduledJobs()) {
            Integer requestCode = requestCodeOf(scheduleJob.getSchedule_Id());
            long start = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStart_Date());
            if (requestCode == null || CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStop_Date()) <= now) {
                continue;
            }
            scheduleIds.add(scheduleJob.getSchedule_Id().trim());
            if (start - SCHEDULE_REMINDER_BEFORE > now) {
                Intent reminder = new Intent(context, SchedulingPunchInNotificationService.class)
                        .putExtra("ScheduleJobName", scheduleJob.getJob_Name())
                        .putExtra("ScheduleJobNumber", scheduleJob.getJob_Number());
                armAlarm(context, start - SCHEDULE_REMINDER_BEFORE, servicePendingIntent(context, requestCode, reminder, false));
            }
            if (start > now && "y".equalsIgnoreCase(scheduleJob.getInAlert())) {
                Intent prompt = new Intent(context, SchedulingPunchInBroadcastService.class)
                        .putExtra("Schedule_Id", scheduleJob.getSchedule_Id())
                        .putExtra("Schedule_Job_Number", scheduleJob.getJob_Number())
                        .putExtra("Schedule_Job_Name", scheduleJob.getJob_Name())
                        .putExtra("Schedule_Task_Number", scheduleJob.getTask_Number())
                        .putExtra("Schedule_event_data", scheduleJob.getEventInfo());
                armAlarm(context, start, servicePendingIntent(context, requestCode, prompt, false));
            }
        }
        preferencesOf(context).edit().putStringSet(Constants.ALARAM_SCHEDULE_IDS, scheduleIds).apply();
    }

    public static void cancelscheduleAlerts(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        for (String id : preferences.getStringSet(Constants.ALARAM_SCHEDULE_IDS, new HashSet<String>())) {
            Integer requestCode = requestCodeOf(id);
            if (requestCode != null) {
                disarmAlarm(context, servicePendingIntent(context, requestCode, new Intent(context, SchedulingPunchInNotificationService.class), false));
                disarmAlarm(context, servicePendingIntent(context, requestCode, new Intent(context, SchedulingPunchInBroadcastService.class), false));
            }
        }
        preferences.edit().remove(Constants.ALARAM_SCHEDULE_IDS).apply();
    }

    /**
     * One RemindersReceiver alarm per reminder still to come, at its start, keyed by its id.
     */
    public static void createReminderAlerts(Context context) {
        cancelRemainderAlerts(context);
        long now = System.currentTimeMillis();
        Set<String> reminderIds = new HashSet<>();
        for (Reminders reminder : SQLiteAdapter.getInstance(context).getReminders()) {
            Integer requestCode = requestCodeOf(reminder.getRemainder_id());
            long start = CommonMethod.stringTimetoMilliSeconds(reminder.getStart_date());
            if (requestCode != null && start > now) {
                Intent intent = new Intent(context, RemindersReceiver.class)
                        .putExtra("Reminder_Id", reminder.getRemainder_id())
                        .putExtra("Reminder_Name", reminder.getRemainder_name());
                armAlarm(context, start, broadcastPendingIntent(context, requestCode, intent));
                reminderIds.add(reminder.getRemainder_id().trim());
            }
        }
        preferencesOf(context).edit().putStringSet(Constants.CANCEL_ALARAM_REMAINDER_IDS, reminderIds).apply();
    }

    public static void cancelRemainderAlerts(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        for (String id : preferences.getStringSet(Constants.CANCEL_ALARAM_REMAINDER_IDS, new HashSet<String>())) {
            Integer requestCode = requestCodeOf(id);
            if (requestCode != null) {
                disarmAlarm(context, broadcastPendingIntent(context, requestCode, new Intent(context, RemindersReceiver.class)));
            }
        }
        preferences.edit().remove(Constants.CANCEL_ALARAM_REMAINDER_IDS).apply();
    }

    private static PendingIntent auditSettingsPendingIntent(Context context) {
        return servicePendingIntent(context, Constants.ALARM_INTENT_ID, new Intent(context, AlarmNotifyService.class), false);
    }

    /**
     * Next run of AlarmNotifyService, the 8-hour settings audit; the service re-arms it.
     */
    public static void createAuditSettingsAlerts(Context context) {
        armAlarm(context, System.currentTimeMillis() + AUDIT_SETTINGS_INTERVAL, auditSettingsPendingIntent(context));
    }

    /**
     * Cancels every settings audit: the 8-hour alarm, the daily one and the permissions job.
     */
    public static void cancelAuditSettingsAlert(Context context) {
        disarmAlarm(context, auditSettingsPendingIntent(context));
        disarmAlarm(context, servicePendingIntent(context, AUDIT_DAILY_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(AUDIT_PERMISSIONS_JOB_ID);
        }
    }

    /**
     * Runs CheckPointService every hour while punched in.
     */
    public static void auditingSettingsFor1hour(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                    AlarmManager.INTERVAL_HOUR, servicePendingIntent(context, AUDIT_ONE_HOUR_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
        }
    }

    public static void cancelAuditSettingsFor1hour(Context context) {
        disarmAlarm(context, servicePendingIntent(context, AUDIT_ONE_HOUR_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
    }

    /**
     * Runs CheckPointService (which audits at most once a day) daily at the work start time
     * ("HH:mm"), and starts the 8-hour audit chain when it is not armed yet.
     */
    public static void auditSettingOncePerDay(Context context) {
        Calendar start = Calendar.getInstance();
        try {
            Calendar workStart = Calendar.getInstance();
            workStart.setTime(new SimpleDateFormat("HH:mm", Locale.US)
                    .parse(preferencesOf(context).getString(Constants.KEY_SETTING_WORK_START_TIME, "")));
            start.set(Calendar.HOUR_OF_DAY, workStart.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, workStart.get(Calendar.MINUTE));
            start.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            CommonMethod.printLog(context, "auditSettingOncePerDay no work start time");
        }
        if (start.getTimeInMillis() <= System.currentTimeMillis()) {
            start.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    servicePendingIntent(context, AUDIT_DAILY_REQUEST_CODE, new Intent(context, CheckPointService.class), true));
        }
        if (PendingIntent.getService(context, Constants.ALARM_INTENT_ID, new Intent(context, AlarmNotifyService.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            createAuditSettingsAlerts(context);
        }
    }

    /**
     * Schedules AuditPermissionsService an hour from now; the job calls this again while a
     * permission is still missing. A pending job of the same id is replaced.
     */
    public static void auditPermissionsSettings(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.schedule(new JobInfo.Builder(AUDIT_PERMISSIONS_JOB_ID, new ComponentName(context, AuditPermissionsService.class))
                    .setMinimumLatency(AlarmManager.INTERVAL_HOUR)
                    .setOverrideDeadline(AlarmManager.INTERVAL_HOUR + AlarmManager.INTERVAL_FIFTEEN_MINUTES)
                    .setPersisted(true)
                    .build());
        }
    }

    /**
     * Re-runs LocationReciver (punch-in prompt tracking) in 10 minutes, as the prompt's "remind
     * later" does with the same request code.
     */
    public static void startAlarmforPunchPromptService(Context context) {
        armAlarm(context, System.currentTimeMillis() + Constants.INTERVAL_TEN_MINUTES,
                broadcastPendingIntent(context, PUNCH_PROMPT_REQUEST_CODE, new Intent(context, LocationReciver.class)));
    }

    public static void cancelAlarmforPunchPromptService(Context context) {
        disarmAlarm(context, broadcastPendingIntent(context, PUNCH_PROMPT_REQUEST_CODE, new Intent(context, LocationReciver.class)));
    }

    /**
     * Schedules SyncSettingsService when a network is available; the service asks for a retry
     * while a settings change is newer than the last sync.
     */
    public static void setRepeatSyncService(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.schedule(new JobInfo.Builder(SYNC_SETTINGS_JOB_ID, new ComponentName(context, SyncSettingsService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(Constants.TIME_OUT_SIXTY_SEC, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .setPersisted(true)
                    .build());
        }
    }

    // ---------------------------------------------------------------- notifications

    private static NotificationCompat.Builder notificationBuilder(Context context, String channelId, String message) {
        CommonMethod.highInitChannels(context, channelId);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.time_sheet_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.timesheet_logo2))
                .setColor(Color.GREEN)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.GREEN, 3000, 3000)
                .setAutoCancel(true);
    }

    /**
     * COVID screening reminder; the tap opens the app. notificationId is also the request code.
     */
    public static void covidNotification(Context context, String message, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                new Intent(context, Navigation_drawer.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder(context, Constants.CHANNEL_COVID_NOTIIFCATIONS, message)
                    .setContentIntent(contentIntent).build());
        }
    }

    /**
     * Punch-in prompt notification; the tap reopens PunchInPromptDialog with the nearby jobs and the
     * post time, which the dialog uses to drop a stale prompt.
     */
    public static void sendPPINotification(String message, int notificationId, Context context, ArrayList<Job> jobs, long when) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, PunchInPromptDialog.class)
                .putExtra("key", jobs)
                .putExtra("NotifTime", when)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder(context, Constants.CHANNEL_PUNCHPROMPT, message)
                    .setWhen(when).setContentIntent(contentIntent).build());
        }
    }

    // ---------------------------------------------------------------- geofences and location

    /**
     * Geofences (id = job number) for the jobs with a location, at most the 100 Play services
     * allows.
     */
    private static void addJobGeofences(Context context, List<Job> jobs, boolean initialTrigger) {
        ArrayList<Geofence> geofences = new ArrayList<>();
        for (Job job : jobs) {
            double latitude = CommonMethod.getdoubleValue(job.getJobLatitude());
            double longitude = CommonMethod.getdoubleValue(job.getJobLongitude());
            if ((latitude == 0 && longitude == 0) || geofences.size() == MAX_GEOFENCES) {
                continue;
            }
            float radius = CommonMethod.getJobRadius(job.getJobRadius());
            geofences.add(new Geofence.Builder()
                    .setRequestId(job.getJobNumber())
                    .setCircularRegion(latitude, longitude, radius > 0 ? radius : 100f)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT
                            | Geofence.GEOFENCE_TRANSITION_DWELL)
                    .setLoiteringDelay(Constants.TIME_OUT_SIXTY_SEC)
                    .build());
        }
        if (!geofences.isEmpty()) {
            new GeofenceRequester(context).addGeofences(geofences, initialTrigger);
        }
    }

    /**
     * Registers geofences for the given jobs (callers pass the whole job list after it changed).
     */
    public static void registerGeoFence(ArrayList<Job> jobs) {
        if (geofenceContext != null) {
            addJobGeofences(geofenceContext, jobs, false);
        }
    }

    /**
     * The punch-out fence of the current job while logged in, else every job's fence.
     */
    public static void registerGeofences(Context context) {
        geofenceContext = context.getApplicationContext();
        LogEventData lastEvent = SQLiteAdapter.getInstance(context).getLastEvent();
        if ("LOG IN".equalsIgnoreCase(lastEvent.getPunched_status())) {
            registerPunchoutGeofence(context, lastEvent.getJob_number(), lastEvent.getTask_number(), false);
        } else {
            addJobGeofences(context, SQLiteAdapter.getInstance(context).listJobData(true), false);
        }
    }

    /**
     * Every job's fence, with an initial dwell trigger so a device already at a site reports it.
     */
    public static void registerPunchinGeofences(Context context) {
        geofenceContext = context.getApplicationContext();
        addJobGeofences(context, SQLiteAdapter.getInstance(context).listJobData(true), true);
    }

    /**
     * Only the fence of the punched-in job (the task shares the job's site); the job and its site
     * are kept under the geo_* keys for the transition handler.
     */
    public static void registerPunchoutGeofence(Context context, String jobNumber, String taskNumber, boolean initialTrigger) {
        geofenceContext = context.getApplicationContext();
        Job job = SQLiteAdapter.getInstance(context).getJobDetails(jobNumber);
        if (job == null) {
            CommonMethod.printLog(context, "registerPunchoutGeofence no job " + jobNumber);
            return;
        }
        preferencesOf(context).edit()
                .putString(Constants.GEO_JOBID, jobNumber)
                .putString(Constants.GEO_LATITUDE, job.getJobLatitude())
                .putString(Constants.GEO_LONGITUDE, job.getJobLongitude())
                .apply();
        ArrayList<Job> punchedJob = new ArrayList<>();
        punchedJob.add(job);
        addJobGeofences(context, punchedJob, initialTrigger);
    }

    /**
     * Asks LocationReciver for a fix to decide a punch-in (auto punch or prompt); action is passed
     * on as the punch's last action.
     */
    public static void setLocationServicePunchIn(Context context, String action) {
        geofenceContext = context.getApplicationContext();
        context.sendBroadcast(new Intent(context, LocationReciver.class).putExtra("LAST ACTION", action));
    }

    /**
     * Asks LocationReciverPunchout for a fix to decide a punch-out; the tracker's turn-off then goes
     * to that receiver (punch_prompt_service).
     */
    public static void setLocationServicePunchOut(Context context, String action) {
        geofenceContext = context.getApplicationContext();
        preferencesOf(context).edit().putBoolean(Constants.PUNCH_PROMPT_SERVICE, true).apply();
        context.sendBroadcast(new Intent(context, LocationReciverPunchout.class).putExtra("LAST ACTION", action));
    }

    /**
     * Sends IN_VEHICLE and WALKING enter/exit transitions to ActivityTransitionsIntentService.
     */
    public static void setupActivityTransitions(Context context) {
        List<ActivityTransition> transitions = new ArrayList<>();
        for (int activityType : new int[]{DetectedActivity.IN_VEHICLE, DetectedActivity.WALKING}) {
            for (int transition : new int[]{ActivityTransition.ACTIVITY_TRANSITION_ENTER, ActivityTransition.ACTIVITY_TRANSITION_EXIT}) {
                transitions.add(new ActivityTransition.Builder().setActivityType(activityType).setActivityTransition(transition).build());
            }
        }
        // Mutable: Play services adds the transition result to the Intent.
        PendingIntent pendingIntent = PendingIntent.getService(context, ACTIVITY_TRANSITIONS_REQUEST_CODE,
                new Intent(context, ActivityTransitionsIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            ActivityRecognition.getClient(context).requestActivityTransitionUpdates(new ActivityTransitionRequest(transitions), pendingIntent)
                    .addOnFailureListener(e -> CommonMethod.printLog(context, "activity transitions failed " + e.getMessage()));
        } catch (SecurityException e) {
            CommonMethod.printLog(context, "activity transitions not permitted " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- tracking and debug

    private static Tracker globalTracker(Context context) {
        return ((SelneNorData) context.getApplicationContext()).getTracker(SelneNorData.TrackerName.GLOBAL_TRACKER);
    }

    public static void setScreenTrack(String screenName, Context context) {
        geofenceContext = context.getApplicationContext();
        Tracker tracker = globalTracker(context);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void setClickTrack(String label, Context context) {
        globalTracker(context).send(new HitBuilders.EventBuilder().setCategory("Click").setAction(label).build());
    }

    /**
     * Uploads the debug log files (.txt/.log in the app's files dirs) under
     * logs/company/employee/date_name.
     */
    public static void uploadFileToFirebaseStorage(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        String folder = "logs/" + preferences.getString(Constants.KEY_CMP_NAME, "") + "/"
                + preferences.getString(Constants.KEY_EMPLOYEE_NUMBER, "") + "/" + CommonMethod.getCurrentDateOnly() + "_";
        for (File dir : new File[]{context.getFilesDir(), context.getExternalFilesDir(null)}) {
            File[] files = dir == null ? null : dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile() && (file.getName().endsWith(".txt") || file.getName().endsWith(".log"))) {
                    FirebaseStorage.getInstance().getReference().child(folder + file.getName()).putFile(Uri.fromFile(file))
                            .addOnSuccessListener(snapshot -> CommonMethod.printLog(context, "log uploaded " + file.getName()))
                            .addOnFailureListener(e -> CommonMethod.printLog(context, "log upload failed " + e.getMessage()));
                }
            }
        }
    }

    /**
     * While punched in with intermediate locations on, stores the current position as an
     * intermediate log in the offline table, which the offline upload then sends.
     */
    public static void uploadIntermediateOfflineLogs(Context context) {
        SharedPreferences preferences = preferencesOf(context);
        LogEventData lastEvent = SQLiteAdapter.getInstance(context).getLastEvent();
        Location location = CommonMethod.getLastKnownLocation(context);
        if (!preferences.getBoolean(Constants.KEY_INTERMEDIATES, false) || location == null
                || !"LOG IN".equalsIgnoreCase(lastEvent.getPunched_status())) {
            return;
        }
        String time = CommonMethod.getCurrentServiceFormatDate();
        LogData logData = CommonMethod.getIntermediateData(lastEvent.getJob_number(), lastEvent.getTask_number(),
                "Intermediate Location [" + time + "]", time,
                CommonMethod.localAppSettings(context, preferences.getBoolean(Constants.IS_LONE_WORKER, false), "IntermediateLocation", ""));
        logData.userLatitude = String.valueOf(location.getLatitude());
        logData.userLongitude = String.valueOf(location.getLongitude());
        logData.radius = String.valueOf(location.getAccuracy());
        SQLiteAdapter.getInstance(context).insertLogData(logData);
    }
}
