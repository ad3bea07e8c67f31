/*
 * Binds the latest log event from JSON: worked time for the day and the week, date, job, task,
 * notes, reference, in/out flag, log id and last status time, plus two unread chat counts.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class LogEventParser
{
    @SerializedName("time_worked_day")
    public String time_worked_day;
    @SerializedName("date_time")
    public String date_time;
    @SerializedName("job_number")
    public String job_number;
    @SerializedName("task_number")
    public String task_number;
    @SerializedName("log_notes")
    public String log_notes;
    @SerializedName("log_ref")
    public String log_ref;
    @SerializedName("log_in_out")
    public String log_in_out;
    @SerializedName("log_id")
    public String log_id;
    @SerializedName("time_worked_week")
    public String time_worked_week;
    @SerializedName("last_status_time_utc")
    public String utc_time;
    /**
     * Reads the key spelled projecplus_unread_counts; both int counts stay 0 when absent.
     */
    @SerializedName("projecplus_unread_counts")
    public int projectplus_unread_counts;
    @SerializedName("private_unread_counts")
    public int private_unread_counts;
}
