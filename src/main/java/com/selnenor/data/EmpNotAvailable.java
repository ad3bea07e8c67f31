/*
 * Carries one unavailability record for an employee, with schedule, date range, hour count and
 * event text all kept as Strings, set and read through plain accessors.
 */
package com.selnenor.data;

public class EmpNotAvailable {

	private String schedule_id;
	/**
	 * Stored as text like every other field, so a caller needing a number or date parses it; no
	 * format is checked here.
	 */
	private String hours_count;
	private String end_date;
	private String start_date;
	private String event_info;
	private String emp_id;

	public String getEmp_id() {
		return emp_id;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getEvent_info() {
		return event_info;
	}

	public String getHours_count() {
		return hours_count;
	}

	public String getSchedule_id() {
		return schedule_id;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setEmp_id(String emp_id) {
		this.emp_id = emp_id;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setEvent_info(String event_info) {
		this.event_info = event_info;
	}

	public void setHours_count(String hours_count) {
		this.hours_count = hours_count;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

}
