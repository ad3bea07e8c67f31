/*
 * Sends one NFC verification result to the server on a background thread and falls back to the
 * local log table when it cannot. The constructor fixes every value the request needs, and
 * onPreExecute arms a watchdog timer. doInBackground posts the multipart form and returns the
 * server's tsm_response code, or -1. onPostExecute picks a toast, the preference flags or offline
 * storage from that code. setVerifiedFlags and storeOffline are shared by the timer path and the
 * result path.
 */
package com.selnenor.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Logs the result of an NFC tag verification ("1" passed, "0" failed) for a punch or checkpoint
 * to log_nfc.php. Offline, with unsynced logs waiting, on failure or after the 10-second timeout
 * the result is kept with the punch's offline row, whose upload sends it as nfc_serial_number,
 * nfc_data and nfc_status.
 */
public class AddNFCLogAsync extends AsyncTask<String, Void, Integer> {

    private Context context;
    private String encData;
    private String tagId;
    private String jobNumber;
    private String nfcStatus;
    private String logid;
    private String timestamp;
    private boolean isSwitch;
    private boolean isFromCheckPoint;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private AppSession appSession;

    public AddNFCLogAsync(Context context, String encData, String tagId, String jobNumber, String nfcStatus,
                          String logid, String timestamp, boolean isSwitch, boolean isFromCheckPoint) {
        this.context = context;
        this.encData = encData;
        this.tagId = tagId;
        this.jobNumber = jobNumber;
        this.nfcStatus = nfcStatus;
        this.logid = logid;
        this.timestamp = timestamp;
        this.isSwitch = isSwitch;
        this.isFromCheckPoint = isFromCheckPoint;
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        appSession = new AppSession(context);
        // A switch that arrives with a null, empty or "0" log id borrows the id saved under
        // previous_log_id, so the form still carries a log id.
        if ((this.logid == null || this.logid.equals("") || this.logid.equals("0")) && isSwitch) {
            this.logid = appPreferences.getString("previous_log_id", "");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A single 10-second countdown. If the task has not finished by then, it is cancelled and
        // the result is stored offline. A cancelled AsyncTask calls onCancelled instead of
        // onPostExecute, so the -1 branch there does not store the result a second time.
        new CountDownTimer(10 * 1000, 10 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (getStatus() != AsyncTask.Status.FINISHED) {
                    AddNFCLogAsync.this.cancel(true);
                    storeOffline();
                }
            }
        }.start();
    }

    @Override
    protected Integer doInBackground(String... params) {
        SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        // The request is tried only when the device is online and the local table has no unsynced
        // logs. Otherwise the method returns -1, so this result is queued behind the older logs
        // instead of reaching the server ahead of them.
        if (CommonMethod.isOnline(context) && mySQLiteAdapter.getUnSyncLogData().size() <= 0) {
            try {
                String url = new ServiceCall(context).getNFCURL(mySQLiteAdapter.getuserInfodata().getServerName());
                // The empty list means no files are attached. The remaining arguments alternate
                // between form field name and value.
                JSONObject jsObj = new JSONObject(UploadMultipleAttachmentsAsync.postMultipart(context, url, new ArrayList<String>(),
                        "log_id", logid, "timestring", timestamp, "job_number", jobNumber,
                        "nfc_serial_number", tagId, "nfc_data", encData, "nfc_status", nfcStatus));
                // A missing tsm_response key or a non-numeric value throws. The catch below then
                // turns it into -1, which means offline storage.
                return Integer.parseInt(jsObj.getString("tsm_response"));
            } catch (Exception e) {
                e.printStackTrace();
                CommonMethod.printLog(context, "nfc log " + e.getMessage());
            }
        }
        // -1 covers offline, waiting logs and every exception alike, and onPostExecute answers all
        // of them with storeOffline.
        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        CommonMethod.printLog(context, "nfc log result " + result);
        // 0 is accepted and 3 is already verified, and both set the flags. Any other code other
        // than -1 only shows the retry toast and keeps nothing locally.
        if (result == 0) {
            setVerifiedFlags();
        } else if (result == 3) {
            CommonMethod.setToast(context, context.getString(R.string.nfc_Already_verified));
            setVerifiedFlags();
        } else if (result == -1) {
            storeOffline();
        } else {
            CommonMethod.setToast(context, context.getString(R.string.nfc_failed_try_again));
        }
    }

    /**
     * A passed verification counts as the punch's attachment, like an uploaded file.
     */
    private void setVerifiedFlags() {
        // A failed verification ("0") or any other status leaves both flags as they are.
        if (!"1".equals(nfcStatus)) {
            return;
        }
        // On a switch only pout_file_uploaded is set and file_uploaded is cleared. A plain punch
        // sets both to true.
        if (isSwitch) {
            editor.putBoolean("pout_file_uploaded", true);
            editor.putBoolean("file_uploaded", false);
        } else {
            editor.putBoolean("file_uploaded", true);
            editor.putBoolean("pout_file_uploaded", true);
        }
        editor.apply();
    }

    private void storeOffline() {
        SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        appSession.setOnlineStatus(2);
        // A row already keyed by this timestamp gets its NFC columns filled in place. Only when
        // none exists is a new offline row built, so one punch never yields two rows.
        if (mySQLiteAdapter.checkOfflineLog(timestamp)) {
            mySQLiteAdapter.updateNFCData(timestamp, tagId, encData, nfcStatus, "");
        } else {
            LogData logData = UploadMultipleAttachmentsAsync.getOfflineLogData(context, timestamp, logid, isFromCheckPoint,
                    CommonMethod.localAppSettings(context, false, "", ""));
            logData.nfc_serial_num = tagId;
            logData.nfc_enc_data = encData;
            logData.nfc_status = nfcStatus;
            mySQLiteAdapter.insertLogData(logData);
        }
        // Flags are set here too, so a passed verification counts even while it waits to be
        // uploaded.
        setVerifiedFlags();
        CommonMethod.setToast(context, context.getString(R.string.data_is_stored_successfully));
    }
}
