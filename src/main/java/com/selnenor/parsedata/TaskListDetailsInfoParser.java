/*
 * Maps a task-list response: a tsm_response code and a task array of TaskParser entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskListDetailsInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<TaskParser> task;
}
