/*
 * Pairs one Job with an integer tsmResponse; the job is null and tsmResponse 0 until set.
 */
package com.selnenor.data;

public class JobDetailsInfo {

	private Job job;
	
	private int tsmResponse;

	public Job getJob() {
		return job;
	}

	public int getTsmResponse() {
		return tsmResponse;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public void setTsmResponse(int tsmResponse) {
		this.tsmResponse = tsmResponse;
	}
}
