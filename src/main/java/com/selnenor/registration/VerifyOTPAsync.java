/*
 * Sends an entered verification code to the company server in the background. On success it stores
 * the returned key and employee name in preferences and the local SQLite tables, then starts
 * SmartApiAsync. Employee, server, phone, registration pin and country code are read from the
 * local user-info row. The server's tsm_response value decides the outcome: 0 is success, -1 (also
 * used for offline, non-200 replies and errors) shows a server error, and any other value counts
 * as a code mismatch. onPreExecute shows a progress dialog and starts a ten-second timer that
 * cancels a still-running task through cancel(). Mismatches are counted in appPreference, and
 * after three the user is sent back to RegistrationActivity.
 */
package com.selnenor.registration;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.EmpLoginDetailss;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;
import com.selnenor.setting.SmartApiAsync;

import org.json.JSONObject;

public class VerifyOTPAsync extends AsyncTask<String, Void, Integer> {

    private int responseCode;
    private String serverRespose;
    private String companyServerName;
    private String employeeNumber;
    private String otp;
    /**
     * Null until doInBackground loads it, together with regPin, companyServerName, employeeNumber
     * and phone_number, from the user-info row.
     */
    private String mdID;
    private Activity context;
    private String strResponse;
    /**
     * Self reference so the anonymous timer in onPreExecute can check status and cancel this task.
     */
    public VerifyOTPAsync thisObject;
    private ProgressDialog progressDialog;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences switchprefenrece;
    private SharedPreferences.Editor switcheditor;
    private String regPin, phone_number;
    private String countryCode = "";

    /**
     * Only stores the activity and code and opens the appPreference and switch_preference stores
     * with their editors; no network or database work happens until execute.
     */
    public VerifyOTPAsync(Activity context, String otp) {
        this.context = context;
        this.otp = otp;
        this.thisObject = this;

        SharedPreferences pref = context.getSharedPreferences("appPreference",
                Context.MODE_PRIVATE); // 0 - for private mode
        appPreferences = pref;

        editor = pref.edit();
        editor.apply();

        SharedPreferences switchpref = context.getSharedPreferences("switch_preference",
                Context.MODE_PRIVATE); // 0 - for private mode
        switchprefenrece = switchpref;
        switcheditor = switchpref.edit();
        switcheditor.apply();
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Skips the dialog if the activity is closing, so progressDialog may stay null, and later
        // dismiss calls check for that.
        if (!context.isFinishing())
            progressDialog = ProgressDialog
                    .show(context, "", context.getString(R.string.verifying),
                            true);

        // give up on the request after ten seconds
        new CountDownTimer(10000, 10000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // After ten seconds a finished task has status FINISHED and is left alone.
                // Otherwise cancel(true) interrupts the worker and the no-argument cancel() shows
                // the connection error. Once cancelled, AsyncTask calls onCancelled instead of
                // onPostExecute, so the result handling does not run.
                if (thisObject.getStatus() == AsyncTask.Status.RUNNING
                        || thisObject.getStatus() == AsyncTask.Status.PENDING) {
                    thisObject.cancel(true);
                    thisObject.cancel();
                }
            }
        }.start();
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Returns -1, the same value used for server errors, so being offline ends in the server
        // error alert.
        if (!CommonMethod.isOnline(context))
            return -1;

        // The constructor sets none of these, so for a new task they are all null and are loaded
        // together from the user-info row, which also replaces countryCode.
        if (mdID == null || regPin == null || companyServerName == null || employeeNumber == null || phone_number == null) {
            UserInfoData userInfoData = SQLiteAdapter.getInstance(context).getuserInfodata();
            employeeNumber = userInfoData.getEmployeeNo();
            companyServerName = userInfoData.getServerName();
            mdID = userInfoData.getMdId();
            regPin = userInfoData.getRegPin();
            phone_number = userInfoData.getMobilenumber();
            countryCode = userInfoData.getCountryCode();
        }
        ServiceCall serviceCall = new ServiceCall(context);

        // ServiceCall builds the request URL from the code together with server, employee, phone
        // and country code.
        String url = serviceCall.getVerifyOtpUrl(companyServerName, employeeNumber, otp, phone_number, countryCode);

        try {

            serverRespose = serviceCall.getServiceResponse(url, Constants.TIME_OUT_TWENTY_SEC, Constants.TIME_OUT_FORTYFIVE_SEC);
            responseCode = serviceCall.getStatusCode();

            CommonMethod.printLog(context,"verifyotp res  url " + url + " " + serverRespose + "  " + responseCode);

            // Only a 200 reply is parsed, and its tsm_response string becomes the result; a reply
            // whose tsm_response is 0 yields 0. A non-numeric value throws NumberFormatException
            // and lands in the catch.
            if (responseCode == 200) {

                JSONObject jsonObject = new JSONObject(serverRespose);
                return Integer.parseInt(jsonObject.getString("tsm_response"));
            } else if (responseCode == 404) {
                strResponse = context.getString(R.string.server_not_found);
            } else if (responseCode == 500) {
                strResponse = context.getString(R.string.server_error);
            } else {
                strResponse = context.getString(R.string.please_check_internet);
            }
        } catch (Exception e) {

            // Any network, JSON or number failure also ends in -1.
            strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);

