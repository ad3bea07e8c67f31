/*
 * Binds one open shift from JSON: its id, start and end dates, event info, job and task names and
 * numbers, and employee number, all as strings.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class OpenScheduleParser
{
    /**
     * The id comes from available_schedule_id, not schedule_id.
     */
    @SerializedName("available_schedule_id")
    public String schedule_Id;

    @SerializedName("start_date")
    public String start_Date;

    @SerializedName("end_date")
    public String stop_Date;

    @SerializedName("event_info")
    public String event_info;

    @SerializedName("jobnum")
    public String job_Number;

    @SerializedName("jobname")
    public String job_Name;

    @SerializedName("taskname")
    public String task_Name;

    @SerializedName("tasknum")
    public String task_Number;

    @SerializedName("empno")
    public String emp_Number;
}
