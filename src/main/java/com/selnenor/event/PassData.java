/*
 * Carries lists of scheduled jobs and reminders in public fields. The given references are stored
 * without copying, so the sender's later changes show through.
 */
package com.selnenor.event;

import com.selnenor.data.Reminders;
import com.selnenor.data.ScheduleJob;

import java.util.ArrayList;

public class PassData {
    public ArrayList<ScheduleJob> scheduleJobArrayList;
    public ArrayList<Reminders> remindersArrayList;

    public PassData(ArrayList<ScheduleJob> scheduleJobArrayList, ArrayList<Reminders> remindersArrayList) {
        this.scheduleJobArrayList = scheduleJobArrayList;
        this.remindersArrayList = remindersArrayList;
    }
}
