/*
 * Switches a worker from one job and task to another with a single server call, run as an
 * AsyncTask. The constructor cancels any pending schedule punch-out alarm, looks up a schedule for
 * the incoming job, arms a new alarm if one is found, and picks the schedule id to send.
 * onPreExecute shows a dialog, resets job flags, turns the stored paid-break answers into JSON and
 * starts an 8-second timer that cancels the task if it is still pending or running. doInBackground
 * posts the switch and parses the reply into fields that onPostExecute reads only when the result
 * is 0; on that path it updates the timesheet, alarms, location broadcasts and listener. Both
 * outcomes, and the timeout cleanup in cancel(), clear the same notifications and post
 * AppSettings.
 */
package com.selnenor.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.BreakShift;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.ScheduleJob;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppSettings;
import com.selnenor.event.GeoFenceRegister;
import com.selnenor.event.GeoFenceUnRegister;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.recievers.LocationTrackerOutReciever;
import com.selnenor.recievers.LocationTrackerReciver;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.IntervelBroadcastReciver;
import com.selnenor.setting.SchedulePunchoutReciever;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The generic result is -1 for any local or network failure, otherwise the server's tsm response;
 * only 0 takes the success path.
 */
public class SwitchTask extends AsyncTask<String, Void, Integer> {
    private final String vehicleNum;
    /**
     * Self reference so the anonymous CountDownTimer can check this task's status and cancel it.
     */
    public SwitchTask thisObject;
    private SQLiteAdapter mySQLiteAdapter;
    private Activity context;
    private SelneNorData selneNorData;
    private AppSession appSession;
    private ProgressDialog progressDialog;
    private LastLogCompleteListener lastlogCompleteListener;
    /**
     * Log id of the last local event, sent with the switch; null or the text "null" becomes "".
     */
    private String in_logid = "";
    boolean isLoneWorker;
    /**
     * Becomes "Yes" only after a successful reply with isLoneWorker set, otherwise stays "" when
     * passed to updateTimesheet.
     */
    private String isLoneworker_str = "";
    private String jobNumberIn, jobNumberOut, taskNumberIn, taskNumberOut;
    private String phone_number;
    /**
     * available_schid is set in the constructor to the matching schedule id, or "" when no
     * schedule matches the incoming job.
     */
    private String employeeNumber, mdId, regPin, companyServerName, timestamp, available_schid,countrycode = "";
    private String covid_checklist_id;

    private String mileageIn;
    private String mileageOut;
    private String noteText,noteTextIn;

    private int responseCode;
    /**
     * Overwritten with a resource string that depends on the failure kind: 404, 500, other codes,
     * or an exception.
     */
    private String strResponse = "Please try again";
    private String nfc_serial_number;
    private String nfc_data;
    private String nfc_status;
    private String jobTitle;
    LogEventData previousevent;
    /**
     * Previous log id taken from the reply's timestamp object; sent with the outgoing location
     * broadcast.
     */
    String prev_logID;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private String serverRespose;
    /**
     * Filled only on a 200 reply. onPostExecute reads it only when result is 0, which requires
     * that reply.
     */
    private LogStatusInfo logStausData;
    private boolean statusLocation;
    private LocationResult locationResult;
    /**
     * JSON text of break outcomes built in onPreExecute; stays "" when the stored list is empty.
     */
    private String brk_list="";

    private ArrayList<String> brklist;

