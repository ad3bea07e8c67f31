/*
 * Fetches the employee's last punch status from the company server and brings the local timesheet
 * in line with it. onPreExecute shows a progress dialog and starts an 8-second timer that can
 * cancel the task. doInBackground returns -1 without a request while syncing, offline or holding
 * unsynced records; otherwise it builds the status URL from stored user data and returns the
 * server's tsm code. onPostExecute treats -1 as offline, 0 as a timesheet update plus listener
 * callback, and any other code as a blocking alert. The alert's OK button resets local data and
 * opens registration.
 */
package com.selnenor.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.LogEventData;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppStatus;
import com.selnenor.event.OnLineEvent;
import com.selnenor.listener.LastLogCompleteListener;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.registration.RegistrationActivity;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class GetLastLogStatusTask extends AsyncTask<String, Void, Integer> {

    private Context context;
    private LastLogCompleteListener lastlogCompleteListener;
    /**
     * Filled in doInBackground from the user record, or from the quick-login company row, and used
     * to build the request URL; employeeNumber is reused in onPostExecute for the timesheet
     * update.
     */
    private String serverRespose, employeeNumber, mdId, regPin, companyServerName, phone_number;
    private boolean isFirstTime;
    private int responseCode;
    private SQLiteAdapter mySQLiteAdapter;
    private String strResponse = "Please try again";
    /**
     * Set only on a 200 response with valid JSON, the only path that can return 0, so it is
     * non-null whenever onPostExecute handles response 0.
     */
    private LogStatusInfo logStausData;
    private SelneNorData selneNorData;
    private ProgressDialog progressDialog;
    private AppSession appSession;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Captured in onPreExecute so the anonymous CountDownTimer can check and cancel this task.
     */
    private GetLastLogStatusTask thisObject;

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    boolean isfromquicklogin = false;
    String empTitle;
    private SharedPreferences switchpreferences;
    private SharedPreferences.Editor switcheditor;
    String nkey;

    /**
     * When true, the listener is kept even if the local and server last-event timestamps match.
     */
    boolean refreshHome = false;
    String countrycode="";

    /**
     * With this constructor refreshHome stays false, so a matching last-event timestamp drops the
     * listener and no callback runs.
     */
    public GetLastLogStatusTask(Context context, LastLogCompleteListener lastlogCompleteListener, boolean isFirstTime) {
        this.context = context;
        this.isFirstTime = isFirstTime;
        this.lastlogCompleteListener = lastlogCompleteListener;
        appSession = new AppSession(context);
        selneNorData = (SelneNorData) context.getApplicationContext();
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // Prefix for the code 1 and code 3 messages, defaulting to "Employee".
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        thisObject = this;
        switchpreferences = context.getSharedPreferences("switch_preference", Context.MODE_PRIVATE);
        switcheditor = switchpreferences.edit();
        switcheditor.apply();
        try {

            // If showing the dialog throws, progressDialog stays null, and every dismiss site
            // checks for null first.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.getting_punchdata_from_server), true);
        } catch (Exception e) {
            progressDialog = null;
            e.printStackTrace();
        }

        // Gives up on the request if it is still pending or running after 8 seconds
        new CountDownTimer(8000, 8000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // cancel(true) interrupts the background thread and makes AsyncTask deliver
                // onCancelled instead of onPostExecute; the overloaded cancel() then dismisses the
                // dialog and publishes the offline status at once.
                if (thisObject.getStatus() == AsyncTask.Status.RUNNING || thisObject.getStatus() == AsyncTask.Status.PENDING) {
                    thisObject.cancel(true);
                    thisObject.cancel();
                }
            }
        }.start();

        CommonMethod.printLog(context, "Get last log status");
    }

    @Override
    protected Integer doInBackground(String... strings) {
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);


        /**Get Already exists userdata*/

        if (selneNorData.isSyncing() == true)
            return -1;

        // Like the sync guard, these checks return -1 before any request, so onPostExecute marks
        // the app offline (status 2) and leaves the timesheet untouched.
        if (!CommonMethod.isOnline(context)) {
            return -1;
        }

        // While even one local record is unsynced, no request is made, so the server's event is
        // not written into the timesheet over pending local changes.
        if (mySQLiteAdapter.getUnSyncRecord() > 0) {
            return -1;
        }
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();

        employeeNumber = userInfoData.getEmployeeNo();
        companyServerName = userInfoData.getServerName();
        mdId = userInfoData.getMdId();
        regPin = userInfoData.getRegPin();
        phone_number = userInfoData.getMobilenumber();
        nkey = CommonMethod.getnKey(context);
        countrycode = userInfoData.getCountryCode();


        // Quick-login path: the employee number comes from switch preferences and the other
        // credentials from the stored company row for that number and the emp_server preference;
        // onPostExecute removes EmployeeNumber afterwards, so the value serves one run.
        if (isfromquicklogin) {
            employeeNumber = switchpreferences.getString("EmployeeNumber", "");
            EmpLoginDetailss employee = new EmpLoginDetailss();
            CommonMethod.printLog(context, "offlineee servernameee "+switchpreferences.getString("emp_server", ""));

            employee = mySQLiteAdapter.employeecompany(employeeNumber, switchpreferences.getString("emp_server", ""));
            companyServerName = employee.getServername();
            mdId = employee.getEmp_mdid();
            regPin = employee.getEmp_regpin();
            phone_number = employee.getEmpphn_number();
            nkey = employee.getEmp_nkey();
            countrycode = employee.getCountrycode();
        }

        CommonMethod.printLog(context, " companyServerName " + companyServerName + " employeeNumber " + employeeNumber + " mdid " + mdId + " phone_number " + phone_number + "nkey " + nkey);
        ServiceCall serviceCall = new ServiceCall(context);
        String urlStr = serviceCall.getLastLogStatusURL(companyServerName, employeeNumber, mdId, regPin, nkey, phone_number, countrycode);
        // Any exception here, including one from parsing the reply, is caught below and ends in
        // -1.
        try {
            serverRespose = serviceCall.getServiceResponse(urlStr, 5000, 20000);
            responseCode = serviceCall.getStatusCode();
            CommonMethod.printLog(context, "status.php statuscode " + responseCode + "  " + urlStr);
            // Only 200 proceeds to parsing; 404, 500 and every other code set strResponse and fall
            // through to return -1.
            if (responseCode == 200) {

                boolean validJSON = CommonMethod.isJSONValid(serverRespose);
                CommonMethod.printLog(context, "status.php validJSON " + validJSON);

                if (validJSON) {

                    // The last locally stored event, whose date-time string is compared
                    // case-insensitively with the server's.
                    LogEventData logEventData = mySQLiteAdapter.getLastEvent();
                    String dataAndTime = logEventData.getDate_time();

                    LasLogStatusParsing logStatusParsingobj = new LasLogStatusParsing();
                    logStausData = logStatusParsingobj.getData(serverRespose);
                    // The server's tsm code becomes the task result: onPostExecute handles 0 as
                    // success and shows a message for 1, 2, 3 or 9.
                    int response = logStausData.getTsm_response();
                    String webTimeZoneDateTime = logStausData.getLogEventData().getDate_time();
                    CommonMethod.printLog(context, "status.php timedifference" + webTimeZoneDateTime + "    " + dataAndTime + "  " + logEventData.getLastNotes());

                    // If both sides hold the same date-time string and no home refresh was asked
                    // for, the listener is dropped. onPostExecute still updates the timesheet but
                    // skips the callback and the logout cleanup.
                    if (refreshHome) {
                        CommonMethod.printLog(context, "Home refreshed");
                    } else {
                        if (dataAndTime.equalsIgnoreCase(webTimeZoneDateTime)) {
                            lastlogCompleteListener = null;
                        }
                    }
                    CommonMethod.printLog(context, "status.php response" + serverRespose);
                    return response;
                } else {
                    CommonMethod.printLog(context, "status.php validJSON " + serverRespose);
                    CommonMethod.printLog(context, "status.php response" + serverRespose);
                    // Unparseable JSON returns -1, which onPostExecute treats as a failed check.
                    return -1;
                }

            } else if (responseCode == 404) {
                strResponse = context.getString(R.string.server_not_found);
            } else if (responseCode == 500) {
                strResponse = context.getString(R.string.server_error);
            } else {
                strResponse = context.getString(R.string.please_check_internet);
            }


        } catch (Exception e) {
            strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
            e.printStackTrace();
        }

        // Reached by non-200 codes and by exceptions.
        return -1;
    }

    @Override
    protected void onCancelled(Integer response) {
        // Runs in place of onPostExecute after cancel(true). It sets status 2 like an offline
        // result and also posts OnLineEvent, which the -1 path of onPostExecute does not.
        super.onCancelled(response);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appSession.setOnlineStatus(2);
        EventBus.getDefault().post(new OnLineEvent());
        EventBus.getDefault().post(new AppStatus());
    }

    @Override
    protected void onPostExecute(Integer response) {
        super.onPostExecute(response);

        CommonMethod.printLog(context, "status post execute " + response);
        if (isfromquicklogin) {
            switcheditor.remove("EmployeeNumber").apply();
        }

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 covers the guards, non-200 codes, invalid JSON and exceptions; any other value means
        // the server answered, so the status becomes online (1).
        if (response != -1) {
            appSession.setOnlineStatus(1);
            if (response == 0) {

                // Day and week of year come from the device clock in the default locale and are
                // stored with the timesheet row.
                Calendar cal = Calendar.getInstance();
                int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
                int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);

                LogEventData logEventData = mySQLiteAdapter.getLastEvent();
                String jobId = "";
                String isLoneWorker = "";
                String lastNotes = "";
                boolean fromAPP = false;

                // The local job id, lone-worker flag, notes and geofence value are passed along
                // with the server event, and null values become empty strings.
                if (logEventData.getSchedule_job_id() != null) {
                    jobId = logEventData.getSchedule_job_id();
                }

                // fromAPP is true when log_ref is null, empty or "app" in any case, e.g. "APP"
                // gives true and "web" false; the lone-worker flag is kept only when fromAPP is
                // true.
                if (logEventData.getLog_ref() != null) {
                    if (!logEventData.getLog_ref().isEmpty()) {
                        if (("app".equalsIgnoreCase(logEventData.getLog_ref() + ""))) {
                            fromAPP = true;
                        }
                    } else {
                        fromAPP = true;
                    }
                } else fromAPP = true;

                if (logEventData.getIsLoneworker() != null) {
                    if (fromAPP) {
                        isLoneWorker = logEventData.getIsLoneworker();
                    }
                }

                if (logEventData.getLastNotes() != null) {
                    lastNotes = logEventData.getLastNotes();
                }

                mySQLiteAdapter.updateTimesheet(employeeNumber, logStausData.getLogEventData(), dayOfYear, weekOfYear, logEventData.getGeofenceAuto(), jobId, isLoneWorker, lastNotes);
                // Re-read after the update so the listener and the logout check see the merged
                // row.
                LogEventData updatedEvent = mySQLiteAdapter.getLastEvent();


                if (lastlogCompleteListener != null) {

                    lastlogCompleteListener.onLogStatusRequest(updatedEvent);

                    // On "LOG OUT" the running punch timer is torn down. Above Constants.API_LEVEL
                    // 28 this stops the intent service and removes its bubble; otherwise it
                    // broadcasts NotifyServiceAction with RQS 1 and stops the other service.
                    // Either way the punched-in notification is cancelled.
                    if (updatedEvent.getPunched_status().equalsIgnoreCase("LOG OUT")) {

                        if (Constants.API_LEVEL > 28) {
                            Intent notPunchServiceObj = new Intent(context, CurrentTimerNotificationIntentService.class);
                            context.stopService(notPunchServiceObj);
                            if (CurrentTimerNotificationIntentService.bubblesManager != null && CurrentTimerNotificationIntentService.bubbleView != null) {
                                CurrentTimerNotificationIntentService.bubblesManager.initialize();
                                CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                                CurrentTimerNotificationIntentService.bubblesManager.recycle();
                            }

                        } else {
                            Intent intent = new Intent();
                            intent.setAction("NotifyServiceAction");
                            intent.putExtra("RQS", 1);
                            context.sendBroadcast(intent);
                            Intent notPunchServiceObj = new Intent(context, CurrentTimerNotificationService.class);
                            context.stopService(notPunchServiceObj);

                        }

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(Constants.punchedin_Notification_ID);
                    }
                }


            } else {
                try {
                    CommonMethod.printLog(context, "status.php response259" + response);
                    // The cast needs an Activity context; any other context throws here, the
                    // exception is caught and logged, and no alert appears.
                    if (!((Activity) context).isFinishing()) {
                        // For a code with no message, such as 4, getStaticMessage returns null and
                        // the dialog still opens with empty text, so OK still resets the app.
                        showCustomAlert(context, getStaticMessage(response, context));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonMethod.printLog(context, "status.php response264" + e.getMessage());
                }
            }
        } else {
            // Only AppStatus is posted for this result; OnLineEvent is posted only by the cancel
            // paths.
            appSession.setOnlineStatus(2);

        }
        EventBus.getDefault().post(new AppStatus());

    }

    /**
     * Passing refreshHome true keeps the listener even when the timestamps match, so the callback
     * always runs for response 0.
     */
    public GetLastLogStatusTask(Context context, LastLogCompleteListener lastlogCompleteListener, boolean isFirstTime, boolean refreshHome) {
        this.context = context;
        this.isFirstTime = isFirstTime;
        this.lastlogCompleteListener = lastlogCompleteListener;
        appSession = new AppSession(context);
        selneNorData = (SelneNorData) context.getApplicationContext();
        this.refreshHome = refreshHome;
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        empTitle = appPreferences.getString("key_setting_employee_title", "Employee");
    }

    /**
     * Custom Error Message
     * @param errorCode
     * @return the message for the code, or null if there is none
     */
    private String getStaticMessage(int errorCode, Context context) {
        // Code 1 puts the configured title before the message; code 3 passes it as a format
        // argument to the string resource.
        String msg = null;
        switch (errorCode) {
            case 1:
                msg = empTitle + " " + context.getString(R.string.num_is_not_approved_plz_perform_registration);
                break;
            case 2:
                msg = context.getString(R.string.incrt_registration_code_plz_check_your_settings_and_retry_or_contact_your_administrator);
                break;
            case 3:
                msg = context.getString(R.string.customer_list_sync_is_off_by_administrator_plz_Add_each_of_your_company_by_clicking_plus, empTitle);
                break;
            case 9:

                msg = context.getString(R.string.text_has_been_Sent);
                break;
            default:
                break;
        }

        return msg;
    }

    /**
     * Alertbox Error Message
     * @param context
     */


    public void showCustomAlert(final Context context, final String message) {

        // Full-screen and not cancelable, so the OK button is the only way out.
        final Dialog dialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCancelable(false);

        TextView tvAlertTitle = dialog.findViewById(R.id.dialog_alert_tvTitle);
        tvAlertTitle.setText(message);

        Button btnok = dialog.findViewById(R.id.dialog_alert_btnOk);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK resets the app. It stops the timer service and bubble as on logout and
                // cancels the punched-in and auto punch-in notifications. It deletes every table,
                // sets lauchenumber to -1, clears employeeNumber, then opens registration and
                // finishes the activity.
                dialog.dismiss();
                if (Constants.API_LEVEL > 28) {
                    Intent notPunchServiceObj = new Intent(context, CurrentTimerNotificationIntentService.class);
                    context.stopService(notPunchServiceObj);
                    if (CurrentTimerNotificationIntentService.bubblesManager != null && CurrentTimerNotificationIntentService.bubbleView != null) {
                        CurrentTimerNotificationIntentService.bubblesManager.initialize();
                        CurrentTimerNotificationIntentService.bubblesManager.removeBubble(CurrentTimerNotificationIntentService.bubbleView);
                        CurrentTimerNotificationIntentService.bubblesManager.recycle();
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setAction("NotifyServiceAction");
                    intent.putExtra("RQS", 1);
                    context.sendBroadcast(intent);
                    Intent notPunchServiceObj = new Intent(context, CurrentTimerNotificationService.class);
                    context.stopService(notPunchServiceObj);

                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(Constants.punchedin_Notification_ID);
                notificationManager.cancel(Constants.NOTIF_AUTO_PUNCH_IN_ID);
                SQLiteAdapter.getInstance(GetLastLogStatusTask.this.context).deleteAllTables();
                SharedPreferences.Editor editor = GetLastLogStatusTask.this.context.getSharedPreferences("appPreference", Context.MODE_PRIVATE).edit();
                editor.putInt("lauchenumber", -1);
                editor.putString("employeeNumber", "");
                editor.apply();
                Intent intent = new Intent(GetLastLogStatusTask.this.context, RegistrationActivity.class);
                GetLastLogStatusTask.this.context.startActivity(intent);
                // finish needs an Activity; with any other context the cast throws and the
                // exception is caught.
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Does not stop the task itself; it dismisses the dialog and reports offline (status 2) with
     * both events, as onCancelled does.
     */
    public void cancel(){
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appSession.setOnlineStatus(2);
        EventBus.getDefault().post(new OnLineEvent());
        EventBus.getDefault().post(new AppStatus());
    }
}
