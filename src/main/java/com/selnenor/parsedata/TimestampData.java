/*
 * Holds a timestamp, a log id and the last UTC status time as strings, and is Java-serializable.
 */
package com.selnenor.parsedata;

import java.io.Serializable;

public class TimestampData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String timestamp;
    public String log_id;
    public String last_status_time_utc;
}
