/*
 * Pairs a list of Job objects with an integer tsmResponse; the list stays null and tsmResponse 0
 * until their setters run.
 */
package com.selnenor.data;

import java.util.ArrayList;

public class JobListDetailsInfo {

	private ArrayList<Job> jobs ;
	
	private int tsmResponse;

	public ArrayList<Job> getJobs() {
		return jobs;
	}

	public int getTsmResponse() {
		return tsmResponse;
	}

	public void setJobs(ArrayList<Job> jobs) {
		this.jobs = jobs;
	}

	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
	
}
