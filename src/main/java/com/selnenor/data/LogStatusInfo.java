/*
 * Bundles one log-status result: the last checkpoint, the log event and a timestamp, plus an
 * integer response code. It is Serializable with a fixed serialVersionUID of 1.
 */
package com.selnenor.data;

import com.selnenor.parsedata.TimestampData;

import java.io.Serializable;

public class LogStatusInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	private LastCheckPointData lastCheckPointData;
	private LogEventData logEventData;
	/**
	 * This field reads 0 until setTsm_response is called.
	 */
	private int tsm_response;
	/**
	 * This field is public, so other code can read or replace it directly without going through
	 * getTimestamp and setTimestamp.
	 */
	public TimestampData timestamp;

	public LastCheckPointData getLastCheckPointData()
	{
		return lastCheckPointData;
	}

	public LogEventData getLogEventData()
	{
		return logEventData;
	}

	public TimestampData getTimestamp() 
	{
		return timestamp;
	}
	
	public int getTsm_response() 
	{
		return tsm_response;
	}

	public void setLastCheckPointData(LastCheckPointData lastCheckPointData)
	{
		this.lastCheckPointData = lastCheckPointData;
	}

	public void setLogEventData(LogEventData logEventData) 
	{
		this.logEventData = logEventData;
	}

	public void setTimestamp(TimestampData timestamp) 
	{
		this.timestamp = timestamp;
	}
	
	public void setTsm_response(int tsm_response) 
	{
		this.tsm_response = tsm_response;
	}
	
}
