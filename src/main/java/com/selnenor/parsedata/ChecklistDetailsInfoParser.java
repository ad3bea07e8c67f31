/*
 * Maps a checklist response: the tsm_response code and a check_list array of ChecklistParser
 * entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChecklistDetailsInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<ChecklistParser> check_list;
}
