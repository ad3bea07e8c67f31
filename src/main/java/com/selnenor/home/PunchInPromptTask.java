/*
 * Sends a site-entry prompt event with its location data to the company server in the background,
 * and stores the event offline whenever the result is not zero. The constructor keeps the inputs
 * and starts an eight-second timer. doInBackground reads the user's identity from the local
 * database, posts the request and returns the parsed result or -1. onPostExecute then builds
 * either a LogData (prompt type "1") or an EnteredNewSiteLogData and hands it to OfflineTask. If
 * the timer fires while the task is still pending or running, the task is cancelled and the
 * private cancel() stores the record instead.
 */
package com.selnenor.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.EnteredNewSiteLogData;
import com.selnenor.model.LogData;
import com.selnenor.parsing.PunchPromptInfoParsing;
import com.selnenor.service.ServiceCall;
import com.selnenor.sync.OfflineTask;

public class PunchInPromptTask extends AsyncTask<String, Void, Integer> {
    private String employeeNumber, companyServerName, customerNumber, taskNumber, mdId, regPin, phone_number;
    private int responseCode;
    private String serverRespose;
    private String strResponse, countrycode = "", prompt_in_type, prompt_latitude, prompt_longitude, prompt_radius, prompt_timestamp, prompt_altitude, prompt_speed;
    /**
     * Holds the last local id taken from the shared "entered_new_site_log_id" preference. Both
     * onPostExecute and cancel() advance it.
     */
    private int Counter = 0;
    private SQLiteAdapter mySQLiteAdapter;
    private Context context;
    /**
     * Self-reference, so the timer's anonymous class can check this task's status and cancel it.
     */
    private PunchInPromptTask thisObject;
    EnteredNewSiteLogData enteredNewSiteLogData;
    LogData logData;
    String prompt_in;
    SharedPreferences appPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected Integer doInBackground(String... params) {
        // When offline, the method returns -1 at once without touching the database, so
        // onPostExecute stores the event offline.
        if (!CommonMethod.isOnline(context))
            return -1;
        
        mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();
        employeeNumber = userInfoData.getEmployeeNo();
        companyServerName = userInfoData.getServerName();
        mdId = userInfoData.getMdId();
        regPin = userInfoData.getRegPin();
        phone_number = userInfoData.getMobilenumber();
        countrycode = userInfoData.getCountryCode();
        
        // "-1" means no customer/task; send none to the server
        String customerNumber = this.customerNumber, taskNumber = this.taskNumber;
        // These locals shadow the fields, so the fields keep "-1". onPostExecute and cancel()
        // later turn that "-1" into "0" for the stored record.
        if (customerNumber != null && customerNumber.equalsIgnoreCase("-1")) {
            customerNumber = null;
        }
        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = null;
        }
        ServiceCall serviceCall = new ServiceCall(context);
        String url = serviceCall.getPunchPromptIn(companyServerName, employeeNumber, customerNumber, taskNumber,
                mdId, regPin, prompt_in_type, CommonMethod.getnKey(context), phone_number, prompt_latitude, prompt_longitude, prompt_radius,
                prompt_altitude, prompt_speed, prompt_timestamp,countrycode);
        CommonMethod.printLog(context, "entered new site" + url);
        try {
            String[] result = CommonMethod.sendLocalAppSettingViaPost(context, url, false, "PunchPrompt", "", "", "");
            // A non-numeric status string throws here and lands in the catch, so the method
            // returns -1.
            responseCode = Integer.valueOf(result[0]);
            serverRespose = result[1];

            // Only a 200 reply is parsed, and its value becomes the task result. Any other status,
            // or an exception, falls through to -1.
            if (responseCode == 200) {
                return new PunchPromptInfoParsing().getData(serverRespose);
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


        return -1;
    }

    @Override
    protected void onPostExecute(Integer response) {
        super.onPostExecute(response);

        // The fields still hold the caller's "-1" for no customer or task. The stored record uses
        // "0" in its place.
        if (customerNumber != null && customerNumber.equalsIgnoreCase("-1")) {
            customerNumber = "0";
        }
        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = "0";
        }
        // Local ids come from a counter in the "appPreference" file, which cancel() also uses. For
        // example, a stored 4 becomes 5, which is written back and used as local_id. The counter
        // advances even when the result later means nothing is stored.
        Counter = appPreferences.getInt("entered_new_site_log_id", 0);
        if (Counter >= 0) {
            Counter = Counter + 1;
            editor.putInt("entered_new_site_log_id", Counter);
            editor.apply();
        }
        String local_id = String.valueOf(Counter);
        // prompt_in_type must be non-null, or this call throws. "1" (in any case) selects a punch
        // log entry; any other value selects a new-site entry, which also carries local_id.
        if(prompt_in_type.equalsIgnoreCase("1")) {
            logData = CommonMethod.getLogData(customerNumber, taskNumber, "",
                    "", "Punch%20Prompt%20In", "", "", "", "",
                    "", "0", CommonMethod.localAppSettings(context, false, "PunchPrompt", ""), "", "", "",
                    "0.0", "0.0", "0", "No", prompt_speed, prompt_timestamp, prompt_altitude, prompt_latitude, prompt_longitude, prompt_radius,
                    "", "", "", "", "");
        }
        else {
            enteredNewSiteLogData = CommonMethod.getEnteredNewSiteLogData(customerNumber, taskNumber,
                    Constants.entred_new_site, local_id, CommonMethod.localAppSettings(context, false, "PunchPrompt", ""), prompt_speed, prompt_timestamp, prompt_altitude,
                    prompt_latitude, prompt_longitude, prompt_radius);
        }
        // A result of 0 is the only case that stores nothing. Both -1 (offline, error or failed
        // request) and any other parsed value queue the record.
        if (response == -1) {
            if(prompt_in_type.equalsIgnoreCase("1")) {
                new OfflineTask(context, logData, null,null,null);
            }
            else {
                new OfflineTask(context, null, enteredNewSiteLogData,null,null);
            }
        } else if (response != 0) {
            if(prompt_in_type.equalsIgnoreCase("1")) {
                new OfflineTask(context, logData, null,null,null);
            } else {
                new OfflineTask(context, null, enteredNewSiteLogData,null,null);
            }
        }
    }

