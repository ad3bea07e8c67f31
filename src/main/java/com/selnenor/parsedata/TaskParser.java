/*
 * Binds one task from JSON: its name, number and service item, each as a string.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class TaskParser
{
    @SerializedName("task_name")
    public String taskName;

    @SerializedName("task_number")
    public String taskNumber;

    @SerializedName("service_item")
    public String serviceItem;
}
