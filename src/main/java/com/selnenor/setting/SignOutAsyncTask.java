/*
 * Signs the current employee out in the background, then clears local session state and returns to
 * RegistrationActivity. onPreExecute reads any offline sign-out values saved in
 * "switch_preference" and starts a 12-second timer. doInBackground either records an offline
 * sign-out and returns -2, or posts the sign-out request and returns the server's tsm response (-1
 * on failure). onPostExecute stops timer notifications and alarms for every result, and for 0 or
 * -2 clears "appPreference", deletes tables (keeping offline tables while unsynced rows remain)
 * and opens registration. If the timer fires first, the private cancel() does this cleanup
 * instead.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.CurrentTimerNotificationIntentService;
import com.selnenor.home.CurrentTimerNotificationService;
import com.selnenor.home.Navigation_drawer;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.service.ServiceCall;

import java.util.ArrayList;

/**
 * The Integer result is 0 for a server-confirmed sign-out, -2 for an offline sign-out and -1 for a
 * failed request or exception. Any other tsm response value is handled by onPostExecute as a
 * failure.
 */
public class SignOutAsyncTask extends AsyncTask<String, Void, Integer> {
    private ProgressDialog progressDialog;
    /**
     * Set to a localised error message in doInBackground when the response code is not 200.
     */
    private String strResponse = "";
    String ServerName = "";
    /**
     * HTTP status parsed from the first element of the POST result. Only 200 leads to parsing the
     * body.
     */
    private int responseCode;
    private String serverRespose;
    Context context;
    EmpLoginDetailss empLoginDetailss;
    String employeeNumber;
    /**
     * timestamp and isoffline start from an earlier offline sign-out, read in onPreExecute, and
     * are sent with the online sign-out request. countrycode is filled from the stored login row.
     */
    String timestamp = "", isoffline = "", countrycode = "";

    /**
     * Reloaded from the database in onPostExecute; its size is logged in the success branch.
     */
    ArrayList<EmpLoginDetailss> empLoginDetailssArrayList ;


    SQLiteAdapter sqLiteAdapter;
    /**
     * offline comes from the four-argument constructor and is false otherwise. It suppresses the
     * success toast and the failure dialog in onPostExecute.
     */
    Boolean offline = false,isfromquicklogin=false;
    private LogStatusInfo logStausData;
    /**
     * appPreferences ("appPreference") holds session settings that are cleared on sign-out.
     * switchPreferences ("switch_preference") is not cleared and carries the employee number,
     * server and offline sign-out values from one run to the next.
     */
    private SharedPreferences appPreferences,switchPreferences;
    private SharedPreferences.Editor editor,switcheditor;
    /**
     * Credentials copied from the stored login row in doInBackground and passed into the sign-out
     * URL.
     */
    String nkey ="",mdID,regPin , phn_number;
    /**
     * Reference used by the timer callback in onPreExecute. Inside that anonymous CountDownTimer,
     * this would mean the timer, not the task.
     */
    public SignOutAsyncTask thisObject;
    /**
     * When true, no progress dialog is shown and the running-timer notification service is stopped
     * during cleanup.
     */
    Boolean isfrom15hrpunchout = false;

    /**
     * offline and isfromquicklogin keep their default of false with this constructor.
     */
    public SignOutAsyncTask(Context context, boolean isfrom15hrpunchout) {
        empLoginDetailssArrayList = new ArrayList<>();
         empLoginDetailss = new EmpLoginDetailss();

        this.context = context;
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        // The editor is kept for later puts; applying it here with no pending changes writes
        // nothing.
        editor = appPreferences.edit();
        editor.apply();
        this.isfrom15hrpunchout = isfrom15hrpunchout;

        thisObject = this;

    }