    /**
     * A value of "-1" for any job or task number means no value and is turned into null in
     * doInBackground.
     */
    public SwitchTask(Activity context, String jobNumberOut, String jobNumberIn, String taskNumberOut, String taskNumberIn, String mileageOut, String mileageIn, String noteText, String noteTextIn, LastLogCompleteListener lastlogCompleteListener, LocationResult locationResult, boolean statusLocation, boolean isLoneWorker, String covid_checklist_id, String nfc_serial_number, String nfc_data, String nfc_status, String vehicleNum){

        this.context = context;
        this.nfc_data = nfc_data;
        this.nfc_serial_number = nfc_serial_number;
        this.nfc_status = nfc_status;
        this.lastlogCompleteListener = lastlogCompleteListener;
        this.covid_checklist_id = covid_checklist_id;
        this.jobNumberIn = jobNumberIn;
        this.jobNumberOut = jobNumberOut;
        this.taskNumberIn = taskNumberIn;
        this.taskNumberOut = taskNumberOut;
        this.locationResult = locationResult;
        this.statusLocation = statusLocation;
        this.isLoneWorker = isLoneWorker;
        this.mileageIn = mileageIn;
        this.mileageOut = mileageOut;
        this.vehicleNum = vehicleNum;

        this.noteText = noteText;
        this.noteTextIn = noteTextIn;

        thisObject = this;
        // The application object is expected to be SelneNorData; its sync flag gates the switch
        // later.
        selneNorData = (SelneNorData) context.getApplicationContext();
        appSession = new AppSession(context);
        // Recent jobs and tasks are saved here, before the task runs, so they are kept even if the
        // switch later fails.
        CommonMethod.saveRecentJobs(context,jobNumberIn);
        CommonMethod.saveRecentTasks(context,taskNumberIn);
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        // The setting is in minutes and is converted to milliseconds; for example, 10 gives 10 *
        // 60 * 1000 = 600000.
        int schedule_prevent_time = appPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;
        long current_time = System.currentTimeMillis();


        // The old alarm is cleared first, so at most one schedule punch-out alarm stays armed
        // after construction.
        cancelPunchoutAlert();
        ScheduleJob scheduleJob;


        jobTitle = appPreferences.getString("key_setting_job_title", "Customer");


        // A non-null result means a schedule fits the incoming job within the prevent window
        // around the current time.
        scheduleJob = CommonMethod.checkIfScheduleExists(context, jobNumberIn, current_time, schedule_prevent_time);
        if (scheduleJob != null) {
            // The alarm is armed for any returned schedule, but its id is only sent when the
            // schedule's job number equals the incoming job.
            createSchedulePunchoutAlert(scheduleJob);
            if (jobNumberIn.equals(scheduleJob.getJob_Number())) {
                available_schid = scheduleJob.getSchedule_Id();
            } else {
                available_schid = "";
            }
        } else {
            available_schid = "";
        }


    }

