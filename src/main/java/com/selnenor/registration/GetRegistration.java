/*
 * Runs one registration request in the background and routes the result. doInBackground builds the
 * registration URL and reads the tsm response and reg pin from a 200 reply. When the response is
 * "9", it stores the row through SQLiteAdapter, and onPostExecute then saves the registration to
 * preferences and opens RegistrationVerifyActivity. Any other outcome retries once by starting a
 * fresh task, with the IS_UK_SERVER preference and the stored phoneNumber marking that the retry
 * was used. The context is cast to Activity, so callers must pass an activity.
 */
package com.selnenor.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnenor.R;
import com.selnenor.activity.ManageAccountsActivity;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.RegistrationInfo;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.parsing.RegistrationInfoParsing;
import com.selnenor.service.ServiceCall;

import java.util.ArrayList;

public class GetRegistration extends AsyncTask<String, Void, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private int responseCode;
    /**
     * strResponse starts as the fallback text and is replaced by an error string for a non-200
     * status code; regPin is filled from a 200 reply in doInBackground and read in onPostExecute.
     */
    private String companyServerName, phoneNumber, strResponse = "Please try again",
            regPin;
    String countryCode;

    /**
     * Created in onPreExecute, so onPostExecute depends on that order to clear the switch
     * preference keys.
     */
    private SharedPreferences switchpreference;
    private SharedPreferences.Editor switcheditor;
    /**
     * employeeNumber is replaced in doInBackground by the employee number the server returns, so
     * onPostExecute stores and forwards the server's value.
     */
    private String employeeNumber, serverRespose, sms_consent = "";
    /**
     * Chooses which activity's registerSucess is called and whether offline tables are cleared
     * after success; only the seven-argument constructor sets it.
     */
    Boolean isFrommanageaccounts = false;
    private String quick_login = "";
    private SharedPreferences.Editor editor;
    private SharedPreferences appPreferences;

    /**
     * Leaves isFrommanageaccounts false and quick_login and sms_consent empty. The retries in
     * onPostExecute use the next constructor or the one that carries sms_consent, so a retry
     * sends the same sms_consent as the first attempt.
     */
    public GetRegistration(Context context, String phoneNumber,
                           String employeeNumber, String instanceName, String countryCode) {

        this.context = context;
        this.phoneNumber = phoneNumber;
        this.employeeNumber = employeeNumber;
        this.companyServerName = instanceName;

        this.countryCode = countryCode;

        appPreferences = context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();
    }

    /**
     * Manage-accounts path: carries quick_login into the registration URL and isFrommanageaccounts
     * into onPostExecute, while sms_consent keeps its empty default.
     */
    public GetRegistration(Context context, String phoneNumber,
                           String employeeNumber, String instanceName, Boolean isFrommanageaccounts, String countryCode, String quick_login) {

        this.context = context;
        this.phoneNumber = phoneNumber;
        this.employeeNumber = employeeNumber;
        this.companyServerName = instanceName;
        this.isFrommanageaccounts = isFrommanageaccounts;
        this.countryCode = countryCode;
        this.quick_login = quick_login;
        appPreferences = context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        CommonMethod.printLog(context, " GetRegistration preexecutionnnn countryCode " + countryCode);

        // Shown as indeterminate; onPostExecute dismisses it before handling any result.
        progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.please_wait), true);
        switchpreference = context.getSharedPreferences("switch_preference", 0);
        switcheditor = switchpreference.edit();
        switcheditor.apply();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String tsmResponse = null;

            // A phone number different from the stored one clears IS_UK_SERVER, so each new number
            // gets one retry. A retry task sees the number that onPostExecute stored and keeps the
            // flag set.
            if (!phoneNumber.equalsIgnoreCase(appPreferences.getString("phoneNumber", ""))) {
                editor.putBoolean("IS_UK_SERVER", false);
                editor.apply();
            }

            ServiceCall serviceCall = new ServiceCall(context);
            CommonMethod.printLog(context, "doInBackground isFrommanageaccounts " + isFrommanageaccounts);

            // When offline no request is made and tsmResponse stays null, so onPostExecute takes
            // its failure path.
            if (CommonMethod.isOnline(context)) {
                CommonMethod.printLog(context, "Sms consent is " + sms_consent);
                String url = serviceCall.getRegistrationURL(companyServerName,
                        employeeNumber, phoneNumber, countryCode, sms_consent, quick_login);
                serverRespose = serviceCall.getServiceResponse(
                        url, Constants.TIME_OUT_FIVE_SEC, Constants.TIME_OUT_FORTYFIVE_SEC);
                responseCode = serviceCall.getStatusCode();
                CommonMethod.printLog(context, "get registration url" + url);
                CommonMethod.printLog(context, "resposeCode" + responseCode);
                CommonMethod.printLog(context, "serverRespose" + serverRespose);
                // Only a 200 status is parsed; 404 and 500 get their own messages and any other
                // code gets the internet-check message.
                if (responseCode == 200) {

                    RegistrationInfo jsonData = new RegistrationInfoParsing()
                            .getData(serverRespose);
                    tsmResponse = jsonData.getTsmResponse();
                    regPin = jsonData.getRegPin();
                    CommonMethod.printLog(context, "doInBackground2222 isFrommanageaccounts " + isFrommanageaccounts);

                    // A null tsm response makes this call throw; the catch returns null, which
                    // onPostExecute handles like a failed request.
                    if (tsmResponse.equals("9")) {

                        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
                        CommonMethod.printLog(context, "regPin" + regPin + "  " + context + "  " + sqLiteAdapter);
                        CommonMethod.printLog(context, "employeeNumber " + employeeNumber + jsonData.getEmpNo());
                        employeeNumber = jsonData.getEmpNo();
                        CommonMethod.printLog(context, "companyServerName " + companyServerName);
                        CommonMethod.printLog(context, "phoneNumber " + phoneNumber + " countryCode " + countryCode);
                        CommonMethod.printLog(context, "regPin " + regPin + "   " + serverRespose);

                        // Stores the server-returned employee number together with the reg pin; a
                        // failure here also ends in the catch and returns null.
                        sqLiteAdapter.insertInfoTable(companyServerName,
                                employeeNumber, phoneNumber, "0", "0", regPin, "", "", countryCode);

                        CommonMethod.printLog(context, "doInBackground2333333 isFrommanageaccounts " + isFrommanageaccounts);
                    }
                } else if (responseCode == 404)
                    strResponse = context.getString(R.string.server_not_found);
                else if (responseCode == 500)
                    strResponse = context.getString(R.string.server_error);
                else
                    strResponse = context.getString(R.string.please_check_internet);
            } else {
                // This cast requires an Activity context; any other context throws here and
                // doInBackground returns null.
                if (!((Activity) context).isFinishing()) {
                    CommonMethod.showCustomAlert(context,
                            context.getString(R.string.no_network));
                }
            }
            // Returns the raw tsm response code, for example "9" on success, or null when the
            // request failed, was not made or was not 200.
            return tsmResponse;
        } catch (Exception e) {
            e.printStackTrace();
            CommonMethod.printLog(context, "registration issue" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String registerSuccess) {
        super.onPostExecute(registerSuccess);
        CommonMethod.printLog(context, "onPostExecute isFrommanageaccounts " + isFrommanageaccounts + "result " + registerSuccess);

        try {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            CommonMethod.printLog(context, "getRegistration118 " + registerSuccess);
            // A null result means no usable reply; a non-null one is a tsm response code from a
            // 200 reply.
            if (registerSuccess != null) {

                if (registerSuccess.equals("9")) {
                    // Writes to preferences the same values that are passed below as intent
                    // extras.
                    editor.putString("server", companyServerName);
                    editor.putString("phoneNumber", phoneNumber);
                    editor.putString("employeeNumber", employeeNumber);
                    editor.putString("reg_pin", regPin);
                    editor.apply();

                    Intent i = new Intent(context, RegistrationVerifyActivity.class);

                    i.putExtra("server", companyServerName);
                    i.putExtra("phoneNumber", phoneNumber);
                    CommonMethod.printLog(context, "Employee number " + employeeNumber);
                    i.putExtra("employeeNumber", employeeNumber);
                    i.putExtra("reg_pin", regPin);
                    i.putExtra("countrycode", countryCode);
                    context.startActivity(i);
                    CommonMethod.printLog(context, " isFrommanageaccounts " + isFrommanageaccounts);

                    // Clears the stored switch employee number and server once a new registration
                    // has succeeded.
                    switcheditor.remove("EmployeeNumber").apply();
                    switcheditor.remove("emp_server").apply();

                    // After a manage-accounts registration, the unsynced log lists are fetched
                    // only to log their sizes before all offline tables are deleted.
                    if (isFrommanageaccounts) {
                        ManageAccountsActivity.registerSucess();
                        SQLiteAdapter sqLiteAdapter = SQLiteAdapter.getInstance(context);
                        ArrayList logDatas = sqLiteAdapter
                                .getUnSyncLogData();
                        ArrayList enteredNewSiteLogData = sqLiteAdapter
                                .getUnSyncEnteredNewSiteLogData();
                        CommonMethod.printLog(context, " logDatas " + logDatas.size() + " enteredNewSiteLogData " + enteredNewSiteLogData.size());
                        sqLiteAdapter.deleteAllTablesOfflineTables();
                    } else {
                        RegistrationActivity.registerSucess();
                    }
                } else if (!appPreferences.getBoolean("IS_UK_SERVER", false)) {
                    editor.putBoolean("IS_UK_SERVER", true);
                    editor.putString("phoneNumber", phoneNumber);
                    editor.apply();

                    if (isFrommanageaccounts) {
                        new GetRegistration(context, phoneNumber, employeeNumber, companyServerName, true, countryCode, quick_login).execute("");
                    } else {
                        new GetRegistration(context, phoneNumber, employeeNumber, companyServerName, countryCode, sms_consent).execute("");
                    }

                } else {
                    // Second non-success code: shows the static message that
                    // RegistrationInfoParsing maps from this code, unless the activity is
                    // finishing.
                    if (!((Activity) context).isFinishing()) {
                        CommonMethod.showCustomAlert(
                                context,
                                new RegistrationInfoParsing().getStaticMessage(
                                        registerSuccess, context));
                    }

                }

            } else {
                // Failed or missing reply: retried once under the same flag rule, but only while
                // the activity is not finishing; when the flag is already set no new task starts.
                if (strResponse == null) {
                    strResponse = context
                            .getString(R.string.please_try_again);
                }
                CommonMethod.printLog(context, "Error triggered from here***");
                if (!((Activity) context).isFinishing() && !appPreferences.getBoolean("IS_UK_SERVER", false)) {

                    editor.putBoolean("IS_UK_SERVER", true);
                    editor.putString("phoneNumber", phoneNumber);
                    editor.apply();

                    if (isFrommanageaccounts) {
                        new GetRegistration(context, phoneNumber, employeeNumber, companyServerName, true, countryCode, quick_login).execute("");
                    } else {
                        new GetRegistration(context, phoneNumber, employeeNumber, companyServerName, countryCode, sms_consent).execute("");
                    }

                }
            }

        } catch (Exception e) {
            // Any exception while handling the result, such as a context that is not an Activity,
            // ends with the generic please-try-again alert.
            e.printStackTrace();
            CommonMethod.printLog(context, "getRegistration " + e.getMessage());
            CommonMethod.showCustomAlert(context,
                    context.getString(R.string.please_try_again));
        }

    }

    /**
     * Used by GetServerNameAsync and by the non-manage-accounts retries; isFrommanageaccounts
     * stays false and quick_login stays empty.
     */
    public GetRegistration(Context context, String phoneNumber, String employeeNumber, String instanceName, String countryCode, String sms_consent) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.employeeNumber = employeeNumber;
        this.companyServerName = instanceName;
        this.countryCode = countryCode;
        this.sms_consent = sms_consent;
        appPreferences = context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();

    }

}
