/*
 * Carries a schedule id, a job number and a task number, all Strings, given to the constructor in
 * that order.
 */
package com.selnenor.event;

public class ScheduleJobsEvent {
    private String task_number;
    private String job_Number;
    private String scheduleId;


    public ScheduleJobsEvent(String scheduleId,String job_Number, String task_number) {
        this.job_Number = job_Number;
        this.scheduleId = scheduleId;
        this.task_number = task_number;
    }


    public String getJob_Number() {
        return job_Number;
    }

    /**
     * Only the job number has a setter; task_number and scheduleId are fixed once constructed.
     */
    public void setJob_Number(String job_Number) {
        this.job_Number = job_Number;
    }

    public String getTask_number() {
        return task_number;
    }

    public String getScheduleId() {
        return scheduleId;
    }
}
