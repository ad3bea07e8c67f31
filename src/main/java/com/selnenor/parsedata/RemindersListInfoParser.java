/*
 * Maps a response carrying a tsm_response code and a reminders list of RemindersParser entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemindersListInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<RemindersParser> reminders;
}