    /**
     * Must be built on a thread with a Looper, normally the main thread, because it creates a
     * CountDownTimer. The eight seconds count from construction, not from execute().
     */
    public PunchInPromptTask(Context context, String customerNumber, String taskNumber, String prompt_in_type, String prompt_latitude, String prompt_longitude,
                             String prompt_radius, String prompt_timestamp, String prompt_altitude, String prompt_speed) {
        this.context = context;
        this.customerNumber = customerNumber;
        this.taskNumber = taskNumber;
        this.prompt_in_type = prompt_in_type;
        this.prompt_latitude = prompt_latitude;
        this.prompt_longitude = prompt_longitude;
        this.prompt_speed = prompt_speed;
        this.prompt_radius = prompt_radius;
        this.prompt_altitude = prompt_altitude;
        this.prompt_timestamp = prompt_timestamp;
        thisObject = this;
        // The editor is opened once here, and onPostExecute and cancel() reuse it to write the
        // counter.
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // Cancel the task and store the entry offline if it is still pending or running after the timeout
        new CountDownTimer(8000L, 8000L) {
            public void onTick(long millisUntilFinished) {
                // Do nothing on tick
            }

            public void onFinish() {
                // A PENDING task has not been executed yet, and cancelling it keeps it from
                // running; cancel(true) also interrupts a running doInBackground. After
                // cancellation AsyncTask calls onCancelled instead of onPostExecute, so cancel()
                // alone stores the record. A FINISHED task is left alone.
                if(thisObject.getStatus() == AsyncTask.Status.RUNNING || thisObject.getStatus() == AsyncTask.Status.PENDING) {
                    thisObject.cancel(true);
                    thisObject.cancel();
                }
            }
        }.start();
    }

    /**
     * Timeout path that repeats onPostExecute's record building, including the counter step, and
     * always queues the record offline, whatever the server might have answered.
     */
    private void cancel() {
        if (customerNumber != null && customerNumber.equalsIgnoreCase("-1")) {
            customerNumber = "0";
        }
        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = "0";
        }
        Counter = appPreferences.getInt("entered_new_site_log_id", 0);
        if (Counter >= 0) {
            Counter = Counter + 1;
            editor.putInt("entered_new_site_log_id", Counter);
            editor.apply();
        }
        String local_id = String.valueOf(Counter);
        if(prompt_in_type.equalsIgnoreCase("1")) {
            logData = CommonMethod.getLogData(customerNumber, taskNumber, "",
                    "", "Punch%20Prompt%20In", "", "", "", "",
                    "", "0", CommonMethod.localAppSettings(context, false, "PunchPrompt", ""), "", "", "",
                    "0.0", "0.0", "0", "No", prompt_speed, prompt_timestamp, prompt_altitude, prompt_latitude, prompt_longitude, prompt_radius,
                    "", "", "", "", "");
            new OfflineTask(context, logData, null,null,null);
        } else {
            enteredNewSiteLogData = CommonMethod.getEnteredNewSiteLogData(customerNumber, taskNumber,
                    Constants.entred_new_site, local_id, CommonMethod.localAppSettings(context, false, "PunchPrompt", ""), prompt_speed, prompt_timestamp, prompt_altitude,
                    prompt_latitude, prompt_longitude, prompt_radius);
            new OfflineTask(context, null, enteredNewSiteLogData,null,null);
        }
    }

}
