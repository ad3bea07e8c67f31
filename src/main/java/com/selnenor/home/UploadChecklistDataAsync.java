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
 * Sends the ticked checklist item ids of a punch-out (or the job left in a switch) to
 * updated_checklist_data.php. Offline, with unsynced logs waiting, on failure or after the
 * 10-second timeout the ids are kept with the punch's offline row, whose upload sends them as
 * checklist_data and checklist_type.
 */
public class UploadChecklistDataAsync extends AsyncTask<Void, Void, Integer> {

    private Context context;
    private String logid;
    private String checklistData;
    private String timestamp;
    private boolean isSwitch;
    private String checklistType;
    private SharedPreferences appPreferences;
    private AppSession appSession;

    /**
     * checklistData is the id list as CommonMethod.convertArraylistToString writes it, timestamp
     * the punch time the checklist belongs to.
     */
    public UploadChecklistDataAsync(Context context, String logid, String checklistData, String timestamp,
                                    boolean isSwitch, String checklistType) {
        this.context = context;
        this.logid = logid;
        this.checklistData = checklistData;
        this.timestamp = timestamp;
        this.isSwitch = isSwitch;
        this.checklistType = checklistType == null ? "" : checklistType;
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        appSession = new AppSession(context);
        // The checklist of a switch belongs to the job left, whose log id is "previous_log_id".
        if ((this.logid == null || this.logid.equals("") || this.logid.equals("0")) && isSwitch) {
            this.logid = appPreferences.getString("previous_log_id", "");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        new CountDownTimer(10 * 1000, 10 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (getStatus() != AsyncTask.Status.FINISHED) {
                    UploadChecklistDataAsync.this.cancel(true);
                    storeOffline();
                }
            }
        }.start();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        if (CommonMethod.isOnline(context) && mySQLiteAdapter.getUnSyncLogData().size() <= 0) {
            try {
                String url = new ServiceCall(context).getUpdateChecklistURL(mySQLiteAdapter.getuserInfodata().getServerName());
                JSONObject jsObj = new JSONObject(UploadMultipleAttachmentsAsync.postMultipart(context, url, new ArrayList<String>(),
                        "log_id", logid, "timestring", timestamp, "checklist_data", checklistData, "checklist_type", checklistType));
                return Integer.parseInt(jsObj.getString("tsm_response"));
            } catch (Exception e) {
                e.printStackTrace();
                CommonMethod.printLog(context, "checklist upload " + e.getMessage());
            }
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        CommonMethod.printLog(context, "checklist upload result " + result);
        if (result == 0) {
            CommonMethod.setToast(context, context.getString(R.string.checklist_added_successfully));
        } else if (result == 3) {
            CommonMethod.setToast(context, context.getString(R.string.checklist_alredy_updated));
        } else if (result == -1) {
            storeOffline();
        } else {
            CommonMethod.setToast(context, context.getString(R.string.please_try_again));
        }
    }

    /**
     * Puts the checklist on the punch's offline row, inserting that row first when the queue has
     * none for this timestamp.
     */
    private void storeOffline() {
        SQLiteAdapter mySQLiteAdapter = SQLiteAdapter.getInstance(context);
        appSession.setOnlineStatus(2);
        if (mySQLiteAdapter.checkOfflineLog(timestamp)) {
            mySQLiteAdapter.updateChecklist(timestamp, checklistData, checklistType, logid);
        } else {
            LogData logData = UploadMultipleAttachmentsAsync.getOfflineLogData(context, timestamp, logid, false,
                    CommonMethod.localAppSettings(context, false, "", ""));
            logData.checklist = checklistData;
            logData.checklist_type = checklistType;
            mySQLiteAdapter.insertLogData(logData);
        }
        CommonMethod.setToast(context, context.getString(R.string.checklist_stored_successfully));
    }
}
