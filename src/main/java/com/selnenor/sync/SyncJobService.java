/*
 * JobScheduler service that starts an UploadFilerInOffline run at once. Forty seconds later it
 * finishes the job, asking for a reschedule when SQLite still has unsynced records. onStartJob
 * returns true, so the job stays active until that delayed jobFinished call. onStopJob returns
 * false, so a job stopped by the system is not rescheduled.
 */
package com.selnenor.sync;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;

import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.UploadFilerInOffline;

public class SyncJobService extends JobService {


    Handler handler;
    @Override
    public boolean onStartJob(final JobParameters job) {
        CommonMethod.printLog(this,"Job Scheduler called");
        handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean needToReschedule= false;
                int unSyncedRecord = SQLiteAdapter.getInstance(SyncJobService.this).getUnSyncRecord();
                if (unSyncedRecord > 0) {
                    needToReschedule = true;
                    jobFinished(job, needToReschedule);
                }else {
                    jobFinished(job, needToReschedule);
                }
            }
        }, 40000);
        new UploadFilerInOffline(SyncJobService.this,null,false).execute("");

        return  true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return  false;
    }
}
