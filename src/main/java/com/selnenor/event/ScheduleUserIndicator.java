/*
 * Holds a count of scheduled jobs, set in the constructor and read or replaced through its getter
 * and setter.
 */
package com.selnenor.event;

public class ScheduleUserIndicator {

    private int scheduleJobsCount;

    public ScheduleUserIndicator( int scheduleJobsCount) {
        this.scheduleJobsCount = scheduleJobsCount;
    }

    public int getScheduleJobsCount() {
        return scheduleJobsCount;
    }

    public void setScheduleJobsCount(int scheduleJobsCount) {
        this.scheduleJobsCount = scheduleJobsCount;
    }
}
