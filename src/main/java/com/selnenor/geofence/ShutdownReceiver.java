/*
 * Records a device-shutdown entry in the local log table when the last stored punch event is "LOG
 * IN". onReceive loads the job and task numbers from preferences and builds a LogData through
 * CommonMethod.getIntermediateData with a timestamped label and shutdown settings. It then inserts
 * that entry through SQLiteAdapter; for any other punch status it does nothing.
 */
package com.selnenor.geofence;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.model.LogData;

public class ShutdownReceiver extends BroadcastReceiver {
    private Context context;
    private Activity activity;
    SQLiteAdapter sqLiteAdapter;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    private SelneNorData selneNorData;
    private String jobNumber;
    private String taskNumber;
    private String notes;
    @Override
    public void onReceive(Context context, Intent intent) {
        CommonMethod.printLog(context,"Shutdown called");
        this.context = context;
        sqLiteAdapter = SQLiteAdapter.getInstance(context);
        selneNorData = (SelneNorData) context.getApplicationContext();
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        // The comparison ignores case; any status other than "LOG IN" skips the insert.
        if(sqLiteAdapter.getLastEvent().getPunched_status().equalsIgnoreCase("LOG IN")) {
            sqLiteAdapter = SQLiteAdapter.getInstance(context);
            jobNumber = appPreferences.getString("job_number", "");
            taskNumber = appPreferences.getString("task_number", "");
            // getCurrentTimeStamp is called twice, so the label and the stored time may differ by
            // the gap between the two calls.
            LogData logData = CommonMethod.getIntermediateData(jobNumber, taskNumber, "DeviceShutdown ["+CommonMethod.getCurrentTimeStamp()+"]", CommonMethod.getCurrentTimeStamp(),
                    CommonMethod.localAppSettings(context, false, "shutdown", ""));
            sqLiteAdapter.insertLogData(logData);
        }
    }
}
