/*
 * Reacts to connectivity broadcasts by first telling an optional NetworkChangeCallback the raw
 * connection state. After a 5 second delay it rechecks reachability, records the result in
 * AppSession, posts SyncStatus and AppStatus events and, unless the receiver was built with
 * isfromquickscreen true, starts UploadFilerInOffline to push stored logs. The delayed check
 * reposts itself while AppSession reports status 2. onReceive also keeps the context, preferences,
 * application object and saved job and task numbers on the instance. The inner getShutdownTask
 * uses these to send a phone-reboot log entry to the server, and stores that entry locally unless
 * the result is 0.
 */
package com.selnenor.sync;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.LogStatusInfo;
import com.selnenor.data.UserInfoData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.AppStatus;
import com.selnenor.event.SyncStatus;
import com.selnenor.home.UploadFilerInOffline;
import com.selnenor.listener.NetworkChangeCallback;
import com.selnenor.model.LogData;
import com.selnenor.parsing.LasLogStatusParsing;
import com.selnenor.service.ServiceCall;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Application object, cast from the application context; getShutdownTask asks it whether a
     * sync is already running.
     */
    private SelneNorData selneNorData;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Saved job and task numbers, empty when none is stored; getShutdownTask reloads them in
     * onPreExecute and may set them to null.
     */
    private String jobNumber;
    private String taskNumber;
    private AppSession appSession;
    /**
     * When true, the delayed online check does not start UploadFilerInOffline; only the
     * constructor that takes the flag sets it.
     */
    Boolean isfromquickscreen=false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Measured before the sticky check and passed unchanged to the callback; it reports
        // connected-or-connecting, which is a separate test from the CommonMethod.isOnlineStatus
        // call made in the delayed runnable.
        boolean actualStatus = isNetworkAvailable(context);
        // The sticky broadcast delivered at registration carries the earlier state rather than a
        // change, so nothing below runs for it.
        if (isInitialStickyBroadcast()) return;
        // Kept on the instance because getShutdownTask reads context, appPreferences and
        // selneNorData from here, so it needs an instance whose onReceive has already run.
        this.context=context;
        selneNorData = (SelneNorData)context.getApplicationContext();
        appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        editor = appPreferences.edit();
        editor.apply();
        CommonMethod.printLog(context,"isfromquicscreeeeen " +isfromquickscreen);


        jobNumber = appPreferences.getString("job_number", "");
        taskNumber = appPreferences.getString("task_number", "");

        appSession=new AppSession(context);

        String callbackstat="";
        // The callback hears the immediate state, while the event posts below come only after the
        // delay.
        if (callback != null) {
            callback.onNetworkChanged(actualStatus);
            callbackstat=" callback not nulll";
        }else {
            callbackstat=" callback null nulll";

        }
        CommonMethod.printLog(context, callbackstat);

        // new Handler() binds to the looper of the thread running onReceive, so every delayed
        // check runs on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Lives in the runnable so it survives reposts. It starts at 1 and each repost adds 1,
            // so the first run plus at most 19 reposts gives 20 checks, the last about 100 seconds
            // after the broadcast (5 s + 19 × 5 s).
            int counter = 1;

            @Override
            public void run() {
                boolean isOnline = CommonMethod.isOnlineStatus(context);

                if (isOnline){
                    // Status 1 with SyncStatus 2 marks online; the else branch uses status 2 with
                    // SyncStatus 3.
                    appSession.setOnlineStatus(1);
                    EventBus.getDefault().post(new SyncStatus(2));

                    CommonMethod.printLog(context,"NetworkChangeReceiver UploadFilerInOffline  isfromquickscreen "+isfromquickscreen);
                    if(!isfromquickscreen) {
                        new UploadFilerInOffline(context, null, false).execute();
                    }

                }else {
                    appSession.setOnlineStatus(2);
                    EventBus.getDefault().post(new SyncStatus(3));

                }
                // Posted after either branch, so listeners hear about both the online and the
                // offline result.
                EventBus.getDefault().post(new AppStatus());

                // Keep re-checking every 5 seconds while offline, up to 20 times
                if (appSession.getAppStatus()==2) {
                    if (counter < 20) {
                        handler.postDelayed(this, 5000);
                        counter++;
                    }

                }
            }
        }, 5000);

    }



    /**
     * Null for receivers made with the no-argument constructor; in that case only the log line
     * records it.
     */
    private NetworkChangeCallback callback;

    public NetworkChangeReceiver (NetworkChangeCallback callback) {
        this.callback = callback;
    }

    public NetworkChangeReceiver () {

    }

    public NetworkChangeReceiver (NetworkChangeCallback callback, Boolean isfromquickscreen) {
        this.callback = callback;
        this.isfromquickscreen = isfromquickscreen;
    }

    /**
     * Returns true when the active network is connected or connecting. No active network gives
     * false, and a NullPointerException, for example from a missing ConnectivityManager, is logged
     * and also gives false.
     */
    private boolean isNetworkAvailable(Context ctx) {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                isOnline = true;
            }
        }
        catch (NullPointerException e)
        {
            CommonMethod.printLog(ctx, "nullpointec " + e.getMessage());

        }

        return isOnline;
    }

    private Context context;

    /**
     * Inner, non-static task, so it reads and writes the receiver's own fields. Changing jobNumber
     * or taskNumber here changes them on the receiver too.
     */
    public class getShutdownTask extends AsyncTask<String, String, Integer> {private ProgressDialog progressDialog;
        private SQLiteAdapter sqLiteAdapter;
        private String serverRespose;
        private String employeeNumber,regPin,companyServerName,mdId,phone_number,countrycode="";
        private String mileage,notes;
        private int responseCode;
        private LogStatusInfo logStausData;
        private String strResponse;
        /**
         * lat and lng stay 0 when no last known location exists.
         */
        private double lat, lng;
        private float accur;
        private String timestamp;

        @Override
        protected Integer doInBackground(String... params) {
            // Three gates return -1 before any request is made: CommonMethod.isOnline, a sync
            // already in progress, and CommonMethod.isOnlineStatus. A -1 result sends
            // onPostExecute down its storing branch.
            boolean isOnline = CommonMethod.isOnline(context);
            if (!isOnline) return -1;
            sqLiteAdapter = SQLiteAdapter.getInstance(context);
            UserInfoData data = sqLiteAdapter.getuserInfodata();
            employeeNumber = data.getEmployeeNo();
            companyServerName = data.getServerName();
            mdId = data.getMdId();
            regPin = data.getRegPin();
            phone_number = data.getMobilenumber();
            countrycode = data.getCountryCode();

            mileage = "";
            notes="Phone restarted at [" + CommonMethod.getCurrentTimeStamp()+"] while user punched in. Punch prompt operation may be impacted.";

            // A saved value of "-1", in any case, is sent as null. Because these are the outer
            // fields, the log stored in onPostExecute also carries null.
            if (jobNumber != null && jobNumber.equalsIgnoreCase("-1")) {
                jobNumber = null;
            }
            if (taskNumber != null && taskNumber.equalsIgnoreCase("-1")) {
                taskNumber = null;
            }

            if (selneNorData.isSyncing()) return -1;

            boolean isOnlineSt = CommonMethod.isOnlineStatus(context);
            if (!isOnlineSt) return -1;

            // lat and lng hold the last known location read in onPreExecute (0 when none). accur is
            // never assigned in this task, so 0 is sent for it. The action is passed already URL-encoded.
            String jobdetails = new ServiceCall(NetworkChangeReceiver.this.context).getLogAdd(companyServerName,employeeNumber, "Phone%20Reboot", jobNumber, taskNumber, mdId, lat, lng, accur, regPin, "", notes
                    , CommonMethod.getnKey(context),phone_number,"","","","","","","",""
                    ,countrycode);
            String[] postResult = null;

            try {
                postResult = CommonMethod.sendLocalAppSettingViaPost(context, jobdetails,false,"PhoneRestarted"
                        ,"","","");
                // postResult[0] holds the status code as text and postResult[1] the body. A non-numeric code
                // throws and ends in the catch below.
                responseCode = Integer.valueOf(postResult[0]);
                serverRespose = postResult[1];
                // Only a 200 reaches parsing. The returned tsm_response decides onPostExecute's
                // branch, where 0 means nothing is stored.
                if (responseCode == 200) {

                    LasLogStatusParsing lasLogStatusParsing =new LasLogStatusParsing();
                    logStausData =lasLogStatusParsing.getData(serverRespose);
                    int status = logStausData.getTsm_response();
                    timestamp = logStausData.timestamp.timestamp;
                    return status;

                } else {
                    // Each failure (404, 500, or any other code) gets its own message in
                    // strResponse, but all of them still end with a return of -1.
                    if (responseCode == 404) {
                        strResponse = NetworkChangeReceiver.this.context.getString(R.string.server_not_found);

                    } else if (responseCode == 500) {
                        strResponse = NetworkChangeReceiver.this.context.getString(R.string.server_error);

                    } else {
                        strResponse = NetworkChangeReceiver.this.context.getString(R.string.please_check_internet);
                    }
                }

            } catch (Exception e) {
                strResponse = NetworkChangeReceiver.this.context.getString(R.string.server_not_responding_now_please_try_later_);
                e.printStackTrace();
            }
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
            // result is an Integer unboxed here. A 0 only records the time; -1 or any other server
            // status writes the reboot note into SQLite as a PhoneRestarted LogData row.
            if (result == 0) {
                    location_time = Calendar.getInstance().getTimeInMillis();
            } else {
                Calendar calendar = Calendar.getInstance();
                location_time = calendar.getTimeInMillis();
                SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // 2013-05-24 00:00:00
                String strDate = mdformat.format(calendar.getTime());

                sqLiteAdapter = SQLiteAdapter.getInstance(context);
                LogData logData = CommonMethod.getIntermediateData(jobNumber, taskNumber, notes, CommonMethod.getCurrentServiceFormatDate(), CommonMethod.localAppSettings(NetworkChangeReceiver.this.context, false, "PhoneRestarted", ""));
                sqLiteAdapter.insertLogData(logData);
                Log.i("UPDATE_LOCATION: //////", String.valueOf(location_time));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before doInBackground, so the location and the reloaded
            // job and task numbers are ready before the request is built.
            Location currentLoc = CommonMethod.getLastKnownLocation(context);
            if (currentLoc != null) {
                lat = currentLoc.getLatitude();
                lng = currentLoc.getLongitude();
            }
            // Indeterminate dialog on the receiver's context; onPostExecute dismisses it if it is
            // still showing.
            progressDialog = ProgressDialog.show(context, "", "Network Connection Changed. Syncing offline logs...", true);
            jobNumber = appPreferences.getString("job_number", "");
            taskNumber = appPreferences.getString("task_number", "");
        }

        /**
         * Set in onPostExecute to the current time in milliseconds on both branches, but logged
         * only on the storing branch.
         */
        long location_time = 0;
    }

}
