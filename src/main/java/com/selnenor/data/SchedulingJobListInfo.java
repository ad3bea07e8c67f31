/*
 * Pairs a list of ScheduleJob objects with an integer response code.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class SchedulingJobListInfo 
{
	/**
	 * The getter returns this list itself, and it is null until setScheduling runs.
	 */
	private ArrayList<ScheduleJob> scheduling;
	private int tsmResponse;

	public ArrayList<ScheduleJob> getScheduling() 
	{
		return scheduling;
	}
	public int getTsmResponse() 
	{
		return tsmResponse;
	}
	public void setScheduling(ArrayList<ScheduleJob> scheduling) 
	{
		this.scheduling = scheduling;
	}
	public void setTsmResponse(int tsmResponse) 
	{
		this.tsmResponse = tsmResponse;
	}
}
