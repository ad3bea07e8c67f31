/*
 * Holds one entered-new-site log record as public string fields, including job, task, timestamp
 * and prompt location values. It is Java-serializable with a fixed version id.
 */
package com.selnenor.model;

import java.io.Serializable;

public class EnteredNewSiteLogData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String userAction;
    public String jobNo;
    public String taskNo;
    public String jobName;
    public String timeStamp;
    public String localAppSettings;
    public String prompt_altitude;
    public String prompt_speed;
    public String prompt_longitude;
    public String prompt_latitude;
    public String prompt_radius;
    public String prompt_timestamp;
    public String logIncrementId;
}