            CommonMethod.printLog(context,"server ERROR OTP" + e.getMessage());
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        try {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (result != -1) {

                if (result == 0) {

                    CommonMethod.printLog(context,"verifyotp async " + otp);

                    // Parsed again because doInBackground kept only the raw string; nkey and
                    // employee_name must both be present or getString throws.
                    JSONObject jsonObject = new JSONObject(serverRespose);

                    String nKey = jsonObject.getString("nkey");
                    String empName = jsonObject.getString("employee_name");

                    // apply updates the in-memory preferences at once, so the read logged just
                    // below already sees the new key.
                    editor.putString("nkey", nKey).apply();

                    CommonMethod.printLog(context, " Constants.NKEY " + appPreferences.getString("nkey", ""));

                    SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
                    sqLiteAdapter.updateInfoTable(otp);
                    sqLiteAdapter.updateNkeyUserInfoTable(nKey, empName);

                    CommonMethod.printLog(context,"otp " + otp
                            + "employename " + empName
                            + " empnumber " + employeeNumber
                            + " nkey "+ nKey
                            + " countryCode " +countryCode);

                    // The submitted code fills the md id slot here and is also saved as key_md_id
                    // below. Login rows matching this employee number and server are deleted
                    // before the new row is inserted.
                    EmpLoginDetailss empLoginDetailss = new EmpLoginDetailss(companyServerName, empName,
                            regPin, otp, nKey, employeeNumber, phone_number, "", countryCode);
                    sqLiteAdapter.deleteEmployee(employeeNumber, companyServerName);
                    sqLiteAdapter.insertEmpLoginDetails(empLoginDetailss);
                    switcheditor.putString("emp_server", companyServerName).apply();
                    CommonMethod.printLog(context, " ServerName " + switchprefenrece.getString("emp_server", ""));
                    sqLiteAdapter.updateMdIdinloginTable(otp, nKey, empName, employeeNumber, companyServerName);
                    CommonMethod.printLog(context, " save baseurllllll " + appPreferences.getBoolean("IS_UK_SERVER", false));
                    // The IS_UK_SERVER flag is stored in the login table as the text yes or no.
                    sqLiteAdapter.updateBaseurlinloginTable(appPreferences.getBoolean("IS_UK_SERVER", false) ? "yes" : "no", employeeNumber, companyServerName);
                    CommonMethod.createAlarmFor15hrsPunchout(context);
                    switcheditor.remove("EmployeeNumber").apply();
                    // Resets per-account state in one apply: app_version goes to 0, the
                    // GCM_REGISTER flag and firstTime go to false, and each last_*_time stamp goes
                    // to empty.
                    editor.putString("emp_name", empName);
                    editor.putString("key_md_id", otp);
                    editor.putInt("app_version", 0);
                    editor.putBoolean(Constants.GCM_REGISTER, false);
                    editor.putBoolean("firstTime", false);
                    editor.putString("last_job_time", "");
                    editor.putString("last_task_time", "");
                    editor.putString("last_app_settings_time", "");
                    editor.putString("last_checklist_time", "");
                    editor.putString("last_reminder_time", "");
                    editor.putString("last_schedule_time", "");
                    editor.apply();

                    // Started only after every store above has been written.
                    new SmartApiAsync(context, true).execute();

                } else {
                    // Uses this class's own alert, whose OK button counts mismatches.
                    if (!context.isFinishing())
                        showCustomAlert(context, context.getString(R.string.verification_code_mismatch));
                }
            } else {
                if (!context.isFinishing()) {
                    CommonMethod.showCustomAlert(context, context.getString(R.string.server_error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the timer after cancel(true). It shows the connection error if the activity is
     * still open and closes the progress dialog; unlike AsyncTask's cancel(boolean), it takes no
     * arguments.
     */
    protected void cancel() {

        CommonMethod.printLog(context, "VERIFYcANCEL");

        try {
            if (!context.isFinishing())
                CommonMethod.showCustomAlert(context, context.getString(R.string.connection_error));

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen alert that can't be cancelled; only its OK button closes it, and that press sets
     * lauchenumber to -1 and adds one to mismatch_count.
     */
    public void showCustomAlert(final Activity context, String message) {

        final Dialog dialog = new Dialog(context, R.style.MyMaterialTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCancelable(false);

        TextView txtMessage = dialog.findViewById(R.id.dialog_alert_tvTitle);
        txtMessage.setText(message);

        Button btnOk = dialog.findViewById(R.id.dialog_alert_btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                editor.putInt("lauchenumber", -1);
                int mismatchCount = appPreferences.getInt("mismatch_count", 0);
                mismatchCount++;
                editor.putInt("mismatch_count", mismatchCount);
                editor.apply();

                // after three mismatches start the registration over
                if (mismatchCount >= 3) {
                    // For example, a stored count of 2 becomes 3, so the count goes back to 0 and
                    // is written with commit, which saves synchronously before the info table is
                    // cleared and RegistrationActivity starts. A count of 1 becomes 2 and nothing
                    // else happens.
                    editor.putInt("mismatch_count", 0);
                    editor.commit();
                    SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
                    sqLiteAdapter.deleteInfoTable();

                    Intent registration = new Intent(context, RegistrationActivity.class);
                    context.startActivity(registration);
                    context.overridePendingTransition(R.anim.right_to_left_1, R.anim.right_to_left);
                }
            }
        });

        dialog.show();
    }
}