    /**
     * Rebuilds the same receiver, request code and flags used by createSchedulePunchoutAlert so
     * the PendingIntent matches; it cancels the alarm and then the PendingIntent itself.
     */
    private void cancelPunchoutAlert() {
        AlarmManager alarmMan = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, SchedulePunchoutReciever.class);
        PendingIntent senderId = PendingIntent.getBroadcast(context, Constants.SCHEDULE_PUNCH_OUT_INTENT, intent2, PendingIntent.FLAG_IMMUTABLE);
        alarmMan.cancel(senderId);
        senderId.cancel();
    }

    /**
     * Parses the schedule's stop time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone
     * and arms a wake-up alarm at that moment; if parsing fails, no alarm is set.
     */
    private void createSchedulePunchoutAlert(ScheduleJob stipulation) {
        String sch_stop_date = stipulation.getStop_Date();
        long stop_millis = 0;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(sch_stop_date);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        stop_millis = date.getTime();
        Intent ii = new Intent(context, SchedulePunchoutReciever.class);
        // The receiver gets the schedule id, job number and job name through these extras.
        ii.putExtra("ScheduleId_out", stipulation.getSchedule_Id());
        ii.putExtra("ScheduleJobNumber_punchout", stipulation.getJob_Number());
        ii.putExtra("ScheduleJobName_punchout", stipulation.getJob_Name());
        PendingIntent intentpunchouScheload = PendingIntent.getBroadcast(context, Constants.SCHEDULE_PUNCH_OUT_INTENT, ii, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // On API 23 and later setAndAllowWhileIdle lets the alarm fire during Doze; older
            // versions use plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, stop_millis, intentpunchouScheload);
                String time = stop_millis+"";
                CommonMethod.printLog(context,"schedule alarm created"+time);
            }
            else{
                am.set(AlarmManager.RTC_WAKEUP, stop_millis, intentpunchouScheload);
            }

        }
    }


    /**
     * Runs on the UI thread before doInBackground; it prepares the flags and break JSON that the
     * background call sends.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        try {
            // The try keeps a failed dialog show from stopping the task; progressDialog then stays
            // null and the later dismiss checks skip it.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.switching_your,jobTitle), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // These per-job flags are reset before the switch, so they start false for the incoming
        // job whatever the outcome.
        editor.putBoolean("is_job_atsite", false);
        editor.putBoolean("is_last_log_checkpoint", false);
        editor.putBoolean("file_uploaded", false);
        editor.putBoolean("is_ppo_shown",false);
        editor.apply();
        brklist = CommonMethod.getArrayList("PAID_BREAK_LIST",context);
        if(brklist == null)
            brklist = new ArrayList<>();

        JSONObject msgDataObj = new JSONObject();

        // Each stored entry becomes a 1-based key; for example, ["yes", "no"] gives
        // {"break_1":"taken","break_2":"declined"}. "ignored" must be tested before "no" because
        // "ignored" contains "no". An entry matching none of the three adds no key.
        for(int x = 0;x<brklist.size();x++){
            String s = brklist.get(x);
            try {
                if(s.contains("yes")){
                    msgDataObj.put("break_" + (x+1), "taken");
                }
                else if(s.contains("ignored")){
                    msgDataObj.put("break_" + (x+1), "ignored");
                }
                else if(s.contains("no")){
                    msgDataObj.put("break_" + (x+1), "declined");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rebuilt on every pass, so after the loop it holds the full object; with no entries
            // it stays "".
            brk_list = msgDataObj.toString();
        }


        // Cancels the task if it is still pending or running after 8 seconds
        new CountDownTimer(8000, 8000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // cancel(true) interrupts the background work and stops onPostExecute from
                // running, so the no-argument cancel() runs the failure cleanup instead. A task
                // that has already finished is left alone.
                if (thisObject.getStatus() == Status.RUNNING || thisObject.getStatus() == Status.PENDING) {
                    thisObject.cancel(true);
                    thisObject.cancel();
                }
            }
        }.start();
        CommonMethod.printLog(context,"switch pre execute  "+nfc_data+"  "+nfc_serial_number);
    }

    /**
     * Reads the user record, stores the switch details in preferences, refuses to run while data
     * is pending, then posts the switch and turns the reply into a log-in event for the incoming
     * job.
     */
    @Override
    protected Integer doInBackground(String... args) {
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);

        UserInfoData data = mySQLiteAdapter.getuserInfodata();
        employeeNumber = data.getEmployeeNo();
        companyServerName = data.getServerName();
        mdId = data.getMdId();
        regPin = data.getRegPin();
        phone_number = data.getMobilenumber();
        countrycode = data.getCountryCode();

        // The "-1" marker for no job or task is turned into null before the values are stored and
        // sent.
        if(jobNumberIn !=null && jobNumberIn.equalsIgnoreCase("-1")){
            jobNumberIn = null;
        }
        if(taskNumberIn !=null && taskNumberIn.equalsIgnoreCase("-1")){
            taskNumberIn = null;
        }
        if(jobNumberOut !=null && jobNumberOut.equalsIgnoreCase("-1")){
            jobNumberOut = null;
        }
        if(taskNumberOut !=null && taskNumberOut.equalsIgnoreCase("-1")){
            taskNumberOut = null;
        }

        // These preferences are written before the sync checks below, so they change even when the
        // switch is refused.
        editor.putString("job_number",jobNumberIn);
        editor.putString("task_number",taskNumberIn);
        editor.putString("out_note", noteText);
        editor.putString("notes", noteTextIn);
        editor.putString("previous_job_no", jobNumberOut);
        editor.apply();

        // The switch is refused with -1 while a sync runs or the app status is not 1.
        if (selneNorData.isSyncing() || new AppSession(context).getAppStatus() != 1) {
            return -1;
        }

        // Any unsynced local record also blocks the switch, so the server never receives a switch
        // ahead of older events.
        int count = mySQLiteAdapter.getUnSyncRecord();
        if (count > 0) {
            return -1;
        }
        previousevent = mySQLiteAdapter.getLastEvent();
        in_logid = previousevent.getLogId();
        if (in_logid == null || in_logid.equals("null")) {
            in_logid = "";
        }

        ServiceCall serviceCall = new ServiceCall(context);

        // The URL carries outgoing and incoming job, task, mileage and notes together with device
        // identity, the last log id and the schedule id.
        String url = serviceCall.getSwitch(companyServerName,employeeNumber, jobNumberOut,taskNumberOut,jobNumberIn, taskNumberIn,mdId, regPin,mileageOut,mileageIn,noteText,noteTextIn,CommonMethod.getnKey(context),phone_number,in_logid,available_schid,nfc_serial_number,nfc_data,nfc_status,countrycode, vehicleNum);

        CommonMethod.printLog(context,"switch url" + url);
        try {
            // Returns the HTTP code as text in element 0 and the body in element 1; the break JSON
            // and lone-worker flag go in the post.
            String[] result = CommonMethod.sendLocalAppSettingViaPost(context, url, isLoneWorker, "switch",covid_checklist_id,"",brk_list);

            responseCode = CommonMethod.getIntValue(result[0]);
            serverRespose = result[1];
            if (responseCode == 200) {
                JSONObject json = null;
                LasLogStatusParsing parser = new LasLogStatusParsing();
                logStausData = parser.getData(serverRespose);
                int tsm_response = logStausData.getTsm_response();
                json = new JSONObject(serverRespose);
                // A reply without last_status_time_utc throws a JSONException; the catch below
                // then returns -1.
                String utcTime = json.getString("last_status_time_utc");
                CommonMethod.printLog(context,"switch status");
                // The last local event supplies the day and week worked totals that carry over to
                // the new entry.
                LogEventData logEventData = mySQLiteAdapter.getLastEvent();
                Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_YEAR);
                int week = c.get(Calendar.WEEK_OF_YEAR);

                logStausData.setLogEventData(new LogEventData());
                // Concatenation turns a null jobNumberIn into the text "null".
                logStausData.getLogEventData().setJob_number(jobNumberIn+ "");
                logStausData.getLogEventData().setPunched_status("LOG IN");
                // The server's timestamp and log id become the new event's time and id.
                logStausData.getLogEventData().setDate_time(logStausData.timestamp.timestamp);
                logStausData.getLogEventData().setUTCTime(utcTime);
                logStausData.getLogEventData().setTime_worked_day(logEventData.getTime_worked_day());
                logStausData.getLogEventData().setTime_worked_week(logEventData.getTime_worked_week());
                logStausData.getLogEventData().setTask_number(taskNumberIn);
                logStausData.getLogEventData().setSchedule_job_id(available_schid);
                logStausData.getLogEventData().setLogId(logStausData.timestamp.log_id);

                logStausData.getLogEventData().setLastNotes(noteTextIn);

                if (isLoneWorker) {
                    isLoneworker_str = "Yes";
                    logStausData.getLogEventData().setIsLoneworker("Yes");
                }

                CommonMethod.printLog(context,"switch response " + serverRespose);
                JSONObject jObject = new JSONObject(serverRespose);
                // prev_log_id sits inside the reply's timestamp object and is also saved as
                // previous_log_id for later use.
                JSONObject jObjRes = jObject.getJSONObject("timestamp");
                prev_logID = jObjRes.getString("prev_log_id");
                editor.putString("previous_log_id", prev_logID);
                CommonMethod.printLog(context,"prev logid "+prev_logID);
                editor.apply();
                timestamp = logStausData.timestamp.timestamp;
                String dateStart = timestamp;
                Long break_start_millis = CommonMethod.stringTimetoMilliSeconds(dateStart);

                // The outgoing job is closed one second before the new log-in; for example, a
                // log-in at 10:00:00 gives a stop time of 09:59:59.
                Long break_end_millis = break_start_millis - 1000;
                String dateStop = CommonMethod.stringMilliSecondsToTimeto(break_end_millis);
                CommonMethod.printLog(context,"breakshift called"+dateStart+"  "+dateStop);
                // The BreakShift event closes the previous job and task from dateStart to dateStop
                // and carries prev_logID and the previous event's time.
                EventBus.getDefault().post(new BreakShift(dateStart, dateStop, true, jobNumberOut, taskNumberOut,true, prev_logID,"",false, CommonMethod.localAppSettings(context, isLoneWorker, "Switch",covid_checklist_id),"Switch", isLoneWorker, previousevent.getDate_time(),false));

            } else if (responseCode == 404 || responseCode == 500) {
                strResponse = context.getString(R.string.server_error);
                if (responseCode == 404) {
                    strResponse = context.getString(R.string.server_not_found);
                }
                return -1;
            } else {
                strResponse = context.getString(R.string.please_check_internet);
                return -1;
            }
        } catch (Exception exception) {
            strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
            exception.printStackTrace();
            return -1;
        }
        // Only the server's tsm response decides success; a 200 reply with a non-zero value still
        // goes to the failure branch.
        return logStausData.getTsm_response();
    }

    /**
     * Runs on the UI thread only when the task was not cancelled, because the timeout path uses
     * cancel() instead.
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Closing progress dialog
        try {
            // Dismissal is guarded because the dialog may never have been shown or its window may
            // be gone.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }

        // Paid-break alerts are rebuilt and the stored break answers cleared whatever the result,
        // so the next job starts with an empty list.
        CommonMethod.createPaidBreakAlerts(context);
        //for paid breaks
        editor.putString("PAID_BREAK_LIST",null);
        editor.apply();
        appSession.storeAlertStatus(true);

        // Geofences move from the outgoing job to the incoming one on both outcomes; the zero
        // coordinates and radius go to the register event.
        EventBus.getDefault().post(new GeoFenceUnRegister(jobNumberOut));
        EventBus.getDefault().post(new GeoFenceRegister(0d, 0d, 0f,true, jobNumberIn,taskNumberIn));
        if (result == 0) {

            // Same minutes-to-milliseconds conversion as in the constructor, here for the outgoing
            // job's schedule.
            int schedule_prevent_time = appPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;
            long current_time = System.currentTimeMillis();
            // A null outgoing job becomes "0" so trim() below cannot throw.
            if(jobNumberOut == null)
                jobNumberOut = "0";

            // When the outgoing job still has a schedule in the window, its punch-out
            // PendingIntent under the shared request code is cancelled.
            if (CommonMethod.checkIfScheduleExists(context, jobNumberOut.trim(), current_time, schedule_prevent_time) != null) {
                AlarmManager alarmMan = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
                Intent intent2 = new Intent(context, SchedulingPunchOutBroadcastReciever.class);
                PendingIntent senderId = PendingIntent.getService(context, Constants.SCHEDULE_PUNCH_OUT_INTENT, intent2, PendingIntent.FLAG_IMMUTABLE);
                alarmMan.cancel(senderId);
                senderId.cancel();
            }

            // The interval PendingIntent is cancelled after a successful switch.
            AlarmManager alarmMan = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            Intent intent2 = new Intent(context, IntervelBroadcastReciver.class);
            PendingIntent senderId = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, intent2, PendingIntent.FLAG_IMMUTABLE);
            alarmMan.cancel(senderId);
            senderId.cancel();

            appSession.setOnlineStatus(1);

            appPreferences.getBoolean("locationEnforce", false);
            boolean isCoarseLocationGranted = false;
            // Location broadcasts need statusLocation and the coarse-location permission together.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                isCoarseLocationGranted = true;
            }
            if (statusLocation && isCoarseLocationGranted) {

                // The outgoing record uses the same one-second-earlier time as the BreakShift
                // stop, with isPunchIn 2 and the previous log id.
                Long timeout_dateStop = CommonMethod.stringTimetoMilliSeconds(timestamp) - 1000;
                String time_out_stamp = CommonMethod.stringMilliSecondsToTimeto(timeout_dateStop);

                Intent intentOut = new Intent(context, LocationTrackerOutReciever.class);
                Bundle extrasout = new Bundle();
                extrasout.putBoolean("timeoutStatus", true);
                extrasout.putString("timestamp", time_out_stamp);
                extrasout.putString("jobnumber", jobNumberOut);
                extrasout.putString("tasknumber", taskNumberOut);
                extrasout.putInt("isPunchIn", 2);
                extrasout.putBoolean("isOnline", true);

                extrasout.putString("notes",noteText);
                extrasout.putString("log_id",prev_logID);

                intentOut.putExtras(extrasout);
                context.sendBroadcast(intentOut);
            }
            if (statusLocation && isCoarseLocationGranted) {
                // The incoming record uses the server timestamp, isPunchIn 1 and the new log id
                // from the reply.
                Intent intentIn = new Intent(context, LocationTrackerReciver.class);
                Bundle extrasIn = new Bundle();
                extrasIn.putBoolean("IS_FRM_SPPI", false);
                extrasIn.putBoolean("timeoutStatus", true);
                extrasIn.putString("timestamp", timestamp);
                extrasIn.putString("jobnumber", jobNumberIn);
                extrasIn.putString("tasknumber", taskNumberIn);
                extrasIn.putInt("isPunchIn", 1);

                extrasIn.putString("notes",noteTextIn);

                extrasIn.putBoolean("isOnline", true);
                extrasIn.putString("log_id",logStausData.timestamp.log_id);

                intentIn.putExtras(extrasIn);
                context.sendBroadcast(intentIn);
            }

            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_YEAR);
            int week = c.get(Calendar.WEEK_OF_YEAR);
            // The timesheet row is written from the event built in doInBackground, tagged with
            // today's day of year and week of year.
            mySQLiteAdapter.updateTimesheet(employeeNumber, logStausData.getLogEventData(), day, week, "",available_schid,isLoneworker_str,noteTextIn);
            // Read after updateTimesheet so the log id, UTC time and worked totals reflect the row
            // just written.
            LogEventData logEventDataPrev = mySQLiteAdapter.getLastEvent();
            LogEventData logEvent = new LogEventData("LOG IN", timestamp, taskNumberIn, jobNumberIn, logEventDataPrev.getTime_worked_day(), logEventDataPrev.getTime_worked_week(), available_schid, day, week, logEventDataPrev.getLogId(), logEventDataPrev.getUtc_time(), "", isLoneworker_str,noteTextIn,"app");
            // The listener gets the event first, then a fresh last-status fetch starts, then
            // onSwitchTaskComplete fires; all three need a listener.
            if (lastlogCompleteListener != null)
                lastlogCompleteListener.onLogStatusRequest(logEvent);

            if (lastlogCompleteListener != null) {
                GetLastLogStatusTask lastlog = new GetLastLogStatusTask(context, lastlogCompleteListener, true);

                lastlog.execute("");
            }


            if (lastlogCompleteListener != null)
                lastlogCompleteListener.onSwitchTaskComplete(logEvent);
            CommonMethod.printLog(context,"switch task timeeee"+logEvent.getUtc_time());

            // Hourly auditing is cancelled and then set again, restarting its schedule from the
            // switch; both steps run only on API 23 and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                CommonMethod.cancelAuditSettingsFor1hour(context);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                CommonMethod.auditingSettingsFor1hour(context);
            }

        } else {

            if (lastlogCompleteListener != null)
                lastlogCompleteListener.onWebServiceComplete(null, 2);
            appSession.setOnlineStatus(2);
        }
        // AppSettings is posted on both outcomes.
        EventBus.getDefault().post(new AppSettings());

        // Schedule, auto punch-out and other timer notifications are cleared on both outcomes.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(18);
            notificationManager.cancel(Constants.NOTIF_AUTO_PUNCH_OUT_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
            notificationManager.cancel(Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID);
            notificationManager.cancel(57);
            notificationManager.cancel(34);
            notificationManager.cancel(2780);
            notificationManager.cancel(667);

            notificationManager.cancel(200);
            notificationManager.cancel(201);
            notificationManager.cancel(202);
            notificationManager.cancel(2788);

            // The floating bubble is removed only when both the manager and the view exist;
            // initialize runs before removal and recycle after.
            if (CurrentTimerNotificationIntentService.bubblesManager != null) {
                if (CurrentTimerNotificationIntentService.bubbleView != null) {
                    CurrentTimerNotificationIntentService.bubblesManager.initialize();
                    CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                    CurrentTimerNotificationIntentService.bubblesManager.recycle();
                }
            }
        }

    }


    /**
     * Timeout cleanup called by the timer after cancel(true), in place of onPostExecute. It
     * follows the failure branch and also recreates paid-break alerts, stops hourly auditing
     * without rescheduling it, cancels the interval alarm and clears the same notifications plus
     * one more. It does not move geofences.
     */
    protected void cancel(){
        CommonMethod.createPaidBreakAlerts(context);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            CommonMethod.cancelAuditSettingsFor1hour(context);
        }
        // for paid breaks
        editor.putString("PAID_BREAK_LIST",null);
        editor.apply();

        if (lastlogCompleteListener != null)
            lastlogCompleteListener.onWebServiceComplete(null, 2);
        appSession.setOnlineStatus(2);

        // file_uploaded is reset again here, matching its reset in onPreExecute.
        editor.putBoolean("file_uploaded", false);
        editor.apply();

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }

        AlarmManager alarmMan = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, IntervelBroadcastReciver.class);
        PendingIntent senderId = PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, intent2, PendingIntent.FLAG_IMMUTABLE);
        alarmMan.cancel(senderId);
        senderId.cancel();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(18);
            notificationManager.cancel(Constants.NOTIF_AUTO_PUNCH_OUT_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
            notificationManager.cancel(Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID);
            notificationManager.cancel(57);
            notificationManager.cancel(34);
            notificationManager.cancel(2780);
            notificationManager.cancel(667);
            // This notification is cleared only on the timeout path, not in onPostExecute.
            notificationManager.cancel(19);

            notificationManager.cancel(200);
            notificationManager.cancel(201);
            notificationManager.cancel(202);
            notificationManager.cancel(2788);

            if (CurrentTimerNotificationIntentService.bubblesManager != null) {
                if (CurrentTimerNotificationIntentService.bubbleView != null) {
                    CurrentTimerNotificationIntentService.bubblesManager.initialize();
                    CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                    CurrentTimerNotificationIntentService.bubblesManager.recycle();
                }
            }
        }

        // Posted last, after every timeout cleanup step, in the same way as at the end of
        // onPostExecute.
        EventBus.getDefault().post(new AppSettings());
    }

}
