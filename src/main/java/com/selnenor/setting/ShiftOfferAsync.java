/*
 * Runs as a three-step AsyncTask: onPreExecute shows a blocking spinner, doInBackground builds the
 * offer URL from the stored user record, the key and the schedule id and returns the raw body, and
 * onPostExecute reads swap_req and shows a dialog that cannot be cancelled. responseCode is
 * written in the background step and read in the result step. The schedule resync runs only after
 * the user taps OK on a success message.
 */
package com.selnenor.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.service.ServiceCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers one of the employee's own shifts to the others (shift_request.php?type=offer). The reply's
 * "swap_req" is shown in a dialog as the swap request's is; on success the schedules are synced again
 * so the shift shows as offer_sent.
 */
public class ShiftOfferAsync extends AsyncTask<String, Void, String> {
    private Context context;
    private String schedule_id;
    private ProgressDialog progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute; a reply body is parsed only when this
     * is 200.
     */
    private int responseCode;

    public ShiftOfferAsync(Context context, String schedule_id) {
        this.context = context;
        this.schedule_id = schedule_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown without a guard, so the context must be able to host a dialog window.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait), true);
    }

    @Override
    protected String doInBackground(String... params) {
        SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        UserInfoData userData = mySQLiteAdapter.getuserInfodata();
        ServiceCall serviceCall = new ServiceCall(context);
        String urlstring = serviceCall.getOfferRequest(userData.getServerName(), userData.getEmployeeNo(),
                userData.getMobilenumber(), CommonMethod.getnKey(context), schedule_id, userData.getRegPin(), userData.getMdId());
        // No null check here; onPostExecute takes a null reply as no connection.
        String serverRespose = serviceCall.getServiceResponse(urlstring, 5 * 1000, 45 * 1000);
        responseCode = serviceCall.getStatusCode();
        CommonMethod.printLog(context, "offer request URL " + urlstring);
        CommonMethod.printLog(context, "response " + serverRespose);
        return serverRespose;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String status = "";
        try {
            if (result != null && responseCode == 200) {
                // A parse failure or a missing swap_req leaves status empty.
                status = new JSONObject(result).getString("swap_req");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user leaves only through OK, where a success starts the resync.
        dialog.setCancelable(false);
        Button okbtn = dialog.findViewById(R.id.customer_alert_btnOk);
        TextView nameTv = dialog.findViewById(R.id.customer_alert_tvName);

        // Statuses match case-insensitively. An empty status falls through to the null check: a
        // null reply reads as no internet, and any other unmatched reply, including one with a
        // non-200 status, shows Failed.
        final boolean success = status.equalsIgnoreCase("success");
        if (success) {
            nameTv.setText(R.string.req_sent_success);
        } else if (status.equalsIgnoreCase("conflict")) {
            nameTv.setText(R.string.conflict);
        } else if (status.equalsIgnoreCase("offer_exist")) {
            nameTv.setText(R.string.already_sent_offer);
        } else if (result == null) {
            nameTv.setText(R.string.please_check_internet);
        } else {
            nameTv.setText("Failed");
        }
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (success) {
                    // Blank last_schedule_time so the sync brings the schedules with their new request type.
                    SharedPreferences.Editor editor = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE).edit();
                    editor.putString("last_schedule_time", "");
                    editor.apply();
                    // Runs only for success, after the dialog is dismissed, with the context given
                    // to this task.
                    new SmartApiAsync(context).execute();
                }
            }
        });
        dialog.show();
    }
}
