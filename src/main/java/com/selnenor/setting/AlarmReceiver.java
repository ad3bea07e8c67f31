/*
 * Handles an alarm broadcast by reading the integer under "KEY" in the "appPreference" store. A
 * value of 104 posts an empty PunchOutEvent on the default EventBus, and 109 triggers nothing.
 * Both of those values then remove the key.
 */
package com.selnenor.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selnenor.event.PunchOutEvent;
import com.selnenor.util.AppSession;

import de.greenrobot.event.EventBus;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppSession appSession = new AppSession(context);
        appSession.getJobNumber();
        appSession.getTaskNumber();
        SharedPreferences appPreferences = context.getSharedPreferences("appPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();

        if(appPreferences.getInt("KEY",0) == 104 ){

            EventBus.getDefault().post(new PunchOutEvent("","","","","","","",""));

        }else if (appPreferences.getInt("KEY",0) == 109 ){

        }else{
            // Any other value returns here, including a missing key (read as 0), so the key stays
            // stored.
            return;
        }
        editor.remove("KEY").apply();
    }


}
