/*
 * Maps a single-job response: a tsm_response code and one nested JobParser.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

public class JobDetailsInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public JobParser job;
}
