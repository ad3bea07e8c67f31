/*
 * Pairs a list of OpenScheduleJob objects with an integer response code.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class OpenSchedulingJobListInfo {
	private ArrayList<OpenScheduleJob> openScheduling;
	private int tsmResponse;

	/**
	 * Returns the stored list itself, so changes made through it also change this object; it is
	 * null until set.
	 */
	public ArrayList<OpenScheduleJob> getOpenScheduling() {
		return openScheduling;
	}
	public int getTsmResponse() {
		return tsmResponse;
	}
	public void setOpenScheduling(ArrayList<OpenScheduleJob> openScheduling) {
		this.openScheduling = openScheduling;
	}
	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
	


}
