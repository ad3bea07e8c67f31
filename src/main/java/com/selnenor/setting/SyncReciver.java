package com.selnenor.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selnenor.SelneNorData;
import com.selnenor.data.CommonMethod;
import com.selnenor.event.OnLineEvent;

import de.greenrobot.event.EventBus;

/**
 * Only posts OnLineEvent when no sync is already running and the device is online, so a second
 * sync is not started. The application context must be a SelneNorData.
 */
public class SyncReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "onReceive===SyncReciver");
        boolean isSyncing = ((SelneNorData) context.getApplicationContext()).isSyncing();
        if (!isSyncing && CommonMethod.isOnlineStatus(context)) {
            EventBus.getDefault().post(new OnLineEvent());
        }
    }
}
