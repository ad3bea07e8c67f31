package com.selnenor.location;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;

import com.selnenor.R;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.PunchPromptTask;
import com.selnenor.setting.PunchOutPromptDialog;

/**
 * Punch-out twin of LocationReciver: receives tracker broadcasts and location fixes while punched
 * in, and on leaving the punched-in job's site sends the left-site report and shows the punch-out
 * prompt.
 */
public class LocationReciverPunchout extends BroadcastReceiver implements LocationResult {

    private String last_action = "";

    private Context mcontext;

    public SharedPreferences sharedPreferences;

    public SharedPreferences.Editor editor;

    private String isTurnOffClicked = "";

    private SQLiteAdapter sqLiteAdapter;

    Intent intent1;

    /**
     * This overload has no effect here. Only the two-argument gotLocation acts on fixes.
     */
    @Override
    public void gotLocation(Location location, String provider, String startEnd, String buttonType,
                            int radius, boolean button_positive_dsp, String Dailyreport, String DSP, String Payroll) {
    }

    @Override
    public void gotLocation(Location location, String provider) {

        CommonMethod.printLog(mcontext, "LocationReciverPunchout onLocationChangedAccuracy " + location.getAccuracy() + " action " + last_action);

        LogEventData logEventData = sqLiteAdapter.getLastEvent();
        boolean is_Job_atSite = sharedPreferences.getBoolean("is_job_atsite", false);
        // Only a punch made at the site can be left; a punch away from the site has no site to
        // leave, and is_job_atsite stays false until LocationReciver sees the site re-entered.
        if (!logEventData.getPunched_status().equalsIgnoreCase("LOG IN") || !is_Job_atSite
                || !sharedPreferences.getBoolean("punchPrompt", false)) {
            return;
        }

        Job job = sqLiteAdapter.getJobDetails(logEventData.getJob_number());
        if (job == null) {
            return;
        }
        double jobLatitude = CommonMethod.getdoubleValue(job.getJobLatitude());
        double jobLongitude = CommonMethod.getdoubleValue(job.getJobLongitude());
        // A zero coordinate means a job without a location, so there is no site to leave.
        if (jobLatitude == 0 || jobLongitude == 0) {
            return;
        }

        float[] resultSetDistances = new float[2];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), jobLatitude, jobLongitude, resultSetDistances);
        // Accuracy widens the fence, as on the punch-in side: with a 100 m radius and 30 m
        // accuracy, only a fix more than 130 m away counts as off site.
        if (resultSetDistances[0] <= CommonMethod.getJobRadius(job.getJobRadius()) + location.getAccuracy()) {
            return;
        }

        // Stored before anything is sent or shown, so later fixes do not repeat the prompt and
        // LocationReciver can offer the re-enter prompt.
        editor.putString(Constants.RE_ENTER, "out_of_geofence");
        editor.putBoolean("is_job_atsite", false);
        editor.apply();

        String prompt_latitude = String.valueOf(location.getLatitude());
        String prompt_longitude = String.valueOf(location.getLongitude());
        //Send left site prompt online
        new PunchPromptTask(mcontext, logEventData.getJob_number(), logEventData.getTask_number(),
                prompt_latitude, prompt_longitude,
                String.valueOf(location.getAccuracy()),
                String.valueOf(location.getTime()),
                String.valueOf(location.getAltitude()),
                String.valueOf(location.getSpeed() * 3.6)
        ).execute("");

        boolean isNfcPunch = sharedPreferences.getBoolean("KEY_SETTING_NFC_PUNCH_MANDATORY", false);
        String message = mcontext.getString(isNfcPunch
                ? R.string.you_are_leaving_a_work_location_don_t_forget_to_stop_the_clock_with_nfc
                : R.string.you_are_leaving_a_work_location_don_t_forget_to_stop_the_clock);
        sqLiteAdapter.insertNotificationTableData(mcontext.getString(R.string.punch_prompt), message,
                CommonMethod.getCurrentTimeOnly(), CommonMethod.getTodaysDate());

        if (!sharedPreferences.getBoolean("KEY_SETTING_DSP_PUNCH", false)) {

            // Without overlay permission (Android M on) the notification, with the dialog's id
            // 1765, is posted instead of the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mcontext)) {
                CommonMethod.getNotification(mcontext, message, Constants.LEFT_SITE_NOTIFICATION_ID, "Punch Prompt");
                return;
            }

            Intent intent_alert = new Intent(mcontext, PunchOutPromptDialog.class);
            intent_alert.putExtra("prompt_latitude", location.getLatitude());
            intent_alert.putExtra("prompt_longitude", location.getLongitude());
            intent_alert.putExtra("prompt_radius", location.getAccuracy());
            intent_alert.putExtra("prompt_timestamp", location.getTime());
            intent_alert.putExtra("prompt_vertical_accuracy", location.getAltitude());
            intent_alert.putExtra("prompt_speed", location.getSpeed());
            // The jobs at the new position, for the dialog's entered-new-site reports and switch.
            intent_alert.putExtra("key", sqLiteAdapter.listWithInRadiusJobData(location.getLatitude(), location.getLongitude(), location.getAccuracy()));
            // A receiver context is not an Activity, so NEW_TASK is required to start an activity.
            intent_alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(intent_alert);
        }
    }

    private boolean isMyServiceRunning(Class<LocationTrackerPunchPrompt> locationTrackerPunchPromptClass) {

        ActivityManager manager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (locationTrackerPunchPromptClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Sets every field that gotLocation reads, so gotLocation must not run before a broadcast has
     * been received.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        mcontext = context;

        sqLiteAdapter = SQLiteAdapter.getInstance(mcontext);

        sharedPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // Makes the tracker's turn-off come back here (LocationReciver clears it).
        editor.putBoolean(Constants.PUNCH_PROMPT_SERVICE, true);

        editor.apply();

        // Static hook: the tracker reports fixes to the most recently received instance.
        LocationTrackerPunchPrompt.locationResult = this;

        BaseBundle bundle = intent.getExtras();

        if (bundle != null) {
            isTurnOffClicked = bundle.getString("turnoff");
            last_action = bundle.getString("LAST ACTION");
            CommonMethod.printLog(mcontext, "LocationReciverPunchout action " + last_action + "   " + isTurnOffClicked);
        }

        intent1 = new Intent(mcontext, LocationTrackerPunchPrompt.class);

        if (isTurnOffClicked != null && isTurnOffClicked.equalsIgnoreCase("clicked")) {
            if (isMyServiceRunning(LocationTrackerPunchPrompt.class)) {
                context.stopService(intent1);
            }
        } else if (sqLiteAdapter.getLastEvent().getPunched_status().equalsIgnoreCase("LOG IN")
                && sharedPreferences.getBoolean("punchPrompt", false)
                && !isMyServiceRunning(LocationTrackerPunchPrompt.class)) {
            // The tracker calls startForeground on O and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent1);
            } else {
                context.startService(intent1);
            }
            CommonMethod.printLog(mcontext, "LocationReciverPunchout tracker started");
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
