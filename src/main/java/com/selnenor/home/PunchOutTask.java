/*
 * Records an employee's punch out. When nothing is waiting to sync, it sends the log to the
 * server; otherwise it hands the log to the offline path. It then tears down the timers, alarms,
 * services and notifications that belong to the punched-in state. onPreExecute runs on the main
 * thread: it reads the last stored event for the punch-in log id and time, builds the break JSON
 * and starts an eight-second timeout. doInBackground posts the request and fills logStausData and
 * timestamp, which onPostExecute then reads. If the timeout cancels the task first, the task's own
 * cancel() does the offline save and teardown instead, and every step shares one "appPreference"
 * editor.
 */
package com.selnenor.home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.BreakShift;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppSettings;
import com.selnenor.event.GeoFenceUnRegister;
import com.selnenor.event.RefreshHome;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.recievers.LocationTrackerOutReciever;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.IntervelBroadcastReciver;
import com.selnenor.sync.OfflineTask;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The Integer result is the server's tsm_response after an HTTP 200 and -1 for every other
 * outcome. onPostExecute treats only 0 as an online success.
 */
public class PunchOutTask extends AsyncTask<String, Void, Integer> {
    /**
     * Self-reference that lets the anonymous CountDownTimer in onPreExecute check this task's
     * status and cancel it.
     */
    public PunchOutTask thisObject;
    private Context context;
    private ProgressDialog progressDialog;
    private String checkout;
    private String jobNumber;
    private String taskNumber;
    private int responseCode;
    private String strResponse;
    /**
     * Passed to a new OfflineTask when the punch is stored offline and no listener is set.
     */
    private LocationResult locationResult;
    private String timestamp;
    /**
     * Only when this is true, the server accepted the punch out and both coordinates are exactly
     * 0.0 is the new log broadcast to LocationTrackerOutReciever.
     */
    private boolean statusLocation;
    private AppSession appSession;
    private String serverRespose;
    private String companyServerName;
    private String mdId;
    private String regPin;
    private String phone_number;
    private String mileage;
    private String noteText;
    private LastLogCompleteListener lastlogCompleteListener;
    private LogStatusInfo logStausData;
    private SelneNorData selneNorData;
    private String employeeNumber;
    private Bitmap signatureBitmap = null;
    /**
     * Chooses which BreakShift event is posted after the punch. When false, the job's geofence is
     * unregistered, geofences are registered again and an unpaid break row is inserted.
     */
    private boolean isProceed;
    private double latitude;
    private double longitude;
    private String gpsSignal = "";
    private float accuracy;
    /**
     * String forms of the coordinates, written into the offline LogData. The NFC constructors
     * never set them, so they stay "0" there.
     */
    private String latitude_s = "0";
    private String longitude_s = "0";
    private String accuracy_s = "0";
    /**
     * A value of 0 writes the timesheet and reports the saved LOG OUT event to the listener. Any
     * other value reports only the status code.
     */
    private int type;
    /**
     * Log id of the punch-in being closed, taken from the last stored event in onPreExecute. It is
     * empty when that id is null.
     */
    private String in_logid;
    /**
     * Punch-in time from the last stored event, falling back to the previous_punch_time
     * preference. It is carried in every BreakShift event and unpaid break row.
     */
    private String previousPunchinTime;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private String geofence_auto;
    /**
     * Schedule job id copied from the last event in onPreExecute. It stays empty when that id is
     * null.
     */
    private String sch_id = "";
    private String sAccuracy;
    private SQLiteAdapter mySQLiteAdapter;
    private String countrycode = "";
    private boolean isFromPunchPromt;
    private String nfc_serial_number = "";
    private String nfc_data = "";
    private String nfc_status = "";
    /**
     * Set in onPreExecute when the note marks a GPS-disabled logout, and forwarded in each
     * BreakShift event.
     */
    private boolean isGPSdisablePunch = false;
    private String punchInOutAction;
    /**
     * JSON object string built from PAID_BREAK_LIST in onPreExecute, such as {"break_1":"taken"}.
     * It stays empty when the list has no entries.
     */
    String brk_list = "";
    Boolean isuserswitchingemp=false;
    ArrayList<String> brklist;
    private boolean statusBreaks;

