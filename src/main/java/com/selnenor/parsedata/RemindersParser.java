/*
 * Binds one reminder from JSON: its id, employee id, name, start and end dates and repeat option,
 * all as strings. The fields use the remainder spelling while the keys use reminder.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class RemindersParser
{
    @SerializedName("reminder_id")
    public String remainder_id;
    @SerializedName("emp_id")
    public String remainders_emp_id;
    @SerializedName("reminder_name")
    public String remainder_name;
    @SerializedName("start_date")
    public String remainders_start_date;
    @SerializedName("end_date")
    public String remainders_end_date;
    @SerializedName("repeat_option")
    public String remainders_repeat_option;
}
