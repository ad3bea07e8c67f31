/*
 * Serves as the process-wide application object, holding the chosen job, task, coordinates, log
 * data and a set of screen and status flags that activities read and write through plain getters
 * and setters. The static ATCH_ values can be reached without an instance. It also owns one
 * Socket.IO client socket built during construction, a lazily filled map of Analytics trackers,
 * and the WorkManager configuration. Nothing here is persisted, so every value returns to its
 * default when the process restarts. Only getTracker is synchronized; the other accessors have no
 * locking.
 */
package com.selnenor;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selnenor.data.LogEventData;
import com.selnenor.data.ScheduleJob;
import com.selnenor.model.LogData;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.HashMap;

public class SelneNorData extends Application implements Configuration.Provider {

    /**
     * Static process-wide values, kept as text with "0" or an empty string as the starting value;
     * they hold whatever was last assigned until the process ends.
     */
    public static String ATCH_JOB_NO = "0";
    public static String ATCH_LAST_PUNCHINOUT_ACTION = "";
    public static String ATCH_TASK_NO = "0";

    public static boolean ATCH_SWITCH = false;
    public static String ATCH_LOCAL_APP_SETTINGS = "";
    public static boolean ATCH_CHECK_POINT = false;

    public static String ATCH_PUNCHINTIME = "";
    public static String ATCH_PUNCHOUTIME = "";
    public static String ATCH_LOGID = "0";

    public static boolean ATCH_IS_LONE = false;
    /**
     * Current job and task selection, all null until a caller sets them; the scheduling object
     * travels alongside them.
     */
    private String scheduleJobId;
    private ScheduleJob scheduling;
    private String jobName;
    private String JobNumber;
    private String jobAlphaNumericNumber;
    private String TaskNumber;
    private String TaskName;

    public String getScheduleJobId() {
        return scheduleJobId;
    }

    public void setScheduleJobId(String scheduleJobId) {
        this.scheduleJobId = scheduleJobId;
    }

    public ScheduleJob getScheduling() {
        return scheduling;
    }

    public void setScheduling(ScheduleJob scheduling) {
        this.scheduling = scheduling;
    }

    private String JobLatitude;
    private String JobLongitude;

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public String getTaskNumber() {
        return TaskNumber;
    }

    public void setTaskNumber(String taskNumber) {
        TaskNumber = taskNumber;
    }

    public String getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(String jobNumber) {
        JobNumber = jobNumber;
    }

    public String getJobLatitude() {
        return JobLatitude;
    }

    public void setJobLatitude(String jobLatitude) {
        JobLatitude = jobLatitude;
    }

    public String getJobLongitude() {
        return JobLongitude;
    }

    public void setJobLongitude(String jobLongitude) {
        JobLongitude = jobLongitude;
    }





    private Socket mSocket;

