/*
 * Holds one schedule offered for a swap: employee name, job and task ids and names, start date and
 * start time, end time, duration and schedule id. All values are Strings, and the class only
 * stores and returns them.
 */
package com.selnenor.data;

public class SwapSchedule
{

	/**
	 * These fields have package access, so other classes in this package can read or change them
	 * directly, without the getters and setters.
	 */
	String empName;
	/**
	 * This field name starts with a capital letter, which is why setStartDate assigns to it
	 * without "this.".
	 */
	String StartDate;
	String endTime;
	String jobId;
	String taskId;
	String duration;
	String taskName;
	String jobName;
	String startTime;
	String schedule_id;

	/**
	 * Leaves every field null; values are supplied afterwards through the setters.
	 */
	public SwapSchedule()
	{
	}

	public String getDuration()
	{
		return duration;
	}

	public String getEmpName()
	{
		return empName;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public String getJobId()
	{
		return jobId;
	}

	public String getJobName()
	{
		return jobName;
	}

	public String getSchedule_id()
	{
		return schedule_id;
	}

	public String getStartDate()
	{
		return StartDate;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public String getTaskName()
	{
		return taskName;
	}

	/**
	 * The duration is kept as a String exactly as given and is never checked against the start and
	 * end times.
	 */
	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public void setEmpName(String empName)
	{
		this.empName = empName;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public void setSchedule_id(String schedule_id)
	{
		this.schedule_id = schedule_id;
	}

	public void setStartDate(String startDate)
	{
		StartDate = startDate;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}
}
