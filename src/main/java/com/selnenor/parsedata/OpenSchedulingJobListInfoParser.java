/*
 * Maps a response carrying a tsm_response code and an available_shifts list of OpenScheduleParser
 * entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenSchedulingJobListInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<OpenScheduleParser> available_shifts;
}
