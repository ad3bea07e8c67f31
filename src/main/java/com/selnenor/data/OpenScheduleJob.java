/*
 * Describes one open scheduled job: job and task names and numbers, start and stop dates, employee
 * number, event info and schedule id, plus a flag for whether it is open-scheduled at the moment.
 * It only stores and returns values set by other code and has no logic of its own. It is
 * Serializable.
 */
package com.selnenor.data;

import java.io.Serializable;

public class OpenScheduleJob implements Serializable{
	
	/**
	 * None of these fields has an initializer, so each reads back as null until its setter is
	 * called.
	 */
	private String job_Name,job_Number,task_Name,task_Number,start_Date,stop_Date,emp_Number,eventInfo,schedule_Id;
	/**
	 * This flag reads false until setIs_Open_Scheduled_now is called.
	 */
	private boolean is_Open_Scheduled_now;
	
	public String getEmp_Number() {
		return emp_Number;
	}
	public String getEventInfo() {
		return eventInfo;
	}
	public String getJob_Name() {
		return job_Name;
	}
	public String getJob_Number() {
		return job_Number;
	}
	/**
	 * @return the schedule_Id
	 */
	public String getSchedule_Id() {
		return schedule_Id;
	}
	public String getStart_Date() {
		return start_Date;
	}
	public String getStop_Date() {
		return stop_Date;
	}
	public String getTask_Name() {
		return task_Name;
	}
	public String getTask_Number() {
		return task_Number;
	}
	/**
	 * The getter name repeats the "is" prefix because it is built from the field name
	 * is_Open_Scheduled_now.
	 */
	public boolean isIs_Open_Scheduled_now() {
		return is_Open_Scheduled_now;
	}
	public void setEmp_Number(String emp_Number) {
		this.emp_Number = emp_Number;
	}
	public void setEventInfo(String eventInfo) {
		this.eventInfo = eventInfo;
	}
	public void setIs_Open_Scheduled_now(boolean is_Open_Scheduled_now) {
		this.is_Open_Scheduled_now = is_Open_Scheduled_now;
	}
	public void setJob_Name(String job_Name) {
		this.job_Name = job_Name;
	}
	public void setJob_Number(String job_Number) {
		this.job_Number = job_Number;
	}
	/**
	 * @param schedule_Id the schedule_Id to set
	 */
	public void setSchedule_Id(String schedule_Id) {
		this.schedule_Id = schedule_Id;
	}
	public void setStart_Date(String start_Date) {
		this.start_Date = start_Date;
	}
	public void setStop_Date(String stop_Date) {
		this.stop_Date = stop_Date;
	}
	public void setTask_Name(String task_Name) {
		this.task_Name = task_Name;
	}
	public void setTask_Number(String task_Number) {
		this.task_Number = task_Number;
	}
	
	
	

}