    {
        // This instance initializer runs during construction, before the constructor body.
        // IO.socket only builds the socket object, and nothing in this class calls connect. A
        // malformed URI is rethrown unchecked, so creating the application object would fail.
        try {
            mSocket = IO.socket("https://dev.example");
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Last logged event, null until setEventData is called; other screens compare its job number
     * against the job they show.
     */
    private LogEventData eventData;

    public LogEventData getEventData() {
        return eventData;
    }

    public void setEventData(LogEventData eventData) {
        this.eventData = eventData;
    }



    /**
     * UI and status flags that activities set and read; each boolean starts false, and isSetting
     * and isProceedStatus are also set to false explicitly.
     */
    private boolean isSwitching;
    private boolean isSyncing;
    private boolean reportsActive;
    private boolean managerView;
    private boolean isSetting = false;

    private boolean scheduleHomeActive;

    private boolean isProceedStatus = false;

    public boolean isTimmerRunning() {
        return isTimmerRunning;
    }

    public void setTimmerRunning(boolean timmerRunning) {
        isTimmerRunning = timmerRunning;
    }

    private boolean isTimmerRunning;


    private boolean isCustomerJobactivityVisible;



    private boolean isJobSelected;

    private boolean isTaskSelected;

    private boolean isJobDetailSelected;

    private boolean isActivityActive;

    private LogData logData;

    /**
     * Keys for mTrackers; only GLOBAL_TRACKER has a creation path in getTracker.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached, before other code loads
        // classes that may live in secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Filled lazily by getTracker and created empty in the constructor.
     */
    HashMap<TrackerName, Tracker> mTrackers;

    public SelneNorData() {
        super();
        mTrackers = new HashMap<>();
    }

    /**
     * Synchronized, so two threads asking for the same name cannot each build and store a tracker.
     * The first GLOBAL_TRACKER call builds one from analytics_global_config and later calls return
     * the cached one. For APP_TRACKER or ECOMMERCE_TRACKER nothing is stored, so the check repeats
     * on every call and the result is null.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            if (trackerId == TrackerName.GLOBAL_TRACKER) {
                Tracker t = analytics.newTracker(R.xml.analytics_global_config);
                mTrackers.put(trackerId, t);
            }

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Every caller gets the same socket instance built at construction, so they all share its
     * connection state.
     */
    public Socket getSocket() {
        return mSocket;
    }


    @Override
    public void onCreate() {
        // Adds no start-up work of its own; the socket and tracker map already exist by the time
        // this runs.
        super.onCreate();

    }


    public String getJobAlphaNumericNumber() {
        return jobAlphaNumericNumber;
    }

    public void setJobAlphaNumericNumber(String jobAlphaNumericNumber) {
        this.jobAlphaNumericNumber = jobAlphaNumericNumber;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public boolean isJobSelected() {
        return isJobSelected;
    }

    public void setJobSelected(boolean jobSelected) {
        isJobSelected = jobSelected;
    }

    public boolean isTaskSelected() {
        return isTaskSelected;
    }

    public void setTaskSelected(boolean taskSelected) {
        isTaskSelected = taskSelected;
    }

    public boolean isCustomerJobactivityVisible() {
        return isCustomerJobactivityVisible;
    }

    public void setCustomerJobactivityVisible(boolean isTrue) {
        this.isCustomerJobactivityVisible = isTrue;
    }


    public boolean isJobDetailSelected() {
        return isJobDetailSelected;
    }

    public void setJobDetailSelected(boolean jobDetailSelected) {
        isJobDetailSelected = jobDetailSelected;
    }

    public boolean isActivityActive() {
        return isActivityActive;
    }

    public void setActivityActive(boolean activityActive) {
        isActivityActive = activityActive;
    }

    public LogData getLogData() {
        return logData;
    }

    public void setLogData(LogData logData) {
        this.logData = logData;
    }

    public boolean isReportsActive() {
        return reportsActive;
    }

    public void setReportsActive(boolean reportsActive) {
        this.reportsActive = reportsActive;
    }

    public boolean isManagerViewActive() {
        return managerView;
    }

    public void setManagerViewActive(boolean manager) {
        this.managerView = manager;
    }

    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }

    public boolean isScheduleHomeActive() {
        return scheduleHomeActive;
    }

    public void setScheduleHomeActive(boolean scheduleHomeActive) {
        this.scheduleHomeActive = scheduleHomeActive;
    }

    public boolean isProceedStatus() {
        return isProceedStatus;
    }

    public void setProceedStatus(boolean proceedStatus) {
        isProceedStatus = proceedStatus;
    }

    public boolean isSwitching() {
        return isSwitching;
    }

    public void setSwitching(boolean switching) {

        this.isSwitching = switching;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    public void setSyncing(boolean syncing) {

        this.isSyncing = syncing;
    }

    /**
     * WorkManager initialises on demand from this (OfflineTask, Fcm_Intent_Service); no library
     * manifest is merged. Work runs only in the default process, the one named after the package.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
