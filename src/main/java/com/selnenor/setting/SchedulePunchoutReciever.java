package com.selnenor.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnenor.data.CommonMethod;

/**
 * Broadcast form of the schedule punch-out alarm (request code -178, armed by PunchInTask and
 * SwitchTask). Opens SchedulingPunchOutPromptDialog with the schedule extras, as the service form
 * SchedulingPunchOutBroadcastReciever does.
 */
public class SchedulePunchoutReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonMethod.printLog(context, "SchedulePunchoutReciever called");

        Intent i = new Intent(context, SchedulingPunchOutPromptDialog.class);
        // Required when starting an activity from a receiver context, which has no task of its
        // own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("ScheduleJobNumber_punchout", intent.getStringExtra("ScheduleJobNumber_punchout"));
        i.putExtra("ScheduleJobName_punchout", intent.getStringExtra("ScheduleJobName_punchout"));
        i.putExtra("ScheduleId_out", intent.getStringExtra("ScheduleId_out"));
        context.startActivity(i);
    }

}
