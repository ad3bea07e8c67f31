/*
 * Pairs a list of Reminders with an integer response code.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class RemaindersListInfo {

	/**
	 * The getter returns this same list, which is null until set.
	 */
	private ArrayList<Reminders> reminders;
	private int tsmResponse;
	public ArrayList<Reminders> getReminders() {
		return reminders;
	}
	public int getTsmResponse() {
		return tsmResponse;
	}
	public void setReminders(ArrayList<Reminders> reminders) {
		this.reminders = reminders;
	}
	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
	
	
}
