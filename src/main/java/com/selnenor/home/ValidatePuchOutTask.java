/*
 * Runs one mission validation off the main thread: onPreExecute shows a blocking spinner,
 * doInBackground builds the request from the stored user record, the key and the log id and
 * returns the server's tsm_response or -1, and onPostExecute dismisses the spinner and toasts
 * success for 0 or otherwise the message in strResponse. strResponse is the only state carried
 * from the background step to the result step.
 */
package com.selnenor.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;

import org.json.JSONObject;

/**
 * Asks the server to validate the Mobilic mission of a finished shift (mobilic_mission_validate.php
 * with the punch-out's log id) and tells the user whether it was validated.
 */
public class ValidatePuchOutTask extends AsyncTask<String, Void, Integer> {

    private Context context;
    private String logid;
    private ProgressDialog progressDialog;
    /**
     * Message for every result except 0. It starts as the generic failure and is replaced on the
     * offline, 404, 500 and exception paths, so a 200 reply with a nonzero tsm_response, or any
     * other status code, shows the generic failure.
     */
    private String strResponse;

    public ValidatePuchOutTask(Context context, String logid) {
        this.context = context;
        this.logid = logid;
        strResponse = context.getString(R.string.mission_validation_failed);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait), true);
        } catch (Exception e) {
            // A dialog that fails to show leaves the field null, which onPostExecute checks before
            // dismissing.
            progressDialog = null;
            e.printStackTrace();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (!CommonMethod.isOnline(context)) {
            strResponse = context.getString(R.string.please_check_internet);
            return -1;
        }
        UserInfoData userInfoData = SQLiteAdapter.getInstance(context).getuserInfodata();
        ServiceCall serviceCall = new ServiceCall(context);
        String requestUrl = serviceCall.getValidateShift(userInfoData.getServerName(), userInfoData.getEmployeeNo(),
                userInfoData.getMdId(), userInfoData.getRegPin(), CommonMethod.getnKey(context),
                userInfoData.getMobilenumber(), logid);
        try {
            String serverRespose = serviceCall.getServiceResponse(requestUrl, 5000, 20000);
            int responseCode = serviceCall.getStatusCode();
            CommonMethod.printLog(context, "validate mission " + responseCode + " " + serverRespose);
            if (responseCode == 200) {
                // A body that is not JSON or has no integer tsm_response throws and gets the
                // not-responding message.
                return new JSONObject(serverRespose).getInt("tsm_response");
            } else if (responseCode == 404) {
                strResponse = context.getString(R.string.server_not_found);
            } else if (responseCode == 500) {
                strResponse = context.getString(R.string.server_error);
            }
        } catch (Exception e) {
            strResponse = context.getString(R.string.server_not_responding_now_please_try_later_);
            e.printStackTrace();
        }
        // Reached on every path except a 200 reply.
        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == 0) {
            CommonMethod.setToast(context, context.getString(R.string.mission_validated));
        } else {
            CommonMethod.setToast(context, strResponse);
        }
    }
}
