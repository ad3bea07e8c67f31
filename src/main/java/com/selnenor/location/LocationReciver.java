/*
 * Tracks location for job-site punches. Each broadcast loads preferences and the last punch event
 * into fields, re-arms an interval alarm when scheduled or DSP auto punch is on, and registers
 * this receiver as the tracker service's location callback. It then starts or stops the
 * LocationTrackerPunchPrompt service depending on the "turnoff" extra. Each slow enough fix
 * delivered to gotLocation(Location, String) leads to a scheduled auto punch-in, an unscheduled
 * punch-in at the nearest job, or a punch prompt. A separate check handles re-entry into the work
 * geofence. gotLocation reads the context, preferences, editor, session and last event that
 * onReceive sets, so onReceive must run before any fix arrives.
 */
package com.selnenor.location;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;

import com.selnenor.R;
import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.data.Constants;
import com.selnenor.data.Job;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.event.PunchInEvent;
import com.selnenor.home.PunchInPromptTask;
import com.selnenor.home.PunchInTask;
import com.selnenor.setting.IntervelBroadcastReciver;
import com.selnenor.setting.PunchInPromptDialog;
import com.selnenor.setting.PunchPromptReenterDialog;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

 /**
  * Of the two LocationResult overloads, only the two-argument gotLocation and onReceive carry the
  * punch logic; the other callbacks have empty bodies.
  */
 public class LocationReciver extends BroadcastReceiver implements LocationResult {


    private LocationTrackerPunchPrompt locationTracker;

    /**
     * Set from the "LAST ACTION" extra in onReceive, so it can become null when the bundle lacks
     * that key. A value containing "Alarm" suppresses the punch prompt, and a non-empty value is
     * passed on as the punch-in action name.
     */
    private String last_action = "";

    /**
     * Assigned on every onReceive and used by every other method, so none of them can run before
     * the first broadcast.
     */
    private Context mcontext;

    private AppSession appSession;

    public SharedPreferences sharedPreferences;

    public SharedPreferences.Editor editor;

    /**
     * Written in gotLocation just before the punch decision and read by getAutomaticPunchin to
     * pick the WorkDay action names over the unscheduled ones.
     */
    private boolean isTimeRestrictedPunches;

    /**
     * Read in onReceive with default "Job" and formatted into the punch prompt notification text.
     */
    private String jobTitle;

    /**
     * Only the value "clicked" (case-insensitive) matters; it makes onReceive stop the tracker
     * service instead of starting it.
     */
    private String isTurnOffClicked = "";

    private  boolean dsp_geo_AutoPunch = false;

    private  SQLiteAdapter sqLiteAdapter;

    /**
     * Loaded in onReceive and reloaded in gotLocation's schedule branch. The re-enter check in
     * gotLocation reads whichever value is current.
     */
    LogEventData logEventData;

    Intent intent1;
    /**
     * Re-read from preferences on each fix, so a setting changed after the broadcast still affects
     * the decision.
     */
    boolean schedule_geo_autopunch;

    /**
     * When false and schedule prevention is on, gotLocation narrows the nearby jobs to those
     * currently scheduled.
     */
    private boolean automatic_geo_punch;

    String previous_sch_id;


    /**
     * Empty body: fixes delivered through this overload do nothing in this receiver.
     */
    @Override
     public void gotLocation(Location location, String provider, String startEnd, String buttonType,
                            int radius, boolean button_positive_dsp, String Dailyreport, String DSP, String Payroll) {
    }

    /**
     * Runs once per fix from the tracker. The work has two independent stages: a punch decision,
     * made only while the session alert status is false, and a re-enter prompt, made only while it
     * is true.
     */
    @Override
    public void gotLocation(Location location, String provider) {

        CommonMethod.printLog(mcontext,"LocationReciver onLocationChangedAccuracy "+location.getAccuracy()+"  speed   "+location.getSpeed());

        schedule_geo_autopunch = sharedPreferences.getBoolean("key_setting_schedule_autopunch", false);

        previous_sch_id = sharedPreferences.getString("previous_sch_id","");

        automatic_geo_punch = sharedPreferences.getBoolean("key_setting_unschedule_geo_autopunch", false);


        // getSpeed is in metres per second. A fix at or above Constants.SPEED skips both stages
        // entirely, so no punch or prompt happens while moving fast.
        if(location.getSpeed()<Constants.SPEED)
        {

            double current_latitude = location.getLatitude();
            double current_longitude = location.getLongitude();
            float current_accuracy = location.getAccuracy();

            appSession.getIsJobLocation();

            // Coordinates and radius of the session's current job. The distance derived from them
            // is used only by the re-enter check further down.
            double jobLatitude = appSession.getdoubleValue(appSession.getLatitude());

            double jobLongitude =appSession.getdoubleValue(appSession.getLongitude());

            float jobRadius = appSession.getRealAccuracy();

            float[] resultSetDistances = new float[2];

            // distanceBetween writes the metres between the two points into results[0]; the second
            // slot receives a bearing that is not read.
            Location.distanceBetween(current_latitude, current_longitude, jobLatitude, jobLongitude, resultSetDistances);

            float distance = resultSetDistances[0];

            CommonMethod.printLog(mcontext,"LOCATION RECIEVER AFTER ACURACY" + appSession.getAlertStatus());

            if (!appSession.getAlertStatus()) {

                CommonMethod.printLog(mcontext,"LOCATION RECIEVER AFTER ACURACY");

                sqLiteAdapter = SQLiteAdapter.getInstance(mcontext);

                // Candidate jobs are selected by the adapter from the current position and
                // accuracy. Every later branch works on this list.
                ArrayList<Job> location_list = sqLiteAdapter.listWithInRadiusJobData(current_latitude, current_longitude, current_accuracy);

                boolean schedule_prevent = sharedPreferences.getBoolean("key_setting_schedule_prevent", false);

                if (!automatic_geo_punch && schedule_prevent) {

                    // The prevent time is stored in minutes and converted to milliseconds, e.g. 15
                    // becomes 15 * 60 * 1000 = 900000.
                    int person_prevent_value = sharedPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;

                    location_list = (ArrayList<Job>) CommonMethod.getCurrentScheduledJobs(mcontext, location_list, person_prevent_value);

                }

                // With no job in range, nothing is punched or prompted, but the re-enter check
                // below still runs.
                if (location_list.size() > 0) {

                    CommonMethod.printLog(mcontext,"LOCATION RECIEVER AFTER ACURACY 135");

                    // Non-null only when a schedule's time window covers now and its job site is
                    // within reach of this fix.
                    ScheduleJob checkIfScheduleExists = checkIfScheduleExists(location, mcontext);

                    boolean is_punchprompt = CommonMethod.checkTimingsForAutomaticPunches(mcontext);

                    isTimeRestrictedPunches = CommonMethod.checkDspWorkStartTime(mcontext);

                    CommonMethod.printLog(mcontext,"LOCATION RECIEVER AFTER ACURACY TRP "+isTimeRestrictedPunches+"  "+is_punchprompt);

                    // With scheduled auto punch on and a matching schedule, the last event decides
                    // the path. A different or missing schedule id gives a scheduled auto
                    // punch-in. So does the same schedule whose last event is marked "yes" or
                    // "gps_disabled_punchout". The same schedule with any other marking falls back
                    // to the unscheduled punch-in or the prompt, depending on punch timing.
                    if (schedule_geo_autopunch && checkIfScheduleExists != null ) {

                       logEventData = sqLiteAdapter.getLastEvent();

                        if (logEventData.getSchedule_job_id() != null && logEventData.getSchedule_job_id().equalsIgnoreCase(checkIfScheduleExists.getSchedule_Id())) {

                            if(!logEventData.getGeofenceAuto().equalsIgnoreCase("yes") && !logEventData.getGeofenceAuto().equalsIgnoreCase("gps_disabled_punchout"))
                            {
                                if (is_punchprompt) {
                                    getAutomaticPunchin(location_list, location, provider, last_action);
                                } else {
                                     getPunchpromptInAlert(location_list);
                                     CommonMethod.printLog(mcontext,"LOCATION RECIEVER AFTER ACURACY 194"+ schedule_geo_autopunch);
                                }

                            }
                            else {

                                getScheduledAutomaticPunchin(checkIfScheduleExists, location, provider, last_action);
                                CommonMethod.printLog(mcontext,"LOCATION RECIEVER AFTER ACURACY AUTO PUNCHIN 192"+ schedule_geo_autopunch);
                            }

                        } else {

                            getScheduledAutomaticPunchin(checkIfScheduleExists, location, provider, last_action);


                        }

                    } else if (is_punchprompt || isTimeRestrictedPunches) {

                        getAutomaticPunchin(location_list,location, provider,last_action);

                        }

                    else {

                        getPunchpromptInAlert(location_list);
                    }
                }


           }


            // This check runs even when no job was in range, and it relies on the logEventData
            // field set in onReceive or reloaded above.
            boolean is_Job_atSite = sharedPreferences.getBoolean("is_job_atsite", false);
            boolean KEY_SETTING_DSP_PUNCH = sharedPreferences.getBoolean("KEY_SETTING_DSP_PUNCH", false);
            String re_enter_prompt_state = sharedPreferences.getString(Constants.RE_ENTER, "");
            CommonMethod.printLog(mcontext,"re enter dialog" + re_enter_prompt_state + "  " + is_Job_atSite);
            // Every condition must hold: the state was "out_of_geofence", the last event is a LOG
            // IN not marked automatic, the alert status is true, and the at-site flag is false.
            // The fix must also be within radius plus accuracy, e.g. radius 100 and accuracy 20
            // accept a distance of 115 (115 <= 120).
            if (re_enter_prompt_state.equalsIgnoreCase("out_of_geofence")
                    && logEventData.getPunched_status().equalsIgnoreCase("LOG IN")
                    && !logEventData.getGeofenceAuto().equalsIgnoreCase("yes")
                    && distance <= jobRadius + current_accuracy
                    && appSession.getAlertStatus() && !is_Job_atSite) {

                boolean useGeofence = sharedPreferences.getBoolean("punchPrompt", false);
                if (!useGeofence)
                    return;

                // These writes flip the state to "in_geofence" and set is_job_atsite. The
                // condition above then fails on later fixes, so the prompt fires once per
                // re-entry.
                editor.putString(Constants.RE_ENTER, "in_geofence");
                editor.putBoolean("is_ppo_shown",false);
                editor.putBoolean("is_job_atsite", true);
                editor.apply();


                // A fresh session supplies the job and task numbers reported with the prompt.
                appSession = new AppSession(mcontext);
                String job_number = appSession.getJobNumber();
                String task_number = appSession.getTaskNumber();

                // The values are sent as strings. Speed is converted from m/s to km/h, e.g. 5 m/s
                // is sent as "18.0".
                String punch_prompt_service = "1";
                //Send punch prompt online
                new PunchInPromptTask(mcontext, job_number,
                        task_number,
                        punch_prompt_service,
                        String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()),
                        String.valueOf(location.getAccuracy()),
                        String.valueOf(location.getTime()),
                        String.valueOf(location.getAltitude()),
                        String.valueOf(location.getSpeed() * 3.6)
                ).execute("");

                String local_time = CommonMethod.getCurrentTimeOnly();
                String local_date = CommonMethod.getTodaysDate();
                // A local notification-table row records the re-entry regardless of whether a
                // dialog is shown.
                sqLiteAdapter.insertNotificationTableData(mcontext.getString(R.string.reentered_prompt), mcontext.getString(R.string.you_are_reentered_into_your_work_location), local_time, local_date);


                // The re-enter dialog appears only when DSP punching is off.
                if (!KEY_SETTING_DSP_PUNCH) {

                    Intent intent_alert;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From Android M on, drawing over other apps needs overlay permission.
                        // Without it a system notification (id 1789) replaces the dialog, and the
                        // method ends.
                        if (!Settings.canDrawOverlays(mcontext)) {

                            CommonMethod.getNotification(mcontext, mcontext.getString(R.string.you_are_reentered_into_your_work_location), 1789, "Punch Prompt");

                            return;
                        } else {
                            intent_alert = new Intent(mcontext, PunchPromptReenterDialog.class);
                        }
                    } else {

                        intent_alert = new Intent(mcontext, PunchPromptReenterDialog.class);

                    }

                    // A receiver's context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent_alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(intent_alert);
                }

            }

        }




    }

     /**
      * Walks the stored schedules in adapter order and returns the first one whose window covers
      * now and whose job site this fix reaches. The loop stops with null as soon as a schedule in
      * its window has no job details or throws a NullPointerException. The mcontext parameter
      * shadows the field; the adapter is taken from the field.
      */
     private ScheduleJob checkIfScheduleExists(Location location, Context mcontext) {


         sqLiteAdapter= SQLiteAdapter.getInstance(this.mcontext);

         long current_time_millis = System.currentTimeMillis();

         // Minutes converted to milliseconds, e.g. 30 gives 1800000. The window's start is moved
         // earlier by this amount.
         long person_prevent_value = sharedPreferences.getInt("schedule_prevent_time", 0) * 60 * 1000;

         ArrayList<ScheduleJob> schedulesd_jobs = sqLiteAdapter.getscheduledJobs();

         for (ScheduleJob scheduleJob : schedulesd_jobs) {

            // The window opens early by the prevent time and is exclusive at both ends, e.g. a
            // 09:00 start with 15 minutes prevent opens after 08:45 and closes before the stop
            // time.
            long start_time_millis = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStart_Date()) - person_prevent_value;

            long stop_time_millis = CommonMethod.stringTimetoMilliSeconds(scheduleJob.getStop_Date());

            if (current_time_millis > start_time_millis && current_time_millis < stop_time_millis) {

                //Proceed

                CommonMethod.printLog(mcontext,"Time match");

                Job jobDetails = sqLiteAdapter.getJobDetails(scheduleJob.getJob_Number());

                // A missing job ends the whole search with null, so later schedules are not tried.
                if (jobDetails == null) {
                    CommonMethod.printLog(mcontext,"location reciever job null");
                    return null;
                }

                double current_latitude = location.getLatitude();
                double current_longitude = location.getLongitude();

                try {

                    double jobLatitude = appSession.getdoubleValue(jobDetails.getJobLatitude());
                    double jobLongitude = appSession.getdoubleValue(jobDetails.getJobLongitude());
                    float jobRadius = (float) CommonMethod.getJobRadius(jobDetails.getJobRadius());

                    float[] resultSetDistances = new float[2];
                    android.location.Location.distanceBetween(current_latitude, current_longitude, jobLatitude, jobLongitude, resultSetDistances);
                    float distance = resultSetDistances[0];

                    // Both CommonMethod checks must pass and the distance must be within accuracy
                    // plus radius, e.g. radius 150 and accuracy 30 accept 170 metres. A schedule
                    // that fails here is logged and the loop moves on.
                    if (CommonMethod.checkBatterySaverMode(mcontext) && CommonMethod.checkHighAccuracy(mcontext)
                            && distance <= location.getAccuracy() + jobRadius) {

                        return scheduleJob;

                    }

                    CommonMethod.printLog(mcontext,"schedules not at site " + CommonMethod.checkHighAccuracy(mcontext)
                            + "   " + distance + "   " + jobRadius + location.getAccuracy());

                }
                catch(NullPointerException exception)
                {
                    // The exception is logged and null is returned, so the caller treats it as no
                    // matching schedule.
                    exception.printStackTrace();
                    CommonMethod.printLog(mcontext,"Location reciever schedules list null exception");
                    return null;

                }
            }
                else{

                    CommonMethod.printLog(mcontext,"Time not match");

                }
            }

        CommonMethod.printLog(mcontext,"Location reciever schedules list null");
        return null;
    }

     /**
      * Sorts the candidates by distance, picks a target job, applies the vehicle and manual-punch
      * rules, and then punches in, but only when the user is not logged in and not already
      * auto-punched.
      */
     private void getAutomaticPunchin(final ArrayList<Job> location_list, Location location, String provider, String last_action) {

         // A null action is treated as empty, so the isEmpty checks below can assign default
         // action names.
         String action = (last_action == null ? "" : last_action);
         final Location current_location = location;
        // Sorting happens in place on the caller's list and in ascending distance. The comparator
        // recomputes both distances on every comparison, using a Location with an empty provider
        // name.
        Collections.sort(location_list, new Comparator<Job>() {

            @Override
            public int compare(Job o1, Job o2) {

                double jobLatitude = CommonMethod.getdoubleValue(o1.getJobLatitude());
                double jobLongitude = CommonMethod.getdoubleValue(o1.getJobLongitude());

                android.location.Location locationA = new android.location.Location("");
                locationA.setLatitude(jobLatitude );
                locationA.setLongitude(jobLongitude);
                float distance1 = locationA.distanceTo(current_location);

                double jobLatitude2 = CommonMethod.getdoubleValue(o2.getJobLatitude());
                double jobLongitude2 = CommonMethod.getdoubleValue(o2.getJobLongitude());

                android.location.Location locationB = new android.location.Location("");
                locationB.setLatitude(jobLatitude2);
                locationB.setLongitude(jobLongitude2);
                float distance2 = locationB.distanceTo(current_location);

                CommonMethod.printLog(mcontext,"atsiteeeeeeee  dis second nearest"+distance1+"   "+o1.getJobNumber()+"   2nd nearest"+distance2+"   "+o2.getJobNumber());

                if(distance1==distance2)
                    return 0;
                else if(distance1>distance2)
                    return 1;
                else
                    return -1;
            }
        });

        // The caller only gets here with a non-empty list. The second job is "" when only one job
        // is in range.
        String nearest_job = location_list.get(0).getJobNumber();
        String second_nearest_job = (location_list.size()>=2?location_list.get(1).getJobNumber():"");
        CommonMethod.printLog(mcontext,"atsiteeeeeeee"+nearest_job+"          "+second_nearest_job);

        SQLiteAdapter contractorDB = SQLiteAdapter.getInstance(mcontext);

        LogEventData logEventData = contractorDB.getLastEvent();

         boolean isautopunch = sharedPreferences.getBoolean("key_is_job_autopunched_in", false);

         CommonMethod.printLog(mcontext,"Unschedule auto punch location revier");

         CommonMethod.printLog(mcontext,"geofence_auto ppi"+logEventData+"    "+logEventData.getGeofenceAuto());

         long time_millis = CommonMethod.stringTimetoMilliSeconds(logEventData.getDate_time());

         long current_time_millis = System.currentTimeMillis();


         String activity_recognition_time = sharedPreferences.getString("Activity_recognintion_time","");

         String activity_recognition_state = sharedPreferences.getString("ACTIVITY_RECOGNITION_STATE","");

         long activity_recognition_time_millis = CommonMethod.stringTimetoMilliSeconds(activity_recognition_time);

         // The method skips punching while the activity state is IN_VEHICLE_ENTER and its recorded
         // time is more than 2 hours (7200000 ms) before now.
         if(activity_recognition_time_millis+7200000<current_time_millis && activity_recognition_state.equalsIgnoreCase("IN_VEHICLE_ENTER"))
         {
             CommonMethod.printLog(mcontext,"IN_VEHICLE_ENTER_LR");
             return;
         }

         // A manual punch within the last 3 hours (10800000 ms) steers the choice away from the
         // job that was manually punched.
         if((time_millis+10800000>=current_time_millis && "manual_punch".equalsIgnoreCase(logEventData.getGeofenceAuto())))
         {

             if(!"manual_punch".equalsIgnoreCase(logEventData.getGeofenceAuto()))
             {
                 getPunchpromptInAlert(location_list);
                 return;
             }
             else
             {
                 // For example, if job A was punched manually an hour ago and A is nearest, the
                 // punch-in goes to the second nearest job B. With only A in range, the user is
                 // prompted instead.
                 if(nearest_job.equalsIgnoreCase(logEventData.getJob_number()))
                 {
                     if (location_list.size()<2) {

                         getPunchpromptInAlert(location_list);
                         return;
                     }
                     else
                     {
                         nearest_job =second_nearest_job;

                     }
                 }
             }

         }

        // No punch-in happens while the last event is a LOG IN or the auto-punched flag is set.
        if (!logEventData.getPunched_status().equalsIgnoreCase("LOG IN")&&!isautopunch) {

            // Clearing the re-enter state means a later re-entry starts from an empty state rather
            // than "out_of_geofence".
            editor.putString(Constants.RE_ENTER, "");
            editor.apply();

            // The app-wide job and task selection is set before punching, using task "0" and names
            // looked up in the database.
            SelneNorData appContext = (SelneNorData) mcontext.getApplicationContext();

            appContext.setJobSelected(true);
            appContext.setTaskSelected(true);
            appContext.setJobNumber(nearest_job);
            appContext.setJobName(contractorDB.getJobName(nearest_job));

            String auto = "auto";
            String task_number = "0";

            appContext.setTaskNumber(task_number);
            appContext.setTaskName(contractorDB.getTaskName(task_number));

            // The message is URL-encoded, with "%20" standing for a space.
            String auto_punchin_message = "Log%20in";

            // In the foreground, an EventBus PunchInEvent is posted; otherwise PunchInTask runs
            // directly with this receiver passed in. Both carry the "auto" marker and the fix's
            // coordinates and accuracy.
            if (CommonMethod.isAppOnForeground(mcontext)) {

                CommonMethod.printLog(mcontext,"app in foreground");

                String intent_action = action;

                // An empty action is replaced by a name telling work-day punches from unscheduled
                // geofence punches. A non-empty action from the broadcast is kept as is.
                if(isTimeRestrictedPunches && action.isEmpty())
                {
                    intent_action ="WorkDayAutoPunchIn_ActiveState_Geofence";

                }
                else if(action.isEmpty())
                {
                    intent_action ="UnscheduledGeoFenceAutoPunchIn_ActiveState_Geofence";
                }

                EventBus.getDefault().post(new PunchInEvent(nearest_job, task_number,
                        "", "", auto, location.getLatitude(), location.getLongitude(), location.getAccuracy(), provider,intent_action));

            } else {
                String intent_action = action;

                if(isTimeRestrictedPunches && action.isEmpty())
                {
                    intent_action ="WorkDayAutoPunchIn_NotActiveState_Geofence";

                }
                else if(action.isEmpty())
                {
                    intent_action ="UnScheduledGeoFenceAutoPunchIn_NotActiveState_GEOFENCE";
                }

                new PunchInTask(mcontext, auto_punchin_message, nearest_job, task_number, "", "", true,
                        this, true,
                        provider, "", auto, location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                        false, intent_action,"")
                        .execute();

            }

        }
    }

    /**
     * Shows the punch prompt dialog with the candidate jobs and posts a notification naming the
     * job title. It does nothing when the last action contains "Alarm" or the punch settings
     * disallow prompts.
     */
    @SuppressLint("StringFormatInvalid")
    private void getPunchpromptInAlert(ArrayList<Job> location_list) {

         boolean is_punchpromt_allowed = CommonMethod.checkpunchsettings(mcontext);
         CommonMethod.printLog(mcontext,"PPI ALERT called" + is_punchpromt_allowed);

         if (last_action != null && last_action.contains("Alarm"))
             return;


         // check if it is allowed to set ppi

          if (!is_punchpromt_allowed)
              return;

         // The dialog is started before the notification, so a NullPointerException from the
         // notification step leaves the dialog shown and is only printed.
         try {

             Intent punch_prompt = new Intent(mcontext, PunchInPromptDialog.class);
             // The whole candidate list goes to the dialog as the "key" extra, in whatever order
             // the caller left it.
             punch_prompt.putExtra("key", location_list);
             punch_prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             mcontext.startActivity(punch_prompt);

             long when = System.currentTimeMillis();

             CommonMethod.sendPPINotification(mcontext.getString(R.string.you_are_at_a_customer_job_location_do_you_want_to_punch_in, jobTitle),
                     Constants.ppi_notificationId, mcontext, location_list, when);


         }
         catch(NullPointerException ne)
         {
             ne.printStackTrace();

         }

    }

     /**
      * Same gates as the unscheduled path: the vehicle check, and no prior LOG IN and no
      * auto-punched flag. It then punches into the schedule's own job and task. The "yes" marker
      * here is what gotLocation checks on the last event to recognise an automatic scheduled
      * punch.
      */
     private  void getScheduledAutomaticPunchin(ScheduleJob scheduleJob, Location location, String provider, String last_action) {


         SQLiteAdapter contractorDB = SQLiteAdapter.getInstance(mcontext);
         LogEventData logEventData = contractorDB.getLastEvent();

         CommonMethod.printLog(mcontext,"getAutopunchin called job no "+ scheduleJob.getJob_Number()+" "+scheduleJob.getJob_Name());

         CommonMethod.printLog(mcontext,"on punchin before calling punchintask "+logEventData.getPunched_status());

         boolean isautopunch = sharedPreferences.getBoolean("key_is_job_autopunched_in", false);

         long current_time_millis = System.currentTimeMillis();


         String activity_recognition_time = sharedPreferences.getString("Activity_recognintion_time","");

         String activity_recognition_state = sharedPreferences.getString("ACTIVITY_RECOGNITION_STATE","");
         long activity_recognition_time_millis = CommonMethod.stringTimetoMilliSeconds(activity_recognition_time);


         // The same 2-hour (7200000 ms) IN_VEHICLE_ENTER rule as in getAutomaticPunchin.
         if(activity_recognition_time_millis+7200000<current_time_millis && activity_recognition_state.equalsIgnoreCase("IN_VEHICLE_ENTER"))
         {
             CommonMethod.printLog(mcontext,"IN_VEHICLE_ENTER_LR");
             return;
         }

         if (!logEventData.getPunched_status().equalsIgnoreCase("LOG IN")&&!isautopunch) {

             editor.putString(Constants.RE_ENTER, "");
             editor.apply();
             SelneNorData appContext = (SelneNorData) mcontext.getApplicationContext();
             appContext.setJobSelected(true);
             appContext.setTaskSelected(true);
             appContext.setJobNumber(scheduleJob.getJob_Number());
             appContext.setJobName(contractorDB.getJobName(scheduleJob.getJob_Number()));

             String auto = "yes";

             appContext.setTaskNumber(scheduleJob.getTask_Number());
             appContext.setTaskName(contractorDB.getTaskName(scheduleJob.getTask_Number()));


             // Foreground posts a PunchInEvent for the UI; background runs PunchInTask. Each is
             // tagged with a scheduled geofence action name.
             if (CommonMethod.isAppOnForeground(mcontext)) {

                 CommonMethod.printLog(mcontext,"app in foreground");

                 EventBus.getDefault().post(new PunchInEvent(scheduleJob.getJob_Number(), scheduleJob.getTask_Number(),
                         "", "", auto, location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                         provider,"ScheduledGeoFenceAutoPunchIn_ActiveState_Geofence"));

             } else {

                 String autoPunchInMessage = "Log%20in";
                 new PunchInTask(mcontext, autoPunchInMessage, scheduleJob.getJob_Number(), scheduleJob.getTask_Number(), "", "", true,
                         this, true,
                         provider, "", auto, location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                         false, "ScheduledGeoFenceAutoPunchIn_NotActiveState_Geofence","")
                         .execute();

             }

         }

    }


     /**
      * Compares the given class name with the class name of each entry ActivityManager reports as
      * running.
      */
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
      * Prepares the shared fields and alarms, then decides the tracker service's state. The fields
      * must be set before the tracker can call gotLocation.
      */
     @Override
    public void onReceive(final Context context, Intent intent) {

        mcontext = context;

        appSession = new AppSession(mcontext);

        sqLiteAdapter= SQLiteAdapter.getInstance(mcontext);

        sharedPreferences =  context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // The punch_prompt_service flag is reset to false on every broadcast.
        editor.putBoolean("punch_prompt_service",false);

        editor.apply();

        jobTitle = sharedPreferences.getString("key_setting_job_title", "Job");
        boolean schedule_autopunch = sharedPreferences.getBoolean("key_setting_schedule_autopunch", false);
        dsp_geo_AutoPunch = sharedPreferences.getBoolean("KEY_SETTING_DSP_PUNCH", false);

        // The last punch event read here is what gotLocation's re-enter check uses unless the
        // schedule branch reloads it.
        logEventData= sqLiteAdapter.getLastEvent();

        CommonMethod.printLog(mcontext,"LocationReciver called");

        // The unscheduled auto punch alarm is recreated on every broadcast, whatever the settings.
        CommonMethod.createAlarmForUnscheduleAutoPunchin(mcontext);

        // The old interval PendingIntent is cancelled, both in AlarmManager and itself, before a
        // new one is armed with the same request code. This keeps a single one-shot interval alarm
        // pending.
        if(schedule_autopunch || dsp_geo_AutoPunch)
        {

            AlarmManager intervelHandler = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);

            Intent criteria_Approved_Intent = new Intent(context, IntervelBroadcastReciver.class);

            PendingIntent criteria_Approved_Pending_Intent = PendingIntent
                    .getService(context, Constants.INTERVAL_REQUEST_CODE, criteria_Approved_Intent,
                            PendingIntent.FLAG_MUTABLE);
            intervelHandler.cancel(criteria_Approved_Pending_Intent);
            criteria_Approved_Pending_Intent.cancel();

            Intent intenttcriteria_Approved = new Intent(context, IntervelBroadcastReciver.class);

            // On Android O and later the alarm targets a foreground-service PendingIntent; earlier
            // versions use a plain service one.
            PendingIntent pendingIntentcriteria_Approved = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    PendingIntent.getForegroundService(context, Constants.INTERVAL_REQUEST_CODE, intenttcriteria_Approved,
                            PendingIntent.FLAG_MUTABLE) :
                    PendingIntent.getService(context, Constants.INTERVAL_REQUEST_CODE, intenttcriteria_Approved,
                            PendingIntent.FLAG_MUTABLE));

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (alarmManager != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // setAndAllowWhileIdle lets the alarm fire during Doze. Below M, plain set is
                    // used.
                    alarmManager.setAndAllowWhileIdle( AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + Constants.INTERVAL_INVOKING_TIME,pendingIntentcriteria_Approved);
                    CommonMethod.printLog(mcontext,"locationreciver alarm created");
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + Constants.INTERVAL_INVOKING_TIME, pendingIntentcriteria_Approved);
                }
            }


            }

        // Static registration: the tracker service delivers its fixes to the latest receiver
        // instance through this field.
        LocationTrackerPunchPrompt.locationResult = this;

        BaseBundle bundle = intent.getExtras();

        if (bundle != null) {

            isTurnOffClicked = bundle.getString("turnoff");

            // Bundle.getString returns null for a missing key, which is why later readers check
            // last_action for null.
            last_action = bundle.getString("LAST ACTION");
            CommonMethod.printLog(mcontext,"lassssssssssssst action"+last_action+"   "+isTurnOffClicked);


        }

        intent1 = new Intent(mcontext, LocationTrackerPunchPrompt.class);

         // When "turnoff" is "clicked", the tracker is stopped if it is running; nothing is started.
         if (isTurnOffClicked != null && isTurnOffClicked.equalsIgnoreCase("clicked")) {

                CommonMethod.printLog(mcontext," NOTIFICATION ppi");

                if (intent1 != null && isMyServiceRunning(LocationTrackerPunchPrompt.class)) {
                    CommonMethod.printLog(mcontext," NOTIFICATION ppi1");
                    context.stopService(intent1);

                }
            } else {

             // Reads the current schedules, the punch timing and the prompt settings, which
             // together choose how the tracker is started.
             ArrayList<ScheduleJob> listScheduled = CommonMethod.getCurrentScheduledJobs1(context);
                boolean is_punchprompt = CommonMethod.checkTimingsForAutomaticPunches(mcontext);
                boolean is_punchpromt_allowed = CommonMethod.checkpunchsettings(mcontext);
             CommonMethod.printLog(mcontext,"Locationreciver is service running 122"+isMyServiceRunning(LocationTrackerPunchPrompt.class));
             CommonMethod.printLog(mcontext," Locationreciver ppi1"+is_punchprompt+"   "+is_punchpromt_allowed+"  "+listScheduled);
             // If scheduled auto punch is off or no schedule is current, and neither punch timing
             // nor prompts allow anything, Android O and later start nothing. Earlier versions
             // start a plain service.
             if ((!schedule_autopunch || listScheduled == null) && !is_punchprompt && !is_punchpromt_allowed) {
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     return;
                 }
                 context.startService(intent1);
                 CommonMethod.printLog(mcontext,"Locationreciver startService");
                } else {
                 CommonMethod.printLog(mcontext,"Locationreciver startForegroundService");
                // A foreground start happens only on O and above and only if the tracker is not
                // already running. Below O a plain service is started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A tracker that is already running makes the method return, so no second
                        // foreground start is issued.
                        if (!isMyServiceRunning(LocationTrackerPunchPrompt.class)) {
                            context.startForegroundService(intent1);
                            CommonMethod.printLog(mcontext,"Locationreciver startForegroundService");
                        }
                        else
                            return;
                } else {
                    context.startService(intent1);
                }

            }
        }

    }


    /**
     * Empty body: permission results are not handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
