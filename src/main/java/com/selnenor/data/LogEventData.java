/*
 * Holds one time-log event as plain values: punch status, times, job and task numbers, worked
 * totals, schedule and log identifiers, flags and notes. Objects are filled either through the
 * full constructor or field by field through setters, then read back through getters; no method
 * computes or checks anything. Every String field starts non-null, so a partly filled event reads
 * back empty strings rather than null. The class is Serializable, so its values can travel with
 * the object when it is written out.
 */
package com.selnenor.data;

import java.io.Serializable;

public class LogEventData implements Serializable
{
	private String punched_status = "";
	private String date_time = "";
	private String job_number = "";
	private String task_number = "";
	private String time_worked_day = "";
	private String time_worked_week = "";
	private String schedule_job_id = "";
	/**
	 * Unlike the other String fields, the log id defaults to "0" rather than "", so an event never
	 * given an id reads back as "0".
	 */
	private String logId = "0";
	private String utc_time = "";
	private String  geofenceAuto= "";
	private String isLoneworker= "";
	private String lastNotes = "";
	/**
	 * These counters have no initializer and read 0 until set by the full constructor or a setter.
	 */
	private int noDay, noWeek;
	private String log_ref = "";
	
	public LogEventData() 
	{
	}
	
	/**
	 * Sets only the notes; every other field keeps its default, for example an empty punch status,
	 * log id "0" and both counters 0.
	 */
	public LogEventData(String tempNote)
	{
		this.lastNotes = tempNote;
	}
	
	/**
	 * The parameter order differs from the field order: task_number comes before job_number, and
	 * isGeoAuto fills geofenceAuto. Callers passing arguments by position must follow this order,
	 * or the job and task numbers end up swapped.
	 */
	public LogEventData(String punched_status, String date_time, String task_number, String job_number, String time_worked_day, String time_worked_week, String schedule_job_id, int noDay, int noWeek, String logId, String utc_time, String isGeoAuto, String isLoneworker, String lastNotes, String log_ref) 
	{
		this.punched_status = punched_status;
		this.date_time = date_time;
		this.task_number = task_number;
		this.job_number = job_number;
		this.time_worked_day = time_worked_day;
		this.time_worked_week = time_worked_week;
		this.schedule_job_id = schedule_job_id; 
		this.noDay = noDay;
		this.noWeek = noWeek;
		this.logId = logId;
		this.lastNotes = lastNotes;
		this.utc_time = utc_time;
		this.geofenceAuto = isGeoAuto;
		this.isLoneworker= isLoneworker;
		this.log_ref = log_ref;
	}

	public String getDate_time() 
	{
		return date_time;
	}

	public String getGeofenceAuto() {
		return geofenceAuto;
	}

	public String getIsLoneworker() {
		return isLoneworker;
	}

	public String getJob_number() 
	{
		return job_number;
	}

	public String getLastNotes() 
	{
		return lastNotes;
	}

	public String getLogId() 
	{
		return logId;
	}

	public String getLog_ref() {
		return log_ref;
	}

	public int getNoDay() 
	{
		return noDay;
	}

	public int getNoWeek() 
	{
		return noWeek;
	}

	public String getPunched_status() 
	{
		return punched_status;
	}

	public String getSchedule_job_id() 
	{
		return schedule_job_id;
	}

	public String getTask_number() 
	{
		return task_number;
	}

	public String getTime_worked_day() 
	{
		return time_worked_day;
	}

	public String getTime_worked_week() 
	{
		return time_worked_week;
	}

	public String getUtc_time() 
	{
		return utc_time;
	}

	public void setDate_time(String date_time) 
	{
		this.date_time = date_time;
	}

	public void setGeofenceAuto(String isGeofenceAuto) 
	{
		this.geofenceAuto = isGeofenceAuto;
	}

	public void setIsLoneworker(String isLoneworker) {
		this.isLoneworker= isLoneworker;
	}

	public void setJob_number(String job_number) 
	{
		this.job_number = job_number;
	}

	public void setLastNotes(String lastNotes) 
	{
		this.lastNotes = lastNotes;
	}

	public void setLogId(String logId) 
	{
		this.logId = logId;
	}

	public void setLog_ref(String log_ref) {
		this.log_ref = log_ref;
	}

	public void setNoDay(int noDay) 
	{
		this.noDay = noDay;
	}

	public void setNoWeek(int noWeek) 
	{
		this.noWeek = noWeek;
	}

	public void setPunched_status(String punch_status) 
	{
		this.punched_status = punch_status;
	}

	public void setSchedule_job_id(String schedule_job_id) 
	{
		this.schedule_job_id = schedule_job_id;
	}

	public void setTask_number(String task_number) 
	{
		this.task_number = task_number;
	}

	public void setTime_worked_day(String time_worked_day) 
	{
		this.time_worked_day = time_worked_day;
	}

	public void setTime_worked_week(String time_worked_week) 
	{
		this.time_worked_week = time_worked_week;
	}
	
	/**
	 * This setter is named setUTCTime, not setUtc_time like its getter, so code matching getter
	 * and setter names by property will not pair them.
	 */
	public void setUTCTime(String utc_time) 
	{
		this.utc_time = utc_time;
	}

}
