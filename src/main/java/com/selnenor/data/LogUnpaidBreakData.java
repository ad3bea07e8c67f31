/*
 * Holds the values of one unpaid-break punch: the punch-out and punch-in times, the previous
 * punch-in time, job and task numbers, a log id and several status flags. The class only stores
 * and returns these values and never interprets or checks them. It does not implement
 * Serializable, unlike LogEventData.
 */
package com.selnenor.data;

public class LogUnpaidBreakData 
{
	private String punch_out_time="";
	private String punchin_time="";
	private String job_number="";
	private String task_number="";
	/**
	 * The log id defaults to "0", so a record with no id set reads back as "0" and not as an empty
	 * string.
	 */
	private String logId="0";
	/**
	 * All of these flags and times are kept as Strings and start empty, so an unset flag reads
	 * back as "" rather than null or false.
	 */
	private String is_gps_disabled_punch="",  geofenceAuto="", punchout_action="", is_pic_upload="", previous_punchin_time="", is_checklist_updated="", is_break_updated="";

	
	/**
	 * Leaves every field at its default: empty strings, with the log id at "0".
	 */
	public LogUnpaidBreakData()
	{
		
	}
	
	/**
	 * The parameters are not in field order: task_number comes before job_number, and the four
	 * action and update flags come before is_gps_disabled_punch, previous_punchin_time and
	 * geofenceAuto. Callers passing values by position must keep exactly this order.
	 */
	public LogUnpaidBreakData(String punch_out_time, String punchin_time, String task_number, String job_number, String logId,String punchout_action,String is_pic_upload,String is_checklist_updated,String is_break_updated, String is_gps_disabled_punch, String previous_punchin_time, String geofenceAuto) 
	{
		this.punch_out_time = punch_out_time;
		this.punchin_time = punchin_time;
		this.task_number = task_number;
		this.job_number = job_number;
		this.logId = logId;
		this.punchout_action = punchout_action;
		this.is_pic_upload = is_pic_upload;
		this.is_checklist_updated = is_checklist_updated;
		this.is_break_updated = is_break_updated;
		this.is_gps_disabled_punch = is_gps_disabled_punch;
		this.previous_punchin_time = previous_punchin_time;
		this.geofenceAuto = geofenceAuto;
	}

	
	public String getGeofenceAuto() {
		return geofenceAuto;
	}

	public String getIs_break_updated() {
		return is_break_updated;
	}

	public String getIs_checklist_updated() {
		return is_checklist_updated;
	}

	public String getIs_gps_disabled_punch() {
		return is_gps_disabled_punch;
	}

	public String getIs_pic_upload() {
		return is_pic_upload;
	}

	public String getJob_number() {
		return job_number;
	}

	public String getLogId() {
		return logId;
	}

	public String getPrevious_punchin_time() {
		return previous_punchin_time;
	}

	public String getPunch_out_time() 
	{
		return punch_out_time;
	}

	public String getPunchin_time() 
	{
		return punchin_time;
	}

	public String getPunchout_action() {
		return punchout_action;
	}

	public String getTask_number() 
	{
		return task_number;
	}

	public void setGeofenceAuto(String geofenceAuto) {
		this.geofenceAuto = geofenceAuto;
	}

	public void setIs_break_updated(String is_break_updated) {
		this.is_break_updated = is_break_updated;
	}

	public void setIs_checklist_updated(String is_checklist_updated) {
		this.is_checklist_updated = is_checklist_updated;
	}

	public void setIs_gps_disabled_punch(String is_gps_disabled_punch) {
		this.is_gps_disabled_punch = is_gps_disabled_punch;
	}

	public void setIs_pic_upload(String is_pic_upload) {
		this.is_pic_upload = is_pic_upload;
	}

	public void setJob_number(String job_number) {
		this.job_number = job_number;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public void setPrevious_punchin_time(String previous_punchin_time) {
		this.previous_punchin_time = previous_punchin_time;
	}

	public void setPunch_out_time(String punch_out_time) 
	{
		this.punch_out_time = punch_out_time;
	}

	public void setPunchin_time(String punchin_time) 
	{
		this.punchin_time = punchin_time;
	}

	public void setPunchout_action(String punchout_action) {
		this.punchout_action = punchout_action;
	}

	public void setTask_number(String task_number) 
	{
		this.task_number = task_number;
	}

}
