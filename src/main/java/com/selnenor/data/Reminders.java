/*
 * Holds one reminder: its id and name, the employee id, start and end dates and a repeat option,
 * all as Strings. It is Serializable with a fixed serialVersionUID of 1.
 */
package com.selnenor.data;

import java.io.Serializable;

public class Reminders implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Every String field reads back as null until its setter is called.
	 */
	private String emp_id;
	private String end_date;
	private String remainder_id;
	private String remainder_name;
	/**
	 * The repeat option is stored as free text, and this class never checks its value.
	 */
	private String repeat_option;
	private String start_date;
	
	public String getEmp_id() {
		return emp_id;
	}
	public String getEnd_date() {
		return end_date;
	}
	public String getRemainder_id() {
		return remainder_id;
	}
	public String getRemainder_name() {
		return remainder_name;
	}
	public String getRepeat_option() {
		return repeat_option;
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
	public void setRemainder_id(String remainder_id) {
		this.remainder_id = remainder_id;
	}
	public void setRemainder_name(String remainder_name) {
		this.remainder_name = remainder_name;
	}
	public void setRepeat_option(String repeat_option) {
		this.repeat_option = repeat_option;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
}