    /**
     * Constructor for callers that already hold a location fix. The coordinates go into both the
     * online request and the offline record. jobNumber must be non-null because it is trimmed
     * here, and noteText must be non-null because later steps call equals on it.
     */
    public PunchOutTask(Context context, String checkout, String jobNumber, String taskNumber, String mileage, String noteText, LastLogCompleteListener lastLogCompleteListener, final int type,
                        LocationResult locationResult, boolean statusLocation, boolean isProceed, boolean isFromPunchPromt, String geofence_auto, double latitude, double longitude, float accuracy, String gpsSignal, String punchinoutaction) {
        this.context = context;
        this.geofence_auto = geofence_auto;
        lastlogCompleteListener = lastLogCompleteListener;
        this.checkout = checkout;
        this.punchInOutAction = punchinoutaction;
        this.jobNumber = jobNumber;
        this.taskNumber = taskNumber;
        this.type = type;
        this.isProceed = isProceed;
        this.locationResult = locationResult;
        this.statusLocation = statusLocation;
        this.mileage = mileage;
        this.noteText = noteText;
        // The application object must be a SelneNorData. Sync state and the job and task selection
        // flags are read from and written to it.
        selneNorData = (SelneNorData) context.getApplicationContext();
        this.isFromPunchPromt = isFromPunchPromt;
        appSession = new AppSession(this.context);
        thisObject = this;

        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.gpsSignal = gpsSignal;
        latitude_s = String.valueOf(latitude);
        longitude_s = String.valueOf(this.longitude);
        accuracy_s = String.valueOf(this.accuracy);
        // Mode 0 is MODE_PRIVATE. The editor created here is shared by every later step, and each
        // step commits its edits with apply().
        appPreferences = this.context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        strResponse = "Please try again";
        editor.apply();
        // The stored deviation is in minutes and is turned into milliseconds for the schedule
        // check. For example, 5 gives 1000 * 60 * 5 = 300000 ms, and a missing key gives 0.
        int schedule_prevent_deviation_time = appPreferences.getInt("schedule_prevent_time", 0);
        CommonMethod.checkIfScheduleExists(this.context, this.jobNumber.trim(), System.currentTimeMillis(), 1000 * 60 * schedule_prevent_deviation_time);
    }
    /**
     * Variant for NFC punches. Coordinates are set to 0.0 and gpsSignal stays empty, so an online
     * success with statusLocation set sends the location-tracker broadcast in onPostExecute.
     */
    public PunchOutTask(Context context, String checkout, String jobNumber, String taskNumber, String mileage, String noteText, LastLogCompleteListener lastLogCompleteListener, final int type,
                        LocationResult locationResult, boolean statusLocation, boolean isProceed, boolean isFromPunchPromt, String geofence_auto,String punchinoutaction, String nfc_serial_number, String nfc_data, String nfc_status) {
        this.punchInOutAction=punchinoutaction;
        this.context = context;
        this.nfc_data = nfc_data;
        this.nfc_serial_number = nfc_serial_number;
        this.nfc_status = nfc_status;
        this.geofence_auto = geofence_auto;
        CommonMethod.printLog(this.context, "geofence auto punchout task" + this.geofence_auto);
        lastlogCompleteListener = lastLogCompleteListener;
        this.checkout = checkout;
        this.jobNumber = jobNumber;
        this.taskNumber = taskNumber;
        this.type = type;
        this.isProceed = isProceed;
        this.locationResult = locationResult;
        this.statusLocation = statusLocation;
        this.mileage = mileage;
        this.noteText = noteText;
        selneNorData = (SelneNorData) context.getApplicationContext();
        this.isFromPunchPromt = isFromPunchPromt;
        appSession = new AppSession(this.context);
        thisObject = this;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.accuracy = 0;
        appPreferences = this.context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        strResponse = "Please try again";
        editor.apply();


        int schedule_prevent_deviation_time = appPreferences.getInt("schedule_prevent_time", 0);
        CommonMethod.checkIfScheduleExists(this.context, this.jobNumber.trim(), System.currentTimeMillis(), 1000 * 60 * schedule_prevent_deviation_time);
    }

