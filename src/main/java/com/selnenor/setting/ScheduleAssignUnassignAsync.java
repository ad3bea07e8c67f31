/*
 * Sends a request to assign or unassign one schedule on the company server in the background, then
 * refreshes the locally stored scheduled and open shifts from the reply. onPreExecute shows a
 * progress dialog when given an Activity, starts a 25-second timer that can cancel the task, and
 * resets a preference. doInBackground reads the user's registration data from SQLite, builds the
 * URL with ServiceCall and parses the JSON reply. onPostExecute turns the returned code into a
 * toast and, on 0, posts ScheduleRefresh. The editor created in onPreExecute is reused in
 * doInBackground, so that step must run first, which AsyncTask.execute ensures.
 */
package com.selnenor.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.OpenSchedulingJobListInfo;
import com.selnenor.data.SchedulingJobListInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.ScheduleRefresh;
import com.selnenor.parsing.OpenSchedulingJobParsing;
import com.selnenor.parsing.SchedulingJobParsing;
import com.selnenor.service.ServiceCall;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result is the server's top-level tsm_response, or -1 when offline, on a non-200 status or on
 * any exception; the String params passed to execute are not read.
 */
public class ScheduleAssignUnassignAsync extends AsyncTask<String, Void, Integer> {
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SQLiteAdapter mySQLiteAdapter;
    OpenScheduleJob schedules = null;
    String countrycode = "";
    private ProgressDialog progressDialog;
    private CountDownTimer timer;
    private Context context;
    private String employeeNumber;
    private String companyServerName;
    private String mdId;
    private String regPin;
    private String serverRespose;
    private String phone_number;
    JSONObject jsonObject;
    private String schedule_id;
    private String action_str;
    /**
     * Kept so the anonymous timer can check this task's status and cancel it.
     */
    private ScheduleAssignUnassignAsync thisObject;
    private int responseCode;
    /**
     * Replaced with a localized message on each failure path in doInBackground.
     */
    private String strResponse = "Please try again";
    int tsmResponse_schedule;
    int position;
    private String tsm_message;

