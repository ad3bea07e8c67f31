/*
 * Maps a single-task response: a tsm_response code and one nested TaskParser.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class TaskDetailsInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public TaskParser task;
}
