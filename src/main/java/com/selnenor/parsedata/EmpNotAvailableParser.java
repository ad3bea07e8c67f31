/*
 * Binds one not-available shift entry from JSON: schedule id, start and end dates, event info,
 * hours count and employee number, all kept as strings.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class EmpNotAvailableParser
{
    @SerializedName("schedule_id")
    public String schedule_Id;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("end_date")
    public String end_date;

    @SerializedName("event_info")
    public String event_info;

    @SerializedName("hours_count")
    public String hours_count;

    @SerializedName("empno")
    public String emp_Number;
}
