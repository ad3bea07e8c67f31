/*
 * Records the last checkpoint of a job and task: local and UTC time, log id, a lone worker flag,
 * notes and mileage, all as Strings with plain accessors.
 */
package com.selnenor.data;

import java.io.Serializable;

public class LastCheckPointData implements Serializable {

	private String job_number;
	private String task_number;
	private String date_time;
	private String logId;
	private String utc_time;
	/**
	 * A String rather than a boolean, so callers compare its text; the default constructor sets it
	 * to "".
	 */
	private String isLoneworker;
	private String lastNotes;
	private String lastMileage;

	/**
	 * Sets every field to the empty string except logId, which becomes "0", so a fresh instance
	 * never returns null from any getter.
	 */
	public LastCheckPointData() {
		this.date_time = "";
		this.job_number = "";
		this.task_number = "";
		this.logId = "0";
		this.utc_time = "";
		this.isLoneworker = "";
		this.lastNotes = "";
		this.lastMileage = "";
	}

	/**
	 * Arguments are stored as given, so a null stays null; task_number comes before job_number,
	 * and both are Strings, so swapping them still compiles.
	 */
	public LastCheckPointData(String date_time, String task_number,
			String job_number, String logId, String utc_time,
			String isLoneworker, String lastNotes, String lastMileage) {
		this.date_time = date_time;
		this.task_number = task_number;
		this.job_number = job_number;
		this.logId = logId;
		this.lastNotes = lastNotes;
		this.utc_time = utc_time;
		this.isLoneworker = isLoneworker;
		this.lastMileage = lastMileage;
	}

	public String getDate_time() {
		return date_time;
	}

	public String getIsLoneworker() {
		return isLoneworker;
	}

	public String getJob_number() {
		return job_number;
	}

	public String getLastMileage() {
		return lastMileage;
	}

	public String getLastNotes() {
		return lastNotes;
	}

	public String getLogId() {
		return logId;
	}

	public String getTask_number() {
		return task_number;
	}

	public String getUtc_time() {
		return utc_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public void setIsLoneworker(String isLoneworker) {
		this.isLoneworker = isLoneworker;
	}

	public void setJob_number(String job_number) {
		this.job_number = job_number;
	}

	public void setLastMileage(String lastMileage) {
		this.lastMileage = lastMileage;
	}

	public void setLastNotes(String lastNotes) {
		this.lastNotes = lastNotes;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public void setTask_number(String task_number) {
		this.task_number = task_number;
	}

	public void setUtc_time(String utc_time) {
		this.utc_time = utc_time;
	}
}
