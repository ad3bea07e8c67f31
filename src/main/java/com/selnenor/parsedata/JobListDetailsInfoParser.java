/*
 * Maps a job-list response: a tsm_response code and a job array of JobParser entries.
 */
package com.selnenor.parsedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobListDetailsInfoParser
{
    @SerializedName("tsm_response")
    public int tsmResponse;

    public List<JobParser> job;
}
