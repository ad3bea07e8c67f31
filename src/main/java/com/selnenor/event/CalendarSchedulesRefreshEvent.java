/*
 * Bundles three lists in public fields: scheduled jobs, reminders and open scheduled jobs. The
 * constructor stores the given references without copying, so later edits the sender makes to
 * those lists are visible to anyone reading this object.
 */
package com.selnenor.event;

import com.selnenor.data.OpenScheduleJob;
import com.selnenor.data.Reminders;
import com.selnenor.data.ScheduleJob;

import java.util.ArrayList;

public class CalendarSchedulesRefreshEvent {
    public ArrayList<ScheduleJob> scheduleJobArrayList;
    public ArrayList<Reminders> remindersArrayList;

    public CalendarSchedulesRefreshEvent(ArrayList<ScheduleJob> scheduleJobArrayList, ArrayList<Reminders> remindersArrayList, ArrayList<OpenScheduleJob> openScheduleJobArrayList) {
        this.scheduleJobArrayList = scheduleJobArrayList;
        this.remindersArrayList = remindersArrayList;
        this.openScheduleJobArrayList = openScheduleJobArrayList;
    }

    public ArrayList<OpenScheduleJob> openScheduleJobArrayList;
}
