/*
 * Turns a reminder broadcast into a launch of ReminderPromptDialog, copying the Reminder_Id and
 * Reminder_Name extras across under the keys REMINDER_ID and REMINDER_NAME.
 */
package com.selnenor.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RemindersReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        String reminder_id = intent.getStringExtra("Reminder_Id");
        String reminder_name = intent.getStringExtra("Reminder_Name");
        Log.d("abccc","onReceive: "+reminder_id+"  "+reminder_name);
        Intent i = new Intent(context, ReminderPromptDialog.class);
        // NEW_TASK is required because a receiver's context has no activity task to start into.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("REMINDER_ID", reminder_id);
        i.putExtra("REMINDER_NAME", reminder_name);
        context.startActivity(i);
    }

}
