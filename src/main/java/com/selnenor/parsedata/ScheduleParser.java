/*
 * Binds one scheduled shift from JSON, all as strings: id, start and end dates, event info, job
 * and task names and numbers, and employee number. It also holds the request type, a
 * hide-dynamic-events flag and in and out alert values.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class ScheduleParser
{
    @SerializedName("schedule_id")
    public String schedule_Id;

    @SerializedName("start_date")
    public String start_Date;

    /**
     * The end_date key lands in stop_Date.
     */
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

    @SerializedName("hide_dynamic_events")
    public String hide_dynamic_events;

    @SerializedName("request_type")
    public String request_Type;

    @SerializedName("out_alert")
    public String out_alert;

    @SerializedName("in_alert")
    public String in_alert;
}
