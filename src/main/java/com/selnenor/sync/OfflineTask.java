/*
 * Saves one offline log entry and starts all follow-up work from the constructor. It writes the
 * LogData to SQLite, or the EnteredNewSiteLogData when LogData is null, and adds a timesheet row
 * for punch-in and punch-out actions. It then shows a toast, hands the last stored event to the
 * listener and marks the app offline through AppSession and an AppStatus event. When unsynced rows
 * exist it queues SyncJobOfflineWork for an unmetered network. For a log without coordinates it
 * broadcasts the log's details to a location tracker receiver.
 */
package com.selnenor.sync;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.LogEventData;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppStatus;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.location.LocationResult;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.recievers.LocationTrackerOutReciever;
import com.selnenor.recievers.LocationTrackerReciver;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class OfflineTask {

    private Context context;
    private LogData logData;
    private EnteredNewSiteLogData enteredNewSiteLogData;
    private SQLiteAdapter sqLiteAdapter;
    private LastLogCompleteListener lastlogCompleteListener;
    private LocationResult locationResult;
    private String employeeNumber, companyServerName, mdId, regPin;

    /**
     * Action code: 1 for punch in, 2 for punch out, 3 for either punch prompt action, and 0 for
     * anything else or when logData is null.
     */
    int isPunchIn;

    private AppSession appSession;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;

    public OfflineTask thisObject1;

    /**
     * Must be called on a thread with a Looper because it shows a Toast. logData is stored when it
     * is non-null; otherwise enteredNewSiteLogData is stored and every logData-dependent step
     * below is skipped.
     */
    public OfflineTask(Context context, LogData logData, EnteredNewSiteLogData enteredNewSiteLogData, LastLogCompleteListener lastlogCompleteListener,LocationResult locationResult)
    {
        this.context =context;
        this.logData=logData;
        this.enteredNewSiteLogData=enteredNewSiteLogData;
        sqLiteAdapter=SQLiteAdapter.getInstance(context);
        this.lastlogCompleteListener=lastlogCompleteListener;
        this.locationResult = locationResult;
        thisObject1=this;
        appSession=new AppSession(context);
        appPreferences = this.context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();

        if(logData!=null) {

            CommonMethod.printLog(context,"OfflineTask " +logData.userAction + logData.timeStamp+ "  notes "+logData.notes + " " +logData.in_logid + "  "+logData.logId +" vehicle number "+logData.vehicleNumber);
            sqLiteAdapter.insertLogData(logData);
        }else{
            sqLiteAdapter.insertNewEnteredSiteLogData(enteredNewSiteLogData);
        }
        UserInfoData data = sqLiteAdapter.getuserInfodata();
        employeeNumber = data.getEmployeeNo();
        companyServerName = data.getServerName();
        mdId = data.getMdId();
        regPin = data.getRegPin();
        // Day of year and week of year come from the device clock at construction, not from the
        // log's own timestamp.
        Calendar calendar = Calendar.getInstance();
        int day_of_year = calendar.get(Calendar.DAY_OF_YEAR);
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);

        if(logData!=null) {

            // Actions are compared in URL-encoded form, so "Log%20in" matches but "Log in" would
            // not.
            if (logData.userAction.equalsIgnoreCase("Log%20in") || logData.userAction.equalsIgnoreCase("Log%20out")) {
            try {


                    String jobNumber = logData.jobNo;
                    String taskNumber = logData.taskNo;
                    String notes = logData.notes;
                    String action = logData.userAction;
                     String timeStamp = logData.timeStamp;
                    String enteredVia ="app";

                    // enteredVia is fixed to "app", and the timestamp is stored both as given and
                    // converted to UTC.
                    sqLiteAdapter.insertTimesheetData(employeeNumber, jobNumber, taskNumber, notes, action, day_of_year, timeStamp
                            ,weekOfYear,0
                            ,CommonMethod.converToUTC(timeStamp)
                            , logData.geofence_auto,logData.available_schid,logData.is_Alone
                            ,enteredVia);

                }catch (Exception e){
                    e.printStackTrace();

            }
        }
        }
        Toast.makeText(context, context.getString(R.string.data_is_stored_successfully), Toast.LENGTH_SHORT).show();

        if(logData!=null) {

            if (logData.userAction.equalsIgnoreCase("Log%20in")) {
                isPunchIn = 1;
            } else if (logData.userAction.equalsIgnoreCase("Log%20out")) {
                isPunchIn = 2;
            } else if (logData.userAction.equalsIgnoreCase("Punch%20Prompt")|| logData.userAction.equalsIgnoreCase("Punch%20Prompt%20In")) {
                isPunchIn = 3;
            } else {
                isPunchIn = 0;
            }
        }
        // Read after the inserts above, so the new entry is already in the table when the listener
        // is told.
        LogEventData lasteventData = sqLiteAdapter.getLastEvent();
        if (lastlogCompleteListener != null) lastlogCompleteListener.onLogStatusRequest(lasteventData);

        // Status 2 is the same offline value that NetworkChangeReceiver sets when its delayed
        // check fails.
        appSession.setOnlineStatus(2);
        EventBus.getDefault().post(new AppStatus());
        int unSyncedRecord = sqLiteAdapter.getUnSyncRecord();

        if(unSyncedRecord>0) {

            // WorkManager holds the request until an unmetered network is present, then runs
            // SyncJobOfflineWork, which checks the unsynced count again itself.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build();
            WorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(SyncJobOfflineWork.class)
                    .addTag("SyncJobOffilineWork")
                    .setConstraints(constraints)
                    .build();

            WorkManager.getInstance(context).enqueue(uploadWorkRequest);

        }

        boolean timeoutStatus = appPreferences.getBoolean("locationEnforce", false);
        boolean permissionStatus;
        // Only coarse location permission is checked; without it both branches below return before
        // any broadcast.
        permissionStatus = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if(logData!=null) {
            // Coordinates are compared as the text "0", so "0.0" or an empty string does not
            // match. Punch prompt actions are excluded here, so code 3 never reaches a broadcast.
            if (logData.userLatitude.equals("0") && logData.userLongitude.equals("0") && !logData.notes.equalsIgnoreCase(context.getString(R.string.auto_logout_As_user_disabled_gps))
                    && !(logData.userAction.equalsIgnoreCase("Punch%20Prompt") || logData.userAction.equalsIgnoreCase("Punch%20Prompt%20In"))
                    && !logData.userAction.equalsIgnoreCase(Constants.entred_new_site)) {
                Bundle bundle = new Bundle();
                Intent i;
                // Punch in goes to LocationTrackerReciver; codes 2 and 0 go to
                // LocationTrackerOutReciever.
                if (isPunchIn == 1) {
                    if (permissionStatus) {
                        i = new Intent(context, LocationTrackerReciver.class);
                        bundle.putBoolean("IS_FRM_SPPI", false);
                        bundle.putString("notes", logData.notes);
                        bundle.putBoolean("timeoutStatus", true);
                        bundle.putString("timestamp", logData.timeStamp);
                        bundle.putString("jobnumber", logData.jobNo);
                        bundle.putString("tasknumber", logData.taskNo);
                        bundle.putInt("isPunchIn", isPunchIn);
                        bundle.putBoolean("isOnline", false);
                        bundle.putString("log_id", logData.logId);
                    } else {
                        return;
                    }
                } else {
                    // Entries whose notes mark audit settings, an app registration or an app
                    // update are never sent to the out receiver.
                    if (logData.notes != null && (logData.notes.contains(Constants.AUDIT_SETTINGS) || logData.notes.contains("App registered") || logData.notes.contains("App updated"))) {
                        return;
                    }

                    if (permissionStatus) {
                        i = new Intent(context, LocationTrackerOutReciever.class);
                        bundle.putBoolean("timeoutStatus", true);
                        bundle.putString("timestamp", logData.timeStamp);
                        bundle.putString("jobnumber", logData.jobNo);
                        bundle.putString("tasknumber", logData.taskNo);
                        bundle.putInt("isPunchIn", isPunchIn);
                        bundle.putBoolean("isOnline", false);
                        bundle.putString("log_id", logData.logId);
                        bundle.putString("notes", logData.notes);
                    } else {
                        return;
                    }
                }
                // On this path the receivers always get timeoutStatus true and isOnline false,
                // along with the log's own time, job, task, id and notes.
                i.putExtras(bundle);
                context.sendBroadcast(i);
            }
        }
    }

}
