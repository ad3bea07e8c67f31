/*
 * JobScheduler service that blanks seven stored last-fetch times, starts SmartApiAsync and, 40
 * seconds later, decides whether the job should run again. It reschedules while the stored setting
 * change time is later than the user's last sync time. Otherwise it cancels this job and finishes
 * without a reschedule. onStartJob returns true, so the job stays active until one of the delayed
 * jobFinished calls.
 */
package com.selnenor.sync;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.selnenor.data.CommonMethod;
import com.selnenor.setting.SmartApiAsync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncSettingsService extends JobService {

    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;


    @Override
    public boolean onStartJob(final JobParameters job) {
        appPreferences = getSharedPreferences("appPreference", MODE_PRIVATE);
        editor = appPreferences.edit();

        final Context context = SyncSettingsService.this;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Both keys share the same fallback text, so when neither is stored the two dates
                // are equal, after() is false and the job is cancelled.
                String settingChangeTime = appPreferences.getString("Setting Change Time", "2018-01-01 01:01:01");
                String userLastSyncTime = appPreferences.getString("user_last_sync_time", "2018-01-01 01:01:01");


                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date lastSyncDate = null, settingChangeDate = null;
                try {
                    // settingChangeDate ends up non-null only when both strings parse, since the
                    // second parse runs only after the first succeeds. An unparsable setting
                    // change time therefore leads to the cancel branch.
                    lastSyncDate= format.parse(userLastSyncTime);
                    settingChangeDate = format.parse(settingChangeTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (settingChangeDate != null) {

                    // Strictly later only: a change time one minute after the last sync
                    // reschedules, while an identical time cancels.
                    if (settingChangeDate.after(lastSyncDate)) {
                        SyncSettingsService.this.jobFinished(job, true);
                            CommonMethod.printLog(context,"synccccccccccccccc if");

                    } else {
                        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        if (jobScheduler != null) {
                            // Only this job is cancelled; other jobs of the app, such as a
                            // pending SyncJobService job, stay scheduled.
                            jobScheduler.cancel(job.getJobId());
                        }
                        // Clears the current thread's interrupted flag; the returned value is not
                        // used.
                        Thread.interrupted();
                        SyncSettingsService.this.jobFinished(job, false);
                    }
                } else {

                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    if (jobScheduler != null) {
                        jobScheduler.cancel(job.getJobId());
                    }
                    Thread.interrupted();
                    SyncSettingsService.this.jobFinished(job, false);
                            CommonMethod.printLog(context,"synccccccccccccccc 2ndelseif");
                }
            }
        }, 40000);

        // Written before SmartApiAsync starts, and apply() updates the in-memory preferences at
        // once, so the task sees the blanked values.
        editor.putString("last_job_time", "");
        editor.putString("last_task_time", "");
        editor.putString("last_app_settings_time", "");
        editor.putString("last_checklist_time", "");
        editor.putString("last_reminder_time", "");
        editor.putString("last_schedule_time", "");
        editor.putString("last_global_checklist_time", "");
        editor.apply();

        SmartApiAsync smartApiAsync =new SmartApiAsync(this);
        smartApiAsync.execute();
        CommonMethod.printLog(this,"smart api syncsetting service called");


        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }


}