    /**
     * isofflinetransition becomes the offline flag, which only silences user-facing messages.
     * Whether the request is sent still depends on the connectivity check in doInBackground.
     */
    public SignOutAsyncTask(Context context,Boolean isofflinetransition,Boolean isfromquicklogin,boolean isfrom15hrpunchout) {
        empLoginDetailssArrayList = new ArrayList<>();
        empLoginDetailss = new EmpLoginDetailss();

        this.context = context;
        this.isfromquicklogin = isfromquicklogin;
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        this.offline = isofflinetransition;
        this.isfrom15hrpunchout = isfrom15hrpunchout;
        thisObject = this;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CommonMethod.printLog(context,"SignOutAsyncTask isfrom15hrpunchout "+isfrom15hrpunchout);
        // The progress dialog needs an Activity window. It is shown only when the task runs from
        // Navigation_drawer and is not an automatic 15-hour punch-out.
        if(!isfrom15hrpunchout) {
            if(context instanceof Navigation_drawer) {
                progressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait), true);
            }
        }

        // switchPreferences and switcheditor must be set here, before doInBackground and cancel()
        // use them.
        switchPreferences = context.getSharedPreferences("switch_preference", Context.MODE_PRIVATE);
        switcheditor = switchPreferences.edit();
        switcheditor.apply();
        // Both values are empty unless an earlier offline sign-out stored them. When present, they
        // are forwarded to the server in the online request.
        timestamp = switchPreferences.getString("offline_timestamp","");
        isoffline = switchPreferences.getString("offline_value","");
        sqLiteAdapter.isEmployeeTableEmpty();


        // gives up on the sign out after 12 seconds
        final CountDownTimer myTimer = new CountDownTimer(12000, 12000) {
            // The interval equals the total duration, so onTick has nothing to do and only
            // onFinish matters.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                // A task that completed within 12 seconds has status FINISHED, so it is left
                // alone.
                if(thisObject.getStatus()== AsyncTask.Status.RUNNING || thisObject.getStatus()== AsyncTask.Status.PENDING) {
                        // cancel(true) interrupts the background thread, and AsyncTask then skips
                        // onPostExecute. The private cancel() below must therefore do the cleanup
                        // itself.
                        thisObject.cancel(true);
                        // The private cancel() finishes the context as a Navigation_drawer, so it
                        // runs only for that context. For any other context, the task is cancelled
                        // with no local cleanup.
                        if(context instanceof Navigation_drawer) {

                            thisObject.cancel();
                        }
                }
            }
        };
        myTimer.start();




    }
    /**
     * Local sign-out used when the 12-second limit is reached. It repeats onPostExecute's cleanup,
     * clears session data and opens RegistrationActivity without a server result.
     */
    private void cancel(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


        // For a 15-hour auto punch-out, the running-timer notification is torn down. A
        // "NotifyServiceAction" broadcast with RQS 1 is sent first, then the service matching the
        // API level is stopped. Above Android P the intent-service variant is used, and its
        // floating bubble is removed if present.
        if(isfrom15hrpunchout) {
            if (Constants.API_LEVEL > Build.VERSION_CODES.P) {
                Intent shareIntent = new Intent();
                shareIntent.setAction("NotifyServiceAction");
                shareIntent.putExtra("RQS", 1);
                context.sendBroadcast(shareIntent);


                Intent serviceIntent = new Intent(context, CurrentTimerNotificationIntentService.class);
                context.stopService(serviceIntent);
                // Both static fields must be set. The manager is initialised before the bubble is
                // removed and recycled afterwards.
                if (CurrentTimerNotificationIntentService.bubblesManager != null && CurrentTimerNotificationIntentService.bubbleView != null) {
                    CurrentTimerNotificationIntentService.bubblesManager.initialize();
                    CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                    CurrentTimerNotificationIntentService.bubblesManager.recycle();
                }
            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction("NotifyServiceAction");
                shareIntent.putExtra("RQS", 1);
                context.sendBroadcast(shareIntent);


                Intent serviceIntent = new Intent(context, CurrentTimerNotificationService.class);
                context.stopService(serviceIntent);

            }

        }
        CommonMethod.cancelPaidBreakAlert(context);
        // Putting null for a key removes it once the editor is applied.
        editor.putString("PAID_BREAK_LIST", null);
        CommonMethod.cancelAuditSettingsAlert(context);


        CommonMethod.cancelAlarmforPunchPromptService(context);
        editor.apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CommonMethod.cancelAuditSettingsFor1hour(context);
        }
        CommonMethod.cancelRemainderAlerts(context);
        CommonMethod.cancelscheduleAlerts(context);
        CommonMethod.cancelautoscheduleAlerts(context);

        // Marks that this sign-out ended without server confirmation; a confirmed sign-out in
        // onPostExecute resets it to false.
        switcheditor.putBoolean("is_switch_user_inoffline",true).apply();

        CommonMethod.printLog(context,"empLoginDetailss "+empLoginDetailss.getEmployee_name());
        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
        // check  exist any unsync data
        ArrayList<LogData> logTimeDataArrayList = sqLiteAdapter.getUnSyncLogData();
        ArrayList<EnteredNewSiteLogData> enteredNewSiteLogDataArrayList = sqLiteAdapter.getUnSyncEnteredNewSiteLogData();
        //cleare shared preference value
        editor.clear();
        editor.apply();
        // With nothing pending, every table is dropped. Otherwise the offline tables stay, so
        // their unsynced rows are not lost.
        if(logTimeDataArrayList.size()<=0 && enteredNewSiteLogDataArrayList.size()<=0) {
            //delete tables existing data
            sqLiteAdapter.deleteAllTables();
        }
        else {
            //delete tables existing data
            sqLiteAdapter.deleteAllTablesExceptOfflineTables();
        }

        // call Registration Screen activity
        Intent intent = new Intent(context, RegistrationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from this context. The cast below relies
        // on the Navigation_drawer check made in the timer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Navigation_drawer) context).finish();

    }


    @Override
    protected Integer doInBackground(String... params) {
        // Offline path: the sign-out is recorded locally, and the stored values go to the server
        // with the next online sign-out.
        if (!CommonMethod.isOnline(context)) {
            // The current time is converted to UTC, and each space becomes %20 so the value can be
            // placed in the sign-out URL unchanged. For example, a date and a time separated by
            // one space become date%20time.
            timestamp = CommonMethod.converToUTC(CommonMethod.getCurrentServiceFormatDate());
            timestamp = timestamp.replace(" ","%20");
            isoffline = "1";
            // These switch-preference values are not touched by the appPreferences clear. The next
            // sign-out's onPreExecute reads them back.
            switcheditor.putString("offline_timestamp",timestamp).apply();
            switcheditor.putString("offline_value",isoffline).apply();
            switcheditor.putBoolean("is_switch_user_inoffline",true).apply();

                try {
                // When isEmployeeTableEmpty returns true, a login row is rebuilt from the user
                // info so the employee can be found by number and server. No row is inserted if
                // the mdId is empty.
                if (sqLiteAdapter.isEmployeeTableEmpty()) {
                    UserInfoData userInfoData = sqLiteAdapter.getuserInfodata();
                    CommonMethod.printLog(context,"SignOutAsyncTask " + "ServerName " + userInfoData.getServerName());
                    switcheditor.putString("emp_server",userInfoData.getServerName()).apply();
                    if(!userInfoData.getMdId().isEmpty() && !userInfoData.getMdId().equalsIgnoreCase(""))
                    {
                        EmpLoginDetailss emploginData = new EmpLoginDetailss(userInfoData.getServerName(),
                                appPreferences.getString("emp_name",""),
                                userInfoData.getRegPin(), userInfoData.getMdId(),
                                CommonMethod.getnKey(context), userInfoData.getEmployeeNo(), userInfoData.getMobilenumber(),"",
                                userInfoData.getCountryCode());
                        sqLiteAdapter.insertEmpLoginDetails(emploginData);
                    }
                    CommonMethod.printLog(context,"SignOutAsyncTask "+"save baseurllllll "+appPreferences.getBoolean("IS_UK_SERVER", false));
                    // The UK-server flag is stored as "yes" or "no" against the employee and
                    // server. The online path reads it back to restore IS_UK_SERVER.
                    String isbaseurl = appPreferences.getBoolean("IS_UK_SERVER", false) ? "yes" : "no";
                    sqLiteAdapter.updateBaseurlinloginTable(isbaseurl,userInfoData.getEmployeeNo(),userInfoData.getServerName());
                }
                }catch (Exception e){
                    e.printStackTrace();
                    CommonMethod.printLog(context,"SignOutAsyncTask "+"Exception e "+ e.getMessage());
                }
            // -2 tells onPostExecute to clear local data and go to registration without any server
            // call.
            return -2;
        } else {
            try {
                // The employee number comes from switch preferences. Together with "emp_server",
                // it selects the stored login row below.
                employeeNumber = switchPreferences.getString("EmployeeNumber", "");

                try{
                    // Same login-row backfill as the offline path, done before the lookup so
                    // employeecompany can find a row.
                    if (sqLiteAdapter.isEmployeeTableEmpty()) {
                        UserInfoData userInfoData = sqLiteAdapter.getuserInfodata();
                        CommonMethod.printLog(context," "+"ServerName " + userInfoData.getServerName());
                        switcheditor.putString("emp_server",userInfoData.getServerName()).apply();
                        if(!userInfoData.getMdId().isEmpty() && !userInfoData.getMdId().equalsIgnoreCase("")) {
                            EmpLoginDetailss emploginData = new EmpLoginDetailss(userInfoData.getServerName(),
                                    appPreferences.getString("emp_name", ""),
                                    userInfoData.getRegPin(), userInfoData.getMdId(),
                                    CommonMethod.getnKey(context), userInfoData.getEmployeeNo(), userInfoData.getMobilenumber(), "",
                                    userInfoData.getCountryCode());
                            sqLiteAdapter.insertEmpLoginDetails(emploginData);
                        }
                        CommonMethod.printLog(context," "+"save baseurllllll "+appPreferences.getBoolean("IS_UK_SERVER", false));
                        String isbaseurl = appPreferences.getBoolean("IS_UK_SERVER", false) ? "yes" : "no";
                        sqLiteAdapter.updateBaseurlinloginTable(isbaseurl,userInfoData.getEmployeeNo(),userInfoData.getServerName());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommonMethod.printLog(context," "+"Exception e "+ e.getMessage());
                }

                // getting registration data from database
                EmpLoginDetailss empLoginDetailss = sqLiteAdapter.employeecompany(employeeNumber,switchPreferences.getString("emp_server",""));
                ServerName = empLoginDetailss.getServername();
                CommonMethod.printLog(context," "+"ServerName " + ServerName);
                mdID = empLoginDetailss.getEmp_mdid();
                regPin = empLoginDetailss.getEmp_regpin();
                nkey = empLoginDetailss.getEmp_nkey();
                phn_number = empLoginDetailss.getEmpphn_number();
                countrycode = empLoginDetailss.getCountrycode();
                EmpLoginDetailss empLoginDetailssbaseurl = sqLiteAdapter.getbaseurl(employeeNumber,switchPreferences.getString("emp_server",""));

                CommonMethod.printLog(context, "isfromQuicklogin baseurllll " + empLoginDetailssbaseurl.getBaseurl_isuk());

                CommonMethod.printLog(context," signout empnum " + employeeNumber + " server "+empLoginDetailss.getServername()+" mdid "+empLoginDetailss.getEmp_mdid()+" phnnumber "+empLoginDetailss.getEmpphn_number()+" "+countrycode);
                CommonMethod.printLog(context," EMP_SERVERNAME "+switchPreferences.getString("emp_server",""));

                // IS_UK_SERVER is restored from the stored "yes"/"no" before ServiceCall is
                // created.
                if(empLoginDetailssbaseurl.getBaseurl_isuk().equalsIgnoreCase("yes"))
                    editor.putBoolean("IS_UK_SERVER", true).apply();
                else
                    editor.putBoolean("IS_UK_SERVER", false).apply();

                ServiceCall serviceCall = new ServiceCall(context);
                // Connectivity is checked a second time. If the device went offline in the
                // meantime, nothing is sent and -1 is returned.
                if (CommonMethod.isOnline(context)) {

                    // timestamp and isoffline are empty unless an offline sign-out stored them. In
                    // that case they carry its UTC time (with %20) and "1".
                    String url = serviceCall.sighoutUrl(ServerName, employeeNumber, mdID, regPin, nkey, phn_number,timestamp,isoffline,countrycode);
                    // The helper returns a two-element array: the status code text at index 0 and
                    // the body at index 1.
                    String response[] = CommonMethod.sendLocalAppSettingViaPost(context, url, false, "Sign Out", "", "", "");
                    responseCode = CommonMethod.getIntValue(response[0]);
                    serverRespose = response[1];
                    CommonMethod.printLog(context,"signout url  "+ url);
                    CommonMethod.printLog(context,"signout serverRespose  "+ serverRespose);


                    CommonMethod.printLog(context, "responseCode222 " + responseCode);
                    // Only a 200 body is parsed. Its tsm_response becomes the result, and
                    // onPostExecute treats 0 as success and anything else as failure.
                    if (responseCode == 200) {
                        //parse response
                        LasLogStatusParsing parsing = new LasLogStatusParsing();
                        logStausData = parsing.getData(serverRespose);
                        int tsmResponse = logStausData.getTsm_response();

                        CommonMethod.printLog(context, "tsmResponse " + tsmResponse);
                        return tsmResponse;
                    } else {
                        // The message is set for 404, 500 and any other code, but execution still
                        // falls through to return -1.
                        if (responseCode == 404) {
                            strResponse = context.getString(R.string.server_not_found);
                        } else if (responseCode == 500) {
                            strResponse = context.getString(R.string.server_error);
                        } else {
                            strResponse = context.getString(R.string.please_check_internet);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonMethod.printLog(context, "signout execption " + e.getMessage());

            }
            return -1;
        }
    }

    /**
     * Runs on the main thread with the doInBackground result. Alarms, services and notifications
     * are cleaned up for every result, while data is cleared only for 0 and -2.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        CommonMethod.printLog(context, "signoutasyntask result "+integer+" offline "+offline);
        CommonMethod.printLog(context, "signoutasyntask isfromquicklogin "+isfromquicklogin);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        empLoginDetailssArrayList = sqLiteAdapter.getLoginDetails();

        // The 15-hour auto punch-out alarm is cancelled for every result, including a failed
        // sign-out.
        CommonMethod.cancelAlarmFor15HrsAutoPunchout(context);


        // Same teardown of the timer notification service as in cancel(): the broadcast is sent
        // first, then the service for the current API level is stopped.
        if(isfrom15hrpunchout) {
            if (Constants.API_LEVEL > Build.VERSION_CODES.P) {
                Intent shareIntent = new Intent();
                shareIntent.setAction("NotifyServiceAction");
                shareIntent.putExtra("RQS", 1);
                context.sendBroadcast(shareIntent);


                Intent serviceIntent = new Intent(context, CurrentTimerNotificationIntentService.class);
                context.stopService(serviceIntent);

                if (CurrentTimerNotificationIntentService.bubblesManager != null && CurrentTimerNotificationIntentService.bubbleView != null) {
                    CurrentTimerNotificationIntentService.bubblesManager.initialize();
                    CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                    CurrentTimerNotificationIntentService.bubblesManager.recycle();
                }


            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction("NotifyServiceAction");
                shareIntent.putExtra("RQS", 1);
                context.sendBroadcast(shareIntent);

                Intent serviceIntent = new Intent(context, CurrentTimerNotificationService.class);
                context.stopService(serviceIntent);
            }

        }

        CommonMethod.cancelPaidBreakAlert(context);
        editor.putString("PAID_BREAK_LIST", null);
        editor.apply();
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            CommonMethod.cancelAuditSettingsFor1hour(context);
        }
        CommonMethod.cancelAuditSettingsAlert(context);
        CommonMethod.cancelAlarmforPunchPromptService(context);
        CommonMethod.cancelRemainderAlerts(context);
        CommonMethod.cancelscheduleAlerts(context);
        CommonMethod.cancelautoscheduleAlerts(context);
        // 0 means the server confirmed the sign-out.
        if (integer == 0) {
            try {

                if(!offline) {
                    Toast.makeText(context, context.getString(R.string.signout_successfully), Toast.LENGTH_SHORT).show();
                }

                CommonMethod.printLog(context,"empLoginDetailss "+empLoginDetailss.getEmployee_name());

                SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
                LogEventData logEventData = sqLiteAdapter.getLastEvent();
                CommonMethod.printLog(context," logEventData.getPunched_status() "+logEventData.getPunched_status());

                //cleare shared preference value
                editor.clear();
                editor.apply();


                // A confirmed sign-out resets the flag set by the offline path or by cancel().
                switcheditor.putBoolean("is_switch_user_inoffline",false).apply();
                ArrayList<LogData> logTimeDataArrayList = sqLiteAdapter.getUnSyncLogData();
                ArrayList<EnteredNewSiteLogData> enteredNewSiteLogDataArrayList = sqLiteAdapter.getUnSyncEnteredNewSiteLogData();
                // With no unsynced rows, every table is dropped and the switch-preference keys for
                // employee, server and any pending offline sign-out are removed. The next sign-out
                // then sends empty timestamp and isoffline. Otherwise the offline tables and these
                // keys are kept.
                if(logTimeDataArrayList.size()<=0 && enteredNewSiteLogDataArrayList.size()<=0) {
                    //delete tables existing data
                    sqLiteAdapter.deleteAllTables();
                    switcheditor.remove("EmployeeNumber").apply();
                    switcheditor.remove("offline_value").apply();
                    switcheditor.remove("offline_timestamp").apply();
                    switcheditor.remove("emp_name").apply();
                    switcheditor.remove("emp_server").apply();
                    timestamp = "";
                    isoffline = "";
                }
                else{
                    sqLiteAdapter.deleteAllTablesExceptOfflineTables();
                }
                CommonMethod.printLog(context, "signouttask "+integer+" size "+empLoginDetailssArrayList.size());

                // Starts registration in a new task and finishes the current screen; the cast
                // requires the context to be an Activity.
                Intent intent = new Intent(context, RegistrationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();

            }catch (Exception e){
                e.printStackTrace();
                CommonMethod.printLog(context, "signouttask execption " + e.getMessage());

            }
        } else {
            // -2 is the offline sign-out. Local data is cleared as in the success case, but the
            // switch-preference keys are kept so the next online sign-out can report the offline
            // time.
            if(integer.intValue()==-2)
            {
                try {

                    CommonMethod.printLog(context,"empLoginDetailss "+empLoginDetailss.getEmployee_name());

                    SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
                    //cleare shared preference value
                    editor.clear();
                    editor.apply();
                    ArrayList<LogData> logTimeDataArrayList = sqLiteAdapter.getUnSyncLogData();
                    ArrayList<EnteredNewSiteLogData> enteredNewSiteLogDataArrayList = sqLiteAdapter.getUnSyncEnteredNewSiteLogData();
                    if(logTimeDataArrayList.size()<=0 && enteredNewSiteLogDataArrayList.size()<=0) {
                        //delete tables existing data
                        sqLiteAdapter.deleteAllTables();
                    }
                    else{
                        //delete tables existing data
                        sqLiteAdapter.deleteAllTablesExceptOfflineTables();
                    }

                    Intent intent = new Intent(context, RegistrationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Unlike the success branch, finish is called only when the context is an
                    // Activity.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonMethod.printLog(context, "signouttask execption " + e.getMessage());

                }

            }
            else {

                    if (!appPreferences.getBoolean("IS_UK_SERVER", false)) {

                        editor.putBoolean("IS_UK_SERVER", true);
                    }


                            // For -1 or a nonzero tsm response, local data stays in place and only
                            // the stored employee number is removed.
                            switcheditor.remove("EmployeeNumber").apply();
                            if (!offline) {
                                // The error dialog is shown only for a sign-out that is not an
                                // offline transition and whose activity is not finishing.
                                if(context instanceof Activity && !((Activity)context).isFinishing())
                                    CommonMethod.showServiceError(context, context.getString(R.string.signout_failed));
                            }

            }
        }
        {
            // Runs after every branch and cancels the listed notifications by their ids, so none
            // stay visible after sign-out.
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.cancel(18);
                manager.cancel(Constants.NOTIF_AUTO_PUNCH_IN_ID);
                manager.cancel(Constants.SCHEDULE_PPI_NOTIFICATION_ID);
                manager.cancel(Constants.SCHEDULE_PPO_NOTIFICATION_ID);
                manager.cancel(Constants.NOTIF_SCHEDULE_BEFORE_30MIN_ID);
                manager.cancel(Constants.LEFT_SITE_NOTIFICATION_ID);
                manager.cancel(Constants.LEFT_SITE_NOTIFICATION_ID);
                manager.cancel(Constants.LONE_NOTIFICATION_ID);
                manager.cancel(Constants.punchedin_Notification_ID);
                manager.cancel(2780);
                manager.cancel(Constants.COVID_NOTIIFCATION_ID);
                manager.cancel(200);
                manager.cancel(201);
                manager.cancel(202);
                manager.cancel(2788);

            }
        }

    }
}
