/*
 * Maps a response carrying a tsm_response code and a pto_shifts list of PtoShiftsParser entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PTOshiftsListInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<PtoShiftsParser> pto_shifts;
}
