/*
 * Maps a status response: tsm_response code, a nested TimestampData and a LogEventParser.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class LogStatusParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;
    public TimestampData timestamp;
    public LogEventParser logevent;
}
