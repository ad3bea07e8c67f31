/*
 * Clears the stored last-fetch timestamps, starts SmartApiAsync on the main thread and reports
 * success at once. Forty seconds later, a main-thread check parses the stored setting change time
 * and last sync time with the pattern yyyy-MM-dd HH:mm:ss. If the change time is later, it
 * enqueues another run of this worker, tagged SynchSettingsWork and limited to unmetered networks.
 * Otherwise, or if the change time cannot be read, it cancels all WorkManager work. All state
 * lives in the appPreference SharedPreferences file.
 */
package com.selnenor.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.selnenor.data.CommonMethod;
import com.selnenor.setting.SmartApiAsync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncSettingsWork extends Worker {

    /**
     * Set in doWork and read later by the delayed runnable, which runs after doWork has already
     * returned.
     */
    private SharedPreferences aPrefs;
    private SharedPreferences.Editor preferenceEditor;
    public SyncSettingsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @SuppressLint("WrongThread")
    @NonNull
    @Override
    public Result doWork() {
        final Context context = getApplicationContext();
        aPrefs = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        preferenceEditor = aPrefs.edit();

        // The delay is 40000 ms, and the runnable runs on the main looper, so the check happens
        // well after this worker has finished.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                String settingChangeTime, lastSyncTime;

                // When neither key has been stored, both fall back to the same default, so after()
                // is false and all work is cancelled.
                settingChangeTime = aPrefs.getString("Setting Change Time", "2018-01-01 01:01:01");
                lastSyncTime = aPrefs.getString("user_last_sync_time", "2018-01-01 01:01:01");

                Date dateOfLastSyncTime = null;
                Date dateOfSettingChangeTime = null;

                // The last sync time is parsed first, so if it fails the change time stays null
                // and the cancel branch runs.
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    dateOfLastSyncTime = formatter.parse(lastSyncTime);
                    dateOfSettingChangeTime = formatter.parse(settingChangeTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //check whether setting has been changed time is latest than last sync time
                if (dateOfSettingChangeTime != null) {
                   if(dateOfSettingChangeTime.after(dateOfLastSyncTime)){
                       // While the change time stays later than the last sync time, each run
                       // enqueues the next one, waiting for an unmetered network.
                       WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(SyncSettingsWork.class).addTag("SynchSettingsWork")
                               .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.UNMETERED).build()).build());
                       CommonMethod.printLog(context,"synccccccccccccccc if");

                   } else {
                       // Cancels every work request of the app, not only those with this worker's
                       // tag.
                       WorkManager.getInstance().cancelAllWork();
                       return;
                   }
                } else {
                    WorkManager.getInstance().cancelAllWork();
                    CommonMethod.printLog(context,"synccccccccccccccc 2ndelseif");
                }
            }
        }, 40000);

        // Blanks the seven last_*_time values before the sync task starts; apply() writes them in
        // the background.
        preferenceEditor.putString("last_job_time", "");
        preferenceEditor.putString("last_task_time", "");
        preferenceEditor.putString("last_app_settings_time", "");
        preferenceEditor.putString("last_checklist_time", "");
        preferenceEditor.putString("last_reminder_time", "");
        preferenceEditor.putString("last_schedule_time", "");
        preferenceEditor.putString("last_global_checklist_time", "");
        preferenceEditor.apply();

        // doWork runs on a WorkManager thread, which has no looper for the task's start and timer.
        new Handler(Looper.getMainLooper()).post(() -> new SmartApiAsync(context).execute());
        CommonMethod.printLog(context, "smart api syncsetting service called");

        // Returned without waiting for SmartApiAsync or for the delayed check.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }

}
