/*
 * Maps a response carrying a tsm_response code and a global_check_list list of
 * GlobalChecklistParser entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalChecklistDetailsInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<GlobalChecklistParser> global_check_list;
}
