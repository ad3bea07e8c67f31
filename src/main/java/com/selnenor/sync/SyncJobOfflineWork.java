/*
 * WorkManager worker, queued by OfflineTask, that starts UploadFilerInOffline when SQLite still
 * holds unsynced records. It returns success right after starting the upload, without waiting for
 * it to finish. When nothing is pending it returns failure, which ends the request without a
 * retry.
 */
package com.selnenor.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.selnenor.data.CommonMethod;
import com.selnenor.database.SQLiteAdapter;
import com.selnenor.home.UploadFilerInOffline;

public class SyncJobOfflineWork extends Worker {
    Context context;
    Handler handler;

    public SyncJobOfflineWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @SuppressLint("WrongThread")
    @NonNull
    @Override
    public Result doWork() {
        Context applicationContext = getApplicationContext();
        CommonMethod.printLog(applicationContext,"SyncJobOfflineWork called");
        // Counted through the application context, since the worker's own context field is never
        // set.
        int unSyncedRecord = SQLiteAdapter.getInstance(applicationContext).getUnSyncRecord();
        if(unSyncedRecord>0) {
            new UploadFilerInOffline(applicationContext, null, false).execute("");
            return Result.success();
        }else{
            return Result.failure();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();

    }
}
