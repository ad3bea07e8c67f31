/*
 * Maps a response carrying a tsm_response code and a not_available_shifts list of
 * EmpNotAvailableParser entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmpNAListInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<EmpNotAvailableParser> not_available_shifts;
}