    @Override
    protected Integer doInBackground(String... params) {

        // With no connection the task returns -1 at once, without any network call.
        if (CommonMethod.isOnline(context)) {
            mySQLiteAdapter = SQLiteAdapter.getInstance(context);
            UserInfoData userInfoData = mySQLiteAdapter.getuserInfodata();

            employeeNumber = userInfoData.getEmployeeNo();
            companyServerName = userInfoData.getServerName();
            mdId = userInfoData.getMdId();
            regPin = userInfoData.getRegPin();
            phone_number = userInfoData.getMobilenumber();
            countrycode = userInfoData.getCountryCode();


            ServiceCall serviceCall = new ServiceCall(context);


            String strUrl = serviceCall.getAssignUnassignURL(companyServerName, employeeNumber, mdId, regPin, CommonMethod.getnKey(context), phone_number, schedule_id, action_str, countrycode);
            CommonMethod.printLog(context, "generalApi " + strUrl);
            try {
                serverRespose = serviceCall.getServiceResponse(strUrl, 5000, 45000);
                responseCode = serviceCall.getStatusCode();
                CommonMethod.printLog(context, "general response code " + responseCode + "   " + serverRespose);
                if (responseCode == 200) {

                    jsonObject = new JSONObject(serverRespose);
                    // A missing tsm_response or message throws JSONException, which the outer
                    // catch turns into -1.
                    int generalResponse = jsonObject.getInt("tsm_response");
                    tsm_message = jsonObject.getString("message");
                    CommonMethod.printLog(context, "generalResponse" + generalResponse);


                    // Kept in its own try so that a missing or malformed schedule_data block skips
                    // only this refresh and still returns the top-level tsm_response.
                    try {

                        JSONObject object_user = jsonObject.getJSONObject("schedule_data");

                        tsmResponse_schedule = object_user.getInt("tsm_response");
                        // Only on 0 is the local schedule table replaced, by deleting every row
                        // and then inserting the parsed list.
                        if (tsmResponse_schedule == 0) {
                            SchedulingJobParsing scheduleJobParsing = new SchedulingJobParsing();
                            SchedulingJobListInfo schedulingJobListInfo = scheduleJobParsing.getListData(object_user.toString());
                            mySQLiteAdapter.deleteAllScheduleJobs();
                            mySQLiteAdapter.insertScheduleJobList(schedulingJobListInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject object_login = jsonObject.getJSONObject("available_shifts_data");
                        int tsmResponsen = object_login.getInt("tsm_response");


                        // On 0 the whole open-shift table is rebuilt; on any other value only the
                        // shift with this schedule_id is removed locally.
                        if (tsmResponsen == 0) {


                            OpenSchedulingJobParsing openScheduleJobParsing = new OpenSchedulingJobParsing();
                            OpenSchedulingJobListInfo openSchedulingJobListInfo = openScheduleJobParsing.getListData(object_login.toString());
                            mySQLiteAdapter.deleteAllOpenScheduleJobs();
                            mySQLiteAdapter.insertOpenScheduleJobList(openSchedulingJobListInfo);
                        } else {
                            mySQLiteAdapter.deleteAvailableShiftById(schedule_id);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Uses the editor created in onPreExecute.
                    editor.apply();
                    return generalResponse;
                } else {
                    // Maps the HTTP status to a message, for example 404 to server_not_found; any
                    // other non-200 status counts as a connectivity problem.
                    if (responseCode == 404) {
                        strResponse = context.getString(R.string.server_not_found);
                    } else if (responseCode == 500) {
                        strResponse = context.getString(R.string.server_error);
                    } else {
                        strResponse = context.getString(R.string.please_check_internet);
                    }
                }
            } catch (Exception e) {
                CommonMethod.printLog(context, "smartsync api" + e.getMessage());
                strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);

                e.printStackTrace();
            }

            // Reached after a non-200 status or an exception.
            return -1;
        } else {

            return -1;
        }


    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        try {

            // The dialog exists only when the context was an Activity.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, 0 refreshes the schedule screens and shows assigned_successfully, 1 shows
        // schedule_not_available, and 2 or -1 shows shift_not_Assigned.
        if (integer != -1) {
            if (integer == 0) {
                EventBus.getDefault().post(new ScheduleRefresh());
                Toast.makeText(context, context.getString(R.string.assigned_successfully), Toast.LENGTH_LONG).show();
            } else if (integer == 1) {

                Toast.makeText(context, context.getString(R.string.schedule_not_available), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.shift_not_Assigned), Toast.LENGTH_LONG).show();
            }

        } else {

            Toast.makeText(context, context.getString(R.string.shift_not_Assigned), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * action_str and schedule_id are passed unchanged into the request URL.
     */
    public ScheduleAssignUnassignAsync(Context context, String schedule_id, String action_str) {
        this.context = context;
        this.schedule_id = schedule_id;
        this.action_str = action_str;
        thisObject = this;
    }

    /**
     * A no-argument overload, separate from AsyncTask.cancel(boolean), that only dismisses the
     * progress dialog.
     */
    protected void cancel() {
        try {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // ProgressDialog needs an Activity window, so other contexts run with no dialog.
            if (context instanceof Activity) {
                progressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait_syncing), true);
            }
        } catch (Exception e) {
            progressDialog = null;
            e.printStackTrace();
        }
        // Cancels the task if it is still pending or running after 25 seconds
        timer = new CountDownTimer(25000, 25000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead
                // of onPostExecute, so the dialog is dismissed here explicitly.
                if (thisObject.getStatus() == Status.RUNNING || thisObject.getStatus() == Status.PENDING) {
                    thisObject.cancel(true);
                    thisObject.cancel();
                }

            }
        };
        timer.start();


        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();

        // Resets PPI_TIME_DELAY to 0 each time a request starts.
        editor.putLong("PPI_TIME_DELAY", 0);
        editor.apply();

    }


}
