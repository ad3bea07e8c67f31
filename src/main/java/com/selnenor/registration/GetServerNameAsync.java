/*
 * Looks up the account for a phone number and hands it on to registration. doInBackground calls
 * the validate-phone URL and returns the body only for a 200 status. onPostExecute parses it as
 * JSON and branches on tsm_response: "0" stores the instance and employee number through
 * SQLiteAdapter and starts GetRegistration with the same sms_opt, and "2" reports multiple
 * accounts. Any other code, or a failed request, retries once through the IS_UK_SERVER preference
 * before reporting a wrong number.
 */
package com.selnenor.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;

import org.json.JSONObject;

public class GetServerNameAsync extends AsyncTask<String, Void, String> {

    private Activity context;
    private ProgressDialog progressDialog;
    private int responseCode;
    /**
     * strResponse is set to an error string for a non-200 status code and falls back to the
     * please-try-again text in onPostExecute.
     */
    private String baseUrl, phoneNumber, strResponse, countryCode, regPin;
    /**
     * Fetched once in the constructor and used in onPostExecute to store the server and employee
     * number.
     */
    SQLiteAdapter sqLiteAdapter;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private String serverRespose;
    private final String sms_opt;

    public GetServerNameAsync(Activity context, String phoneNumber, String countryCode, String sms_opt) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        appPreferences = context.getSharedPreferences("appPreference", 0);
        editor = appPreferences.edit();
        editor.apply();
        CommonMethod.printLog(context, " GetServerNameAsync " + countryCode);

        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        this.sms_opt = sms_opt;

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.please_wait), true);
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // Resets IS_UK_SERVER when the number differs from the stored one, so the first lookup
            // for a new number has a retry left; a retry task finds the number that onPostExecute
            // stored and keeps the flag.
            if (!phoneNumber.equalsIgnoreCase(appPreferences.getString("phoneNumber", ""))) {
                editor.putBoolean("IS_UK_SERVER", false);
                editor.apply();
            }
            ServiceCall serviceCall = new ServiceCall(context);
            if (CommonMethod.isOnline(context)) {
                String url = serviceCall.getValidatePhoneUrl(phoneNumber, countryCode);
                serverRespose = serviceCall.getServiceResponse(url, Constants.TIME_OUT_FIVE_SEC,
                        Constants.TIME_OUT_FORTYFIVE_SEC);
                CommonMethod.printLog(context, "Responsecode" + serviceCall.getStatusCode() + "  " + serverRespose);
                CommonMethod.printLog(context, " urll " + url);
                responseCode = serviceCall.getStatusCode();
                // Only a 200 body is returned; every other path, including an exception caught
                // below, returns null.
                if (responseCode == 200) {
                    CommonMethod.printLog(context, "getservernameAsync63 "
                            + serverRespose);
                    return serverRespose;
                } else if (responseCode == 404)
                    strResponse = context.getString(R.string.server_not_found);
                else if (responseCode == 500)
                    strResponse = context.getString(R.string.server_error);
                else
                    strResponse = context
                            .getString(R.string.please_check_internet);

            } else {
                // Offline, no request is sent and the method returns null, so onPostExecute runs
                // its failure path as well.
                if (!context.isFinishing())
                    CommonMethod.showCustomAlert(context,
                            context.getString(R.string.no_network));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            CommonMethod.printLog(context, "getservernameAsync " + result);
            if (result != null) {
                // Parse errors, or a missing tsm_response, data, employee_number or instance key,
                // throw JSONException into the catch, which shows the generic alert; the progress
                // dialog is already dismissed by then.
                JSONObject servicejson = new JSONObject(result);
                String tsmResponse = servicejson.getString("tsm_response");
                if (tsmResponse.equalsIgnoreCase("0")) {
                    JSONObject object = servicejson.getJSONObject("data");
                    String employeeNumber = object.getString("employee_number");
                    String instanceName = object.getString("instance");

                    // The local row is updated before GetRegistration runs with the looked-up
                    // instance and employee number.
                    sqLiteAdapter.updateServerandEmpNumber(instanceName,
                            employeeNumber, phoneNumber);
                    new GetRegistration(context, phoneNumber, employeeNumber, instanceName, countryCode, sms_opt).execute("");
                    return;
                } else if (tsmResponse.equalsIgnoreCase("2")) {
                    // Returns without touching IS_UK_SERVER, so the flag keeps its current value.
                    RegistrationActivity.multipleAccounts();
                    return;
                } else if (!appPreferences.getBoolean("IS_UK_SERVER", false)) {
                    editor.putBoolean("IS_UK_SERVER", true);
                    editor.putString("phoneNumber", phoneNumber);
                    editor.apply();
                    // The retry passes sms_opt on, so a registration started after a retried
                    // lookup sends the same consent value.
                    new GetServerNameAsync(context, phoneNumber, countryCode, sms_opt).execute("");
                    return;
                } else {
                    // Second failure for the same number: the flag goes back to false, so a later
                    // lookup of that number gets one retry again. Example: the first reply carries
                    // a code other than 0 or 2, which sets the flag and retries; the retry gets
                    // such a code again, lands here, clears the flag and reports a wrong number.
                    editor.putBoolean("IS_UK_SERVER", false);
                    editor.apply();
                }

                RegistrationActivity.wrongMobileAccounts();

            } else {
                if (strResponse == null) {
                    strResponse = context
                            .getString(R.string.please_try_again);
                }
                CommonMethod.printLog(context, "error from here");
                // A null result follows the same one-retry rule as an unrecognized tsm_response,
                // without checking whether the activity is finishing.
                if (!appPreferences.getBoolean("IS_UK_SERVER", false)) {
                    editor.putBoolean("IS_UK_SERVER", true);
                    editor.putString("phoneNumber", phoneNumber);
                    editor.apply();
                    new GetServerNameAsync(context, phoneNumber, countryCode, sms_opt).execute("");
                    return;
                } else {
                    editor.putBoolean("IS_UK_SERVER", false);
                    editor.apply();
                }
                RegistrationActivity.wrongMobileAccounts();

            }

        } catch (Exception e) {
            CommonMethod.printLog(context, "getservernameAsync119 " + e.getMessage());
            CommonMethod.showCustomAlert(context,
                    context.getString(R.string.please_try_again));
        }

    }
}
