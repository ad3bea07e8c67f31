/*
 * Sends a leaving-site prompt event with its location data to the company server in the
 * background, and stores it as an offline punch log whenever the result is not zero. The
 * constructor starts an eight-second timer. doInBackground reads the user from the local database
 * and posts the request. onPostExecute builds one LogData labelled "Punch%20Prompt" and hands it
 * to OfflineTask. If the timer finds the task still pending or running, it cancels it, and the
 * private cancel() stores the record and shows a confirmation toast.
 */
package com.selnenor.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;
import com.selnenor.parsing.PunchPromptInfoParsing;
import com.selnenor.service.ServiceCall;
import com.selnenor.sync.OfflineTask;

public class PunchPromptTask extends AsyncTask<String, Void, Integer> {
    private String employeeNumber, companyServerName, customerNumber, taskNumber, mdId, regPin, phone_number;
    private int responseCode;
    private String serverRespose;
    private String strResponse, countrycode = "", prompt_latitude, prompt_longitude,
            prompt_radius, prompt_timestamp, prompt_altitude, prompt_speed;
    private SQLiteAdapter mySQLiteAdapter;
    private Context context;
    private PunchPromptTask thisObject;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected Integer doInBackground(String... params) {
        // Without a connection the request is skipped, and -1 makes onPostExecute store the log
        // offline and show the toast.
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
        // The locals shadow the fields, which keep "-1" so the stored log later gets "0" in its
        // place.
        if (customerNumber != null && customerNumber.equalsIgnoreCase("-1")) {
            customerNumber = null;
        }
        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = null;
        }
        ServiceCall serviceCall = new ServiceCall(context);
        CommonMethod.printLog(context, "ppo alert dialog PunchPromptTask"+prompt_latitude + "  " + prompt_latitude);
        String url = serviceCall.getPunchPrompt(companyServerName, employeeNumber, customerNumber, taskNumber,
                mdId, regPin, CommonMethod.getnKey(context), phone_number, prompt_latitude, prompt_longitude, prompt_radius, prompt_altitude,
                prompt_speed, prompt_timestamp,countrycode);
        try {
            String[] result = CommonMethod.sendLocalAppSettingViaPost(context, url, false, "LEFT SITE", "", "", "");
            responseCode = CommonMethod.getIntValue(result[0]);
            serverRespose = result[1];
            CommonMethod.printLog(context, "leftsite url" + url);

            // Only a 200 reply is parsed into the result. Any other status, or an exception while
            // posting or parsing, ends the method at -1.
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
        if (customerNumber != null && customerNumber.equalsIgnoreCase("-1")) {
            customerNumber = "0";
        }
        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = "0";
        }

        // The log carries the same "LEFT SITE" settings lookup used for the request, together with
        // the prompt's speed, time, altitude, position and radius fields.
        LogData logData = CommonMethod.getLogData(customerNumber, taskNumber, "",
                "", "Punch%20Prompt", "", "", "", "", "",
                "0", CommonMethod.localAppSettings(context, false, "LEFT SITE", ""), "", "", "",
                "0", "0", "0", "No", prompt_speed, prompt_timestamp, prompt_altitude,
                prompt_latitude, prompt_longitude, prompt_radius, "", "", "", "", "");

        // A result of -1 stores the log and shows a toast. Any other non-zero result stores it
        // silently, and 0 stores nothing.
        if (response == -1) {
            new OfflineTask(context, logData, null,null,null);
            Toast.makeText(context, context.getText(R.string.data_is_stored_successfully), Toast.LENGTH_SHORT).show();
            CommonMethod.printLog(context, "offline left site Task");
        } else if (response != 0) {
            new OfflineTask(context, logData, null,null,null);
        }
    }

    /**
     * Must be created on a thread with a Looper, usually the main thread, because it starts a
     * CountDownTimer. The eight-second limit runs from construction, so a task executed late gets
     * less time.
     */
    public PunchPromptTask(Context context, String customerNumber, String taskNumber, String prompt_latitude, String prompt_longitude,
                           String prompt_radius, String prompt_timestamp, String prompt_altitude, String prompt_speed) {
        this.context = context;
        this.customerNumber = customerNumber;
        this.taskNumber = taskNumber;
        thisObject = this;
        this.prompt_latitude = prompt_latitude;
        this.prompt_longitude = prompt_longitude;
        this.prompt_speed = prompt_speed;
        this.prompt_radius = prompt_radius;
        this.prompt_altitude = prompt_altitude;
        this.prompt_timestamp = prompt_timestamp;
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // Cancel the task and store the entry offline if it is still pending or running after the timeout
        new CountDownTimer(8000L, 8000L) {
            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {

                // Once cancelled, the task gets onCancelled instead of onPostExecute, so cancel()
                // is the only place that stores this run's log. A FINISHED task is left alone.
                if(thisObject.getStatus() == AsyncTask.Status.RUNNING || thisObject.getStatus() == AsyncTask.Status.PENDING) {
                    thisObject.cancel(true);
                    thisObject.cancel();
                }
            }
        }.start();
        CommonMethod.printLog(context, "Punch prompt out task called");
    }

    /**
     * Timeout fallback that maps "-1" ids to "0" and builds the same LogData as onPostExecute. It
     * always queues the log offline and shows the success toast.
     */
    private void cancel() {
        if (customerNumber != null && customerNumber.equalsIgnoreCase("-1")) {
            customerNumber = "0";
        }
        if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
            taskNumber = "0";
        }

        LogData logData = CommonMethod.getLogData(customerNumber, taskNumber, "",
                "", "Punch%20Prompt", "", "", "", "", "",
                "0", CommonMethod.localAppSettings(context, false, "LEFT SITE", ""), "", "", "",
                "0", "0", "0", "No", prompt_speed, prompt_timestamp, prompt_altitude, prompt_latitude, prompt_longitude, prompt_radius,
                "", "", "", "", "");
        new OfflineTask(context, logData, null,null,null);
        Toast.makeText(context, context.getText(R.string.data_is_stored_successfully), Toast.LENGTH_SHORT).show();
        CommonMethod.printLog(context, "offline left site Task2");
    }


}
