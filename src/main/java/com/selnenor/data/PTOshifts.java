/*
 * Holds one PTO shift as Strings: employee, PTO and schedule ids, start and end dates, event info
 * and an hour count. Every field is null until its setter runs.
 */
package com.selnenor.data;

public class PTOshifts
{

	private String emp_id;
	private String end_date;
	private String event_info;
	/**
	 * The hour count is stored as a String, so any arithmetic needs a conversion first.
	 */
	private String hours_count;
	private String pto_id;
	private String schedule_id;
	private String start_date;

	public String getEmp_id()
	{
		return emp_id;
	}

	public String getEnd_date()
	{
		return end_date;
	}

	public String getEvent_info()
	{
		return event_info;
	}

	public String getHours_count()
	{
		return hours_count;
	}

	public String getPto_id()
	{
		return pto_id;
	}

	public String getSchedule_id()
	{
		return schedule_id;
	}

	public String getStart_date()
	{
		return start_date;
	}

	public void setEmp_id(String emp_id)
	{
		this.emp_id = emp_id;
	}

	public void setEnd_date(String end_date)
	{
		this.end_date = end_date;
	}

	public void setEvent_info(String event_info)
	{
		this.event_info = event_info;
	}

	public void setHours_count(String hours_count)
	{
		this.hours_count = hours_count;
	}

	public void setPto_id(String pto_id)
	{
		this.pto_id = pto_id;
	}

	public void setSchedule_id(String schedule_id)
	{
		this.schedule_id = schedule_id;
	}

	public void setStart_date(String start_date)
	{
		this.start_date = start_date;
	}

}