    /**
     * Same as the NFC constructor, but it also stores isswitchingemp in isuserswitchingemp.
     */
    public PunchOutTask(Context context, String checkout, String jobNumber, String taskNumber, String mileage, String noteText, LastLogCompleteListener lastLogCompleteListener, final int type,
                        LocationResult locationResult, boolean statusLocation, boolean isProceed, boolean isFromPunchPromt, String geofence_auto,String punchinoutaction, String nfc_serial_number, String nfc_data, String nfc_status,Boolean isswitchingemp) {
        this.punchInOutAction=punchinoutaction;
        this.context = context;
        this.nfc_data = nfc_data;
        this.nfc_serial_number = nfc_serial_number;
        this.nfc_status = nfc_status;
        this.geofence_auto = geofence_auto;
        this.isuserswitchingemp=isswitchingemp;
        CommonMethod.printLog(this.context, "geofence auto punchout task" + this.geofence_auto);
        lastlogCompleteListener = lastLogCompleteListener;
        this.checkout = checkout;
        this.jobNumber = jobNumber;
        this.taskNumber = taskNumber;
        this.type = type;
        this.isProceed = isProceed;
        this.locationResult = locationResult;
        this.statusLocation = statusLocation;
        this.mileage = mileage;
        this.noteText = noteText;
        selneNorData = (SelneNorData) context.getApplicationContext();
        this.isFromPunchPromt = isFromPunchPromt;
        appSession = new AppSession(this.context);
        thisObject = this;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.accuracy = 0;
        appPreferences = this.context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        strResponse = "Please try again";
        editor.apply();


        int schedule_prevent_deviation_time = appPreferences.getInt("schedule_prevent_time", 0);
        CommonMethod.checkIfScheduleExists(this.context, this.jobNumber.trim(), System.currentTimeMillis(), 1000 * 60 * schedule_prevent_deviation_time);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Runs off the main thread. The user's server name, employee number, device and
        // registration fields read here fill the log-add request.
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        CommonMethod.printLog(context, "Punch Out DOINBACKGROUND");
        UserInfoData userData = mySQLiteAdapter.getuserInfodata();
        employeeNumber = userData.getEmployeeNo();
        companyServerName = userData.getServerName();
        mdId = userData.getMdId();
        regPin = userData.getRegPin();
        phone_number = userData.getMobilenumber();
        countrycode = userData.getCountryCode();
        // A job or task of "-1", compared without case, is sent as "0". Null values pass through
        // unchanged.
        if (jobNumber != null && jobNumber.equalsIgnoreCase("-1")) {
            jobNumber = "0";
        }

        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = "0";
        }
        CommonMethod.printLog(context, "previousPunchintime" + previousPunchinTime);
        CommonMethod.printLog(context, "punchout selneNorData.isSyncing() " + selneNorData.isSyncing());
        CommonMethod.printLog(context, "punchout mySQLiteAdapter.getUnSyncRecord() " + mySQLiteAdapter.getUnSyncRecord());
        CommonMethod.printLog(context, "punchout new AppSession(context).getAppStatus() " + new AppSession(context).getAppStatus());
        // The server is called only when no sync is running, no unsynced record is left and the
        // app status is 1. Otherwise the method returns -1 without a network call, and
        // onPostExecute stores the punch through its offline branch.
        if (!selneNorData.isSyncing() && mySQLiteAdapter.getUnSyncRecord() <= 0
                && new AppSession(context).getAppStatus() == 1) {
            ServiceCall call = new ServiceCall(context);
            // in_logid, set in onPreExecute, links this punch out to the punch-in being closed.
            // The coordinates come from the constructor and are 0.0 for the NFC variants.
            String request = call.getLogAdd(companyServerName, employeeNumber, checkout, jobNumber, taskNumber,
                    mdId, latitude, longitude, accuracy, regPin, mileage, noteText, CommonMethod.getnKey(context),phone_number, "",in_logid, "", "", geofence_auto,nfc_serial_number, nfc_data, nfc_status,countrycode);

            CommonMethod.printLog(context, "log add " + request);
            try {
                boolean statusBreaks=false;
                // response[0] holds the HTTP status as text and response[1] holds the body. A
                // status that is not a number makes Integer.valueOf throw, which lands in the
                // catch and returns -1.
                String response[] = CommonMethod.sendLocalAppSettingViaPost(context, request, statusBreaks,punchInOutAction,"",gpsSignal,brk_list);
                responseCode = Integer.valueOf(response[0]);
                serverRespose = response[1];
                CommonMethod.printLog(context, "PunchoutTask respone" + responseCode + "  " + serverRespose);
                switch (responseCode) {
                    case 200:
                        LasLogStatusParsing logStatusParse = new LasLogStatusParsing();
                        // The parsed timestamp and log_id feed the timesheet row, the unpaid
                        // break, the BreakShift event and the location bundle in onPostExecute.
                        logStausData = logStatusParse.getData(serverRespose);

                        // This value becomes the task result, so a 200 whose tsm_response is not 0
                        // still takes the offline branch afterwards.
                        int tsmResponse = logStausData.getTsm_response();
                        CommonMethod.printLog(context, "punchout noteText " + noteText);
                        CommonMethod.printLog(context, "punchout tsmResponse " + tsmResponse);

                    /*
                     *Punch out request process
                     * Calculation cumulative time worked on current day
                     * calculation total time in the current week
                     */

                    /*
                     * Calculating total time worked in current day
                     */
                        LogEventData logDataPreviousEntry = mySQLiteAdapter.getLastEvent();
                        Calendar cal = Calendar.getInstance();
                        int day = cal.get(Calendar.DAY_OF_YEAR);
                        int d = cal.get(Calendar.WEEK_OF_YEAR);

                        // Time since the last stored event is added to that event's day and week
                        // totals. For example, 30 minutes elapsed gives 1800000 ms; added to a day
                        // total of 7200000 ms (2 h), that makes 9000000 ms, which
                        // getMileSecondInTime turns back into the stored time form.
                        long timeWorkedTillLastPunch = CommonMethod.getDiffernceTime(
                                logDataPreviousEntry.getDate_time(), logStausData.getTimestamp().timestamp);
                        long existingDayTime = CommonMethod.getTimeInMiliSecond(logDataPreviousEntry.getTime_worked_day());
                        long existingWeekTime = CommonMethod.getTimeInMiliSecond(logDataPreviousEntry.getTime_worked_week());
                        String totalWorkedInDay = CommonMethod.getMileSecondInTime("" + (existingDayTime + timeWorkedTillLastPunch));
                        String totalWorkedInWeek = CommonMethod.getMileSecondInTime("" + (existingWeekTime + timeWorkedTillLastPunch));

                        // Builds the LOG OUT event that onPostExecute writes with updateTimesheet.
                        // The UTC time is carried over from the previous event.
                        logStausData.setLogEventData(new LogEventData());
                        logStausData.getLogEventData().setJob_number("" + jobNumber);
                        logStausData.getLogEventData().setPunched_status("LOG OUT");
                        logStausData.getLogEventData().setDate_time(logStausData.timestamp.timestamp);
                        logStausData.getLogEventData().setUTCTime(logDataPreviousEntry.getUtc_time());
                        logStausData.getLogEventData().setTime_worked_day(totalWorkedInDay);
                        logStausData.getLogEventData().setTime_worked_week(totalWorkedInWeek);
                        logStausData.getLogEventData().setTask_number(taskNumber);
                        logStausData.getLogEventData().setLastNotes(noteText);
                        logStausData.getLogEventData().setSchedule_job_id(sch_id);
                        logStausData.getLogEventData().setLogId(logStausData.timestamp.log_id);

                        // Kept for onPostExecute, where it becomes the punch-out time in the
                        // BreakShift event, the unpaid break row and the location-tracker bundle.
                        timestamp = logStausData.timestamp.timestamp;
                        return tsmResponse;

                    default:
                        // For non-200 codes only the message is chosen. Control then leaves the
                        // switch and returns -1.
                        if (responseCode == 404) {
                            strResponse = context.getString(R.string.server_not_found);

                        } else if (responseCode == 500) {
                            strResponse = context.getString(R.string.server_error);
                        } else {
                            strResponse = context.getString(R.string.please_check_internet);
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception from the request or the parsing ends as -1, so onPostExecute
                // stores the punch offline.
                strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
                e.printStackTrace();
                CommonMethod.printLog(context, "PunchoutTask exception called " + e.getMessage());

                return -1;
            }

            return -1;
        } else {
            return -1;
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        CommonMethod.printLog(context, "Punch out task post execute" + result);
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        try {
            // progressDialog is null when ProgressDialog.show failed in onPreExecute. Any error
            // while dismissing is only printed.
            if (null != progressDialog && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This geofence step depends only on isProceed, not on the outcome. The closed job's
        // geofence is unregistered through EventBus, and the geofences from listJobData(true) are
        // registered again.
        if (!isProceed) {
            appSession.storeAlertStatus(false);
            EventBus.getDefault().post(new GeoFenceUnRegister(jobNumber));
            CommonMethod.registerGeoFence(mySQLiteAdapter.listJobData(true));
        }
        // Status 1 marks the app online here. The failure branch and cancel() set 2 instead.
        if (result == 0) {
            //online
            appSession.setOnlineStatus(1);
            // With isProceed, the event carries the proceed flag true and repeats
            // previousPunchinTime in its later slot. Otherwise an unpaid break row is inserted
            // first, and the event carries false with an empty string in that slot.
            if (isProceed) {
                EventBus.getDefault().post(
                        new BreakShift(previousPunchinTime,
                                timestamp, true, jobNumber, taskNumber, true,
                                logStausData.timestamp.log_id, geofence_auto,isGPSdisablePunch,CommonMethod.localAppSettings(context,false,punchInOutAction,""),punchInOutAction,false, previousPunchinTime,false));
            } else {
                try {
                    // A failed insert is only printed and does not stop the BreakShift event
                    // below.
                    mySQLiteAdapter.insertUnpaidBreak(timestamp, jobNumber, taskNumber, previousPunchinTime, logStausData.timestamp.log_id,punchInOutAction,geofence_auto,"","","","","");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(
                        new BreakShift(previousPunchinTime,
                                timestamp, true, jobNumber, taskNumber, false,
                                logStausData.timestamp.log_id, geofence_auto,isGPSdisablePunch,CommonMethod.localAppSettings(context,false,punchInOutAction,""),punchInOutAction,false,"",false));
            }

            // updateTimesheet stores the LOG OUT event built in doInBackground under today's
            // day-of-year and week-of-year. The row is then read back, so the listener receives
            // the saved day and week totals and log id.
            if (type == 0) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_YEAR);
                int d = cal.get(Calendar.WEEK_OF_YEAR);
                SQLiteAdapter sqliteAdapter = SQLiteAdapter.getInstance(context);
                CommonMethod.printLog(context, "geofence auto punchout task 279" + geofence_auto);
                sqliteAdapter.updateTimesheet(employeeNumber, logStausData.getLogEventData(), day, d, geofence_auto,sch_id,"",noteText);
                LogEventData lastData = sqliteAdapter.getLastEvent();
                LogEventData currentData = new LogEventData("LOG OUT", timestamp, taskNumber,
                        jobNumber, lastData.getTime_worked_day(), lastData.getTime_worked_week(), sch_id, day, d,
                        lastData.getLogId(), lastData.getUtc_time(), geofence_auto, "", noteText, "app");
                CommonMethod.printLog(context, "geofence auto punchout task 279" + currentData.getGeofenceAuto());
                if (lastlogCompleteListener != null) {
                    lastlogCompleteListener.onLogStatusRequest(currentData);
                    CommonMethod.printLog(context, "PunchoutTask 343" + currentData.getPunched_status());

                }
            } else {
                if (lastlogCompleteListener != null) {
                    // result is 0 on this branch, so the listener is told the punch out succeeded.
                    lastlogCompleteListener.onPunchOutStatus(result, false);
                }
                CommonMethod.printLog(context, "PunchoutTask 348");
            }
            // Commits pending editor changes before subscribers refresh the home screen.
            editor.apply();
            EventBus.getDefault().post(new RefreshHome());
        } else {
            CommonMethod.printLog(context, "Punch Out failed");
            appSession.setOnlineStatus(2);
            // "-1" job or task numbers are also stored as "0" in the offline record.
            if (jobNumber != null && jobNumber.equalsIgnoreCase("-1")) {
                jobNumber = "0";
            }

            if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
                taskNumber = "0";
            }
            // The static SelneNorData.ATCH_SWITCH takes the value of isProceed on this path.
            if (isProceed) {

                SelneNorData.ATCH_SWITCH = true;
            } else {
                SelneNorData.ATCH_SWITCH = false;
            }


            editor.apply();

            // The offline record is built from the constructor values: coordinate strings,
            // in_logid, sch_id, brk_list and the NFC fields. No server timestamp exists here, so
            // the record's timeStamp supplies the punch-out time used below.
            LogData data = CommonMethod.getLogData(jobNumber, taskNumber, mileage, noteText, checkout,
                    gpsSignal, "", geofence_auto, "", "", "0",CommonMethod.localAppSettings(context,false, punchInOutAction,""), in_logid, sch_id, "",
                    latitude_s, longitude_s, accuracy_s, "No", "", "", "", "",  "", "", brk_list,nfc_serial_number,nfc_data,nfc_status,"");
            // When a listener is set, it takes the failed record through onFailed. Without one,
            // the record goes straight to a new OfflineTask and the home screen is refreshed.
            if (lastlogCompleteListener != null) {
                lastlogCompleteListener.onFailed(data);
                CommonMethod.printLog(context, "PunchoutTask 373" + data.userAction + data.timeStamp);
            } else {
                new OfflineTask(context, data, null, null, locationResult);
                EventBus.getDefault().post(new RefreshHome());
                CommonMethod.printLog(context, "PunchoutTask background");
            }

            // The server assigned no log id here, so "0" is sent in the BreakShift event and the
            // unpaid break. With isProceed, previous_log_id is also reset to "0".
            if (isProceed) {
                editor.putString("previous_log_id", "0");
                editor.apply();
                EventBus.getDefault()
                        .post(new BreakShift(previousPunchinTime,
                                data.timeStamp, false, jobNumber,
                                taskNumber, true, "0",
                                geofence_auto,isGPSdisablePunch,CommonMethod.localAppSettings(context,false,punchInOutAction,""),punchInOutAction,false,previousPunchinTime,false));
            } else {
                try {
                    mySQLiteAdapter.insertUnpaidBreak(data.timeStamp, jobNumber, taskNumber, previousPunchinTime, "0",punchInOutAction,geofence_auto,"","","","","");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault()
                        .post(new BreakShift(previousPunchinTime,
                                data.timeStamp, false, jobNumber,
                                taskNumber, false, "0",
                                geofence_auto,isGPSdisablePunch,CommonMethod.localAppSettings(context,false,punchInOutAction,""),punchInOutAction,false,"",false));

            }
        }
        // The toast appears after either branch, because the offline branch still records the
        // punch out.
        Toast.makeText(context, context.getString(R.string.successful_punch_out), Toast.LENGTH_SHORT).show();
        String mSetting = appPreferences.getString("mobilic_setting", "");
        // These flags wait in the editor until a later apply() on the same editor commits them.
        editor.putBoolean("keep_autopunch_service", false);
        editor.putBoolean("pout_file_uploaded", false);
        // Only a geofence_auto of "yes" or "auto", compared without case, cancels the scheduled
        // punch-out intent and records and shows the auto-punched-out notification.
        if (geofence_auto != null && (geofence_auto.equalsIgnoreCase("yes") ||
                geofence_auto.equalsIgnoreCase("auto"))) {

            AlarmManager amAutoPunchOut = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intentautopunchOut = new Intent(context, SchedulingPunchOutBroadcastReciever.class);
            // AlarmManager.cancel removes an alarm only when the PendingIntent matches the
            // scheduled one in component, request code and kind. piauto.cancel() then voids the
            // PendingIntent itself.
            PendingIntent piauto = PendingIntent.getService(context,
                    Constants.SCHEDULE_PUNCH_OUT_INTENT, intentautopunchOut, PendingIntent.FLAG_MUTABLE);

            amAutoPunchOut.cancel(piauto);
            piauto.cancel();

            String s = context.getString(R.string.auto_punchedout);
            String currentTime = CommonMethod.getCurrentTimeOnly();
            String currentDate = CommonMethod.getTodaysDate();

            mySQLiteAdapter.insertNotificationTableData(context.getString(R.string.auto_punchedout), s, currentTime, currentDate);
            CommonMethod.getNotification(context, context.getString(R.string.auto_punchedout), Constants.NOTIF_AUTO_PUNCH_OUT_ID, "Auto Punch Prompts");
        }

        // A note equal to the GPS-disabled logout string also clears the job and task selection
        // and sets gps_disabled_punchout. noteText must be non-null here.
        if (noteText.equals(context.getString(R.string.auto_logout_As_user_disabled_gps))) {
            CommonMethod.getNotification(context, context.getString(R.string.auto_punchedout_as_user_disabled_gps), Constants.NOTIF_AUTO_PUNCH_OUT_ID, "Auto Punch Prompts");
            selneNorData.setJobSelected(false);
            selneNorData.setTaskSelected(false);
            editor.putBoolean("gps_disabled_punchout", true).apply();

        }
        // The interval alarm is cancelled and then armed again Constants.INTERVAL_ONE_MINUTE from
        // now under the same request code, so IntervelBroadcastReciver is triggered once more
        // after punch out.
        AlarmManager amPunchIntervel = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intentIntervel = new Intent(context, IntervelBroadcastReciver.class);
        PendingIntent piIntervel = PendingIntent.getService(context,
                Constants.INTERVAL_REQUEST_CODE, intentIntervel, PendingIntent.FLAG_MUTABLE);
        amPunchIntervel.cancel(piIntervel);
        piIntervel.cancel();

        Intent intent1 = new Intent(context, IntervelBroadcastReciver.class);
        PendingIntent pendingIntent = null;
        // Android O and later restricts service starts from the background, so the alarm there
        // starts the target as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, Constants.INTERVAL_REQUEST_CODE,
                    intent1, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context,
                    Constants.INTERVAL_REQUEST_CODE, intent1, PendingIntent.FLAG_MUTABLE);
        }
        AlarmManager alarmManagerIntervelChecker = null;

        alarmManagerIntervelChecker = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        if (alarmManagerIntervelChecker != null) {
            // The trigger time is wall-clock time, and RTC_WAKEUP wakes the device when it is
            // reached.
            long lMillisecond = System.currentTimeMillis() + Constants.INTERVAL_ONE_MINUTE;
            // setAndAllowWhileIdle lets the alarm fire during Doze on M and later. Older versions
            // use plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManagerIntervelChecker.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, lMillisecond, pendingIntent);

                CommonMethod.printLog(context, "IntervelBroadcastReciver created from punchoutTask");
            } else {
                alarmManagerIntervelChecker.set(AlarmManager.RTC_WAKEUP, lMillisecond, pendingIntent);
            }
        }
        CommonMethod.printLog(context, "Punchout CTNS427 stop service");
        // Both branches broadcast NotifyServiceAction with RQS set to 1 and then stop the timer
        // notification service. Above API 28 that service is
        // CurrentTimerNotificationIntentService, whose static bubbleView is removed through
        // bubblesManager when both are set.
        if (Constants.API_LEVEL > 28) {
            Intent i = new Intent();
            i.setAction("NotifyServiceAction");
            i.putExtra("RQS", 1);
            context.sendBroadcast(i);

            Intent intenUpdate = new Intent(context, CurrentTimerNotificationIntentService.class);
            context.stopService(intenUpdate);
            if (CurrentTimerNotificationIntentService.bubblesManager != null && CurrentTimerNotificationIntentService.bubbleView != null) {
                CurrentTimerNotificationIntentService.bubblesManager.initialize();
                CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                CurrentTimerNotificationIntentService.bubblesManager.recycle();
            }
        } else {
            Intent i = new Intent();
            i.setAction("NotifyServiceAction");
            i.putExtra("RQS", 1);
            context.sendBroadcast(i);
            Intent intenUpdate = new Intent(context, CurrentTimerNotificationService.class);
            context.stopService(intenUpdate);
        }

        EventBus.getDefault().post(new AppSettings());
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the same set of notification ids that cancel() clears.
        if (notificationManager != null) {
            notificationManager.cancel(18);
            notificationManager.cancel(Constants.NOTIF_AUTO_PUNCH_IN_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
            notificationManager.cancel(Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID);
            notificationManager.cancel(Constants.LEFT_SITE_NOTIFICATION_ID);
            notificationManager.cancel(Constants.LEFT_SITE_NOTIFICATION_ID);
            notificationManager.cancel(57);
            notificationManager.cancel(34);
            notificationManager.cancel(2780);
            notificationManager.cancel(667);
            notificationManager.cancel(19);
            notificationManager.cancel(200);
            notificationManager.cancel(201);
            notificationManager.cancel(202);
            notificationManager.cancel(2788);
        }

        // Commits keep_autopunch_service and pout_file_uploaded, set earlier.
        editor.apply();

        // The paid-break alert and, on M and later, the one-hour audit settings are cancelled for
        // both outcomes.
        CommonMethod.cancelPaidBreakAlert(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CommonMethod.cancelAuditSettingsFor1hour(context);
        }
        boolean isLocationEnforce = appPreferences.getBoolean("locationEnforce", false);
        // The location-tracker broadcast below goes out only when coarse location permission is
        // granted. PAID_BREAK_LIST is cleared either way, as cancel() does.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {

        // Only an online success with both coordinates exactly 0.0, as the NFC constructors leave
        // them, hands the new log's server id, timestamp, job, task and note to
        // LocationTrackerOutReciever.
        if (result == 0 && statusLocation && latitude == 0.0 && longitude == 0.0) {
            CommonMethod.printLog(context, "location tracker punchout Task" + statusLocation + "  " + result + "  " + latitude + "   " + longitude);
            Intent intentL = new Intent(context, LocationTrackerOutReciever.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("timeoutStatus", true);
            bundle.putString("timestamp", timestamp);
            bundle.putString("jobnumber", jobNumber);
            bundle.putString("tasknumber", taskNumber);
            bundle.putInt("isPunchIn", 2);
            bundle.putBoolean("isOnline", true);
            bundle.putString("notes", noteText);
            bundle.putString("log_id", logStausData.timestamp.log_id);
            intentL.putExtras(bundle);
            context.sendBroadcast(intentL);

        }
    }
        // brk_list was already built from this list in onPreExecute, so clearing it here does not
        // drop the break answers from the request or the offline record.
        editor.putString("PAID_BREAK_LIST", null);
        editor.apply();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        LogEventData logDataPreviousEntry = mySQLiteAdapter.getLastEvent();
        // in_logid has to be set before doInBackground, which sends it in the request.
        in_logid = logDataPreviousEntry.getLogId();
        if (in_logid == null)
            in_logid = "";
            previousPunchinTime = logDataPreviousEntry.getDate_time();
        // When the last event has no date time, the punch-in time falls back to the
        // previous_punch_time preference, which defaults to an empty string.
        if (previousPunchinTime == null || previousPunchinTime.equals(""))
            previousPunchinTime = appPreferences.getString("previous_punch_time", "");

        // The GPS-disabled note switches geofence_auto to "gps_disabled_punchout" only when the
        // last event has a schedule job id. noteText must be non-null here.
        if (logDataPreviousEntry.getSchedule_job_id()!=null) {
            sch_id = logDataPreviousEntry.getSchedule_job_id();
            if (noteText.equalsIgnoreCase(context.getString(R.string.auto_logout_As_user_disabled_gps))) {
                geofence_auto = "gps_disabled_punchout";
                isGPSdisablePunch=true;
            }
            CommonMethod.printLog(context, "punchoutTASK SCH ID " + sch_id);
        } else {
            CommonMethod.printLog(context, "punchoutTASK SCH ID " + sch_id);
        }
        try {
            // If the dialog cannot be shown, the error is only printed and progressDialog stays
            // null.
            progressDialog = ProgressDialog.show(this.context, "",
                    context.getString(R.string.punch_out), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Treat the punch out as failed if it has not finished within 8 seconds
        new CountDownTimer(8000, 8000) {

            public void onTick(long millisUntilFinished) {
                // not in use
            }

            public void onFinish() {
                // onTick does nothing, and onFinish runs after 8000 ms. If the task is still
                // pending or running, cancel(true) interrupts doInBackground and, by the AsyncTask
                // contract, onPostExecute is skipped. The task's own cancel() then stores the
                // punch offline and does the teardown.
                if (thisObject.getStatus() == AsyncTask.Status.RUNNING || thisObject.getStatus() == AsyncTask.Status.PENDING) {
                    thisObject.cancel(true);
                    thisObject.cancel();

                }
            }
        }.start();
        // The site, checkpoint and away-from-site flags are reset before the outcome is known, so
        // they stay cleared even if the punch goes offline.
        editor.putBoolean("is_job_atsite", false);
        editor.putBoolean("is_last_log_checkpoint", false);
        editor.putBoolean("IS_AWAY_FROM_SITE_PUNCH", false);
        editor.apply();

        CommonMethod.cancelAlarmForIgnorePaidBreak(context);

        // A null list becomes an empty one, so the loop runs zero times and brk_list stays empty.
        brklist = CommonMethod.getArrayList("PAID_BREAK_LIST", context);
        if (brklist == null) {

            brklist = new ArrayList<>();
        }

        int brkcount = 0;
        JSONObject objectToSendPostServiceCall = new JSONObject();

        for (int i = 0; i < brklist.size(); i++) {
            String brklist_status = brklist.get(i);

            try {
                // Order matters: "ignored" contains "no", so it is tested before the "no" check,
                // or an ignored break would be sent as declined. Keys follow list position, so
                // ["yes","ignored","no"] gives
                // {"break_1":"taken","break_2":"ignored","break_3":"declined"}. An entry matching
                // none of the three is skipped without shifting later numbers.
                if (brklist_status.contains("yes")) {
                    brkcount = i + 1;
                    objectToSendPostServiceCall.put("break_" + brkcount, "taken");
                } else if (brklist_status.contains("ignored")) {
                    brkcount = i + 1;
                    objectToSendPostServiceCall.put("break_" + brkcount, "ignored");

                } else if (brklist_status.contains("no")) {
                    brkcount = i + 1;
                    objectToSendPostServiceCall.put("break_" + brkcount, "declined");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The object is serialized again after each entry, so brk_list holds every key once
            // the loop ends.
            brk_list = objectToSendPostServiceCall.toString();
        }
        CommonMethod.printLog(context, "Punch Out pre execute  " + brk_list);
    }

    /**
     * Called by the timeout after cancel(true). It repeats onPostExecute's offline branch and
     * teardown, storing the punch with log id "0" through onFailed or OfflineTask. Unlike
     * onPostExecute, it shows no toast, sends no location-tracker broadcast and re-runs the
     * schedule check with the untrimmed jobNumber.
     */
    protected void cancel() {
        CommonMethod.printLog(context, "Punch Out Cancelled");
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(18);
            notificationManager.cancel(Constants.NOTIF_AUTO_PUNCH_IN_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
            notificationManager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
            notificationManager.cancel(Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID);
            notificationManager.cancel(Constants.LEFT_SITE_NOTIFICATION_ID);
            notificationManager.cancel(57);
            notificationManager.cancel(34);
            notificationManager.cancel(2780);
            notificationManager.cancel(667);
            notificationManager.cancel(19);
            notificationManager.cancel(200);
            notificationManager.cancel(201);
            notificationManager.cancel(202);
            notificationManager.cancel(2788);
        }
        // As in onPostExecute, the geofence step depends only on isProceed.
        if (!isProceed) {
            appSession.storeAlertStatus(false);
            EventBus.getDefault().post(new GeoFenceUnRegister(jobNumber));
            mySQLiteAdapter = SQLiteAdapter.getInstance(context);
            CommonMethod.registerGeoFence(mySQLiteAdapter.listJobData(true));
        }
        if (jobNumber != null && jobNumber.equalsIgnoreCase("-1")) {
            jobNumber = "0";
        }

        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = "0";
        }
        if (isProceed) {
            SelneNorData.ATCH_SWITCH = true;
        } else {
            SelneNorData.ATCH_SWITCH = false;
        }

        editor.apply();
        // Uses the same field values as onPostExecute's offline record, so both paths store an
        // equal LogData for the same punch.
        LogData data = CommonMethod.getLogData(jobNumber, taskNumber, mileage, noteText, checkout,
                gpsSignal, "", geofence_auto, "", "", "0", CommonMethod.localAppSettings(context,false,punchInOutAction,""),in_logid, sch_id, "",
                latitude_s, longitude_s, accuracy_s, "No", "", "", "", "",  "", "", brk_list,nfc_serial_number,nfc_data,nfc_status,"");
        if (lastlogCompleteListener != null) {
            lastlogCompleteListener.onFailed(data);
        } else {
            new OfflineTask(context, data, null, null, locationResult);
            EventBus.getDefault().post(new RefreshHome());
        }
        // Here the online status is set to 2 after the record is handed over.
        appSession.setOnlineStatus(2);
        if (isProceed) {
            editor.putString("previous_log_id", "0");
            editor.apply();
            EventBus.getDefault()
                    .post(new BreakShift(previousPunchinTime,
                            data.timeStamp, false, jobNumber,
                            taskNumber, true, "0",
                            geofence_auto,isGPSdisablePunch,CommonMethod.localAppSettings(context,false,punchInOutAction,""),punchInOutAction,false,previousPunchinTime,false));
        } else {
            try {
                mySQLiteAdapter.insertUnpaidBreak(data.timeStamp, jobNumber, taskNumber, previousPunchinTime, "0",punchInOutAction,geofence_auto,"","","","","");

            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault()
                    .post(new BreakShift(previousPunchinTime,
                            data.timeStamp, false, jobNumber,
                            taskNumber, false, "0",
                            geofence_auto,isGPSdisablePunch,CommonMethod.localAppSettings(context,false,punchInOutAction,""),punchInOutAction,false,"",false));

        }
        try {
            if (null != progressDialog && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putBoolean("keep_autopunch_service", false);
        editor.putBoolean("pout_file_uploaded", false);
        // Checked again against the current time, with the same minute-to-millisecond conversion
        // as the constructors.
        int schedule_prevent_deviation_time = appPreferences.getInt("schedule_prevent_time", 0);
        CommonMethod.checkIfScheduleExists(context, jobNumber, System.currentTimeMillis(), 1000 * 60 * schedule_prevent_deviation_time);
        editor.apply();

        // Same rule as in onPostExecute: only "yes" or "auto" cancels the scheduled punch-out
        // intent and adds the auto-punched-out notification.
        if (geofence_auto != null && (geofence_auto.equalsIgnoreCase("yes") ||
                geofence_auto.equalsIgnoreCase("auto"))) {

            AlarmManager amAutoPunchOut = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intentautopunchOut = new Intent(context, SchedulingPunchOutBroadcastReciever.class);
            PendingIntent piauto = PendingIntent.getService(context,
                    Constants.SCHEDULE_PUNCH_OUT_INTENT, intentautopunchOut, PendingIntent.FLAG_MUTABLE);

            amAutoPunchOut.cancel(piauto);
            piauto.cancel();

            String s = context.getString(R.string.auto_punchedout);
            String currentTime = CommonMethod.getCurrentTimeOnly();
            String currentDate = CommonMethod.getTodaysDate();

            mySQLiteAdapter.insertNotificationTableData(context.getString(R.string.auto_punchedout), s, currentTime, currentDate);
            CommonMethod.getNotification(context, context.getString(R.string.auto_punchedout), Constants.NOTIF_AUTO_PUNCH_OUT_ID, "Auto Punch Prompts");
        }
        AlarmManager amPunchIntervel = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intentIntervel = new Intent(context, IntervelBroadcastReciver.class);
        PendingIntent piIntervel = PendingIntent.getService(context,
                Constants.INTERVAL_REQUEST_CODE, intentIntervel, PendingIntent.FLAG_MUTABLE);
        amPunchIntervel.cancel(piIntervel);
        piIntervel.cancel();

        // The interval alarm is re-armed exactly as in onPostExecute, so the interval receiver
        // also runs after a timed-out punch out.
        Intent intent1 = new Intent(context, IntervelBroadcastReciver.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, Constants.INTERVAL_REQUEST_CODE,
                    intent1, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context,
                    Constants.INTERVAL_REQUEST_CODE, intent1, PendingIntent.FLAG_MUTABLE);
        }
        AlarmManager alarmManagerIntervelChecker = null;

        alarmManagerIntervelChecker = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        if (alarmManagerIntervelChecker != null) {
            long lMillisecond = System.currentTimeMillis() + Constants.INTERVAL_ONE_MINUTE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManagerIntervelChecker.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, lMillisecond, pendingIntent);

                CommonMethod.printLog(context, "IntervelBroadcastReciver created from punchoutTask");
            } else {
                alarmManagerIntervelChecker.set(AlarmManager.RTC_WAKEUP, lMillisecond, pendingIntent);
            }
        }
        // Besides the alert and the cleared selection, this path stores a notification row titled
        // with the auto_punchedout string and holding the GPS-disabled message.
        if (noteText.equals(context.getString(R.string.auto_logout_As_user_disabled_gps))) {
            CommonMethod.getNotification(context, context.getString(R.string.auto_punchedout_as_user_disabled_gps), Constants.NOTIF_AUTO_PUNCH_OUT_ID, "Auto Punch Prompts");
            selneNorData.setJobSelected(false);
            selneNorData.setTaskSelected(false);
            editor.putBoolean("gps_disabled_punchout", true).apply();

            String s = context.getString(R.string.auto_punchedout_as_user_disabled_gps);
            String currentTime = CommonMethod.getCurrentTimeOnly();
            String currentDate = CommonMethod.getTodaysDate();

            mySQLiteAdapter.insertNotificationTableData(context.getString(R.string.auto_punchedout), s, currentTime, currentDate);
        }
        CommonMethod.printLog(context, "PUnchout CTNS427 stop service");
        // Stops the same timer notification service and bubble as onPostExecute, chosen by
        // Constants.API_LEVEL.
        if (Constants.API_LEVEL > 28) {
            Intent i = new Intent();
            i.setAction("NotifyServiceAction");
            i.putExtra("RQS", 1);
            context.sendBroadcast(i);
            Intent intenUpdate = new Intent(context, CurrentTimerNotificationIntentService.class);
            context.stopService(intenUpdate);
            if (CurrentTimerNotificationIntentService.bubblesManager != null && CurrentTimerNotificationIntentService.bubbleView != null) {
                CurrentTimerNotificationIntentService.bubblesManager.initialize();
                CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                CurrentTimerNotificationIntentService.bubblesManager.recycle();
            }
        } else {
            Intent i = new Intent();
            i.setAction("NotifyServiceAction");
            i.putExtra("RQS", 1);
            context.sendBroadcast(i);
            Intent intenUpdate = new Intent(context, CurrentTimerNotificationService.class);
            context.stopService(intenUpdate);
        }
        EventBus.getDefault().post(new AppSettings());
        CommonMethod.cancelPaidBreakAlert(context);
        // brk_list was taken from this list in onPreExecute, so the offline record above still
        // carries this shift's break answers.
        editor.putString("PAID_BREAK_LIST", null);
        editor.apply();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CommonMethod.cancelAuditSettingsFor1hour(context);
        }
    }
}
