/*
 * Describes one scheduled job: job and task names and numbers, start and stop dates, employee
 * number, event info, schedule id, request type, alert and event-hiding settings, and a flag for
 * whether the job is scheduled now. Other code fills it through setters. toString joins the
 * schedule id, job number and job name, which gives a short label for a job.
 */
package com.selnenor.data;

import java.io.Serializable;

public class ScheduleJob implements Serializable 
{
	private final long serialVersionUID = 1L;

	/**
	 * None of these fields has an initializer, so each reads back as null until its setter runs.
	 */
	private String job_Name, job_Number, task_Name, task_Number, start_Date, stop_Date, emp_Number, eventInfo, schedule_Id, request_type, hide_dynamic_event, inAlert, outAlert;

	/**
	 * Whether the job is scheduled now.
	 */
	private boolean is_Scheduled_now;

	public String getEmp_Number()
	{
		return emp_Number;
	}

	public String getEventInfo()
	{
		return eventInfo;
	}

	/**
	 * Like the other flags in this class, this value is a String and is returned exactly as it was
	 * set.
	 */
	public String getHide_dynamic_event()
	{
		return hide_dynamic_event;
	}

	public String getInAlert()
	{
		return inAlert;
	}

	public String getJob_Name()
	{
		return job_Name;
	}

	public String getJob_Number()
	{
		return job_Number;
	}

	public String getOutAlert()
	{
		return outAlert;
	}

	public String getRequest_type()
	{
		return request_type;
	}

	/**
	 * @return the schedule_Id
	 */
	public String getSchedule_Id()
	{
		return schedule_Id;
	}

	public String getStart_Date()
	{
		return start_Date;
	}

	public String getStop_Date()
	{
		return stop_Date;
	}

	public String getTask_Name()
	{
		return task_Name;
	}

	public String getTask_Number()
	{
		return task_Number;
	}

	public boolean isJobScheduledNow()
	{
		return is_Scheduled_now;
	}

	public void setEmp_Number(String emp_Number)
	{
		this.emp_Number = emp_Number;
	}

	public void setEventInfo(String eventInfo)
	{
		this.eventInfo = eventInfo;
	}

	public void setHide_dynamic_event(String hide_dynamic_event)
	{
		this.hide_dynamic_event = hide_dynamic_event;
	}

	public void setInAlert(String inAlert)
	{
		this.inAlert = inAlert;
	}

	public void setJob_Name(String job_Name)
	{
		this.job_Name = job_Name;
	}

	public void setJob_Number(String job_Number)
	{
		this.job_Number = job_Number;
	}

	public void setOutAlert(String outAlert)
	{
		this.outAlert = outAlert;
	}

	public void setRequest_type(String request_type)
	{
		this.request_type = request_type;
	}

	/**
	 * @param schedule_Id
	 *            the schedule_Id to set
	 */
	public void setSchedule_Id(String schedule_Id)
	{
		this.schedule_Id = schedule_Id;
	}
	
	public void setScheduledNow(boolean is_Scheduled_now)
	{
		this.is_Scheduled_now = is_Scheduled_now;
	}

	public void setStart_Date(String start_Date)
	{
		this.start_Date = start_Date;
	}

	public void setStop_Date(String stop_Date)
	{
		this.stop_Date = stop_Date;
	}

	public void setTask_Name(String task_Name)
	{
		this.task_Name = task_Name;
	}

	public void setTask_Number(String task_Number)
	{
		this.task_Number = task_Number;
	}

	/**
	 * The three values are joined with single spaces. For example, schedule id "12", job number
	 * "J7" and name "Paint" give "12 J7 Paint", and an unset value appears as "null".
	 */
	@Override
	public String toString()
	{
		return getSchedule_Id() + " " + getJob_Number() + " " + getJob_Name();
	}

}
